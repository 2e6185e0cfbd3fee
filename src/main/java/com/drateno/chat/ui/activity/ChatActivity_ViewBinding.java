/*
 * Connects ChatActivity's view fields to its chat layout: the header, the input row, the
 * last-location bar and the reply preview. Six views are also given debouncing click listeners
 * that call back, move, send, attachment, map, open-profile and close-reply methods on the
 * activity. Every lookup is required, so a layout without one of these ids fails during binding
 * instead of leaving a null field. unbind() clears each field and detaches each listener, and it
 * may be called only once.
 */
package com.drateno.chat.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

/**
 * Binds the views and click handlers of {@link ChatActivity}.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind(); a null value means the binding is already gone.
   */
  private ChatActivity target;

  /**
   * Each of these six click-view fields mirrors a target field and exists only so unbind() can
   * remove that view's listener later.
   */
  private View backClickView;

  private View sendClickView;

  private View attachmentClickView;

  private View mapClickView;

  private View openProfileClickView;

  private View closeReplyClickView;

  /**
   * Fields are assigned in layout-lookup order; a clickable view is found once with
   * findRequiredView, cast into its field, and then given its listener.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.offlineStatusRL = Utils.findRequiredViewAsType(source, R.id.offlineStatusRL, "field 'offlineStatusRL'", RelativeLayout.class);
    target.contactTypingPromptTV = Utils.findRequiredViewAsType(source, R.id.contactTypingPromptTV, "field 'contactTypingPromptTV'", FontTextView.class);
    // The back icon calls onBackClicked() through a debouncing listener, so a fast double tap acts
    // only once.
    view = Utils.findRequiredView(source, R.id.singleChatBacIV, "field 'singleChatBacIV' and method 'onBackClicked'");
    target.singleChatBacIV = Utils.castView(view, R.id.singleChatBacIV, "field 'singleChatBacIV'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    // Looked up as the support-library Toolbar, so the layout must use that class or the cast
    // fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.singleChatHeaderPhotoIV = Utils.findRequiredViewAsType(source, R.id.singleChatHeaderPhotoIV, "field 'singleChatHeaderPhotoIV'", ImageView.class);
    target.singleChatHeaderPhotoInitialTV = Utils.findRequiredViewAsType(source, R.id.singleChatHeaderPhotoInitialTV, "field 'singleChatHeaderPhotoInitialTV'", FontTextView.class);
    target.singleChatHeaderContactNameTV = Utils.findRequiredViewAsType(source, R.id.singleChatHeaderContactNameTV, "field 'singleChatHeaderContactNameTV'", BoldTextView.class);
    target.singleChatHeaderContactStatusNameTV = Utils.findRequiredViewAsType(source, R.id.singleChatHeaderContactStatusNameTV, "field 'singleChatHeaderContactStatusNameTV'", FontTextView.class);
    target.toolbarTitleTV = Utils.findRequiredViewAsType(source, R.id.toolbarTitleTV, "field 'toolbarTitleTV'", FontTextView.class);
    target.singleChatInputET = Utils.findRequiredViewAsType(source, R.id.singleChatInputET, "field 'singleChatInputET'", FontEditText.class);
    target.errorMsg = Utils.findRequiredViewAsType(source, R.id.errorMsg, "field 'errorMsg'", FontTextView.class);
    // Taps on the send icon call onSendButtonClicked(), and repeat taps before the first is
    // handled are dropped, which avoids sending twice on a double tap.
    view = Utils.findRequiredView(source, R.id.singleChatSendActionIV, "field 'singleChatSendActionIV' and method 'onSendButtonClicked'");
    target.singleChatSendActionIV = Utils.castView(view, R.id.singleChatSendActionIV, "field 'singleChatSendActionIV'", ImageView.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendButtonClicked();
      }
    });
    target.lastLocationTimeTV = Utils.findRequiredViewAsType(source, R.id.lastLocationTimeTV, "field 'lastLocationTimeTV'", FontTextView.class);
    target.lastLocationTV = Utils.findRequiredViewAsType(source, R.id.lastLocationTV, "field 'lastLocationTV'", FontTextView.class);
    // The attachment icon routes its clicks to singleChatUploadAttachmentIVClicked().
    view = Utils.findRequiredView(source, R.id.singleChatUploadAttachmentIV, "field 'singleChatUploadAttachmentIV' and method 'singleChatUploadAttachmentIVClicked'");
    target.singleChatUploadAttachmentIV = Utils.castView(view, R.id.singleChatUploadAttachmentIV, "field 'singleChatUploadAttachmentIV'", ImageView.class);
    attachmentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.singleChatUploadAttachmentIVClicked();
      }
    });
    // Despite the field name, the view is cast to RecyclerView, so the layout must declare one
    // under this id.
    target.singleChatMessagesLV = Utils.findRequiredViewAsType(source, R.id.singleChatMessagesLV, "field 'singleChatMessagesLV'", RecyclerView.class);
    target.progressRL = Utils.findRequiredViewAsType(source, R.id.progressRL, "field 'progressRL'", RelativeLayout.class);
    target.singleChatInputRL = Utils.findRequiredViewAsType(source, R.id.singleChatInputRL, "field 'singleChatInputRL'", RelativeLayout.class);
    target.lastLocationRL = Utils.findRequiredViewAsType(source, R.id.lastLocationRL, "field 'lastLocationRL'", RelativeLayout.class);
    // The map icon in the last-location bar calls onMapIconClick().
    view = Utils.findRequiredView(source, R.id.mapIV, "field 'mapIV' and method 'onMapIconClick'");
    target.mapIV = Utils.castView(view, R.id.mapIV, "field 'mapIV'", ImageView.class);
    mapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMapIconClick();
      }
    });
    // Bound as a plain View with no cast, so any view type is accepted under this id.
    target.textSeperator = Utils.findRequiredView(source, R.id.textSeperator, "field 'textSeperator'");
    // The whole contact photo container is clickable and opens the profile, not just the image
    // inside it.
    view = Utils.findRequiredView(source, R.id.singleChatContactPhotoRL, "field 'singleChatContactPhotoRL' and method 'openProfile'");
    target.singleChatContactPhotoRL = Utils.castView(view, R.id.singleChatContactPhotoRL, "field 'singleChatContactPhotoRL'", RelativeLayout.class);
    openProfileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openProfile();
      }
    });
    target.chatContactNameRL = Utils.findRequiredViewAsType(source, R.id.chatContactNameRL, "field 'chatContactNameRL'", RelativeLayout.class);
    // Bound as a plain View so the activity can show or hide the reply preview without depending
    // on its layout class.
    target.replyToMsgLayout = Utils.findRequiredView(source, R.id.replyToMsgLayout, "field 'replyToMsgLayout'");
    // The close icon in the reply preview calls closeReplyToMessage().
    view = Utils.findRequiredView(source, R.id.closeIV, "field 'closeIV' and method 'closeReplyToMessage'");
    target.closeIV = Utils.castView(view, R.id.closeIV, "field 'closeIV'", ImageView.class);
    closeReplyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeReplyToMessage();
      }
    });
    // These views make up the reply preview's content; separate thumbnail and non-thumbnail
    // containers let the activity show whichever fits the message being replied to.
    target.senderReplyTV = Utils.findRequiredViewAsType(source, R.id.senderReplyTV, "field 'senderReplyTV'", FontTextView.class);
    target.nonThumbnailReplyRL = Utils.findRequiredViewAsType(source, R.id.nonThumbnailReplyRL, "field 'nonThumbnailReplyRL'", RelativeLayout.class);
    target.thumbnailReplyRL = Utils.findRequiredViewAsType(source, R.id.thumbnailReplyRL, "field 'thumbnailReplyRL'", RelativeLayout.class);
    target.thumbnailReplyIV = Utils.findRequiredViewAsType(source, R.id.thumbnailReplyIV, "field 'thumbnailReplyIV'", ImageView.class);
    target.videoPlayReplyIV = Utils.findRequiredViewAsType(source, R.id.videoPlayReplyIV, "field 'videoPlayReplyIV'", ImageView.class);
    target.attachmentReplyIV = Utils.findRequiredViewAsType(source, R.id.attachmentReplyIV, "field 'attachmentReplyIV'", ImageView.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.replyText, "field 'replyText'", FontTextView.class);
  }

  @Override
  public void unbind() {
    // Held in a local so the fields can still be cleared after this.target is set to null.
    ChatActivity target = this.target;
    if (target == null) {
      // A repeated unbind() throws here, before any click view, already nulled by the earlier
      // call, is dereferenced.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every field releases the view hierarchy from the activity once unbind() returns.
    target.offlineStatusRL = null;
    target.contactTypingPromptTV = null;
    target.singleChatBacIV = null;
    target.toolbar = null;
    target.singleChatHeaderPhotoIV = null;
    target.singleChatHeaderPhotoInitialTV = null;
    target.singleChatHeaderContactNameTV = null;
    target.singleChatHeaderContactStatusNameTV = null;
    target.toolbarTitleTV = null;
    target.singleChatInputET = null;
    target.errorMsg = null;
    target.singleChatSendActionIV = null;
    target.lastLocationTimeTV = null;
    target.lastLocationTV = null;
    target.singleChatUploadAttachmentIV = null;
    target.singleChatMessagesLV = null;
    target.progressRL = null;
    target.singleChatInputRL = null;
    target.lastLocationRL = null;
    target.mapIV = null;
    target.textSeperator = null;
    target.singleChatContactPhotoRL = null;
    target.chatContactNameRL = null;
    target.replyToMsgLayout = null;
    target.closeIV = null;
    target.senderReplyTV = null;
    target.nonThumbnailReplyRL = null;
    target.thumbnailReplyRL = null;
    target.thumbnailReplyIV = null;
    target.videoPlayReplyIV = null;
    target.attachmentReplyIV = null;
    target.replyText = null;

    // Each listener is detached before its field is nulled, because the anonymous listeners
    // capture the activity and would otherwise stay reachable from the views.
    backClickView.setOnClickListener(null);
    backClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
    attachmentClickView.setOnClickListener(null);
    attachmentClickView = null;
    mapClickView.setOnClickListener(null);
    mapClickView = null;
    openProfileClickView.setOnClickListener(null);
    openProfileClickView = null;
    closeReplyClickView.setOnClickListener(null);
    closeReplyClickView = null;
  }
}
