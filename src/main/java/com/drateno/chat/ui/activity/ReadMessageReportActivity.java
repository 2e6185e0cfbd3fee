/*
 * Shows one chat message at the top and, below it, a list of who has read it. onCreate registers
 * on the default EventBus, reads the message, contact id and chat type from the intent, previews
 * the message text or its first attachment, and sets up the list. For chat type 0, a
 * MessageReadInfoTask fetches the contact's details, and onLoadContactDetailsSuccess turns the
 * result into a single row. Otherwise requestReadInfo sends a "MsgReadInfo" request, and the reply
 * arrives as a TaskEvent whose readInfo array LoadMessageReadInfoTask turns into rows for
 * onLoaded. Each failure path shows the error text and hides the progress bar.
 */
package com.drateno.chat.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.ReadReportAdapter;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.attachment.task.DownloadThumbnailTask;
import com.drateno.chat.tasks.contact.MessageReadInfoTask;
import com.drateno.chat.tasks.LoadMessageReadInfoTask;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReadMessageReportActivity performs showing details of the contact who have read message
 */
public class ReadMessageReportActivity extends CommonActivity implements MessageReadInfoTask.ContactDetailsCallback, DownloadThumbnailTask.DownloadThumbnailListener, LoadMessageReadInfoTask.LoadMessageReadInfoListener {

    private static final String TAG = ReadMessageReportActivity.class.getSimpleName();

    @BindView(R.id.messageTV)
    FontTextView messageTV;
    @BindView(R.id.nonThumbnailReplyRL)
    RelativeLayout nonThumbnailReplyRL;
    @BindView(R.id.replyText)
    FontTextView replyText;
    @BindView(R.id.attachmentReplyIV)
    ImageView attachmentReplyIV;
    @BindView(R.id.replyToMsgLayout)
    RelativeLayout replyToMsgLayout;

    @BindView(R.id.contactRV)
    RecyclerView contactRV;
    /**
     * Created in setupRecyclerView before either fetch starts, so every success callback can hand
     * rows to it.
     */
    private ReadReportAdapter adapter;
    /**
     * Null when "CHAT_MESSAGE" is absent, in which case showMessagePreview shows nothing.
     */
    private ChatHistory chatMessage;
    @BindView(R.id.imageRL)
    RelativeLayout imageRL;
    @BindView(R.id.senderReplyTV)
    FontTextView senderReplyTV;
    @BindView(R.id.thumbnailReplyIV)
    ImageView thumbnailReplyIV;
    @BindView(R.id.videoPlayReplyIV)
    ImageView videoPlayReplyIV;
    @BindView(R.id.thumbnailReplyRL)
    RelativeLayout thumbnailReplyRL;
    @BindView(R.id.errorTV)
    FontTextView errorTV;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.imageIV)
    ImageView imageIV;
    @BindView(R.id.videoPlayIV)
    ImageView videoPlayIV;

    private Unbinder unbinder;
    /**
     * Defaults to 0 when the extra is missing; it is passed to both the contact-details task and
     * the thumbnail download.
     */
    private int contactId;
    /**
     * 0 selects the contact-details path in onCreate; any other value sends a server read-info
     * request.
     */
    private int chatType;


    /**
     * Called only when no cached thumbnail file exists. While offline nothing is fetched and the
     * placeholder stays. Images are always downloaded, but a video only when its attachment has a
     * thumbnail; a video without one keeps the default video drawable.
     */
    private void downloadThumbnail(Attachment attachment, String attachmentType, String fileName, ImageView imageHolder) {
        Logger.logDebug(TAG, " thumbnail of " + fileName + " doesn't exist");
        if (WACApplication.getInstance().isNetworkAvailable()) {
            if (!"video".equalsIgnoreCase(attachmentType) || attachment.isThumbnail()) {
                new DownloadThumbnailTask(this, attachment.getId(), attachment.isThumbnail(), imageHolder, 0, contactId, chatType)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Logger.logDebug(TAG, "video thumbnail cnt be shown");
            }
        } else {
            Logger.logDebug(TAG, "user is offline");
        }
    }

    /**
     * Files of 800 KB or more use the sampled decode, smaller ones a full decode. Integer division
     * rounds down: 819199 bytes gives 799 KB and a full decode, while 819200 bytes gives 800 KB
     * and a sampled decode.
     */
    private void showCachedThumbnail(String fileName, ImageView imageHolder) {
        Logger.logDebug(TAG, " thumbnail of " + fileName + " exists");
        File file = new File(fileName);
        Bitmap bitmap;
        int fileSizeInKb = (int) (file.length() / 1024);
        if (fileSizeInKb >= 800) {
            bitmap = AppUtils.decodeSampledBitmap(file);
        } else {
            bitmap = AppUtils.decodeBitmap(file);
        }
        imageHolder.setImageBitmap(bitmap);
    }

    /**
     * Sets a placeholder first, so the view has content while the real thumbnail is read or
     * downloaded. The play overlay appears only for videos.
     */
    private void showDefaultThumbnail(String type, ImageView imageHolder, ImageView videoPlayIV) {
        if ("video".equalsIgnoreCase(type)) {
            imageHolder.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_video));
            videoPlayIV.setVisibility(View.VISIBLE);
        } else {
            imageHolder.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_image));
            videoPlayIV.setVisibility(View.GONE);
        }
    }

    /**
     * Used for non-media attachments: the file-type icon and the file name stand in for a
     * thumbnail.
     */
    private void showReplyPreview(String text, String attachmentType, ImageView typeIV, TextView textTV) {
        Drawable drawable = UiUtils.getFileTypeIcon(this, attachmentType);
        typeIV.setVisibility(View.VISIBLE);
        typeIV.setImageDrawable(drawable);
        textTV.setText(text);
    }

    /**
     * register with the event bus
     */
    private void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the check is needed before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Getting intent data
     */
    private void setupContactList() {
        // Any missing extra leaves that field at its default (null or 0).
        if (getIntent() != null) {
            if (getIntent().hasExtra("CHAT_MESSAGE")) {
                chatMessage = getIntent().getParcelableExtra("CHAT_MESSAGE");
            }
            if (getIntent().hasExtra("contact_id")) {
                contactId = getIntent().getIntExtra("contact_id", 0);
            }
            if (getIntent().hasExtra("chat_type")) {
                chatType = getIntent().getIntExtra("chat_type", 0);
            }
        }
    }

    /**
     * Shows the message text or its first attachment
     */
    private void showMessagePreview() {
        if (chatMessage == null)
            return;
        // Only the first attachment is previewed. Text is shown only when there are no attachments
        // and the text is non-empty.
        if (chatMessage.getAttachmentList() == null || chatMessage.getAttachmentList().isEmpty()) {
            if (!AppUtils.isNullOrEmpty(chatMessage.getText())) {
                messageTV.setText(chatMessage.getText());
            }
        } else {
            Attachment attachment = (Attachment) chatMessage.getAttachmentList().get(0);
            String attachmentType = attachment.getFileType();
            if ("image".equalsIgnoreCase(attachmentType) || "video".equalsIgnoreCase(attachmentType)) {
                loadMediaMessage(attachment, attachmentType);
            } else {
                showReplyPreview(attachment.getFileName(), attachmentType, imageIV, messageTV);
            }
        }
    }

    /**
     * Sets up the list of contacts who read the message
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        contactRV.setLayoutManager(layoutManager);
        // The list's own size does not change when items change, so the RecyclerView can skip some
        // relayouts.
        contactRV.setHasFixedSize(true);
        adapter = new ReadReportAdapter();
        contactRV.setAdapter(adapter);
    }

    private void loadMediaMessage(Attachment attachment, String attachmentType) {
        messageTV.setVisibility(View.GONE);
        imageIV.setVisibility(View.VISIBLE);

        showDefaultThumbnail(attachmentType, imageIV, videoPlayIV);

        // Sizes the image view from the attachment's thumbnail dimensions before any bitmap
        // arrives, so the placeholder already fills the final area. dp are converted to pixels by
        // screen density; for example, 200 dp at density 2 becomes 400 px.
        imageIV.getLayoutParams().height = (int) UiUtils.dpToPx((float) attachment.getThumbnailHeight());
        imageIV.getLayoutParams().width = (int) UiUtils.dpToPx((float) attachment.getThumbnailWidth());
        imageIV.requestLayout();
        // The cache path is the app cache dir, then THUMBNAIL_FOLDER, then the file name combined
        // with the attachment id; whether it exists decides between download and cache.
        String fileName = WACApplication.getInstance().getCacheDir() + "/" + AppConfig.THUMBNAIL_FOLDER + "/" +
                AppUtils.appendTimestampToName(attachment.getFileName(), attachment.getId().longValue());

        if (!AppUtils.doesFileExist(fileName)) {
            downloadThumbnail(attachment, attachmentType, fileName, imageIV);
        } else {
            showCachedThumbnail(fileName, imageIV);
        }
    }

    @Override
    public void onThumbnailReady(Bitmap loadedBitmap, ImageView holderView, int msgId, File attachmentFile) {
        Logger.logDebug(TAG, "onDownloadThumbnailSuccess :  " + msgId);
        if (!isFinishing()) {
            try {
                if (loadedBitmap != null) {
                    if (!loadedBitmap.isRecycled()) {
                        Bitmap bitmap;
                        int fileSizeInKb = (int) (attachmentFile.length() / 1024);
                        if (fileSizeInKb >= 800 && attachmentFile != null) {
                            bitmap = AppUtils.decodeSampledBitmap(attachmentFile);
                        } else {
                            bitmap = loadedBitmap;
                        }
                        holderView.setImageBitmap(bitmap);
                        holderView.setVisibility(View.VISIBLE);
                    } else {
                        Logger.logDebug(TAG, "view is recycled ");
                    }
                } else {
                    Logger.logDebug(TAG, "loadedBitmap is null ");
                }
            } catch (Exception anException) {
                Logger.logError(TAG, "Error : ", anException);
            }
        }
    }

    @Override
    public void onLoadContactDetailsSuccess(Message message) {
        if (!isFinishing()) {
            List<Conversation> conversations = new ArrayList<>();
            Conversation conversation = new Conversation();
            conversation.setTimestamp(message.getTimestamp());
            conversation.setTitle(message.getSender());
            conversation.setLastMessage(message.getBody());
            conversation.setId(chatMessage.getReadDate());
            conversations.add(conversation);
            adapter.setItems(conversations);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadThumbnailFailed(ErrorResponse errorResponse) {
        Logger.logDebug(TAG, "onDownloadThumbnailFailed");
    }

    /**
     * Does not switch threads itself; the empty-list case in iqMessageReceived wraps its call in
     * runOnUiThread.
     */
    public void showError(String error) {
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(error);
    }

    @Override
    public void onLoaded(List<Conversation> list) {
        if (!isFinishing()) {
            Logger.logInfo(TAG, "onLoadMessageReadInfoSuccess");
            adapter.setItems(list);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the readInfo array to LoadMessageReadInfoTask; its result comes back through onLoaded
     * or onLoadMessageReadInfoFailed.
     */
    public void fetchReadInfo(JSONArray array) {
        LoadMessageReadInfoTask task = new LoadMessageReadInfoTask(this, array);
        task.execute();
    }

    @Override
    public void onLoadContactDetailsFailed(ErrorResponse message) {
        if (!isFinishing()) {
            Logger.logErrorMessage(TAG, "onLoadContactDetailsTaskFailed : " + message);
            showError(MessageHelper.getStringById(R.string.error_message));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMessageReadInfoFailed(ErrorResponse errorResponse) {
        if (!isFinishing()) {
            Logger.logErrorMessage(TAG, "onLoadMessageReadInfoFailed : " + errorResponse);
            showError(MessageHelper.getStringById(R.string.error_message));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void iqMessageReceived(TaskEvent taskEvent) {
        IQMessage iqMessage = taskEvent.getTask();
        if (!isFinishing()) {
            if ("MsgReadInfo".equalsIgnoreCase(iqMessage.getAction())) {
                JSONObject bodyJson = iqMessage.getExtra();
                Logger.logDebug(TAG, "Body json" + bodyJson);
                try {
                    if (bodyJson.has("readInfo")) {
                        JSONArray array = bodyJson.getJSONArray("readInfo");
                        if (array.length() > 0) {
                            fetchReadInfo(array);
                        } else {
                            Logger.logInfo(TAG, "Message read info list not found");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    showError(MessageHelper.getStringById(R.string.msg_no_contact_found));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    Logger.logError(TAG, "Json Exception", e);
                }
            }
        }
    }


    public void requestReadInfo() {
        // The request always carries chatType 1 and the message id; it is sent on a new thread to
        // keep network work off the UI thread. The answer comes back as a TaskEvent to
        // iqMessageReceived.
        progressBar.setVisibility(View.VISIBLE);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", chatMessage.getMid());
            jsonObject.put("chatType", 1);
        } catch (JSONException e) {
            Logger.logError(TAG, "Json parsing exception", e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils appUtils = new AppUtils();
                appUtils.sendRequest("MsgReadInfo", jsonObject);
            }
        }).start();
    }

    @OnClick(R.id.backIV)
    void onBackClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_message_report);
        unbinder = ButterKnife.bind(this);
        // Registration comes before any request is sent, so a reply event is not missed.
        // setupContactList must run before showMessagePreview and the chatType check below.
        registerEventBus();
        setupContactList();
        showMessagePreview();

        setupRecyclerView();
        // Chat type 0 fetches the details of the single contact; any other type asks the server
        // for the message's read info.
        if (chatType == 0) {
            MessageReadInfoTask messageReadInfoTask = new MessageReadInfoTask(this, contactId, chatType);
            messageReadInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            requestReadInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops late TaskEvents from reaching this instance after its views have
        // been nulled by unbind.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
