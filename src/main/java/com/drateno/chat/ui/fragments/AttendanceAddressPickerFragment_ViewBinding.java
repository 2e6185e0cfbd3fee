/*
 * Binds the picker fragment's annotated fields to views found in its inflated layout, and wires
 * the cancel and OK views to its click handlers. ButterKnife.bind in onCreateView creates this
 * object, and unbind releases everything it set.
 */
package com.drateno.chat.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class AttendanceAddressPickerFragment_ViewBinding implements Unbinder {
  private AttendanceAddressPickerFragment target;

  private View dialogCancelView;

  private View dialogOkView;

  /**
   * Each findRequired lookup throws when the id is missing or has the wrong type, naming the field
   * in the message. The cancel and OK views are kept so unbind can detach their listeners.
   */
  public AttendanceAddressPickerFragment_ViewBinding(final AttendanceAddressPickerFragment target,
      View source) {
    this.target = target;

    View view;
    target.attendanceDialogTimeTV = Utils.findRequiredViewAsType(source, R.id.attendanceDialogTimeTV, "field 'attendanceDialogTimeTV'", FontTextView.class);
    target.attendanceDialogRecyclerViewRV = Utils.findRequiredViewAsType(source, R.id.attendanceDialogRecyclerViewRV, "field 'attendanceDialogRecyclerViewRV'", RecyclerView.class);
    target.attendanceDialogErrorMessageLL = Utils.findRequiredViewAsType(source, R.id.attendanceDialogErrorMessageLL, "field 'attendanceDialogErrorMessageLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.dialogCancelTV, "field 'dialogCancelTV' and method 'onNegativeButtonClick'");
    target.dialogCancelTV = Utils.castView(view, R.id.dialogCancelTV, "field 'dialogCancelTV'", FontTextView.class);
    dialogCancelView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, which lowers the
    // chance of duplicate submits on OK.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNegativeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialogOKTV, "field 'dialogOKTV' and method 'onPositiveButtonClick'");
    target.dialogOKTV = Utils.castView(view, R.id.dialogOKTV, "field 'dialogOKTV'", FontTextView.class);
    dialogOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPositiveButtonClick();
      }
    });
    target.attendanceDialogLoadingErrorTV = Utils.findRequiredViewAsType(source, R.id.attendanceDialogLoadingErrorTV, "field 'attendanceDialogLoadingErrorTV'", FontTextView.class);
    target.attendanceDialogLoadingProgressPB = Utils.findRequiredViewAsType(source, R.id.attendanceDialogLoadingProgressPB, "field 'attendanceDialogLoadingProgressPB'", ProgressBar.class);
    target.dialogContentsLL = Utils.findRequiredViewAsType(source, R.id.dialogContentsLL, "field 'dialogContentsLL'", LinearLayout.class);
    target.attendanceDialogAccuracyTV = Utils.findRequiredViewAsType(source, R.id.attendanceDialogAccuracyTV, "field 'attendanceDialogAccuracyTV'", FontTextView.class);
  }

  /**
   * A second call throws because target is already cleared. All bound fields are nulled, and the
   * click listeners are removed so the views no longer hold a reference to the fragment.
   */
  @Override
  public void unbind() {
    AttendanceAddressPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attendanceDialogTimeTV = null;
    target.attendanceDialogRecyclerViewRV = null;
    target.attendanceDialogErrorMessageLL = null;
    target.dialogCancelTV = null;
    target.dialogOKTV = null;
    target.attendanceDialogLoadingErrorTV = null;
    target.attendanceDialogLoadingProgressPB = null;
    target.dialogContentsLL = null;
    target.attendanceDialogAccuracyTV = null;

    dialogCancelView.setOnClickListener(null);
    dialogCancelView = null;
    dialogOkView.setOnClickListener(null);
    dialogOkView = null;
  }
}
