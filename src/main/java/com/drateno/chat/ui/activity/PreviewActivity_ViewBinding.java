/*
 * Connects PreviewActivity's annotated view fields to views found in the inflated layout and wires
 * the back control's click to onBackClicked. The constructor looks up each view by id and requires
 * it to exist with the expected type. unbind reverses this by nulling the fields and removing the
 * click listener. An instance serves a single bind and unbind cycle, and calling unbind a second
 * time throws.
 */
package com.drateno.chat.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.SemiBoldTextView;

public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private PreviewActivity target;

  /**
   * Kept only so that unbind can detach its click listener.
   */
  private View backView;

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class fails here, while the activity is still being
    // created, not later on first use.
    target.previewHeaderPhotoIV = Utils.findRequiredViewAsType(source, R.id.previewHeaderPhotoIV, "field 'previewHeaderPhotoIV'", ImageView.class);
    target.previewHeaderContactNameTV = Utils.findRequiredViewAsType(source, R.id.previewHeaderContactNameTV, "field 'previewHeaderContactNameTV'", BoldTextView.class);
    target.previewHeaderContactStatusNameTV = Utils.findRequiredViewAsType(source, R.id.previewHeaderContactStatusNameTV, "field 'previewHeaderContactStatusNameTV'", FontTextView.class);
    target.previewHeaderPhotoInitialTV = Utils.findRequiredViewAsType(source, R.id.previewHeaderPhotoInitialTV, "field 'previewHeaderPhotoInitialTV'", FontTextView.class);
    target.previewHeaderTL = Utils.findRequiredViewAsType(source, R.id.previewHeaderTL, "field 'previewHeaderTL'", TabLayout.class);
    target.previewVP = Utils.findRequiredViewAsType(source, R.id.previewVP, "field 'previewVP'", ViewPager.class);
    target.loadingTV = Utils.findRequiredViewAsType(source, R.id.loadingTV, "field 'loadingTV'", FontTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headerRL = Utils.findRequiredViewAsType(source, R.id.headerRL, "field 'headerRL'", RelativeLayout.class);
    target.headerTitleTV = Utils.findRequiredViewAsType(source, R.id.headerTitleTV, "field 'headerTitleTV'", SemiBoldTextView.class);
    view = Utils.findRequiredView(source, R.id.previewBacIV, "method 'onBackClicked'");
    backView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not call onBackClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // Guards against a second unbind; after the first call there is no target left to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewHeaderPhotoIV = null;
    target.previewHeaderContactNameTV = null;
    target.previewHeaderContactStatusNameTV = null;
    target.previewHeaderPhotoInitialTV = null;
    target.previewHeaderTL = null;
    target.previewVP = null;
    target.loadingTV = null;
    target.toolbar = null;
    target.headerRL = null;
    target.headerTitleTV = null;

    // Detaching the listener stops the view from keeping a reference to the finished activity
    // through the click callback.
    backView.setOnClickListener(null);
    backView = null;
  }
}
