/*
 * Connects twenty-one ViewUserProfileActivity view fields to views under a root, sends taps on
 * seven of them to activity methods, and reverses both in unbind. Clickable views are looked up
 * once as a View, cast to the field's class, stored in the field, kept in a private holder and
 * given a debounced listener. Display-only views use a single typed lookup instead. unbind clears
 * target first, nulls every field, then detaches each stored listener through the holders, since
 * the activity fields are already null by then.
 */
package com.drateno.chat.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;

public class ViewUserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released, and a second
   * unbind checks for it.
   */
  private ViewUserProfileActivity target;

  /**
   * The seven View holders below exist only so unbind can remove click listeners; they refer to
   * the same objects as the matching activity fields.
   */
  private View changePasswordView;

  private View backView;

  private View editView;

  private View userImageView;

  private View callView;

  private View journeyMapView;

  private View attendanceRegisterView;

  public ViewUserProfileActivity_ViewBinding(final ViewUserProfileActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.userProfileChangePasswordIV, "field 'userProfileChangePasswordIV' and method 'changePassword'");
    // castView reuses the view just found rather than searching again, and throws if the view is
    // not an ImageView.
    target.userProfileChangePasswordIV = Utils.castView(view, R.id.userProfileChangePasswordIV, "field 'userProfileChangePasswordIV'", ImageView.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword();
      }
    });
    // The back icon calls finishActivity, a name that does not follow the field or id.
    view = Utils.findRequiredView(source, R.id.userProfileBackIV, "field 'userProfileBackIV' and method 'finishActivity'");
    target.userProfileBackIV = Utils.castView(view, R.id.userProfileBackIV, "field 'userProfileBackIV'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.userProfileEditIV, "field 'userProfileEditIV' and method 'editUserProfile'");
    target.userProfileEditIV = Utils.castView(view, R.id.userProfileEditIV, "field 'userProfileEditIV'", ImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editUserProfile();
      }
    });
    // The user photo must be a RoundedImageView in the layout; any other class at this id makes
    // castView throw.
    view = Utils.findRequiredView(source, R.id.userProfileUserIV, "field 'userProfileUserIV' and method 'userProfileUserIVClicked'");
    target.userProfileUserIV = Utils.castView(view, R.id.userProfileUserIV, "field 'userProfileUserIV'", RoundedImageView.class);
    userImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userProfileUserIVClicked();
      }
    });
    // The reload icon gets a field but no listener here, so any click handling for it has to be
    // set elsewhere.
    target.userProfileReloadIV = Utils.findRequiredViewAsType(source, R.id.userProfileReloadIV, "field 'userProfileReloadIV'", ImageView.class);
    // The field userProfileDetailsCallIV is bound to the id callIV, not to an id of the same name,
    // so renaming either side must be matched here.
    view = Utils.findRequiredView(source, R.id.callIV, "field 'userProfileDetailsCallIV' and method 'call'");
    target.userProfileDetailsCallIV = Utils.castView(view, R.id.callIV, "field 'userProfileDetailsCallIV'", ImageView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.call();
      }
    });
    target.userProfileUserNameTV = Utils.findRequiredViewAsType(source, R.id.userProfileUserNameTV, "field 'userProfileUserNameTV'", BoldTextView.class);
    target.userProfileUserInitialTV = Utils.findRequiredViewAsType(source, R.id.userProfileUserInitialTV, "field 'userProfileUserInitialTV'", FontTextView.class);
    target.userProfileUserDesignationTV = Utils.findRequiredViewAsType(source, R.id.userProfileUserDesignationTV, "field 'userProfileUserDesignationTV'", FontTextView.class);
    // Here too the names differ: userProfilePersonalLL reads from the id userProfileLL, and
    // gpsLocation below reads from the lower-case id gpslocation.
    target.userProfilePersonalLL = Utils.findRequiredViewAsType(source, R.id.userProfileLL, "field 'userProfilePersonalLL'", LinearLayout.class);
    target.userProfileErrorLL = Utils.findRequiredViewAsType(source, R.id.userProfileErrorLL, "field 'userProfileErrorLL'", LinearLayout.class);
    target.userProfileLoadingPB = Utils.findRequiredViewAsType(source, R.id.userProfileLoadingPB, "field 'userProfileLoadingPB'", ProgressBar.class);
    target.userProfileErrorMessageTV = Utils.findRequiredViewAsType(source, R.id.userProfileErrorMessageTV, "field 'userProfileErrorMessageTV'", TextView.class);
    target.userProfileDetailsSV = Utils.findRequiredViewAsType(source, R.id.userProfileDetailsSV, "field 'userProfileDetailsSV'", ScrollView.class);
    target.userProfileTopBarRL = Utils.findRequiredViewAsType(source, R.id.userProfileTopBarRL, "field 'userProfileTopBarRL'", RelativeLayout.class);
    // The journeyMap field and id share a name, but taps go to journeyMapButtonHandler.
    view = Utils.findRequiredView(source, R.id.journeyMap, "field 'journeyMap' and method 'journeyMapButtonHandler'");
    target.journeyMap = Utils.castView(view, R.id.journeyMap, "field 'journeyMap'", ImageView.class);
    journeyMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.journeyMapButtonHandler();
      }
    });
    target.gpsLocatorPanelRL = Utils.findRequiredViewAsType(source, R.id.gpsLocatorPanelRL, "field 'gpsLocatorPanelRL'", RelativeLayout.class);
    target.gpsLocation = Utils.findRequiredViewAsType(source, R.id.gpslocation, "field 'gpsLocation'", FontTextView.class);
    target.gpsLocatorHeading = Utils.findRequiredViewAsType(source, R.id.gpsLocatorHeading, "field 'gpsLocatorHeading'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.attendanceRegisterIV, "field 'attendanceRegisterIV' and method 'showAttendance'");
    target.attendanceRegisterIV = Utils.castView(view, R.id.attendanceRegisterIV, "field 'attendanceRegisterIV'", ImageView.class);
    attendanceRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAttendance();
      }
    });
    // This is the last lookup. If any earlier required id is missing, the constructor throws
    // partway through, and fields already assigned keep their views.
    target.viewUserProfilePhotoUploadProgressLL = Utils.findRequiredViewAsType(source, R.id.viewUserProfilePhotoUploadProgressLL, "field 'viewUserProfilePhotoUploadProgressLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ViewUserProfileActivity target = this.target;
    // Guards against a repeated unbind; the activity's fields are touched only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so code that runs after unbind must not read them.
    target.userProfileChangePasswordIV = null;
    target.userProfileBackIV = null;
    target.userProfileEditIV = null;
    target.userProfileUserIV = null;
    target.userProfileReloadIV = null;
    target.userProfileDetailsCallIV = null;
    target.userProfileUserNameTV = null;
    target.userProfileUserInitialTV = null;
    target.userProfileUserDesignationTV = null;
    target.userProfilePersonalLL = null;
    target.userProfileErrorLL = null;
    target.userProfileLoadingPB = null;
    target.userProfileErrorMessageTV = null;
    target.userProfileDetailsSV = null;
    target.userProfileTopBarRL = null;
    target.journeyMap = null;
    target.gpsLocatorPanelRL = null;
    target.gpsLocation = null;
    target.gpsLocatorHeading = null;
    target.attendanceRegisterIV = null;
    target.viewUserProfilePhotoUploadProgressLL = null;

    // Each holder is non-null here, because a constructor that failed partway produces no binding
    // object that could be unbound.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    userImageView.setOnClickListener(null);
    userImageView = null;
    callView.setOnClickListener(null);
    callView = null;
    journeyMapView.setOnClickListener(null);
    journeyMapView = null;
    attendanceRegisterView.setOnClickListener(null);
    attendanceRegisterView = null;
  }
}
