/*
 * Turns text typed into a chat notification's inline reply into an outgoing message. It builds a
 * ChatHistory stamped with the current time and stores it as the chat's last message. It then
 * clears that chat's stored and shown notifications and refreshes the summary notification.
 * Finally it starts the send service at once, or schedules a sync job when there is no network.
 */
package com.drateno.chat.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.SendMsgToServerJobService;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.utils.AppUtils;
import com.drateno.common.NotificationUtils;

public class NotificationReplyReceiver extends BroadcastReceiver {
    NotificationHelper messageStore;
    RecordDao chatRepository;
    JobLauncher jobDispatcher;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle reply = RemoteInput.getResultsFromIntent(intent);
        // getResultsFromIntent returns null when the intent carries no RemoteInput results; the
        // broadcast is then ignored.
        if (reply == null) {
            return;
        }
        String replyMessage = reply.getCharSequence("KEY_NOTIFICATION_REPLY").toString();
        if (AppUtils.isNullOrEmpty(replyMessage)) {
            Toast.makeText(WACApplication.getInstance(), R.string.message_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Both extras default to -1 when missing, and that value then becomes the message's
        // recipient or chat type.
        int from = intent.getIntExtra("KEY_NOTIFICATION_REPLY_TO", -1);
        int subType = intent.getIntExtra("KEY_NOTIFICATION_REPLY_SUBTYPE", -1);
        // One timestamp serves as the client id, the time text and the message id, so all three
        // match for this message.
        long i = System.currentTimeMillis();

        ChatHistory chatHistory = new ChatHistory();
        chatHistory.setSendingMessageCid(i);
        chatHistory.setType(1);
        chatHistory.setChatType(subType);
        chatHistory.setChatMessageType(1);
        chatHistory.setFrom(WACApplication.getInstance().getCurrentUser().getUserId());
        chatHistory.setTo(from);
        chatHistory.setText(replyMessage);
        chatHistory.setTime(Long.toString(i));
        chatHistory.setMid(i);
        chatHistory.setUpSyncPendingStatus((byte) 1);

        // Injection must come before the first use of chatRepository just below; until then the
        // injected fields are null.
        WACApplication.getInstance().getAppComponent().inject(this);
        chatRepository.updateLastMessage(from, 2, 1, chatHistory);
        chatRepository.deleteChatNotifications(chatHistory.getTo(), chatHistory.getChatType());

        // The notification id is the recipient id followed by the chat type
        try {
            // For recipient 42 and chat type 3 the string is "423", giving id 423; a missing chat
            // type of -1 gives "42-1", which throws NumberFormatException.
            int notificationId = Integer.valueOf(chatHistory.getTo() + "" + chatHistory.getChatType());

            NotificationUtils.cancelNotification(WACApplication.getInstance(), notificationId);
        } catch (NumberFormatException e) {
            // No int id can be formed from this recipient and chat type, so nothing is cancelled.
        }

        messageStore.showChatSummaryNotification();

        if (WACApplication.getInstance().isNetworkAvailable()) {
            Intent listIntent = new Intent(WACApplication.getInstance(), SendMsgToServerService.class);
            WACApplication.getInstance().startService(listIntent);
        } else {
            jobDispatcher.scheduleJob(SendMsgToServerJobService.class, "JOB_SYNC_MSG_TO_SERVER",
                    false, 2, false, null,
                    90, 120);
        }
    }
}
