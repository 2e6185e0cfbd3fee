/*
 * A TextView that draws its text in the bold Roboto face from the app's font assets, applied by
 * every constructor so XML-inflated and code-built views match.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldTextView extends TextView {
    public BoldTextView(Context context) {
        super(context);
        setFont(context);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        // The layout editor preview skips the asset load and shows the default typeface; at
        // runtime each instance loads its own Typeface.
        if(!isInEditMode()){
            Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Bold.ttf");
            setTypeface(tf);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
