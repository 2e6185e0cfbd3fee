/*
 * A TextView that renders its text in the medium Roboto face from the app's font assets, applied
 * by every constructor so views inflated from XML or created in code look alike.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SemiBoldTextView extends TextView {
    public SemiBoldTextView(Context context) {
        super(context);
        setFont(context);
    }

    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public SemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        // The layout editor preview skips loading the asset and shows the default typeface; at
        // runtime each instance creates its own Typeface object.
        if(!isInEditMode()){
            Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Medium.ttf");
            setTypeface(tf);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
