/*
 * Fills the fragment's pager and tab layout fields from the inflated root, throwing if either id
 * is missing or has the wrong type. unbind nulls both fields and forgets the target, so calling it
 * a second time throws.
 */
package com.drateno.chat.ui.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class IDirectLoginFragment_ViewBinding implements Unbinder {
  private IDirectLoginFragment target;

  public IDirectLoginFragment_ViewBinding(IDirectLoginFragment target, View source) {
    this.target = target;

    target.loginVP = Utils.findRequiredViewAsType(source, R.id.loginVP, "field 'loginVP'", ViewPager.class);
    target.loginTL = Utils.findRequiredViewAsType(source, R.id.loginTL, "field 'loginTL'", TabLayout.class);
  }

  @Override
  public void unbind() {
    IDirectLoginFragment target = this.target;
    // The first unbind nulls target, so this guard catches any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginVP = null;
    target.loginTL = null;
  }
}
