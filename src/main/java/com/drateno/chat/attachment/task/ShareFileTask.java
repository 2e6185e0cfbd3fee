/*
 * Shares a list of attachments with one or more chat targets by building a pending outgoing
 * message for each attachment and target, then starting delivery. The constructor keeps both lists
 * and fills the DAO and scheduler fields through the app component. In the background,
 * shareToTargets writes each message through messageSender and then either starts the send service
 * or schedules a sync job; any exception sets error. On the main thread, onShareResult shows a
 * success or error toast depending on whether error is set.
 */
package com.drateno.chat.attachment.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.service.SendMsgToServerJobService;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareFileTask extends AsyncTask<Void,Void,Void> {

    public interface ShareFileListener {


    }

    private String tag = "ShareFileTask";

    private ErrorResponse error;
    private List<Attachment> attachments;
    private List<Integer> targetIds;

    private WeakReference<ShareFileListener> listenerRef;

    AlarmScheduler connectionManager;

    MessageDao messageService;

    RecordDao messageSender;

    JobLauncher jobScheduler;


    public ShareFileTask(ShareFileListener listener, List<Attachment> files, List<Integer> targetIds) {
        this.attachments = files;
        this.targetIds = targetIds;
        this.listenerRef  = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }


    /**
     * The message id, sending cid and time all come from one unique clock-based value, so they
     * always match within a message.
     */
    private ChatHistory buildMessage(int targetId,int targetType,Attachment attachment){
        long mid = nextMid();
        ChatHistory chatMessage = new ChatHistory();
        chatMessage.setType(1);
        chatMessage.setChatType(targetType);
        chatMessage.setTo(targetId);
        chatMessage.setFrom(WACApplication.getInstance().getCurrentUser().getUserId());
        chatMessage.setMessageType(2);
        chatMessage.setChatMessageType(1);
        chatMessage.setMid(mid);
        chatMessage.setSendingMessageCid(mid);

        chatMessage.setTime(Long.toString(mid));
        chatMessage.setUpSyncPendingStatus((byte)1);

        List<Attachment> attachmentList = new ArrayList<>();
        attachmentList.add(attachment);
        chatMessage.setAttachmentList(attachmentList);

        return chatMessage;
    }

    /**
     * Last value handed out by nextMid; it is static, so every ShareFileTask in the process shares
     * it.
     */
    private static long lastMid;

    /**
     * Yields a strictly increasing value no lower than the current time: two calls within the same
     * millisecond at time 5000 return 5000, then 5001. Synchronizing on the class keeps concurrent
     * tasks from getting the same value.
     */
    private static synchronized long nextMid() {
        lastMid = Math.max(System.currentTimeMillis(), lastMid + 1);
        return lastMid;
    }

    private void shareToTargets() {

        try {



            // Each attachment yields one message for the first target and one forwarded message
            // for every further target, so 2 files and 3 targets give 6 messages.
            for (Attachment attachment: attachments) {
                // each target packs the entity id in the upper digits and the chat type (0 = user) in the last digit
                int targetId = targetIds.get(0);
                // Example: 4521 splits into targetType 1 and targetId 452, giving entity type
                // ChatGroup; any non-zero last digit gives ChatGroup.
                int targetType = targetId%10;
                targetId = targetId/10;

                // The same Attachment object goes into every message built below, and its entity
                // fields are overwritten for each target, so after the loop it holds the last
                // target's values.
                attachment.setEntityId(targetId);
                attachment.setEntityType(targetType==0?"ChatUser":"ChatGroup");
                attachment.setContentType(AppUtils.getMimeType(attachment.getFileName()));
                ChatHistory message = buildMessage(targetId,targetType,attachment);
                messageSender.updateLastMessage(targetId,2,1,message);

                for (int j = 1; j < targetIds.size(); ++ j){
                    targetType = targetIds.get(j)%10;
                    targetId = targetIds.get(j)/10;
                    attachment.setEntityId(targetId);
                    attachment.setEntityType(targetType==0?"ChatUser":"ChatGroup");
                    // The forward reference joins the first message's mid and the first target's
                    // type digit as text: mid 5000 with first target 4520 gives 50000.
                    ChatHistory forwardMessage = buildMessage(targetId,targetType,attachment);
                    // further targets refer back to the message of the first target
                    forwardMessage.setForwardRefId(Long.parseLong(String.valueOf(message.getMid())+String.valueOf(targetIds.get(0)%10)));

                    messageSender.updateLastMessage(targetId,2,1,forwardMessage);
                }

            }
            // Delivery starts once for the whole batch, after all messages are stored: directly
            // through the send service when online, otherwise through a scheduled sync job.
            if(WACApplication.getInstance().isNetworkAvailable()){
                Intent msgIntent = new Intent(WACApplication.getInstance(), SendMsgToServerService.class);
                WACApplication.getInstance().startService(msgIntent);
            }else {
                jobScheduler.scheduleJob(SendMsgToServerJobService.class,
                        "JOB_SYNC_MSG_TO_SERVER", false, 2, false, null, 90, 120);
            }

        } catch (ChatException ce) {
            Logger.logError(tag,"failed to share attachments",ce);
            error = new ErrorResponse();
            error.setErrorCode(ce.getErrorCode());
        } catch (Exception te){
            error = new ErrorResponse();
            Logger.logError(tag,"failed to share attachments",te);
        }
    }

    private void showShareSuccess(){
        MessageHelper.showToastFromResource(WACApplication.getInstance(),R.string.msg_file_share);
    }

    private void showShareError(){
        // A positive code selects a share-specific message through MessageHelper; zero or a
        // negative code falls back to the generic upload failure text.
        if(error.getErrorCode() > 0){
            int id = MessageHelper.getStringResourceId("share", error.getErrorCode());
            MessageHelper.showToastFromResource(WACApplication.getInstance(),id);
        }else {
            MessageHelper.showToastFromResource(WACApplication.getInstance(),R.string.error_upload_failed);
        }
    }



    protected Void shareInBackground(Void... params){
        shareToTargets();

        return null;
    }



    /**
     * error is set only when shareToTargets threw, which may happen after some messages were
     * already stored, and the error toast still shows.
     */
    protected void onShareResult(Void aVoid) {
        if(error == null){
            showShareSuccess();
        }else {
            showShareError();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return shareInBackground(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onShareResult(aVoid);
    }
}
