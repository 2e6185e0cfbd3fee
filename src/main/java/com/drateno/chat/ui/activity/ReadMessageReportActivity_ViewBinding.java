/*
 * Binds ReadMessageReportActivity's view fields to views found under a given root, wires the back
 * icon to onBackClicked, and undoes both in unbind. The constructor looks up fifteen views by id
 * with Butter Knife's Utils, checking each against the field's expected class. It keeps the back
 * view in a private holder so its click listener can be removed later. unbind may run only once:
 * it clears the target reference first, so a second call throws IllegalStateException.
 */
package com.drateno.chat.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class ReadMessageReportActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private ReadMessageReportActivity target;

  /**
   * The activity has no field for backIV, so this reference is the only way unbind can reach the
   * view to detach its listener.
   */
  private View backView;

  public ReadMessageReportActivity_ViewBinding(final ReadMessageReportActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or if the view is not of the named
    // class; the quoted text names the field in that error.
    target.contactRV = Utils.findRequiredViewAsType(source, R.id.contactRV, "field 'contactRV'", RecyclerView.class);
    target.messageTV = Utils.findRequiredViewAsType(source, R.id.messageTV, "field 'messageTV'", FontTextView.class);
    target.imageIV = Utils.findRequiredViewAsType(source, R.id.imageIV, "field 'imageIV'", ImageView.class);
    target.videoPlayIV = Utils.findRequiredViewAsType(source, R.id.videoPlayIV, "field 'videoPlayIV'", ImageView.class);
    target.imageRL = Utils.findRequiredViewAsType(source, R.id.imageRL, "field 'imageRL'", RelativeLayout.class);
    target.senderReplyTV = Utils.findRequiredViewAsType(source, R.id.senderReplyTV, "field 'senderReplyTV'", FontTextView.class);
    target.thumbnailReplyIV = Utils.findRequiredViewAsType(source, R.id.thumbnailReplyIV, "field 'thumbnailReplyIV'", ImageView.class);
    target.thumbnailReplyRL = Utils.findRequiredViewAsType(source, R.id.thumbnailReplyRL, "field 'thumbnailReplyRL'", RelativeLayout.class);
    target.videoPlayReplyIV = Utils.findRequiredViewAsType(source, R.id.videoPlayReplyIV, "field 'videoPlayReplyIV'", ImageView.class);
    target.attachmentReplyIV = Utils.findRequiredViewAsType(source, R.id.attachmentReplyIV, "field 'attachmentReplyIV'", ImageView.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.replyText, "field 'replyText'", FontTextView.class);
    target.nonThumbnailReplyRL = Utils.findRequiredViewAsType(source, R.id.nonThumbnailReplyRL, "field 'nonThumbnailReplyRL'", RelativeLayout.class);
    target.replyToMsgLayout = Utils.findRequiredViewAsType(source, R.id.replyToMsgLayout, "field 'replyToMsgLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTV = Utils.findRequiredViewAsType(source, R.id.errorTV, "field 'errorTV'", FontTextView.class);
    // Only the click is bound here, so the view is looked up as a plain View and never cast.
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backView = view;
    // The debouncing listener guards against rapid repeat taps, so a quick double tap calls
    // onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReadMessageReportActivity target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind fail at once instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactRV = null;
    target.messageTV = null;
    target.imageIV = null;
    target.videoPlayIV = null;
    target.imageRL = null;
    target.senderReplyTV = null;
    target.thumbnailReplyIV = null;
    target.thumbnailReplyRL = null;
    target.videoPlayReplyIV = null;
    target.attachmentReplyIV = null;
    target.replyText = null;
    target.nonThumbnailReplyRL = null;
    target.replyToMsgLayout = null;
    target.progressBar = null;
    target.errorTV = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
  }
}
