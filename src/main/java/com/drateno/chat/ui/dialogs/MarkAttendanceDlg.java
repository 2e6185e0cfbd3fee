/*
 * Shows a confirm dialog with an optional title, message and date, and reports OK or cancel to an
 * AttendanceListener before closing itself. Values are held in fields and applied once in
 * onCreate, after the layout is bound, so setters must run before the dialog is first shown.
 * onStop releases the view bindings.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.utils.AppUtils;

public class MarkAttendanceDlg extends Dialog {
  private AttendanceListener listener;

  private String message;

  private String date;

  private Unbinder unbinder;

  @BindView(R.id.dialogCancelTV)
  TextView dialogCancelTV;

  @BindView(R.id.dialogOKTV)
  TextView dialogOKTV;

  @BindView(R.id.dialogMsgTV)
  TextView messageTV;

  @BindView(R.id.markAttendanceHeaderTV)
  BoldTextView headerTV;

  @BindView(R.id.dialogDateTV)
  TextView dialogDateTV;

  @BindView(R.id.dialogView)
  View dialogView;

  /**
   * Fields
   */
  private int titleRes;
  private int messageRes;

  protected MarkAttendanceDlg() {
    super(null);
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
    setContentView(R.layout.dialog_register_attendance);
    unbinder = ButterKnife.bind(this);
    // A positive titleRes shows the header and dialogView. Otherwise the header is removed and
    // dialogView is hidden but keeps its space in the layout.
    if (titleRes > 0) {
      headerTV.setVisibility(View.VISIBLE);
      dialogView.setVisibility(View.VISIBLE);
      headerTV.setText(titleRes);
    } else {
      headerTV.setVisibility(View.GONE);
      dialogView.setVisibility(View.INVISIBLE);
    }

    if (messageRes > 0) {
      messageTV.setText(messageRes);
    }
    // This is set after the resource text, so a non-empty message string replaces the resource
    // message.
    if (message != null && !message.isEmpty()) {
      messageTV.setText(message);
    }
    if (!AppUtils.isNullOrEmpty(date)) {
      dialogDateTV.setText(date);
    }
  }

  /**
   * Taps reach these methods through the binding class, which wires the cancel and OK views. The
   * listener runs before dismiss.
   */
  @OnClick
  void onNegativeBtnClick() {
    if (listener != null) listener.onNegative();
    dismiss();
  }

  @OnClick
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
  public interface AttendanceListener {
    void onPositive();

    void onNegative();
  }
}
