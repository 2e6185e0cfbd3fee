/*
 * Asks for one line of text in the dialog_input layout, hands the trimmed text to an InputListener
 * on OK, and reports Cancel. The setters store the title, button label and gravity values before
 * showing. onCreate binds the views and applies only values greater than 0. OK and Cancel notify
 * the listener first and then dismiss, while Back cancels without any listener call.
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
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.utils.UiUtils;

public class InputDlg extends Dialog {

    @BindView(R.id.inputDialogHeaderTV)
    TextView headerTV;
    @BindView(R.id.dialogTextET)
    FontEditText messageET;

    @BindView(R.id.dialogOKTV)
    TextView dialogOKTV;

    @BindView(R.id.dialogCancelTV)
    TextView dialogCancelTV;

    private InputListener listener;
    /**
     * 0 means unset for each of these, and onCreate then keeps the layout default.
     */
    private int positiveButtonResId, negativeButtonResId, messageColorResId, messageGravity;
    private int titleResId;

    public InputDlg(Context context) {
        super(context);
    }

    public void setPositiveButtonResId(int positiveButtonResId) {
        this.positiveButtonResId = positiveButtonResId;
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public void setNegativeButtonResId(int negativeButtonResId) {
        this.negativeButtonResId = negativeButtonResId;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    @Override
    public void onBackPressed() {
        // The base method cancels only when the dialog is cancelable; this cancel() closes it
        // regardless.
        super.onBackPressed();
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        ButterKnife.bind(this);
        if (titleResId > 0) {
            this.headerTV.setVisibility(View.VISIBLE);
            this.headerTV.setText(this.titleResId);
        } else {
            this.headerTV.setVisibility(View.GONE);
        }

        if (messageColorResId > 0) {
            messageET.setTextColor(UiUtils.getColor(messageColorResId));
        }
        if (positiveButtonResId > 0) {
            dialogOKTV.setText(positiveButtonResId);
        }
        if (negativeButtonResId > 0) {
            dialogCancelTV.setText(negativeButtonResId);
        }
        // Gravity 0 (NO_GRAVITY) is skipped, keeping the layout's gravity.
        if (messageGravity > 0) {
            messageET.setGravity(messageGravity);
        }
    }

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
            // Example: "  hello " arrives as "hello"; a blank field arrives as an empty string,
            // never as null.
            listener.onPositiveClick(messageET.getText().toString().trim());
        }
        dismiss();
    }

    @Override
    public void setTitle(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * onPositiveClick receives the trimmed input text.
     */
    public interface InputListener {
        void onPositiveClick(String message);
        void onNegativeClick();
    }
}
