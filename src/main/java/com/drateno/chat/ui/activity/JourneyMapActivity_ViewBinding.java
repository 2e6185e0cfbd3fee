/*
 * Connects JourneyMapActivity's nine view fields to its layout and wires two click handlers, then
 * undoes both in unbind. Each view is looked up by id through ButterKnife's Utils, which fails
 * when a required view is missing or has another type. The back and reload views are found first
 * as plain views and then cast into their fields. Each gets a DebouncingOnClickListener that calls
 * onjourneyMapBacIVClicked or reloadJourneyMap. Both views are also kept in fields, so unbind can
 * detach their listeners after clearing the activity's references.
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

public class JourneyMapActivity_ViewBinding implements Unbinder {
  private JourneyMapActivity activity;

  /**
   * Kept only so that unbind can remove the listener set on it.
   */
  private View backClickView;

  private View reloadClickView;

  public JourneyMapActivity_ViewBinding(JourneyMapActivity activity, View view) {
    this.activity = activity;

    View backClick;
    backClick = Utils.findRequiredView(view, R.id.journeyMapBacIV, "field 'journeyMapBacIV' and method 'onjourneyMapBacIVClicked'");
    activity.journeyMapBacIV = Utils.castView(backClick, R.id.journeyMapBacIV, "field 'journeyMapBacIV'", ImageView.class);
    backClickView = backClick;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap calls the handler once.
    backClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onjourneyMapBacIVClicked();
      }
    });
    activity.journeyMapErrorLL = Utils.findRequiredViewAsType(view, R.id.journeyMapErrorLL, "field 'journeyMapErrorLL'", LinearLayout.class);
    activity.journeyMapLoadingPB = Utils.findRequiredViewAsType(view, R.id.journeyMapLoadingPB, "field 'journeyMapLoadingPB'", ProgressBar.class);
    activity.journeyMapErrorMessageTV = Utils.findRequiredViewAsType(view, R.id.journeyMapErrorMessageTV, "field 'journeyMapErrorMessageTV'", TextView.class);
    View refreshClick;
    refreshClick = Utils.findRequiredView(view, R.id.journeyMapReloadIV, "field 'journeyMapReloadIV' and method 'reloadJourneyMap'");
    activity.journeyMapReloadIV = Utils.castView(refreshClick, R.id.journeyMapReloadIV, "field 'journeyMapReloadIV'", ImageView.class);
    reloadClickView = refreshClick;
    refreshClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.reloadJourneyMap();
      }
    });
    activity.recyclerViewRV = Utils.findRequiredViewAsType(view, R.id.recyclerViewRV, "field 'recyclerViewRV'", RecyclerView.class);
    activity.noEntriesFTV = Utils.findRequiredViewAsType(view, R.id.noEntriesFTV, "field 'noEntriesFTV'", FontTextView.class);
    activity.JourneyMapHeading = Utils.findRequiredViewAsType(view, R.id.JourneyMapHeading, "field 'JourneyMapHeading'", BoldTextView.class);
    // The lookup uses the layout id journeyMapListSwipeRefreshLayout, which differs from the field
    // name.
    activity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.journeyMapListSwipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    JourneyMapActivity activity = this.activity;
    // A second unbind call on the same binding fails here, before any field is touched.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;
    activity.journeyMapBacIV = null;
    activity.journeyMapErrorLL = null;
    activity.journeyMapLoadingPB = null;
    activity.journeyMapErrorMessageTV = null;
    activity.journeyMapReloadIV = null;
    activity.recyclerViewRV = null;
    activity.noEntriesFTV = null;
    activity.JourneyMapHeading = null;
    activity.swipeRefreshLayout = null;

    // Detaching the listeners stops the views from calling into the activity after unbinding. Both
    // click views are still set only on the first unbind, which the check above guarantees.
    backClickView.setOnClickListener(null);
    backClickView = null;
    reloadClickView.setOnClickListener(null);
    reloadClickView = null;
  }
}
