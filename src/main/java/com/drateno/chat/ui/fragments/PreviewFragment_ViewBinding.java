/*
 * Assigns PreviewFragment's four view fields from the inflated layout and routes clicks on the
 * play icon to toggleVideoPlay. unbind nulls those fields and removes the listener, and a second
 * unbind throws.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class PreviewFragment_ViewBinding implements Unbinder {
  private PreviewFragment target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View videoPlayView;

  public PreviewFragment_ViewBinding(final PreviewFragment target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is absent from the layout or the view has
    // another type.
    target.previewIV = Utils.findRequiredViewAsType(source, R.id.previewIV, "field 'previewIV'", ImageView.class);
    target.videoFL = Utils.findRequiredViewAsType(source, R.id.videoFL, "field 'videoFL'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.videoPlayIV, "field 'videoPlayIV' and method 'toggleVideoPlay'");
    target.videoPlayIV = Utils.castView(view, R.id.videoPlayIV, "field 'videoPlayIV'", ImageView.class);
    videoPlayView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap toggles playback once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleVideoPlay();
      }
    });
    target.previewVV = Utils.findRequiredViewAsType(source, R.id.previewVV, "field 'previewVV'", VideoView.class);
  }

  @Override
  public void unbind() {
    PreviewFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewIV = null;
    target.videoFL = null;
    target.videoPlayIV = null;
    target.previewVV = null;

    videoPlayView.setOnClickListener(null);
    videoPlayView = null;
  }
}
