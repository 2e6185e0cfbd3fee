/*
 * Connects an InputDlg to the views of its inflated layout. The constructor looks up the header,
 * the text field and the OK and cancel views, and stores them in the dialog's fields. It routes
 * taps on OK and cancel to the dialog's onPositiveBtnClick and onNegativeBtnClick. unbind reverses
 * all of this and may run only once per binding.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;

public class InputDlg_ViewBinding implements Unbinder {
  private InputDlg target;

  private View okView;

  private View cancelView;

  public InputDlg_ViewBinding(final InputDlg target, View source) {
    this.target = target;

    View view;
    target.headerTV = Utils.findRequiredViewAsType(source, R.id.inputDialogHeaderTV, "field 'headerTV'", TextView.class);
    target.messageET = Utils.findRequiredViewAsType(source, R.id.dialogTextET, "field 'messageET'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.dialogOKTV, "field 'dialogOKTV' and method 'onPositiveBtnClick'");
    target.dialogOKTV = Utils.castView(view, R.id.dialogOKTV, "field 'dialogOKTV'", TextView.class);
    okView = view;
    // The debouncing listener drops taps that arrive while the previous tap is still being
    // handled, so a quick double tap does not call the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialogCancelTV, "field 'dialogCancelTV' and method 'onNegativeBtnClick'");
    target.dialogCancelTV = Utils.castView(view, R.id.dialogCancelTV, "field 'dialogCancelTV'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    InputDlg target = this.target;
    // A second call finds target null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTV = null;
    target.messageET = null;
    target.dialogOKTV = null;
    target.dialogCancelTV = null;

    // Removing the listeners stops the views from calling into the released dialog.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
