/*
 * Wires the activity's annotated view fields to views in a layout and clears them again. The
 * constructor looks up each id under the given root view and assigns it to the target, and unbind
 * drops the target and nulls every field. The activity calls unbind in onDestroy, after which
 * every bound view field reads null.
 */
package com.drateno.chat.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.RoundedImageView;

// Generated code from Butter Knife. Do not modify!
public class MemoDetailsActivityNew_ViewBinding implements Unbinder {
  private MemoDetailsActivityNew target;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the message names
   * the field, so a layout mismatch fails here rather than later.
   */
  public MemoDetailsActivityNew_ViewBinding(MemoDetailsActivityNew target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
    target.memoSubjectTV = Utils.findRequiredViewAsType(source, R.id.memoSubjectTV, "field 'memoSubjectTV'", TextView.class);
    target.memoCreatorNameTV = Utils.findRequiredViewAsType(source, R.id.memoCreatorNameTV, "field 'memoCreatorNameTV'", TextView.class);
    target.memoCreationDateTV = Utils.findRequiredViewAsType(source, R.id.memoCreationDateTV, "field 'memoCreationDateTV'", TextView.class);
    target.memoInfoWV = Utils.findRequiredViewAsType(source, R.id.memoInfoWV, "field 'memoInfoWV'", WebView.class);
    target.memoDetailsMessageContainerRL = Utils.findRequiredViewAsType(source, R.id.memoDetailsMessageContainerRL, "field 'memoDetailsMessageContainerRL'", RelativeLayout.class);
    target.memoDetailsMessageTV = Utils.findRequiredViewAsType(source, R.id.memoDetailsMessageTV, "field 'memoDetailsMessageTV'", TextView.class);
    target.memoDetailsPB = Utils.findRequiredViewAsType(source, R.id.memoDetailsPB, "field 'memoDetailsPB'", ProgressBar.class);
    target.memoDetailsReloadIV = Utils.findRequiredViewAsType(source, R.id.memoDetailsReloadIV, "field 'memoDetailsReloadIV'", ImageView.class);
    target.memoDetailsSV = Utils.findRequiredViewAsType(source, R.id.memoDetailsSV, "field 'memoDetailsSV'", ScrollView.class);
    target.memoDetailsPhotoIV = Utils.findRequiredViewAsType(source, R.id.memoDetailsPhotoIV, "field 'memoDetailsPhotoIV'", RoundedImageView.class);
    target.memoDetailsInitialTV = Utils.findRequiredViewAsType(source, R.id.memoDetailsInitialTV, "field 'memoDetailsInitialTV'", FontTextView.class);
  }

  @Override
  public void unbind() {
    MemoDetailsActivityNew target = this.target;
    // A second unbind call throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.memoSubjectTV = null;
    target.memoCreatorNameTV = null;
    target.memoCreationDateTV = null;
    target.memoInfoWV = null;
    target.memoDetailsMessageContainerRL = null;
    target.memoDetailsMessageTV = null;
    target.memoDetailsPB = null;
    target.memoDetailsReloadIV = null;
    target.memoDetailsSV = null;
    target.memoDetailsPhotoIV = null;
    target.memoDetailsInitialTV = null;
  }
}
