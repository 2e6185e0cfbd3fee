/*
 * Binds the attendance activity's annotated fields to views inside the given root;
 * ButterKnife.bind creates this object and returns it as the Unbinder the activity keeps. Each
 * lookup goes through Utils.findRequiredView or findRequiredViewAsType, which throw when a view is
 * missing or has the wrong type, putting the description string in the message. The back image
 * also gets a click listener that calls onAtendanceBacIVClicked. unbind undoes all of this once:
 * it nulls every bound field and removes the click listener, and a second call throws.
 */
package com.drateno.chat.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;

public class AttendanceRegisterActivity_ViewBinding
  implements Unbinder
{
  /**
   * Activity being bound; it becomes null after unbind, which is how a second unbind call is
   * detected.
   */
  private AttendanceRegisterActivity target;
  /**
   * Back view kept so that unbind can take its click listener off.
   */
  private View backView;

  public AttendanceRegisterActivity_ViewBinding(final AttendanceRegisterActivity paramAttendanceRegisterActivity, View paramView)
  {
    this.target = paramAttendanceRegisterActivity;
    View localView = Utils.findRequiredView(paramView, R.id.attendanceBacIV, "field 'attendanceBacIV' and method 'onAtendanceBacIVClicked'");
    // The same view found above, cast to ImageView; the field keeps it while backView holds the
    // plain View reference.
    paramAttendanceRegisterActivity.attendanceBacIV = Utils.castView(localView, R.id.attendanceBacIV, "field 'attendanceBacIV'", ImageView.class);
    this.backView = localView;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so rapid repeated taps do not call the handler several times.
    localView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View paramAnonymousView) {
        paramAttendanceRegisterActivity.onAtendanceBacIVClicked();
      }
    });
    paramAttendanceRegisterActivity.attendanceErrorLL = Utils.findRequiredViewAsType(paramView, R.id.attendanceErrorLL, "field 'attendanceErrorLL'", LinearLayout.class);
    paramAttendanceRegisterActivity.attendanceLoadingPB = Utils.findRequiredViewAsType(paramView, R.id.attendanceLoadingPB, "field 'attendanceLoadingPB'", ProgressBar.class);
    paramAttendanceRegisterActivity.attendanceErrorMessageTV = Utils.findRequiredViewAsType(paramView, R.id.attendanceErrorMessageTV, "field 'attendanceErrorMessageTV'", TextView.class);
    paramAttendanceRegisterActivity.textSeperator = Utils.findRequiredView(paramView, R.id.textSeperator, "field 'textSeperator'");
    paramAttendanceRegisterActivity.recyclerViewRV = Utils.findRequiredViewAsType(paramView, R.id.recyclerViewRV, "field 'recyclerViewRV'", RecyclerView.class);
    paramAttendanceRegisterActivity.noEntriesFTV = Utils.findRequiredViewAsType(paramView, R.id.noEntriesFTV, "field 'noEntriesFTV'", FontTextView.class);
    paramAttendanceRegisterActivity.attendanceRegisterHeadingRL = Utils.findRequiredViewAsType(paramView, R.id.attendanceRegisterHeadingRL, "field 'attendanceRegisterHeadingRL'", LinearLayout.class);
    paramAttendanceRegisterActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(paramView, R.id.AttendanceRegisterListSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    paramAttendanceRegisterActivity.attendanceHeading = Utils.findRequiredViewAsType(paramView, R.id.attendanceHeading, "field 'attendanceHeading'", BoldTextView.class);
  }

  @Override
  public void unbind()
  {
    AttendanceRegisterActivity localAttendanceRegisterActivity = this.target;
    if (localAttendanceRegisterActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so any further unbind call hits the check above.
    this.target = null;

    localAttendanceRegisterActivity.attendanceBacIV = null;
    localAttendanceRegisterActivity.attendanceErrorLL = null;
    localAttendanceRegisterActivity.attendanceLoadingPB = null;
    localAttendanceRegisterActivity.attendanceErrorMessageTV = null;
    localAttendanceRegisterActivity.textSeperator = null;
    localAttendanceRegisterActivity.recyclerViewRV = null;
    localAttendanceRegisterActivity.noEntriesFTV = null;
    localAttendanceRegisterActivity.attendanceRegisterHeadingRL = null;
    localAttendanceRegisterActivity.swipeRefreshLayout = null;
    localAttendanceRegisterActivity.attendanceHeading = null;

    // Removing the listener also drops the activity reference held by the anonymous class.
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
