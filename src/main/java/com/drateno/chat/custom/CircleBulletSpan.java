/*
 * Draws a filled circle of a chosen radius and colour as a paragraph bullet, replacing the
 * BulletSpan drawing because drawLeadingMargin is overridden without calling super.
 */
package com.drateno.chat.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class CircleBulletSpan extends BulletSpan {

    private int bulletRadius;
    private int bulletColor;

    /**
     * The colour is also kept in a field because drawLeadingMargin paints with that field rather
     * than asking the superclass.
     */
    public CircleBulletSpan(int gapWidth, int color, int bulletRadius) {
        super(gapWidth, color);
        this.bulletColor = color;
        this.bulletRadius = bulletRadius;
    }

    protected CircleBulletSpan(Parcel in) {

    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom, CharSequence text, int start,
                                  int end, boolean first, Layout l) {
        // The Paint is shared with text drawing, so its colour is saved here and restored at the
        // end; otherwise the following text would be drawn in the bullet colour.
        int oldColor = p.getColor();

        p.setColor(bulletColor);

        // Only the line where the span begins gets a bullet, and wrapped lines pass a later start
        // and draw nothing. The cast requires the text to be Spanned.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The centre x is one radius plus one pixel from the margin edge, in the layout
            // direction: with x=0, dir=1 and radius 4 the centre is at 5, and dir=-1 mirrors it
            // for right-to-left text. The centre y is the line's vertical midpoint.
            c.drawCircle(x + dir * (bulletRadius + 1),
                    (top + bottom) / 2.0f,
                    bulletRadius,
                    p);
        }

        p.setColor(oldColor);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<CircleBulletSpan> CREATOR = new Parcelable.Creator<CircleBulletSpan>() {
        @Override
        public CircleBulletSpan createFromParcel(Parcel parcel) {
            return new CircleBulletSpan(parcel);
        }

        @Override
        public CircleBulletSpan[] newArray(int i) {
            return new CircleBulletSpan[i];
        }
    };
}
