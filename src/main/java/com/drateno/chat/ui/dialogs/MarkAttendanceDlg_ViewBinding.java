/*
 * Connects a MarkAttendanceDlg to its layout. The constructor fills the dialog's header, message,
 * date, OK, cancel and dialogView fields from the source view. It sends taps on OK and cancel to
 * onPositiveBtnClick and onNegativeBtnClick. unbind nulls those fields and detaches the listeners,
 * and it can run only once.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;

public class MarkAttendanceDlg_ViewBinding implements Unbinder {
  private MarkAttendanceDlg target;

  private View okView;

  private View cancelView;

  public MarkAttendanceDlg_ViewBinding(final MarkAttendanceDlg target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout
    // or the view has the wrong type.
    target.headerTV = Utils.findRequiredViewAsType(source, R.id.markAttendanceHeaderTV, "field 'headerTV'", BoldTextView.class);
    target.messageTV = Utils.findRequiredViewAsType(source, R.id.dialogMsgTV, "field 'messageTV'", TextView.class);
    target.dialogDateTV = Utils.findRequiredViewAsType(source, R.id.dialogDateTV, "field 'dialogDateTV'", TextView.class);
    // OK and cancel are kept in okView and cancelView so that unbind can remove their listeners
    // later.
    view = Utils.findRequiredView(source, R.id.dialogOKTV, "field 'dialogOKTV' and method 'onPositiveBtnClick'");
    target.dialogOKTV = Utils.castView(view, R.id.dialogOKTV, "field 'dialogOKTV'", TextView.class);
    okView = view;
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
    // dialogView is only stored, with no type check and no listener.
    target.dialogView = Utils.findRequiredView(source, R.id.dialogView, "field 'dialogView'");
  }

  @Override
  public void unbind() {
    MarkAttendanceDlg target = this.target;
    // target doubles as the bound flag: nulling it makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTV = null;
    target.messageTV = null;
    target.dialogDateTV = null;
    target.dialogOKTV = null;
    target.dialogCancelTV = null;
    target.dialogView = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
