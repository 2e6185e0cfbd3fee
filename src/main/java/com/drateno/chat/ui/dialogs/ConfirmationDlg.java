/*
 * Shows a yes/no confirmation with an optional title, message and button labels, and reports the
 * choice to a ConfirmationListener. The setters store ids and text before the dialog is shown, and
 * onCreate binds the layout and applies each value that is set, leaving layout defaults for the
 * rest. OK and Cancel notify the listener and dismiss, a tap on the message notifies without
 * dismissing, and Back cancels without any listener call.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.UiUtils;

public class ConfirmationDlg extends Dialog {

    @BindView(R.id.deleteTaskHeaderTV)
    TextView headerTV;
    @BindView(R.id.dialogMsgTV)
    TextView messageTV;

    @BindView(R.id.dialogOKTV)
    TextView dialogOKTV;

    @BindView(R.id.dialogCancelTV)
    TextView dialogCancelTV;

    private ConfirmationListener listener;
    /**
     * Ids and gravity use 0 for unset; onCreate skips any value that is not greater than 0.
     */
    private int messageResId, positiveButtonResId, negativeButtonResId, messageColorResId, messageGravity;
    /**
     * Takes precedence over messageResId when both are set.
     */
    private String messageText;
    private int titleResId;

    public ConfirmationDlg(Context context) {
        super(context);
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    public void setListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageColorResId(int messageColorResId) {
        this.messageColorResId = messageColorResId;
    }

    public void setPositiveButtonResId(int positiveButtonResId) {
        this.positiveButtonResId = positiveButtonResId;
    }

    public void setNegativeButtonResId(int negativeButtonResId) {
        this.negativeButtonResId = negativeButtonResId;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Dialog.onBackPressed cancels only when the dialog is cancelable, so calling cancel()
        // here closes it either way.
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_task_delete_confirm);
        ButterKnife.bind(this);
        if (titleResId > 0) {
            this.headerTV.setVisibility(View.VISIBLE);
            this.headerTV.setText(this.titleResId);
        } else {
            this.headerTV.setVisibility(View.GONE);
        }

        if (messageResId > 0) {
            messageTV.setText(messageResId);
        }
        if (messageColorResId > 0) {
            messageTV.setTextColor(UiUtils.getColor(messageColorResId));
        }
        // Applied after messageResId, so with both set messageText is what shows.
        if (!AppUtils.isNullOrEmpty(messageText)) {
            messageTV.setText(messageText);
        }
        if (positiveButtonResId > 0) {
            dialogOKTV.setText(positiveButtonResId);
        }
        if (negativeButtonResId > 0) {
            dialogCancelTV.setText(negativeButtonResId);
        }
        // Gravity.NO_GRAVITY is 0, so it cannot be applied through this check.
        if (messageGravity > 0) {
            messageTV.setGravity(messageGravity);
        }
    }

    /**
     * Fired by a tap on the message view; the dialog stays open.
     */
    @OnClick
    void onMessageClick() {
        if (listener != null) {
            listener.onMessageClick();
        }
    }

    /**
     * The listener runs before dismiss, while the dialog is still showing.
     */
    @OnClick
    void onNegativeBtnClick() {
        if (listener != null) {
            listener.onNegativeClick();
        }
        dismiss();
    }

    @OnClick
    void onPositiveBtnClick() {
        if (listener != null) {
            listener.onPositiveClick();
        }
        dismiss();
    }

    @Override
    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
    }

    public interface ConfirmationListener {
        void onPositiveClick();
        void onNegativeClick();
        void onMessageClick();
    }
}
