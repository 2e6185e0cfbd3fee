/*
 * Shows an informational dialog with an optional title, a message taken from a string resource or
 * from plain text, and one OK button. Setters store the title id and the message, and onCreate
 * applies them after the layout is bound, so they must be set before the dialog is first shown.
 * Tapping the message calls onMessage and leaves the dialog open. Tapping OK calls onPositive and
 * then dismisses the dialog. onStop releases the bindings.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.utils.AppUtils;

public class MessageDlg extends Dialog  {
    /**
     * Kept as a CharSequence so that styled text passed to setMessage reaches the view with its
     * spans.
     */
    private CharSequence messageText;
    private Unbinder unbinder;

    @BindView(R.id.dialogMessageHeaderTV)
    TextView headerTV;

    @BindView(R.id.dialogMsgTV)
    TextView messageTV;

    @BindView(R.id.dialogOkTV)
    FontTextView dialogOKTV;


    /**
     * Fields
     */
    private MessageListener listener;
    private int titleRes;
    private int messageRes;
    public MessageDlg(Context context) {
        super(context);
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setMessage(CharSequence messageText) {
        this.messageText = messageText;
    }

    /*--------- BackPress handling -------*/
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        unbinder = ButterKnife.bind(this);

        if (titleRes > 0) {
            headerTV.setVisibility(View.VISIBLE);
            headerTV.setText(titleRes);
        } else {
            headerTV.setVisibility(View.GONE);
        }

        // Resource text is parsed as HTML, so any markup in it is rendered. API 24 and up take the
        // mode flag, while older releases only have the one-argument form.
        if ((messageRes>0)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageTV.setText(Html.fromHtml(this.getContext().getResources().getString(messageRes),Html.FROM_HTML_MODE_LEGACY));
            }else {
                messageTV.setText(Html.fromHtml(this.getContext().getResources().getString(messageRes)));
            }
        }
        // Non-empty plain text overrides the resource message because it is set last.
        if ((messageText != null) && !AppUtils.isNullOrEmpty(messageText.toString())) {
            messageTV.setText(messageText);
        }
    }

    @OnClick(R.id.dialogMsgTV)
    void onMessageClick() {
        if (listener != null) listener.onMessage();
    }

    @OnClick(R.id.dialogOkTV)
    void onPositiveBtnClick() {
        if (listener != null) listener.onPositive();
        dismiss();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Setters
     */
    @Override
    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Callback interface
     */
    public interface MessageListener {
        void onPositive();

        void onMessage();
    }
}
