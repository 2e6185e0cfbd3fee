/*
 * Connects SettingsFragment's view fields to the inflated settings layout and routes clicks on
 * twelve views to handler methods on the fragment. For each required id the constructor looks the
 * view up and casts it to the field's declared type. For clickable views it also stores the view
 * in a private field and attaches a debouncing listener that calls the handler. unbind reverses
 * this: it nulls every bound field on the fragment, removes each listener, clears the stored
 * views, and may run only once per binding.
 */
package com.drateno.chat.ui.fragments;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.custom.SemiBoldTextView;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here marks the binding as already cleared.
   */
  private SettingsFragment target;

  /**
   * Each private View field below holds a clickable view only so unbind can detach its listener
   * later; the fragment never sees these references.
   */
  private View settingInfoView;

  private View tripStartView;

  private View attendanceRegisterView;

  private View attendanceHelpView;

  private View journeyMapView;

  private View tripHelpView;

  private View locationHelpView;

  private View attendanceMarkView;

  private View tripShareView;

  private View locationTrackerView;

  private View shareTripView;

  private View attendanceView;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    // Reused for every view that has a click handler: found first as a plain View, then cast into
    // the fragment field and stored locally.
    View view;
    // The description string is used only in the exception message thrown when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.settingInfoRL, "field 'settingInfoRL' and method 'settingInfoRLClickHandler'");
    target.settingInfoRL = Utils.castView(view, R.id.settingInfoRL, "field 'settingInfoRL'", RelativeLayout.class);
    settingInfoView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap runs settingInfoRLClickHandler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingInfoRLClickHandler();
      }
    });
    // Lookups with no handler are checked against the field's declared type; a missing id or a
    // mismatched type throws instead of leaving a null or wrongly typed field.
    target.settingUserIV = Utils.findRequiredViewAsType(source, R.id.settingUserIV, "field 'settingUserIV'", RoundedImageView.class);
    target.settingOffRL = Utils.findRequiredViewAsType(source, R.id.settingOffRL, "field 'settingOffRL'", RelativeLayout.class);
    target.settingLocationTrackerSC = Utils.findRequiredViewAsType(source, R.id.settingLocationTrackerSC, "field 'settingLocationTrackerSC'", SwitchCompat.class);
    target.settingTripManagerSC = Utils.findRequiredViewAsType(source, R.id.settingTripManagerSC, "field 'settingTripManagerSC'", SwitchCompat.class);
    target.shareAttendanceSC = Utils.findRequiredViewAsType(source, R.id.shareAttendanceSC, "field 'shareAttendanceSC'", SwitchCompat.class);
    target.settingUserNameTV = Utils.findRequiredViewAsType(source, R.id.settingUserNameTV, "field 'settingUserNameTV'", BoldTextView.class);
    target.settingUserInitialRL = Utils.findRequiredViewAsType(source, R.id.settingUserInitialRL, "field 'settingUserInitialRL'", RelativeLayout.class);
    target.settingUserInitialTV = Utils.findRequiredViewAsType(source, R.id.settingUserInitialTV, "field 'settingUserInitialTV'", FontTextView.class);
    target.settingUserDesignationTV = Utils.findRequiredViewAsType(source, R.id.settingUserDesignationTV, "field 'settingUserDesignationTV'", FontTextView.class);
    // Same pattern as settingInfoRL: the field, the stored view and the click handler all come
    // from one lookup.
    view = Utils.findRequiredView(source, R.id.settingTripManagerStartTV, "field 'settingTripManagerStartTV' and method 'settingTripManagerStartTVHandler'");
    target.settingTripManagerStartTV = Utils.castView(view, R.id.settingTripManagerStartTV, "field 'settingTripManagerStartTV'", FontTextView.class);
    tripStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingTripManagerStartTVHandler();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingAttendanceRegisterIV, "field 'settingAttendanceRegisterIV' and method 'settingAttendanceRegisterIVHandler'");
    target.settingAttendanceRegisterIV = Utils.castView(view, R.id.settingAttendanceRegisterIV, "field 'settingAttendanceRegisterIV'", FontTextView.class);
    attendanceRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAttendanceRegisterIVHandler();
      }
    });
    // The handler method has the same name as the field, so the fragment has both a field and a
    // method called settingAttendanceRegisterHelpIV.
    view = Utils.findRequiredView(source, R.id.settingAttendanceRegisterHelpIV, "field 'settingAttendanceRegisterHelpIV' and method 'settingAttendanceRegisterHelpIV'");
    target.settingAttendanceRegisterHelpIV = Utils.castView(view, R.id.settingAttendanceRegisterHelpIV, "field 'settingAttendanceRegisterHelpIV'", ImageView.class);
    attendanceHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAttendanceRegisterHelpIV();
      }
    });
    // Cast to FontTextView as the field declares; clicks call the fragment method of the same
    // name.
    view = Utils.findRequiredView(source, R.id.settingJourneyMapIV, "field 'settingJourneyMapIV' and method 'settingJourneyMapIV'");
    target.settingJourneyMapIV = Utils.castView(view, R.id.settingJourneyMapIV, "field 'settingJourneyMapIV'", FontTextView.class);
    journeyMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingJourneyMapIV();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingTripManagerHelpIV, "field 'settingTripManagerHelpIV' and method 'settingTripManagerHelpIV'");
    target.settingTripManagerHelpIV = Utils.castView(view, R.id.settingTripManagerHelpIV, "field 'settingTripManagerHelpIV'", ImageView.class);
    tripHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingTripManagerHelpIV();
      }
    });
    // Clicks on the location tracker help view go to settingLocationTrackerHelpIVHandler, not to a
    // method named after the field.
    view = Utils.findRequiredView(source, R.id.settingLocationTrackerHelpIV, "field 'settingLocationTrackerHelpIV' and method 'settingLocationTrackerHelpIVHandler'");
    target.settingLocationTrackerHelpIV = Utils.castView(view, R.id.settingLocationTrackerHelpIV, "field 'settingLocationTrackerHelpIV'", ImageView.class);
    locationHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingLocationTrackerHelpIVHandler();
      }
    });
    // Clicks on this view call settingAttendanceRegisterMark on the fragment.
    view = Utils.findRequiredView(source, R.id.settingAttendanceRegisterMarkTV, "field 'settingAttendanceRegisterMarkTV' and method 'settingAttendanceRegisterMark'");
    target.settingAttendanceRegisterMarkTV = Utils.castView(view, R.id.settingAttendanceRegisterMarkTV, "field 'settingAttendanceRegisterMarkTV'", FontTextView.class);
    attendanceMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAttendanceRegisterMark();
      }
    });
    // Clicks on the share link view call settingTripManagerShareLinkTVHandler.
    view = Utils.findRequiredView(source, R.id.settingTripManagerShareLinkTV, "field 'settingTripManagerShareLinkTV' and method 'settingTripManagerShareLinkTVHandler'");
    target.settingTripManagerShareLinkTV = Utils.castView(view, R.id.settingTripManagerShareLinkTV, "field 'settingTripManagerShareLinkTV'", FontTextView.class);
    tripShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingTripManagerShareLinkTVHandler();
      }
    });
    target.settingLocationTrackerFTV = Utils.findRequiredViewAsType(source, R.id.settingLocationTrackerFTV, "field 'settingLocationTrackerFTV'", FontTextView.class);
    target.settingOffFTV = Utils.findRequiredViewAsType(source, R.id.settingOffFTV, "field 'settingOffFTV'", FontTextView.class);
    // Only findRequiredView is used here, so settingSeperater2V is assigned as a plain View with
    // no type check.
    target.settingSeperater2V = Utils.findRequiredView(source, R.id.settingSeperater2V, "field 'settingSeperater2V'");
    target.settingLocationTrackerHeadingFTV = Utils.findRequiredViewAsType(source, R.id.settingLocationTrackerHeadingFTV, "field 'settingLocationTrackerHeadingFTV'", SemiBoldTextView.class);
    // The progress, error and loading views are plain lookups with no handlers attached.
    target.progressRL = Utils.findRequiredViewAsType(source, R.id.progressRL, "field 'progressRL'", RelativeLayout.class);
    target.settingDistanceTravelledFTV = Utils.findRequiredViewAsType(source, R.id.settingDistanceTravelledFTV, "field 'settingDistanceTravelledFTV'", FontTextView.class);
    target.settingRL = Utils.findRequiredViewAsType(source, R.id.settingRL, "field 'settingRL'", RelativeLayout.class);
    target.settingErrorLL = Utils.findRequiredViewAsType(source, R.id.settingErrorLL, "field 'settingErrorLL'", LinearLayout.class);
    target.settingLoadingPB = Utils.findRequiredViewAsType(source, R.id.settingLoadingPB, "field 'settingLoadingPB'", ProgressBar.class);
    target.settingErrorMessageTV = Utils.findRequiredViewAsType(source, R.id.settingErrorMessageTV, "field 'settingErrorMessageTV'", FontTextView.class);
    target.settingSubdivisionRL = Utils.findRequiredViewAsType(source, R.id.settingSubdivisionRL, "field 'settingSubdivisionRL'", RelativeLayout.class);
    // The last three ids bind no fragment field; each view is found only to attach a click
    // handler, so the fragment has no direct reference to it.
    view = Utils.findRequiredView(source, R.id.settingLocationTrackerRL, "method 'changeLocationTrackerstatus'");
    locationTrackerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLocationTrackerstatus();
      }
    });
    // A click on shareTripLL calls shareTripManager.
    view = Utils.findRequiredView(source, R.id.shareTripLL, "method 'shareTripManager'");
    shareTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareTripManager();
      }
    });
    // A click on attendanceLL calls shareAttendanceRegister.
    view = Utils.findRequiredView(source, R.id.attendanceLL, "method 'shareAttendanceRegister'");
    attendanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAttendanceRegister();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws IllegalStateException because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest of the work, so any later call fails the check above; this
    // call goes on with the local copy.
    this.target = null;

    // Nulling these drops the fragment's references into the view hierarchy; reading any of them
    // after unbind yields null.
    target.settingInfoRL = null;
    target.settingUserIV = null;
    target.settingOffRL = null;
    target.settingLocationTrackerSC = null;
    target.settingTripManagerSC = null;
    target.shareAttendanceSC = null;
    target.settingUserNameTV = null;
    target.settingUserInitialRL = null;
    target.settingUserInitialTV = null;
    target.settingUserDesignationTV = null;
    target.settingTripManagerStartTV = null;
    target.settingAttendanceRegisterIV = null;
    target.settingAttendanceRegisterHelpIV = null;
    target.settingJourneyMapIV = null;
    target.settingTripManagerHelpIV = null;
    target.settingLocationTrackerHelpIV = null;
    target.settingAttendanceRegisterMarkTV = null;
    target.settingTripManagerShareLinkTV = null;
    target.settingLocationTrackerFTV = null;
    target.settingOffFTV = null;
    target.settingSeperater2V = null;
    target.settingLocationTrackerHeadingFTV = null;
    target.progressRL = null;
    target.settingDistanceTravelledFTV = null;
    target.settingRL = null;
    target.settingErrorLL = null;
    target.settingLoadingPB = null;
    target.settingErrorMessageTV = null;
    target.settingSubdivisionRL = null;

    // Each stored view loses its listener, whose handler captures the fragment, and is then
    // cleared from this binding.
    settingInfoView.setOnClickListener(null);
    settingInfoView = null;
    tripStartView.setOnClickListener(null);
    tripStartView = null;
    attendanceRegisterView.setOnClickListener(null);
    attendanceRegisterView = null;
    attendanceHelpView.setOnClickListener(null);
    attendanceHelpView = null;
    journeyMapView.setOnClickListener(null);
    journeyMapView = null;
    tripHelpView.setOnClickListener(null);
    tripHelpView = null;
    locationHelpView.setOnClickListener(null);
    locationHelpView = null;
    attendanceMarkView.setOnClickListener(null);
    attendanceMarkView = null;
    tripShareView.setOnClickListener(null);
    tripShareView = null;
    // The three click-only views are cleared the same way as the ones that also back fragment
    // fields.
    locationTrackerView.setOnClickListener(null);
    locationTrackerView = null;
    shareTripView.setOnClickListener(null);
    shareTripView = null;
    attendanceView.setOnClickListener(null);
    attendanceView = null;
  }
}
