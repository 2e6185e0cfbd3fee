/*
 * Shows a text tooltip in a PopupWindow placed next to an anchor view, with an arrow pointing at
 * the anchor's centre. The constructor inflates a layout and keeps its text and arrow views.
 * showNearView first runs prepare() to configure the window, then measures the content, picks a
 * side and a horizontal offset from the anchor's screen rectangle, and moves the arrow by its left
 * margin. The listener and background fields have no setter here, so only subclasses or code in
 * this package can set them before showing.
 */
package com.drateno.chat.ui.dialogs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;

public class TooltipPopup {

    protected Context context;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected Drawable background = null;
    protected View contentView;
    private TextView textView;
    private View arrowView;
    protected PopupListener listener;

    public interface PopupListener {
        void onBeforeShow();
        void onAfterShow();
        void onDismiss();
    }

    /**
     * Uses an empty message and R.layout.layout_popup, so callers set text later through
     * setMessage.
     */
    public TooltipPopup(Context context) {
        this(context, "", R.layout.layout_popup);
    }

    public TooltipPopup(Context context, String msg) {
        this(context);
        setMessage(msg);
    }

    /**
     * The inflated layout must contain views with ids text and arrow_up; with no text view,
     * textView is null and setMovementMethod throws. A scrolling movement method lets text longer
     * than the max height set in showNearView scroll inside the bubble.
     */
    public TooltipPopup(Context context, String message, int layout) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(layout, null);
        setContentView(layoutView);
        textView = (TextView) contentView.findViewById(R.id.text);
        arrowView = contentView.findViewById(R.id.arrow_up);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setSelected(true);
    }

    /**
     * Must run before the window is shown, and throws when no content view exists. The window
     * wraps its content and is made focusable and outside-touchable.
     */
    protected void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("view undefined");
        }
        if (listener != null) {
            listener.onBeforeShow();
        }
        if (listener != null) {
            listener.onAfterShow();
        }
        popupWindow.setBackgroundDrawable((background == null) ? null : background);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    /**
     * Positions by screen coordinates: the anchor's on-screen rectangle is compared against the
     * display size from the window manager.
     */
    public void showNearView(View anchor) {
        prepare();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int rootHeight = contentView.getMeasuredHeight();
        int rootWidth = contentView.getMeasuredWidth();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        int yPos, xPos;
        int arrowTop;
        // Example: on a 1920-pixel-high screen, an anchor with top 500 is in the upper half, so
        // the tooltip goes below at the anchor's bottom; with top 1200 it goes above, at 1200
        // minus the measured content height.
        if (anchorRect.top < (screenHeight / 2)) {
            arrowTop = 0;
            // show below
            yPos = anchorRect.bottom;
        } else {
            arrowTop = 1;
            // show above
            yPos = anchorRect.top - rootHeight;
        }
        int anchorCenterX = anchorRect.centerX();

        View arrow = arrowView;
        int arrowWidth = arrow.getMeasuredWidth();
        arrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();

        int reqX;
        // Example with screen width 1080 and content width 600: anchor left 300, centre 350 gives
        // 50, centred on the anchor; anchor left 100 would start left of zero, so it aligns to
        // 100; anchor left 700 overflows, so it is pinned at 480.
        if ((anchorRect.left + rootWidth) <= screenWidth) {
            if ((anchorRect.left - rootWidth / 2) < 0) {
                reqX = anchorRect.left;
            } else {
                reqX = anchorRect.centerX() - rootWidth / 2;
            }
        } else {
            reqX = screenWidth - rootWidth;
        }
        // Places the arrow's centre over the anchor's centre, relative to the popup's left edge;
        // with centre 350, reqX 50 and a 20-pixel arrow, the margin is 290.
        param.leftMargin = anchorCenterX - reqX - arrowWidth / 2;

        xPos = reqX;
        if (arrowTop == 1) {
            textView.setMaxHeight(anchorRect.top - anchorRect.height());
        } else {
            textView.setMaxHeight(screenHeight - yPos);
        }

        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, xPos, yPos - 60);

        // Animations
        contentView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.info_tool_tip_anim));
    }

    /**
     * Works only after the constructor has found the text view.
     */
    public void setMessage(String msg) {
        textView.setText(msg);
    }

    /**
     * Only this method notifies the listener; closing the window another way, such as an outside
     * touch, skips onDismiss.
     */
    public void dismiss() {
        popupWindow.dismiss();

        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Keeps the field and the window's content in step; the constructor calls it before looking up
     * the text and arrow views.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }
}
