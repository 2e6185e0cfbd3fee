/*
 * Gives a BoldTextView subclass the Roboto Regular face read from the app's assets. Every
 * constructor runs the superclass constructor first and then setFont, so the asset font replaces
 * any typeface the superclass applied.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * TextView in Roboto Regular, the text counterpart of FontEditText. It is a BoldTextView with the
 * regular face, so the one status label of activity_change_user_status fits both screens that
 * bind it (as FontTextView and as BoldTextView).
 */
public class FontTextView extends BoldTextView {
    /**
     * Layout inflation uses the two-argument constructor, and every form ends in setFont, so views
     * built in code and inflated views get the same face.
     */
    public FontTextView(Context context) {
        super(context);
        setFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context);
    }

    private void setFont(Context context) {
        // In the layout editor preview the default typeface is kept.
        if(!isInEditMode()){
            // Each view loads its own Typeface from assets. If the file is missing, construction
            // fails.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
            setTypeface(tf);
        }
    }
}
