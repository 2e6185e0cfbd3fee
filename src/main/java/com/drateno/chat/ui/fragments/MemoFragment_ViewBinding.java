/*
 * Looks up the six views of the memo layout by id, casts each one and stores it in its field on
 * the MemoFragment. No listeners are attached here: MemoFragment sets its refresh and scroll
 * listeners itself. unbind nulls the fields and forgets the target.
 */
package com.drateno.chat.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class MemoFragment_ViewBinding implements Unbinder {
  private MemoFragment target;

  public MemoFragment_ViewBinding(MemoFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field.
    target.memosRV = Utils.findRequiredViewAsType(source, R.id.memosRV, "field 'memosRV'", RecyclerView.class);
    target.memoMessageContainerRL = Utils.findRequiredViewAsType(source, R.id.memoMessageContainerRL, "field 'memoMessageContainerRL'", RelativeLayout.class);
    target.memoMessageTV = Utils.findRequiredViewAsType(source, R.id.memoMessageTV, "field 'memoMessageTV'", TextView.class);
    target.memoPB = Utils.findRequiredViewAsType(source, R.id.memoPB, "field 'memoPB'", ProgressBar.class);
    target.memoReloadIV = Utils.findRequiredViewAsType(source, R.id.memoReloadIV, "field 'memoReloadIV'", ImageView.class);
    target.refreshMemoSRL = Utils.findRequiredViewAsType(source, R.id.refreshMemoSRL, "field 'refreshMemoSRL'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MemoFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memosRV = null;
    target.memoMessageContainerRL = null;
    target.memoMessageTV = null;
    target.memoPB = null;
    target.memoReloadIV = null;
    target.refreshMemoSRL = null;
  }
}
