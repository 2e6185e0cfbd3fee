/*
 * Connects a MessageDlg to its layout. The header, message and OK views go into the dialog's
 * fields. Taps on the message go to onMessageClick and taps on OK go to onPositiveBtnClick. unbind
 * clears all of these, and only once.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class MessageDlg_ViewBinding implements Unbinder {
  private MessageDlg target;

  private View messageView;

  private View okView;

  public MessageDlg_ViewBinding(final MessageDlg target, View source) {
    this.target = target;

    View view;
    target.headerTV = Utils.findRequiredViewAsType(source, R.id.dialogMessageHeaderTV, "field 'headerTV'", TextView.class);
    // The message view is both a field and a click target, so it is kept in messageView for unbind
    // to detach.
    view = Utils.findRequiredView(source, R.id.dialogMsgTV, "field 'messageTV' and method 'onMessageClick'");
    target.messageTV = Utils.castView(view, R.id.dialogMsgTV, "field 'messageTV'", TextView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessageClick();
      }
    });
    // The OK view has the id dialogOkTV and is cast to FontTextView, so a different view type in
    // the layout makes the cast fail.
    view = Utils.findRequiredView(source, R.id.dialogOkTV, "field 'dialogOKTV' and method 'onPositiveBtnClick'");
    target.dialogOKTV = Utils.castView(view, R.id.dialogOkTV, "field 'dialogOKTV'", FontTextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDlg target = this.target;
    // Unbinding twice throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTV = null;
    target.messageTV = null;
    target.dialogOKTV = null;

    messageView.setOnClickListener(null);
    messageView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
