/*
 * Arranges children left to right and wraps to a new row when the next child would overflow the
 * width, spacing them by their FlowLayoutParams. onMeasure measures children, counts rows, records
 * the heights after one and two rows and stores the row step. onLayout reuses that stored step, so
 * it depends on a prior measure pass.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        if (p instanceof FlowLayoutParams) {
            return true;
        }
        return false;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // The incoming params are ignored, so a child added with plain params gets one pixel of
        // spacing each way.
        return generateDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(1, 1);
    }

    /**
     * Spacing to be applied between views.
     */
    public static class FlowLayoutParams extends LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        /**
         * @param horizontalSpacing pixels between items, horizontally
         * @param verticalSpacing   pixels between items, vertically
         */
        public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    /**
     * These four fields are written by onMeasure and read by onLayout and the getters, so they
     * reflect the last measure pass.
     */
    private int rowCount = 0;
    private int maxRowHeight;
    private int oneRowHeight = 0;
    private int twoRowsHeight = 0;

    public int getNoOfRows() {
        return rowCount;
    }

    public int getOneRowsHeight() {
        return oneRowHeight;
    }

    public int getTwoRowsHeight() {
        return twoRowsHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();
                final FlowLayoutParams flp = (FlowLayoutParams) child.getLayoutParams();
                // Rows advance by the single stored step from onMeasure, so every row is as tall
                // as the tallest child plus its vertical spacing.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += maxRowHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + flp.horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

        // Width and height here exclude padding; the padding is added back in
        // setMeasuredDimension.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        rowCount = count > 0 ? 1 : 0;

        int childHeightMeasureSpec;
        // Under an AT_MOST parent the remaining height caps each child. Otherwise children measure
        // unbounded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int maxRowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                FlowLayoutParams flp = (FlowLayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                // This is a running maximum over all children measured so far, not a per-row
                // height.
                maxRowHeight = Math.max(maxRowHeight, child.getMeasuredHeight() + flp.verticalSpacing);

                // With width 100 and three 40-pixel children spaced 1, xpos goes 0, 41, 82; 82 +
                // 40 = 122 > 100, so the third child wraps and rowCount becomes 2.
                if (xpos + childw > width) {
                    rowCount++;
                    xpos = getPaddingLeft();
                    ypos += maxRowHeight;
                }

                // These update for each child while the count is 1 or 2, so they hold the height
                // reached at the last child of that row.
                if (rowCount == 1) oneRowHeight = ypos + maxRowHeight;
                if (rowCount == 2) twoRowsHeight = ypos + maxRowHeight;

                xpos += childw + flp.horizontalSpacing;
            }
        }

        this.maxRowHeight = maxRowHeight;

        // UNSPECIFIED takes the content height, AT_MOST takes the smaller of content and
        // available, and EXACTLY keeps the given size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos - getPaddingTop() + maxRowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos - getPaddingTop() + maxRowHeight < height) {
                height = ypos - getPaddingTop() + maxRowHeight;
            }
        }
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                height + getPaddingTop() + getPaddingBottom());
    }

}
