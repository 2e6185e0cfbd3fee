/*
 * Binds SyncProgressFragment's loader and error panels and sends clicks on the proceed button to
 * proceedToContactList. unbind nulls both fields and removes the listener, and throws if called
 * twice.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class SyncProgressFragment_ViewBinding implements Unbinder {
  private SyncProgressFragment target;

  /**
   * The proceed button has no fragment field; this reference exists only so unbind can detach its
   * listener.
   */
  private View proceedButtonView;

  public SyncProgressFragment_ViewBinding(final SyncProgressFragment target, View source) {
    this.target = target;

    target.loaderRL = Utils.findRequiredViewAsType(source, R.id.loaderRL, "field 'loaderRL'", RelativeLayout.class);
    target.errorRL = Utils.findRequiredViewAsType(source, R.id.errorRL, "field 'errorRL'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.proceedBtn, "method 'proceedToContactList'");
    proceedButtonView = view;
    // Debounced, so a rapid double tap on proceed posts the event once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceedToContactList();
      }
    });
  }

  @Override
  public void unbind() {
    SyncProgressFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderRL = null;
    target.errorRL = null;

    proceedButtonView.setOnClickListener(null);
    proceedButtonView = null;
  }
}
