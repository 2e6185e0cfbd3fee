/*
 * Shows a chat conversation in a RecyclerView and handles tapping, selecting, downloading and
 * opening the messages in it. Each row holder has an incoming frame, an outgoing frame and a
 * system text. On each bind, bindMessage inflates a new bubble into one of the frames and fills it
 * with the message text or with the first attachment. The list of selected positions and the two
 * forward lists are changed together by selectMessage and deselectMessage, and updateContextMenu
 * passes the result to ChatActivity. Thumbnails come from the cache directory or from
 * DownloadThumbnailTask, and files arrive through the holder's chain of download callbacks.
 * Download progress is stored on each Attachment and shown again by notifyItemChanged.
 * refreshMessages clones the list on a worker thread, marks messages read, computes a diff, and
 * swaps the list in on the main looper.
 */
package com.drateno.chat.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attachment.task.DownloadThumbnailTask;
import com.drateno.chat.attachment.task.FileDownloadTask;
import com.drateno.chat.attachment.task.GetAttachmentTask;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.ui.activity.ViewVideoActivity;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.ChatMessageDiffCallback;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the thumbnail listener for every DownloadThumbnailTask it starts, so decoded thumbnails
 * come back through onThumbnailReady with the row position to refresh.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter implements DownloadThumbnailTask.DownloadThumbnailListener {


    /**
     * Holds adapter positions as Integer values, in the order they were selected.
     * updateContextMenu reads index 0 when exactly one entry is present.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Selected messages that have no attachment; selectMessage and deselectMessage keep this list
     * in step with selectedPositions.
     */
    public ArrayList<ChatHistory> textForwardList = new ArrayList<>();
    /**
     * Selected messages whose attachment list is non-empty; the first attachment decides which of
     * the two forward lists a message joins.
     */
    public List<ChatHistory> attachmentForwardList = new ArrayList<>();
    /**
     * The live list behind the RecyclerView. It is only cleared and refilled in place, so every
     * holder callback and listener that reads it sees the current contents.
     */
    public List<ChatHistory> messages = new ArrayList<>();
    /**
     * Changed only by updateContextMenu. While true, taps on bubbles toggle selection instead of
     * opening attachments.
     */
    public boolean showContextMenu = false;
    private int contactId;
    private int chatType;
    /**
     * Sender id of the row above the one being bound. bindMessage writes it before the bind
     * helpers compare it with the current sender to group consecutive bubbles.
     */
    private int lastSenderId = 0;
    /**
     * The constructor casts the given Activity to ChatActivity, so passing any other Activity
     * throws ClassCastException.
     */
    private ChatActivity activity;

    public ChatMessageAdapter(Activity activity, int contactId, int chatType) {
        this.activity = (ChatActivity) activity;
        this.contactId = contactId;
        this.chatType = chatType;

    }

    /**
     * Sets the selected or unselected overlay on every bind, because the overlay is otherwise
     * changed only directly by the click handlers.
     */
    private void updateSelectionForeground(int currentIndex, FrameLayout view) {
        if (isMessageSelected(currentIndex)) {
            view.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_selected));
        } else {
            view.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_unselected));
        }
    }

    /**
     * rowChatMessageOutgoingSendingTV is the holder's sending label, passed in because it lives in
     * the row layout rather than in the inflated bubble.
     */
    private void bindTextMessage(final View view, View rowChatMessageOutgoingSendingTV, final ChatHistory message,
                                 final int position) {
        final FontTextView textView = (FontTextView) view.findViewById(R.id.textView1);
        FontTextView sender = (FontTextView) view.findViewById(R.id.senderTV);
        FontTextView time = (FontTextView) view.findViewById(R.id.rowChatMessageTimeTV);
        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.incomingTextFL);
        final View triangleView = view.findViewById(R.id.triangleView1);
        View replyLayout = view.findViewById(R.id.replyToMsgLayout);
        // Changes the background only for incoming messages (type 1); outgoing bubbles keep their
        // layout background.
        updateIncomingBackground(message, frameLayout);

        // A positive parent id marks a reply; the quoted parent message is drawn into the
        // replyToMsgLayout area of this bubble.
        if (message.getParentMsgId() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            bindReplyPreview(message.getParentChatMsg(), view, position);
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        // bindMessage calls this only after checking that the text is non-null and non-empty, so
        // trim() has a string to work on.
        textView.setText(message.getText().trim());
        textView.setLinkTextColor(ContextCompat.getColor(activity, R.color.web_link_font));
        // Linkify runs after setText and turns web URLs, phone numbers and email addresses into
        // clickable spans, using the link colour set just above.
        Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);

        // Groups consecutive bubbles from one sender. For example, if rows 4 and 5 both come from
        // user 42, bindMessage sets lastSenderId to 42 before row 5 is bound, so row 5 hides its
        // triangle and name. Row 0 is excluded because no row sits above it. Names are shown only
        // when chatType is 1; otherwise the sender view keeps its layout default.
        if (lastSenderId == message.getFrom() && position != 0) {
            triangleView.setVisibility(View.INVISIBLE);
            sender.setVisibility(View.GONE);
        } else if (this.chatType == 1) {
            sender.setVisibility(View.VISIBLE);
            int color;
            // Messages from the signed-in user get the "you" label in orange; all others get the
            // sender name in a colour computed from the sender id.
            if (WACApplication.getInstance() != null
                    && WACApplication.getInstance().getCurrentUser() != null
                    && message.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()) {
                sender.setText(R.string.title_you);
                color = UiUtils.getColor(R.color.orange_font);
            } else {
                sender.setText(message.getSenderName());
                color = UiUtils.getContactColor(message.getFrom(), 0);
            }
            sender.setTextColor(color);
        }

        // A missing time shows the sending label. A present time must be numeric, since
        // Long.parseLong throws NumberFormatException on any other text.
        if (message.getTime() == null || message.getTime().isEmpty()) {
            rowChatMessageOutgoingSendingTV.setVisibility(View.VISIBLE);
        } else {
            rowChatMessageOutgoingSendingTV.setVisibility(View.GONE);
            time.setText(AppUtils.formatRelativeTime(Long.parseLong(message.getTime())));
        }

        // The position is stored in the tag so the listeners read the index at click time. It is
        // the position at bind time and stays until the row is bound again.
        frameLayout.setTag(position);
        updateSelectionForeground(position, frameLayout);
        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Messages of chat type 3 cannot be selected. Returning false leaves the long
                // press unconsumed.
                Integer currentIndex = (Integer) v.getTag();
                if (3 == messages.get(currentIndex)
                        .getChatMessageType()) {
                    return false;
                }
                // Once selection mode is on, a long press is consumed without changing anything;
                // single taps do the toggling from then on.
                if (isContextMenuShown()) {
                    return true;
                }

                // Selection is recorded first, then the overlay is set directly on the view so
                // there is no need to rebind the row.
                selectMessage(currentIndex);
                FrameLayout layout = (FrameLayout) v;
                layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_selected));
                return true;
            }

        });

        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside selection mode a tap on a text bubble does nothing; selection mode
                // starts only with a long press.
                if (!isContextMenuShown()) {
                    return;
                }
                Integer currentIndex = (Integer) v.getTag();
                if (3 == messages
                        .get(currentIndex).getChatMessageType()) {
                    return;
                }
                // Toggles the state: a selected bubble is unselected and removed from the lists,
                // otherwise it is added.
                if (isMessageSelected(currentIndex)) {
                    FrameLayout layout = (FrameLayout) v;
                    layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_unselected));
                    deselectMessage(currentIndex);
                } else {
                    FrameLayout layout = (FrameLayout) v;
                    layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_selected));
                    selectMessage(currentIndex);
                }
            }
        });
        // updateStatusIcon acts only on outgoing messages, so incoming bubbles are left unchanged.
        updateStatusIcon(view, message);
    }

    /**
     * Fills an attachment bubble. Images and videos get a thumbnail area, while other files get a
     * type icon with a download button and progress overlay. Click handling depends on selection
     * mode and on whether the file is already on disk.
     */
    private void bindAttachmentMessage(final View view, final Attachment attachment, final int position,
                                       final ChatHistory message, final MessageViewHolder holder) {

        final FontTextView messageText = (FontTextView) view.findViewById(R.id.textView1);
        FontTextView sender = (FontTextView) view.findViewById(R.id.senderTV);
        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.attachmentViewFL);
        FontTextView rowChatMessageTimeTV = (FontTextView) view.findViewById(R.id.rowChatMessageTimeTV);
        RelativeLayout nonThumbnailRL = (RelativeLayout) view.findViewById(R.id.nonThumbnailRL);
        RelativeLayout thumbnailRL = (RelativeLayout) view.findViewById(R.id.thumbnailRL);
        ImageView thumbnailIV = (ImageView) view.findViewById(R.id.thumbnailIV);
        ImageView attachmentIV = (ImageView) view.findViewById(R.id.attachmentIV);
        final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.progressBarRL);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        final ProgressBar progressBarVideo = (ProgressBar) view.findViewById(R.id.progressBarVideo);
        View replyLayout = view.findViewById(R.id.replyToMsgLayout);
        // The bubble caption is built as "name (size)" from the attachment's own fields.
        messageText.setText(attachment.getFileName() + " (" + attachment.getFileSize() + ")");
        updateIncomingBackground(message, frameLayout);

        if (message.getParentMsgId() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            bindReplyPreview(message.getParentChatMsg(), view, position);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
        String fileType = attachment.getFileType();

        // Only the types "image" and "video" (compared without case) use the thumbnail layout;
        // every other type goes to the file-icon branch below.
        if ("image".equalsIgnoreCase(fileType) || "video".equalsIgnoreCase(fileType)) {
            File file;
            thumbnailRL.setVisibility(View.VISIBLE);
            if ("video".equalsIgnoreCase(fileType)) {
                RelativeLayout progressBarVideoRL = (RelativeLayout) view.findViewById(R.id.progressBarVideoRL);
                final ImageView downloadVideo = (ImageView) view.findViewById(R.id.downloadVideo);
                ImageView videoPlayIV = (ImageView) view.findViewById(R.id.videoPlayIV);
                thumbnailIV.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_video));
                // The full-file location is external storage, then attachmentDir, then the file
                // name stamped with the attachment id. downloadNonImageFile and onAttachmentClick
                // build the same path, so the three must stay identical.
                String path = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir + "/" + AppUtils
                        .appendTimestampToName(attachment.getFileName(), attachment.getId());
                videoPlayIV.setVisibility(View.VISIBLE);
                // The video counts as downloaded only if the file exists and no download is
                // running (progress 0 or below, or 100 or above). For example, a partial file with
                // progress 40 leaves the flag false and keeps the progress overlay visible.
                if (AppUtils.checkFileExists(path) && (attachment.getProgress() <= 0
                        || attachment.getProgress() >= 100)) {
                    // onAttachmentClick reads this flag to decide whether to play the video or
                    // start a download first.
                    attachment.setIsFlagged(true);
                    progressBarVideoRL.setVisibility(View.GONE);
                } else {
                    attachment.setIsFlagged(false);
                    progressBarVideoRL.setVisibility(View.VISIBLE);
                }
                progressBarVideo.setProgress(attachment.getProgress());
                downloadVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadNonImageFile(holder, progressBarVideo, attachment, position);
                    }
                });
            } else {
                thumbnailIV.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_image));
            }
            // updateStatusIcon treats a non-zero sync status as pending or failed. Such messages
            // take the image from the local phone file path, or else from the thumbnail cache,
            // drawn at a fixed 500 by 550 pixels.
            if (message.getUpSyncPendingStatus() != 0) {
                //Reset size
                thumbnailIV.getLayoutParams().height = 500;
                thumbnailIV.getLayoutParams().width = 550;
                thumbnailIV.requestLayout();

                String filePath = null;
                if (attachment.getPhoneFilePath() != null) {
                    filePath = attachment.getPhoneFilePath();
                    // If the local file has been deleted, the cached thumbnail path (cache dir,
                    // thumbnailDir, stamped name) is used instead.
                    if (filePath != null && !new File(filePath).exists()) {
                        filePath = WACApplication.getInstance().getCacheDir() + "/"
                                + AppConfig.thumbnailDir + "/" +
                                AppUtils.appendTimestampToName(attachment
                                        .getFileName(), attachment.getId());                    }
                } else {
                    filePath = WACApplication.getInstance().getCacheDir() + "/"
                            + AppConfig.thumbnailDir + "/" +
                            AppUtils.appendTimestampToName(attachment
                                    .getFileName(), attachment.getId());
                }
                // Assigns file inside the condition so the size check below reuses the same File
                // object.
                if (filePath != null && (file = new File(filePath)).exists()) {
                    Bitmap myBitmap;
                    // Videos get a frame extracted by AppUtils.getVideoThumbnail, and a null
                    // result keeps the default_video placeholder. Images are decoded directly.
                    if ("video".equalsIgnoreCase(fileType)) {
                        myBitmap = AppUtils.getVideoThumbnail(filePath);
                        if (myBitmap != null) {
                            thumbnailIV.setImageBitmap(myBitmap);
                        }
                    } else {
                        // The size in KB uses integer division. A 900,000-byte file gives 878, at
                        // or above 800, so it is decoded with sampling; a 600,000-byte file gives
                        // 585 and is decoded in full.
                        int file_size = (int) (file.length() / 1024);
                        if (file_size >= 800) {
                            myBitmap = AppUtils.decodeSampledBitmap(file);
                        } else {
                            myBitmap = AppUtils.decodeBitmap(file);
                        }
                        thumbnailIV.setImageBitmap(myBitmap);
                    }
                } else {
                    thumbnailIV.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_image));
                }
            } else if (message.getUpSyncPendingStatus() == 0) {
                //set image size
                thumbnailRL.getLayoutParams().height = (int) UiUtils.dpToPx(attachment.getThumbnailHeight());
                // Synced messages size the thumbnail container from the attachment's thumbnail
                // width and height, converted from dp to pixels, so the bubble has its final size
                // before the image arrives.
                thumbnailRL.getLayoutParams().width = (int) UiUtils.dpToPx(attachment.getThumbnailWidth());
                thumbnailRL.requestLayout();

                //Load thumbnails
                String path = WACApplication.getInstance().getCacheDir() + "/"
                        + AppConfig.thumbnailDir + "/" +
                        AppUtils.appendTimestampToName(attachment.getFileName(),
                                attachment.getId());
                // On a cache miss the thumbnail is downloaded, but only when the network is up. A
                // video without a server thumbnail (isThumbnail false) is skipped and keeps the
                // default_video placeholder.
                if (!AppUtils.doesFileExist(path)) {

                    Logger.logDebug("ChatMessageAdapter", " thumbnail of " + path + " doesn't exist");
                    if (WACApplication.getInstance().isNetworkAvailable()) {
                        if ("video".equalsIgnoreCase(fileType) && !attachment.isThumbnail()) {
                            Logger.logDebug("ChatMessageAdapter", "video thumbnail cnt be shown");
                        } else {
                            // The row position is passed to the task so onThumbnailReady can
                            // notify that row once the bitmap arrives.
                            new DownloadThumbnailTask(this, attachment.getId(),
                                    attachment.isThumbnail(), thumbnailIV, position, contactId, chatType)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Logger.logDebug("ChatMessageAdapter", "user is offline");
                    }
                } else {
                    // On a cache hit the image view is given the same dp-based size as the
                    // container before the bitmap is set.
                    thumbnailIV.getLayoutParams().height = (int) UiUtils
                            .dpToPx(attachment.getThumbnailHeight());
                    thumbnailIV.getLayoutParams().width = (int) UiUtils
                            .dpToPx(attachment.getThumbnailWidth());
                    thumbnailIV.requestLayout();
                    Logger.logDebug("ChatMessageAdapter", " thumbnail of " + path + " exists");
                    file = new File(path);
                    Bitmap myBitmap = null;
                    int file_size = (int) (file.length() / 1024);
                    if (file_size >= 800) {
                        myBitmap = AppUtils.decodeSampledBitmap(file);
                    } else {
                        myBitmap = AppUtils.decodeBitmap(file);
                    }
                    thumbnailIV.setImageBitmap(myBitmap);
                }
            }
            // Media bubbles hide the file-icon row and the file progress overlay; videos use their
            // own overlay set above.
            nonThumbnailRL.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        } else {
            // Non-media files follow the same downloaded-or-not rule as videos, using the same
            // external storage path.
            String path = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir + "/" + AppUtils
                    .appendTimestampToName(attachment.getFileName(), attachment.getId());
            if (AppUtils.checkFileExists(path) && (attachment.getProgress() <= 0
                    || attachment.getProgress() >= 100)) {
                attachment.setIsFlagged(true);
                relativeLayout.setVisibility(View.GONE);
            } else {
                attachment.setIsFlagged(false);
                relativeLayout.setVisibility(View.VISIBLE);
            }
            ImageView downloadBtn = (ImageView) view.findViewById(R.id.download);
            // The bar shows the progress stored on the attachment, so a row rebound during a
            // download shows how far it has got.
            progressBar.setProgress(attachment.getProgress());
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadNonImageFile(holder, progressBar, attachment, position);
                }
            });

            thumbnailRL.setVisibility(View.GONE);
            nonThumbnailRL.setVisibility(View.VISIBLE);
            // The icon is chosen from the file type string by UiUtils.getFileTypeIcon.
            attachmentIV.setImageDrawable(UiUtils.getFileTypeIcon(activity, fileType));
        }

        // Applies the same grouping as text bubbles: the name is hidden after a bubble from the
        // same sender, and shown only when chatType is 1.
        if (lastSenderId == message.getFrom() && position != 0) {
            sender.setVisibility(View.GONE);
        } else if (chatType == 1) {
            sender.setVisibility(View.VISIBLE);
            rowChatMessageTimeTV.setVisibility(View.VISIBLE);
            int color;
            if (WACApplication.getInstance() != null
                    && WACApplication.getInstance().getCurrentUser() != null
                    && message.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()) {
                sender.setText(R.string.title_you);
                color = UiUtils.getColor(R.color.orange_font);
            } else {
                sender.setText(message.getSenderName());
                color = UiUtils.getContactColor(message.getFrom(), 0);
            }
            sender.setTextColor(color);
        }
        // The time line is made visible whatever the grouping above decided.
        rowChatMessageTimeTV.setVisibility(View.VISIBLE);
        frameLayout.setTag(position);
        updateSelectionForeground(position, frameLayout);
        final ProgressBar videoProgressBar = progressBarVideo;
        final ProgressBar imageprogressBar = progressBar;
        // In selection mode a tap toggles selection, but only if checkAuthorization passes; with
        // true it shows the forward-denied message. Outside selection mode the tap opens the
        // attachment, passing the video bar or the file bar to match the type.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContextMenuShown()) {
                    Integer currentIndex = (Integer) v.getTag();
                    if (3 == messages
                            .get(currentIndex).getChatMessageType()) {
                        return;
                    }
                    if (!checkAuthorization(true)) {
                        return;
                    }
                    if (isMessageSelected(currentIndex)) {
                        FrameLayout layout = (FrameLayout) v;
                        layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_unselected));
                        deselectMessage(currentIndex);
                    } else {
                        FrameLayout layout = (FrameLayout) v;
                        layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_selected));
                        selectMessage(currentIndex);
                    }
                } else {
                    if ("video".equalsIgnoreCase(attachment.getFileType())) {
                        onAttachmentClick(message, attachment, position, videoProgressBar, holder);
                    } else {
                        onAttachmentClick(message, attachment, position, imageprogressBar, holder);
                    }
                }
            }
        });
        // The authorization check comes before the type 3 check, so a user without permission sees
        // the denial toast even on messages that cannot be selected.
        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (!checkAuthorization(true)) {
                    return false;
                }

                Integer currentIndex = (Integer) v.getTag();
                if (3 == messages.get(currentIndex)
                        .getChatMessageType()) {
                    return false;
                }
                if (isContextMenuShown()) {
                    return true;
                }
                selectMessage(currentIndex);
                FrameLayout layout = (FrameLayout) v;
                layout.setForeground(UiUtils.getColorDrawable(R.drawable.chat_foreground_selected));
                return true;
            }

        });
        // With no time the text is blanked. The sending label for outgoing attachments is set in
        // bindMessage instead.
        if (message.getTime() != null && !message.getTime().isEmpty()) {
            rowChatMessageTimeTV.setText(AppUtils.formatRelativeTime(Long.parseLong(message.getTime())));
        } else {
            rowChatMessageTimeTV.setText("");
        }
        updateStatusIcon(view, message);
    }

    /**
     * Acts only on outgoing messages (type 2). The null check covers bubbles without a status
     * view. Sync status -1 shows failed, 0 shows read or unread by readDate, and a positive value
     * shows pending.
     */
    private void updateStatusIcon(View outgoingFrame, ChatHistory message) {
        if (message.getMessageType() == 2) {
            ImageView status = (ImageView) outgoingFrame.findViewById(R.id.rowChatMessageStatus);
            if (status != null) {
                status.setVisibility(View.VISIBLE);
                Drawable drawable = null;
                if (message.getUpSyncPendingStatus() == -1) {
                    drawable = ContextCompat.getDrawable(WACApplication.getInstance(), R.drawable.ic_failed_msg);
                } else if (message.getUpSyncPendingStatus() == 0) {
                    if (message.getReadDate() > 0) {
                        drawable = ContextCompat.getDrawable(WACApplication.getInstance(), R.drawable.ic_read);
                    } else {
                        drawable = ContextCompat.getDrawable(WACApplication.getInstance(), R.drawable.ic_unread);
                    }
                } else if (message.getUpSyncPendingStatus() > 0) {
                    drawable = ContextCompat.getDrawable(WACApplication.getInstance(), R.drawable.ic_pending);
                }
                // Any other negative status leaves drawable null, which clears the icon.
                status.setImageDrawable(drawable);
            }
        }
    }

    /**
     * This is a two-step download. GetAttachmentTask fetches the attachment record, then the
     * holder's onAttachmentLoaded starts FileDownloadTask with its S3 URL. Both tasks
     * report back to the holder.
     */
    private void downloadAttachment(MessageViewHolder messageViewHolder, long id) {
        Logger.logInfo("ChatMessageAdapter", "downloadAttachmentTask enters");

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets several attachment lookups run in
        // parallel instead of waiting on AsyncTask's default serial executor.
        new GetAttachmentTask(messageViewHolder, id, contactId, chatType)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Called by the download buttons and by video taps when streaming is on. It opens the file if
     * it is already on disk, otherwise it starts the two-step download.
     */
    private void downloadNonImageFile(MessageViewHolder holder, ProgressBar progressBar,
                                      Attachment attachment, int position) {
        Logger.logInfo("ChatMessageAdapter", "downloadNonImageFile enters");
        // Ignores repeated taps while a download runs: progress between 1 and 99 means bytes are
        // arriving, and an indeterminate bar means the attachment lookup has not finished. For
        // example, a tap at progress 50 returns at once.
        if ((attachment.getProgress() < 100 && attachment.getProgress() > 0) || progressBar
                .isIndeterminate()) {
            return;
        }
        // Download permission is checked before storage permission; either failure ends the method
        // with nothing started.
        if (checkAuthorization(false)) {
            if (AppUtils.checkStoragePermissions(activity, false)) {
                String fileName = AppUtils.appendTimestampToName(attachment.getFileName(),
                        attachment.getId());
                // A file already at the expected path is opened in an external viewer instead of
                // being downloaded again.
                if (AppUtils.checkFileExists(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir
                        + "/" + fileName)) {
                    attachment.setIsFlagged(true);
                    File file = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir + "/"
                            + fileName);
                    String ext = AppUtils.getFileExtension(attachment.getFileName());
                    openFile(file, ext);
                } else {
                    if (WACApplication.getInstance().isNetworkAvailable()) {
                        // The holder must get the attachment, position and bar before the task
                        // starts, because its callbacks read them. A holder tracks one download at
                        // a time, so a new one replaces these fields.
                        attachment.setIsFlagged(false);
                        holder.setAttachment(attachment);
                        holder.setPosition(position);
                        // The indeterminate bar marks the request as in flight, and the guard at
                        // the top of this method checks for it. The holder's failure or success
                        // callbacks turn it off.
                        progressBar.setIndeterminate(true);
                        holder.setProgressBar(progressBar);
                        downloadAttachment(holder, attachment.getId());
                    } else {
                        MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
                    }
                }
            }
        }

    }

    /**
     * Only incoming messages change background: a userReadDate of 0 or less selects the unread
     * variant.
     */
    private void updateIncomingBackground(final ChatHistory message, View frameLayout) {
        if (message.getMessageType() == 1) {
            frameLayout.setBackgroundResource(message.getUserReadDate() > 0
                    ? R.drawable.chat_bg_incoming
                    : R.drawable.chat_bg_incoming_unread);
        }
    }

    /**
     * Handles a tap outside selection mode. Videos open the player or start a download; images go
     * to the activity; other files open only if already downloaded.
     */
    private void onAttachmentClick(ChatHistory message, Attachment attachment, int position, ProgressBar progressBar,
                                   MessageViewHolder holder) {
        Logger.logInfo("ChatMessageAdapter", "onAttachementClick enters: " + position);
        String path = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir + "/" + AppUtils
                .appendTimestampToName(attachment.getFileName(), attachment.getId());
        if ("video".equalsIgnoreCase(attachment.getFileType())) {
            Intent intent;
            // With streamVideo off the player opens right away. With it on, the player opens only
            // for a downloaded video, and otherwise the download starts and the method returns.
            if (!AppConfig.streamVideo) {
                intent = new Intent(activity, ViewVideoActivity.class);
            } else {
                if (!attachment.isFlagged()) {
                    downloadNonImageFile(holder, progressBar, attachment, position);
                    return;
                } else {
                    intent = new Intent(activity, ViewVideoActivity.class);
                }
            }
            // The player receives the attachment id, the expected storage path, the downloaded
            // flag and the chat identifiers as extras.
            intent.putExtra("attachment_id", attachment.getId());
            intent.putExtra("attachment_storage_path", path);
            intent.putExtra("is_attachment_downloaded", attachment.isFlagged());
            intent.putExtra("contact_id", contactId);
            intent.putExtra("chat_type", chatType);
            activity.startActivity(intent);
        } else {
            // Same in-progress guard as downloadNonImageFile, so taps during a download are
            // ignored.
            if ((attachment.getProgress() < 100 && attachment.getProgress() > 0) ||
                    progressBar.isIndeterminate()) {
                return;
            }
            if (checkAuthorization(false)) {
                if (AppUtils.checkStoragePermissions(activity, false)) {
                    String ext = AppUtils.getFileExtension(attachment.getFileName());
                    // Images are handed to ChatActivity.openAttachment with the sync status. Other
                    // files open only if present on disk; if not, the tap does nothing and the
                    // download button must be used.
                    if ("image".equalsIgnoreCase(attachment.getFileType())) {
                        activity.openAttachment(attachment, message.getUpSyncPendingStatus());
                    } else if (AppUtils.checkFileExists(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentDir
                            + "/" + AppUtils.appendTimestampToName(attachment.getFileName(),
                            attachment.getId()))) {
                        File file = new File(DeviceUtils.getExternalStoragePath() + "/"
                                + AppConfig.attachmentDir + "/" + AppUtils
                                .appendTimestampToName(attachment.getFileName(),
                                        attachment.getId()));
                        openFile(file, ext);
                    }
                }
            }
        }
    }

    private void openFile(File file, String ext) {
        // FileProvider builds a content URI with the authority packageName + ".provider", which
        // must match a provider declared with that authority, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".provider"), file);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type comes from the extension. MimeTypeMap returns null for an unknown
        // extension, leaving the intent with no type.
        intent.setDataAndType(uri, mimeTypeMap.getMimeTypeFromExtension(ext));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI, which it otherwise has no
        // access to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logInfo("ChatMessageAdapter", "No suitable package found.");
            Toast.makeText(activity, R.string.err_file_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the position and updates the menu before the message is added to a forward list. The
     * message goes to attachmentForwardList if its attachment list is non-empty, and to
     * textForwardList otherwise.
     */
    private synchronized void selectMessage(final Integer currentIndex) {
        if (selectedPositions != null) {
            selectedPositions.add(currentIndex);
        }
        updateContextMenu();

        if (textForwardList == null || attachmentForwardList == null) {
            return;
        }
        ChatHistory messageToAdd = null;
        if (messages != null && messages.size() > 0) {
            messageToAdd = messages.get(currentIndex);
            Attachment attachment = null;
            if (messageToAdd.getAttachmentList() != null && messageToAdd.getAttachmentList()
                    .size() > 0) {
                attachment = (Attachment) messageToAdd.getAttachmentList().get(0);
            }
            if (attachment != null) {
                attachmentForwardList.add(messageToAdd);
            } else {
                textForwardList.add(messageToAdd);
            }
        }
        Logger.logDebug("ChatMessageAdapter", " addToForwardList : chat added success " + messageToAdd);
    }

    /**
     * The Integer parameter picks List.remove(Object), so the value is removed, not an index. For
     * example, with selection [7, 3], deselecting 3 leaves [7], where an int would remove index 3.
     */
    private synchronized void deselectMessage(final Integer currentIndex) {
        if (selectedPositions != null && selectedPositions.size() > 0) {
            selectedPositions.remove(currentIndex);
        }
        updateContextMenu();
        if (textForwardList == null || attachmentForwardList == null) {
            return;
        }
        ChatHistory messageToRemove = null;
        if (messages != null && messages.size() > 0) {
            messageToRemove = messages.get(currentIndex);
            Attachment attachment = null;
            if (messageToRemove.getAttachmentList() != null && messageToRemove.getAttachmentList().size() > 0) {
                attachment = (Attachment) messageToRemove.getAttachmentList().get(0);
            }
            if (attachment != null) {
                // Removal from the forward lists relies on ChatHistory.equals to find the same
                // message that selectMessage added.
                attachmentForwardList.remove(messageToRemove);
            } else {
                textForwardList.remove(messageToRemove);
            }
        }
        Logger.logDebug("ChatMessageAdapter", " addToForwardList : chat removed success " + messageToRemove);
    }

    /**
     * Compares Integer values with contains, so boxed positions match by value.
     */
    private boolean isMessageSelected(final Integer currentIndex) {
        if (selectedPositions != null) {
            return selectedPositions.contains(currentIndex);
        }
        return false;
    }


    /**
     * Clones each message so refreshMessages can change read dates without touching the list that
     * is on screen. It returns null for an empty list. If a clone throws, the loop stops and the
     * messages copied so far are returned.
     */
    private List<ChatHistory> copyMessages() {
        List<ChatHistory> copyList = null;
        if (messages != null && !messages.isEmpty()) {
            copyList = new ArrayList<>(messages.size());
            try {
                for (ChatHistory historyChat : messages) {
                    copyList.add((ChatHistory) historyChat.clone());
                }
            } catch (Exception e) {
                Logger.logError("ChatMessageAdapter", "Exception in cloneList", e);
            }
        }
        return copyList;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }


    /**
     * Marks messages read up to maxMid and updates the list without blocking the UI. The copy and
     * the diff run on a new thread, and the swap is posted to the main looper.
     */
    public void refreshMessages(final long currentTime, final long maxMid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long s1 = System.currentTimeMillis();
                final List<ChatHistory> messageList = copyMessages();
                if (messageList == null) {
                    return;
                }
                // Walks from the end of the list backwards. An unread message with mid at or below
                // maxMid gets currentTime. The walk stops at the first outgoing message that
                // already has a read date. For example, with maxMid 12: mid 14 unread is left, mid
                // 11 unread is marked, then a read outgoing mid 9 ends the loop.
                for (int i = messageList.size() - 1; i >= 0; i--) {
                    ChatHistory chatMessage = messageList.get(i);
                    if (chatMessage.getReadDate() == 0) {
                        if (chatMessage.getMid() <= maxMid) {
                            chatMessage.setReadDate(currentTime);
                        }
                    } else if (chatMessage.getMessageType() == 2) {
                        break;
                    }
                }
                // The diff compares the modified copy with the live list while the live list is
                // still unchanged.
                final DiffUtil.DiffResult diffResult = DiffUtil
                        .calculateDiff(new ChatMessageDiffCallback(messageList, messages));
                long e1 = System.currentTimeMillis();
                Logger.logInfo("ChatMessageAdapter",
                        "Time taken for backgroud process" + (e1 - s1));
                // RecyclerView changes must happen on the main thread. Clear and addAll keep the
                // same list object, then the diff sends minimal notifications for it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        long s2 = System.currentTimeMillis();
                        messages.clear();
                        messages.addAll(messageList);
                        diffResult.dispatchUpdatesTo(ChatMessageAdapter.this);
                        long e2 = System.currentTimeMillis();
                        Logger.logInfo("ChatMessageAdapter",
                                "Time taken for foreground process" + (e2 - s2));
                    }
                });
            }
        }).start();
    }

    @Override
    public void onThumbnailReady(Bitmap loadedBitmap, ImageView view,int position, File file) {
        Logger.logDebug("ChatMessageAdapter", "onDownloadThumbnailSuccess :  " + position);
        try {
            if (loadedBitmap != null && activity != null
                    ) {
                // If the reply composer is waiting for this same file path, its preview is
                // refreshed as well.
                if (activity.getReplyAttachmentPath() != null
                        && activity.getReplyAttachmentPath().equalsIgnoreCase(file.getAbsolutePath())) {
                    activity.showReplyPreview();
                }
                // A recycled bitmap cannot be drawn, so it is only logged.
                if (!loadedBitmap.isRecycled()) {
                    Bitmap myBitmap = null;
                    // Files of 800 KB or more (integer KB) are decoded again with sampling from
                    // disk instead of using the bitmap that was passed in.
                    int file_size = (int) (file.length() / 1024);
                    if (file_size >= 800 && file != null) {
                        myBitmap = AppUtils.decodeSampledBitmap(file);
                    } else {
                        myBitmap = loadedBitmap;
                    }
                    view.setImageBitmap(myBitmap);
                    view.setVisibility(View.VISIBLE);
                    // Rebinds the row so its bubble is rebuilt from the current data.
                    notifyItemChanged(position);
                } else {
                    Logger.logDebug("ChatMessageAdapter", "view is recycled ");
                }
            } else {
                Logger.logDebug("ChatMessageAdapter", "loadedBitmap is null ");
            }
        } catch (Exception e) {
            // Exceptions are logged and not passed on, so a failed thumbnail never reaches the
            // calling task.
            Logger.logError("ChatMessageAdapter", "Error : ", e);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses MessageViewHolder, so the cast holds for the holders this adapter
        // creates.
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // RecyclerView calls this overload with payloads; it is delegated so partial updates can
        // be applied.
        bindMessageWithPayloads((MessageViewHolder) holder, position, payloads);
    }

    /**
     * Builds a row from scratch: it sets lastSenderId, clears both frames, then shows a system
     * text, an incoming bubble or an outgoing bubble.
     */
    public void bindMessage(MessageViewHolder holder, int position) {

        ChatHistory message = messages.get(position);
        if (message == null) {
            return;
        }

        // lastSenderId comes from the row just above. A system row above (chat type 2) resets it
        // to 0, so the next bubble shows its sender again.
        int pos = position - 1;
        if (pos >= 0) {
            ChatHistory previousMessage = messages.get(pos);
            if (previousMessage != null) {
                if (previousMessage.getChatMessageType() != 2) {
                    lastSenderId = previousMessage.getFrom();
                } else {
                    lastSenderId = 0;
                }
            }
        }

        // Each bind inflates a new bubble, so the bubbles from the previous bind of this recycled
        // holder must be removed first.
        holder.incomingFrame.removeAllViews();
        holder.outgoingFrame.removeAllViews();
        // Chat type 2 rows show only the system text line; the text is set only when it is
        // non-empty.
        if (message.getChatMessageType() == 2) {
            holder.incomingRow.setVisibility(View.GONE);
            holder.outgoingRow.setVisibility(View.GONE);
            holder.systemMessageText.setVisibility(View.VISIBLE);
            String text = "";
            if (message.getText() != null && !message.getText().isEmpty()) {
                text = message.getText();
            }
            if (!text.isEmpty()) {
                holder.systemMessageText.setText(text);
            }
            return;
        } else if (message.getMessageType() == 1) {
            holder.incomingRow.setVisibility(View.VISIBLE);
            holder.outgoingRow.setVisibility(View.GONE);
            holder.systemMessageText.setVisibility(View.GONE);

            if (message == null) {
                return;
            }
            Attachment attachment = null;
            if (message.getAttachmentList() != null && message.getAttachmentList().size() > 0) {
                attachment = (Attachment) message.getAttachmentList().get(0);
            }
            if (attachment != null) {
                final View view = activity.getLayoutInflater().inflate(R.layout.view_chat_bubble_incoming_attachment, null);
                bindAttachmentMessage(view, attachment, position, message, holder);
                holder.incomingFrame.addView(view);
            } else if (message.getText() != null && !message.getText().isEmpty()) {
                String text = message.getText();
                if (text == null || text.isEmpty()) {
                    return;
                }
                final View view = activity.getLayoutInflater().inflate(R.layout.view_chat_bubble_incoming_text, null);
                // The holder's sending label is passed through so bindTextMessage can show it when
                // the message has no time.
                bindTextMessage(view, holder.outgoingSendingText, message, position);
                holder.incomingFrame.addView(view);
            }


        } else if (message.getMessageType() == 2) {
            holder.outgoingRow.setVisibility(View.VISIBLE);
            holder.incomingRow.setVisibility(View.GONE);
            holder.systemMessageText.setVisibility(View.GONE);

            if (message == null) {
                return;
            }
            Attachment attachment = null;
            if (message.getAttachmentList() != null && message.getAttachmentList().size() > 0) {
                attachment = (Attachment) message.getAttachmentList().get(0);
            }
            if (attachment != null) {
                final View view = activity.getLayoutInflater().inflate(R.layout.view_chat_bubble_outgoing_attachment, null);
                bindAttachmentMessage(view, attachment, position, message, holder);
                holder.outgoingFrame.addView(view);
                // For outgoing attachments the sending label is set here, since
                // bindAttachmentMessage only blanks the time text.
                if (message.getTime() == null || message.getTime().isEmpty()) {
                    holder.outgoingSendingText.setVisibility(View.VISIBLE);
                } else {
                    holder.outgoingSendingText.setVisibility(View.GONE);
                }

            } else {
                // An outgoing message with empty or null text and no attachment adds no bubble.
                String text = message.getText();
                if (text == null || text.isEmpty()) {
                    return;
                }
                final View view = activity.getLayoutInflater().inflate(R.layout.view_chat_bubble_outgoing_text, null);
                bindTextMessage(view, holder.outgoingSendingText, message, position);
                holder.outgoingFrame.addView(view);
            }
        }
    }

    /**
     * Empty payloads fall back to super.onBindViewHolder, whose default calls the two-argument
     * onBindViewHolder and so does a full bindMessage. Otherwise the first payload is read as a
     * Bundle holding a parcelable "CHAT_MESSAGE", and only the status icon is refreshed.
     */
    public void bindMessageWithPayloads(MessageViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            //Updating the status icon
            Bundle bundle = (Bundle) payloads.get(0);
            ChatHistory message = bundle.getParcelable("CHAT_MESSAGE");
            if (message != null) {
                updateStatusIcon(holder.outgoingFrame, message);
            }
        }
    }

    /**
     * Draws the quoted parent inside a reply bubble: sender label and colour, up to three lines of
     * text, and a thumbnail or file icon for an attachment. A null parent leaves the views as
     * inflated.
     */
    public void bindReplyPreview(ChatHistory parentChatMsg, View view, int position) {
        FontTextView sender = (FontTextView) view.findViewById(R.id.senderReplyTV);
        RelativeLayout nonThumbnailRL = (RelativeLayout) view.findViewById(R.id.nonThumbnailReplyRL);
        RelativeLayout thumbnailRL = (RelativeLayout) view.findViewById(R.id.thumbnailReplyRL);
        ImageView thumbnailIV = (ImageView) view.findViewById(R.id.thumbnailReplyIV);
        ImageView videoPlayIV = (ImageView) view.findViewById(R.id.videoPlayReplyIV);
        ImageView attachmentIV = (ImageView) view.findViewById(R.id.attachmentReplyIV);
        FontTextView replyText = (FontTextView) view.findViewById(R.id.replyText);

        if (parentChatMsg != null) {
            int color;
            if (WACApplication.getInstance() != null
                    && WACApplication.getInstance().getCurrentUser() != null
                    && parentChatMsg.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()) {
                sender.setText(R.string.title_you);
                color = UiUtils.getColor(R.color.orange_font);
            } else {
                sender.setText(parentChatMsg.getSenderName());
                color = UiUtils.getContactColor(parentChatMsg.getFrom(), 0);
            }
            sender.setTextColor(color);

            // The reply text is set to the parent's text first; the non-media branch below
            // replaces it with the file caption at two lines.
            replyText.setVisibility(View.VISIBLE);
            replyText.setMaxLines(3);
            replyText.setText(parentChatMsg.getText());

            if (parentChatMsg.getAttachmentList() != null && !parentChatMsg.getAttachmentList().isEmpty()) {
                Attachment attachment = (Attachment) parentChatMsg.getAttachmentList().get(0);
                final String fileType = attachment.getFileType();
                if ("image".equalsIgnoreCase(fileType) || "video".equalsIgnoreCase(fileType)) {
                    thumbnailRL.setVisibility(View.VISIBLE);
                    nonThumbnailRL.setVisibility(View.GONE);

                    final String path = WACApplication.getInstance().getCacheDir() + "/"
                            + AppConfig.thumbnailDir + "/" +
                            AppUtils.appendTimestampToName(attachment.getFileName(),
                                    attachment.getId());
                    // Uses the same cache path and thumbnail download rules as the main attachment
                    // bind, with a type-matched placeholder while the thumbnail is missing.
                    if (AppUtils.doesFileExist(path)) {
                        final File file = new File(path);
                        final Bitmap myBitmap;
                        int file_size = (int) (file.length() / 1024);
                        if (file_size >= 800) {
                            myBitmap = AppUtils.decodeSampledBitmap(file);
                        } else {
                            myBitmap = AppUtils.decodeBitmap(file);
                        }
                        thumbnailIV.setImageBitmap(myBitmap);
                    } else {
                        thumbnailIV.setImageDrawable(UiUtils.getColorDrawable(
                                ("video".equalsIgnoreCase(fileType) ? R.drawable.default_video : R.drawable.default_image)));
                        Logger.logDebug("ChatMessageAdapter", " thumbnail of " + path + " doesn't exist");
                        if (WACApplication.getInstance().isNetworkAvailable()) {
                            if ("video".equalsIgnoreCase(fileType) && !attachment.isThumbnail()) {
                                Logger.logDebug("ChatMessageAdapter",
                                        "video thumbnail cnt be shown");
                            } else {
                                // The row position goes to the task so onThumbnailReady refreshes
                                // this reply bubble's row.
                                new DownloadThumbnailTask(this, attachment.getId(),
                                        attachment.isThumbnail(), thumbnailIV, position,
                                        contactId, chatType).executeOnExecutor
                                        (AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } else {
                            Logger.logDebug("ChatMessageAdapter", "user is offline");
                        }
                    }
                    // The play overlay marks video parents only.
                    if ("video".equalsIgnoreCase(fileType)) {
                        videoPlayIV.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayIV.setVisibility(View.GONE);
                    }
                } else {
                    thumbnailRL.setVisibility(View.GONE);
                    nonThumbnailRL.setVisibility(View.VISIBLE);
                    attachmentIV.setImageDrawable(UiUtils.getFileTypeIcon(activity, fileType));
                    attachmentIV.setVisibility(View.VISIBLE);
                    replyText.setText(attachment.getFileName() + " (" + attachment.getFileSize() + ")");
                    replyText.setMaxLines(2);
                }
            } else {
                // A parent without attachments shows only its text: the thumbnail area and the
                // file icon are both hidden.
                thumbnailRL.setVisibility(View.GONE);
                nonThumbnailRL.setVisibility(View.VISIBLE);
                attachmentIV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDownloadThumbnailFailed(ErrorResponse errorResponse) {
        Logger.logDebug("ChatMessageAdapter", "onDownloadThumbnailFailed");
    }

    /**
     * When the list already has messages and does not contain all the new ones, the new messages
     * go in front. For example, 20 existing plus 10 new gives 30, with diff 10, and the view
     * scrolls to position 10, the first old message. If the list is empty or already contains them
     * all, it becomes just the new messages and scrolls to the last row.
     */
    public void addMessages(List<ChatHistory> newMessages) {
        List<ChatHistory> messagesToShow = new ArrayList<>();
        messagesToShow.addAll(newMessages);
        int diff = 0;
        if (messages != null && !messages.isEmpty() && !messages.containsAll(messagesToShow)) {
            int oldCount = messages.size();
            messagesToShow.addAll(messages);
            diff = messagesToShow.size() - oldCount;
        }

        messages.clear();
        messages.addAll(messagesToShow);
        messagesToShow.clear();

        // A full rebind follows because items may have been inserted at the front.
        notifyDataSetChanged();
        if (diff > 0) {
            activity.scrollToPosition(diff);
        } else if (getItemCount() > 0) {
            activity.scrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Returns whether file download is allowed. isForword only chooses which denial toast to show.
     */
    public boolean checkAuthorization(boolean isForword) {

        AppUtils appUtils = new AppUtils();
        boolean isAllowed = appUtils.isFileDownloadAllowed();
        if (!isAllowed) {
            MessageHelper.showToastFromResource(WACApplication.getInstance(),
                    isForword ? R.string.msg_no_authorization_forword : R.string.msg_no_authorization);
            return false;
        }
        return true;
    }

    /**
     * One row layout serves every message; rows differ only in which child views are visible and
     * what is inflated into the frames.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater
                .from(parent.getContext());
        View v = inflater.inflate(R.layout.row_singlechat_history_message, parent, false);
        return new MessageViewHolder(v);
    }

    /**
     * Each holder is also the callback target for the attachment lookup and file download tasks,
     * so their results come back to the row that started them.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements FileDownloadTask.FileDownloadListener,
            GetAttachmentTask.GetAttachmentListener {
        public RelativeLayout incomingRow;
        public RelativeLayout outgoingRow;
        public FrameLayout incomingFrame;
        public FrameLayout outgoingFrame;
        public FontTextView outgoingSendingText;
        /**
         * The attachment, progress bar and position are set by downloadNonImageFile before the
         * tasks start, and read by every callback below.
         */
        private Attachment attachment;

        private ProgressBar progressBar;
        private int position;

        public FontTextView systemMessageText;

        public MessageViewHolder(View view) {
            super(view);
            incomingRow = (RelativeLayout) view.findViewById(R.id.rowChatMessageIncomingRL);
            outgoingRow = (RelativeLayout) view.findViewById(R.id.rowChatMessageOutgoingRL);
            incomingFrame = (FrameLayout) view.findViewById(R.id.rowChatIncomingFrameView);
            outgoingFrame = (FrameLayout) view.findViewById(R.id.rowChatOutgoingFrameView);


            outgoingSendingText = (FontTextView) view
                    .findViewById(R.id.rowChatMessageOutgoingSendingTV);

            systemMessageText = (FontTextView) view
                    .findViewById(R.id.sytemMessageTV);
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onAttachmentLoaded(Attachment attach) {
            Logger.logInfo("ChatMessageAdapter", "onGetAttachmentTaskSuccess: ");
            // Second step of the download. The target name is stamped with the id in the same way
            // bindAttachmentMessage and onAttachmentClick expect when they look for the file on
            // disk.
            new FileDownloadTask(this, attach.getS3Url(),
                    AppUtils.appendTimestampToName(attach.getFileName(),
                            attach.getId()),
                    attach.getFileStorageContentType(), false, contactId, chatType)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onFileDownloadTaskFailure(ErrorResponse errorMessage) {
            Logger.logInfo("ChatMessageAdapter", "onFileDownloadTaskFailure: " + errorMessage);
            // Results that arrive after the activity is finishing are ignored.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Resets the attachment at the stored position so the next bind shows the download
            // button. The bar leaves indeterminate mode, which lets the in-progress guard accept a
            // new tap.
            Attachment attachment = (Attachment) messages.get(position).getAttachmentList().get(0);
            attachment.setIsFlagged(false);
            attachment.setProgress(0);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            Toast.makeText(activity, R.string.download_atttachment_failed, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onFileReady(String path, boolean fileCached) {
            Logger.logInfo("ChatMessageAdapter", "onFileDownloadTaskSuccess");

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (messages == null) {
                return;
            }

            // Marks the attachment downloaded and sets progress to 100. The rebind then sees an
            // existing file with progress at or above 100 and hides the overlay.
            Attachment attachment = (Attachment) messages.get(position).getAttachmentList().get(0);
            attachment.setIsFlagged(true);
            progressBar.setIndeterminate(false);
            this.attachment.setProgress(100);
            notifyItemChanged(position);
        }

        @Override
        public void onProgress(int progress) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            attachment.setProgress(progress);
            if (activity.isAtBottom() && attachment.getProgress() != 0) {
                notifyItemChanged(position);
            }
            if (progress == 100) {
                notifyItemChanged(position);
            }
        }

        public void setAttachment(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onAttachmentFailed(ErrorResponse errorResponse) {
            Logger.logInfo("ChatMessageAdapter", "onGetAttachmentTaskFailure: " + errorResponse);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            progressBar.setIndeterminate(false);
            progressBar.setProgress(0);
            Toast.makeText(activity, R.string.download_atttachment_failed, Toast.LENGTH_SHORT)
                    .show();
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * No selection hides the menu and clears the activity's selection. Several selections show the
     * count with forward and download off. For a single selection: outgoing and synced gives (1,
     * true, true), incoming and synced gives (1, true, false), and any unsynced message gives (1,
     * false, false).
     */
    public synchronized void updateContextMenu() {
        if (selectedPositions == null || selectedPositions.isEmpty()) {
            showContextMenu = false;
            activity.clearSelection();
        } else {
            showContextMenu = true;
            if (selectedPositions.size() > 1) {
                activity.showCallMenu(selectedPositions.size(), false,false);
            } else {
                boolean canShowDownloadOption = false;
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    if (2 ==
                            messages.get(selectedPositions.get(0)).getMessageType()) {
                        canShowDownloadOption = true;
                    }
                }
                boolean canShowForwardOption = true;
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    if (messages.get(selectedPositions.get(0)).getUpSyncPendingStatus() != 0) {
                        canShowForwardOption = false;
                        canShowDownloadOption = false;
                    }
                }
                activity.showCallMenu(selectedPositions.size(), canShowForwardOption, canShowDownloadOption);
            }
        }
        Logger.logDebug("ChatMessageAdapter", " setShowContextMenu : " + isContextMenuShown());
    }

    public boolean isContextMenuShown() {
        return showContextMenu;
    }

    /**
     * Clears all three selection lists, updates the menu, then rebinds every row so no selected
     * overlay remains.
     */
    public void clearAllSelections() {
        if (textForwardList != null)
            textForwardList.clear();
        if (selectedPositions != null)
            selectedPositions.clear();
        if (attachmentForwardList != null)
            attachmentForwardList.clear();
        updateContextMenu();
        notifyDataSetChanged();
    }

    /**
     * Returns false if either forward list is null, and true only when both exist and are empty.
     */
    public boolean isForwardListEmpty() {
        if (textForwardList == null || attachmentForwardList == null) {
            return false;
        }
        return (textForwardList.isEmpty() && attachmentForwardList.isEmpty());
    }

    /**
     * Empties the list without notifying the RecyclerView; the caller must notify it.
     */
    public void clearMessages() {
        if (messages != null)
            messages.clear();
    }

    /**
     * Returns the message at index 0, or null when the list is empty.
     */
    public ChatHistory getFirstMessage() {
        if (messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    /**
     * Returns the selected message only when exactly one position is selected, and null otherwise.
     */
    public ChatHistory getSingleSelectedMessage() {
        if (selectedPositions.size() == 1) {
            return messages.get(selectedPositions.get(0));
        }
        return null;
    }
}
