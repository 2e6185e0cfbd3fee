/*
 * Shows the image through a circular clip that is rebuilt from the view's current size on every
 * onDraw.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image clipped to the largest circle centred in the view, as used for
 * profile photos.
 */
public class RoundedImageView extends ImageView {

    /**
     * Reused across draws so no Path is allocated per frame, which is why it is reset before each
     * use.
     */
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        clipPath.reset();
        // A 200 by 100 view gets a circle centred at (100, 50) with radius 50, so the left and
        // right ends of the image are cut off.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring removes the clip, so later drawing on this canvas is not cut to the circle.
        canvas.restoreToCount(saveCount);
    }
}
