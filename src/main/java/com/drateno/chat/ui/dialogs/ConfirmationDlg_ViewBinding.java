/*
 * Binds ConfirmationDlg's header, message, OK and Cancel views by id. It routes clicks on the
 * message, OK and Cancel views to onMessageClick, onPositiveBtnClick and onNegativeBtnClick. The
 * three clickable views are kept so unbind() can detach their listeners after clearing the
 * dialog's fields. Every lookup is required, and unbind() throws if called a second time.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class ConfirmationDlg_ViewBinding implements Unbinder {
    private ConfirmationDlg target;

    private View dialogMsgView;
    private View dialogOKView;
    private View dialogCancelView;

    public ConfirmationDlg_ViewBinding(final ConfirmationDlg target, View source) {
        this.target = target;

        View view;
        // The headerTV field is read from the deleteTaskHeaderTV id, so the layout must carry that
        // id.
        target.headerTV = Utils.findRequiredViewAsType(source, R.id
                .deleteTaskHeaderTV, "field 'headerTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dialogMsgTV, "field 'messageTV' and method 'onMessageClick'");
        target.messageTV = Utils.castView(view, R.id
                .dialogMsgTV, "field 'messageTV'", TextView.class);
        dialogMsgView = view;
        // Debounced like the buttons, so quick repeated taps on the message do not each reach
        // onMessageClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialogOKTV, "field 'dialogOKTV' and method 'onPositiveBtnClick'");
        target.dialogOKTV = Utils.castView(view, R.id
                .dialogOKTV, "field 'dialogOKTV'", TextView.class);
        dialogOKView = view;
        // OK clicks go through the same shared debounce as the message and Cancel views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPositiveBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialogCancelTV, "field 'dialogCancelTV' and method 'onNegativeBtnClick'");
        target.dialogCancelTV = Utils.castView(view, R.id
                .dialogCancelTV, "field 'dialogCancelTV'", TextView.class);
        dialogCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNegativeBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmationDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerTV = null;
        target.messageTV = null;
        target.dialogOKTV = null;
        target.dialogCancelTV = null;

        // Listeners are removed through the saved views, not through the dialog's fields, which
        // were nulled just above.
        dialogMsgView.setOnClickListener(null);
        dialogMsgView = null;
        dialogOKView.setOnClickListener(null);
        dialogOKView = null;
        dialogCancelView.setOnClickListener(null);
        dialogCancelView = null;
    }
}
