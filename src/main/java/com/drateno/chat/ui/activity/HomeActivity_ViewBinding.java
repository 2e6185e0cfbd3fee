/*
 * Connects HomeActivity's view fields to the views of its inflated layout, and later disconnects
 * them. The constructor looks up four required views by id through ButterKnife's Utils, which
 * fails when a view is missing or has another type. unbind clears those fields and may run only
 * once per binding.
 */
package com.drateno.chat.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity activity;

  public HomeActivity_ViewBinding(HomeActivity activity, View view) {
    this.activity = activity;
    activity.wacHomeFragementsRL = Utils.findRequiredViewAsType(view, R.id.wacHomeFragementsRL, "field 'wacHomeFragementsRL'", RelativeLayout.class);
    activity.wacHomeFragmentsHeaderTL = Utils.findRequiredViewAsType(view, R.id.wacHomeFragmentsHeaderTL, "field 'wacHomeFragmentsHeaderTL'", TabLayout.class);
    activity.splashIV=Utils.findRequiredViewAsType(view, R.id.splashIV, "field 'splashIV'", ImageView.class);
    activity.homeViewPager = Utils.findRequiredViewAsType(view, R.id.homeViewPager, "field 'homeViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomeActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The back reference is cleared first, so a second unbind call hits the exception above
    // instead of touching the activity again.
    this.activity = null;
    activity.wacHomeFragementsRL = null;
    activity.wacHomeFragmentsHeaderTL = null;
    activity.splashIV=null;
    activity.homeViewPager = null;
  }
}
