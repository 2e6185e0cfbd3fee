package com.drateno.chat.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.service.SendMsgToServerJobService;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * Forwards the selected messages to every target: each one is queued as a new pending message of
 * the current user, then the send service starts (or a sync job is scheduled while offline).
 * A forwarded attachment keeps its server id and refers to the original message through
 * forwardRefId, so SendMsgToServerService links the existing file instead of uploading it again.
 */
public class ForwardChatHistoryTask extends AsyncTask<Void, Void, Boolean> {

    private String logTag = "ForwardChatHistoryTask";
    private ErrorResponse error;
    private WeakReference<ForwardChatHistoryListener> listenerRef;
    private List<ChatHistory> messages = new ArrayList<>();
    private List<Integer> targetIds;

    @Inject
    RecordDao messageSender;

    /**
     * The other four fields are set by ForwardChatHistoryTaskAccessor like ShareFileTask's; only
     * messageSender and jobScheduler are needed to queue the messages.
     */
    @Inject
    AlarmScheduler connectionManager;

    @Inject
    MessageDao fileUploader;

    @Inject
    JobLauncher jobScheduler;

    @Inject
    ConversationStore contactRepository;

    /**
     * Each target id packs the entity id in the upper digits and the chat type in the last digit,
     * e.g. 4521 is group 452.
     */
    public ForwardChatHistoryTask(ForwardChatHistoryListener listener, List<ChatHistory> textMessages,
                                  List<ChatHistory> attachmentMessages, List<Integer> targetIds) {
        listenerRef = new WeakReference<>(listener);
        if (textMessages != null) {
            messages.addAll(textMessages);
        }
        if (attachmentMessages != null) {
            messages.addAll(attachmentMessages);
        }
        this.targetIds = targetIds;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The messages go out in the order they were written in the source chat.
            Collections.sort(messages, new Comparator<ChatHistory>() {
                @Override
                public int compare(ChatHistory first, ChatHistory second) {
                    return Long.compare(first.getMid(), second.getMid());
                }
            });
            // Every copy gets its own id and cid, counted up from the current time.
            long mid = System.currentTimeMillis();
            for (ChatHistory original : messages) {
                for (int targetId : targetIds) {
                    ChatHistory message = buildMessage(original, targetId / 10, targetId % 10, mid++);
                    messageSender.updateLastMessage(targetId / 10, 2, 1, message);
                }
            }

            if (WACApplication.getInstance().isNetworkAvailable()) {
                Intent msgIntent = new Intent(WACApplication.getInstance(), SendMsgToServerService.class);
                WACApplication.getInstance().startService(msgIntent);
            } else {
                jobScheduler.scheduleJob(SendMsgToServerJobService.class,
                        "JOB_SYNC_MSG_TO_SERVER", false, 2, false, null, 90, 120);
            }
            return true;
        } catch (ChatException e) {
            Logger.logError(logTag, "forward chat history : ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError(logTag, "forward chat history : ", e);
        }
        return false;
    }

    private ChatHistory buildMessage(ChatHistory original, int targetId, int targetType, long mid) {
        ChatHistory message = new ChatHistory();
        message.setType(1);
        message.setChatType(targetType);
        message.setTo(targetId);
        message.setFrom(WACApplication.getInstance().getCurrentUser().getUserId());
        // 2 is the outgoing direction, as ShareFileTask sets it.
        message.setMessageType(2);
        message.setChatMessageType(1);
        message.setText(original.getText());
        message.setMid(mid);
        message.setSendingMessageCid(mid);
        message.setTime(Long.toString(mid));
        message.setUpSyncPendingStatus((byte) 1);
        if (original.getAttachmentList() != null && !original.getAttachmentList().isEmpty()) {
            message.setAttachmentList(original.getAttachmentList());
            // the reference holds the original message id and its chat type as id * 10 + type
            message.setForwardRefId(original.getMid() * 10 + original.getChatType());
        }
        return message;
    }

    @Override
    protected void onPostExecute(Boolean forwarded) {
        super.onPostExecute(forwarded);
        ForwardChatHistoryListener listener = listenerRef.get();
        if (listener != null) {
            if (forwarded) {
                listener.onForwarded();
            } else {
                listener.onForwardFailed(error);
            }
        }
    }

    /*
     * Listener
     */

    public interface ForwardChatHistoryListener {
        void onForwarded();

        void onForwardFailed(ErrorResponse error);
    }
}
