/*
 * Draws its image through an image matrix that fitImage resets whenever the image or the view size
 * changes. Touches go first to a ScaleGestureDetector, whose listener scales the matrix around the
 * pinch focus, and then to onTouchEvent, which pans by the finger's movement. Both paths clamp
 * with keepInBounds before calling setImageMatrix. currentScale tracks the zoom over the fitted
 * state and gates panning.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for previews: the image starts fitted and centred, two fingers zoom it up to
 * MAX_SCALE times, and one finger pans it while zoomed. The image never leaves the view's edges.
 */
public class CustomTouchImageView extends ImageView {

    /**
     * MIN_SCALE 1 is the fitted state, so the image can never shrink below fitting the view.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Null while the ImageView constructor runs, which may already set an image.
     */
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();

    /**
     * Zoom relative to the fitted image, between MIN_SCALE and MAX_SCALE.
     */
    private float currentScale = 1f;

    public CustomTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public CustomTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix;
        // other scale types compute their own drawing matrix instead.
        setScaleType(ScaleType.MATRIX);
        // Usually returns early here because the view has no size yet; onSizeChanged does the
        // first real fit.
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view, centres it and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips until there is a matrix, an image with a positive intrinsic size and a laid-out
        // view; drawables that report -1, such as a ColorDrawable, are never fitted.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so the
        // image is 1080x540, moved down by (1920-540)/2 = 690 and not moved across.
        float fitScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - imageWidth * fitScale) / 2f, (getHeight() - imageHeight * fitScale) / 2f);
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and not mid-pinch, so a fitted image stays put.
                if (!scaleDetector.isInProgress() && currentScale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    keepInBounds();
                    setImageMatrix(matrix);
                }
                // Updated on every move, even an ignored one, so the next pan starts from where
                // the finger is now.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning continues from the finger that stays down, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Centres the image on an axis where it is smaller than the view, and otherwise removes any
     * gap between the image and the view's edges on that axis.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own rectangle through the matrix to find where it now lies on screen.
        matrix.mapRect(bounds);
        matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()), correction(bounds.top, bounds.bottom, getHeight()));
    }

    /**
     * Gives the shift on one axis. With a view of 1000 and an image from -100 to 500, the size of
     * 600 fits, so the shift is 200 - (-100) = 300, centring it at 200..800. An image from -1500
     * to 500 is wider than the view and ends short of its edge, so it moves 500 to the right.
     */
    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // At zoom 3.5, a pinch factor of 1.5 would give 5.25, which is clamped to 4, so the
            // matrix is scaled by 4 / 3.5 ≈ 1.14.
            float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale * detector.getScaleFactor()));
            float factor = newScale / currentScale;
            currentScale = newScale;
            // Scaling around the focus point keeps the spot between the fingers under them.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            keepInBounds();
            setImageMatrix(matrix);
            return true;
        }
    }
}
