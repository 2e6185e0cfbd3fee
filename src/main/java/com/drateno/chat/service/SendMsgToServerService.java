/*
 * Sends pending chat records to the server from a background intent. onHandleIntent returns early
 * while a sync is running. Otherwise it loads pending records and groups those with sync mode 0 by
 * sending cid into delete IQs for sendIqMessages; if any record has another mode, the full pending
 * list goes to sendMessages. sendMessages pushes one message at a time through connectionManager
 * and blocks on lock for up to a minute. The EventBus handlers chatMessageReceived and
 * errorMessageReceived wake it when an event matches waitingMsgId. waitingMsgId and waitingMessage
 * are the state shared between the sending thread and those handlers, and EventBus registration
 * lasts from onStart to onDestroy.
 */
package com.drateno.chat.service;

import android.app.IntentService;
import android.content.Intent;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.converter.ChatConverter;
import com.drateno.chat.event.MessageEvent;
import com.drateno.chat.event.SessionEvent;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.AuthException;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SendMsgToServerService extends IntentService {

    private static String tag = "SendMsgToServerService";

    /**
     * Uploads attachment files that have no server id yet, returning the server's attachment
     * record.
     */
    MessageDao fileUploader;

    /**
     * Local store of chat records. It reads pending and saved messages, sets failure flags,
     * forwards attachments, stores messages when no connection is running, and sends read
     * statuses.
     */
    RecordDao messageDao;

    ConversationStore contactRepository;

    SessionDao groupRepository;

    /**
     * Tracks in-flight cids through isActiveMember, addActiveMember and removeActiveMember, and
     * sends messages and IQs while isRunning is true.
     */
    AlarmScheduler connectionManager;

    /**
     * Checked at the start of onHandleIntent. While it reports a sync in progress, nothing is
     * sent.
     */
    UsageTracker syncRepository;

    /**
     * Builds one delete IQ from the records that share a sending cid.
     */
    ChatConverter iqSender;

    /**
     * Cid of the message the sending thread is blocked on, with 0 meaning none. Incoming events
     * are compared with it to decide whether to wake the thread.
     */
    private long waitingMsgId;
    /**
     * The message object matching waitingMsgId. errorMessageReceived flags it as failed, and
     * chatMessageReceived reads its attachment path.
     */
    private ChatHistory waitingMessage;
    /**
     * Monitor for the timed wait in sendMessages and for the notifyAll in both event handlers.
     */
    Object lock = new Object();

    public SendMsgToServerService() {
        super("SendMsgToServerService");
    }

    public SendMsgToServerService(String name) {
        super(name);
    }

    /**
     * Flags a message as failed. It fixes its forward reference in the store, then sets pending
     * status -1 both in the store and on the object, and posts a MessageEvent only when a
     * subscriber exists. Because this service subscribes to MessageEvent while registered, the
     * post also reaches chatMessageReceived, which acts only if the cid matches waitingMsgId.
     */
    private void markFailed(final ChatHistory messageDetail) {
        messageDao.fixForwardRefId(messageDetail.getMid(), messageDetail.getChatType());
        messageDao.setPendingStatus(messageDetail, (byte) -1);
        messageDetail.setUpSyncPendingStatus((byte) -1);
        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
            EventBus.getDefault().post(new MessageEvent(messageDetail));
        }
    }

    /**
     * For each message it checks network, recipient and group state, skips cids already in flight,
     * and uploads or re-links the first attachment. It then hands the message to connectionManager
     * and waits up to 60 s for the result.
     */
    private void sendMessages(List<ChatHistory> messages) {

        for (ChatHistory messageDetail : messages) {
            // Without network, each remaining message is skipped without being marked failed.
            if (!WACApplication.getInstance().isNetworkAvailable()) {
                continue;
            }

            // The conversation id is derived from sender, recipient and chat type. A missing
            // contact skips the message without marking it failed.
            long messageId = AppUtils.selectIdForUser(messageDetail.getFrom(), messageDetail
                    .getTo(), messageDetail.getChatType());
            final Message contact = contactRepository.getContact(messageId, messageDetail.getChatType());

            if (null == contact) {
                continue;
            }
            // With priority 1, the contact's timestamp, cast to int, is used as a group id. The
            // message is marked failed if that group is missing, or if either the user's member
            // status or the group status is not 1. For any other priority, isHidden returning
            // false marks it failed.
            if (1 == contact.getPriority()) {
                Group group = groupRepository.getGroupInfo((int) contact.getTimestamp());
                if (group == null) {
                    Logger.logDebug(tag, "group not found :" + contact.getTimestamp());
                    markFailed(messageDetail);
                    continue;
                } else if (1 != group.getUserMemberStatus() || 1 != group.getGroupStatus()) {
                    Logger.logDebug(tag, "msg sending is skipped due to group is closed or user is inactive:" + contact
                            .getTimestamp());
                    markFailed(messageDetail);
                    continue;
                }
            } else if (!contact.isHidden()) {
                Logger.logDebug(tag, "msg sending is skipped due to contact is inactive:" + contact.getTimestamp());
                markFailed(messageDetail);
                continue;
            }

            // A cid that is already scheduled is in flight, so it is skipped to avoid a double
            // send. addActiveMember marks it, and removeActiveMember releases it.
            if (connectionManager.isActiveMember(messageDetail.getSendingMessageCid())) {
                continue;
            }

            connectionManager.addActiveMember(messageDetail.getSendingMessageCid());

            try {
                if (messageDetail.getAttachmentList() != null && messageDetail.getAttachmentList().size() > 0) {
                    // The stored copy replaces the in-memory attachment list and forward
                    // reference. Only its first attachment is examined: id 0 means it is uploaded
                    // fresh, and any other id means it is re-linked by forward reference.
                    final ChatHistory savedMessageDetail = messageDao.getChatMessage(messageDetail.getMid(), messageDetail
                            .getChatType());

                    messageDetail.setAttachmentList(savedMessageDetail.getAttachmentList());
                    messageDetail.setForwardRefId(savedMessageDetail.getForwardRefId());

                    List<Attachment> attachments = savedMessageDetail.getAttachmentList();
                    Attachment attachment = attachments.get(0);
                    if (attachment.getId() == 0) {
                        Logger.logInfo(tag, " uploading as fresh file");
                        // Before upload, the attachment gets a MIME type derived from its file
                        // name and is tagged with the recipient, as ChatUser for chat type 0 and
                        // as ChatGroup for any other type.
                        attachment.setContentType(AppUtils.getMimeType(attachment.getFileName()));
                        attachment.setEntityId(messageDetail.getTo());
                        attachment.setEntityType(0 == messageDetail.getChatType() ? "ChatUser" : "ChatGroup");
                        Attachment uploadedAttachment;
                        // AuthException and other exceptions propagate unchanged to the outer
                        // catch, which logs them and releases the cid. A ChatException first marks
                        // the message failed.
                        try {
                            uploadedAttachment = fileUploader.uploadAttachment(attachment);
                        } catch (AuthException ciex) {
                            throw ciex;
                        } catch (ChatException cex) {
                            markFailed(messageDetail);
                            throw cex;
                        } catch (Exception e) {
                            throw e;
                        }

                        if (null != uploadedAttachment) {
                            // The server's attachment replaces the local one but keeps the local
                            // phone file path, which chatMessageReceived later reads to find the
                            // file to delete.
                            uploadedAttachment.setPhoneFilePath(attachment.getPhoneFilePath());
                            messageDetail.getAttachmentList().clear();
                            messageDetail.getAttachmentList().add(uploadedAttachment);
                        }
                    } else {
                        Logger.logInfo(tag, " uploading as existing file" + messageDetail.getForwardRefId());
                        // With a forwardRefId of 0 or below, nothing is forwarded and the message
                        // goes on with its existing attachment.
                        if (messageDetail.getForwardRefId() > 0) {
                            List<Integer> groupList = new ArrayList<>();
                            List<Integer> userList = new ArrayList<>();
                            List<Long> fileIdentifiers = new ArrayList<>();
                            // Chat type 1 puts the recipient in groupList, and any other type puts
                            // it in userList.
                            if (1 == messageDetail.getChatType()) {
                                groupList.add(messageDetail.getTo());
                            } else {
                                userList.add(messageDetail.getTo());
                            }
                            fileIdentifiers.add(attachment.getId());
                            // the forward reference holds the message id and the chat type as id * 10 + type
                            long forwardRefId = messageDetail.getForwardRefId();
                            // For a forwardRefId of 1231, this yields msgId 123 and chatType 1.
                            long msgId = forwardRefId / 10;
                            int chatType = (int) forwardRefId % 10;

                            ChatHistory originalMessageDetail = messageDao.getChatMessage(msgId, chatType);
                            // exId stays 0 unless the original message has chat type 1, in which
                            // case it is that message's recipient.
                            int exId = 0;
                            if (1 == originalMessageDetail.getChatType()) {
                                exId = originalMessageDetail.getTo();
                            }
                            try {
                                messageDao.forwardAttachments(groupList, userList, fileIdentifiers, exId);
                            } catch (AuthException ciex) {
                                throw ciex;
                            } catch (ChatException cex) {
                                // Flags the message failed as markFailed does but without
                                // fixForwardRefId, then rethrows to the outer catch.
                                messageDao.setPendingStatus(messageDetail, (byte) -1);
                                messageDetail.setUpSyncPendingStatus((byte) -1);
                                if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
                                    EventBus.getDefault().post(new MessageEvent(messageDetail));
                                }
                                throw cex;
                            } catch (Exception e) {
                                throw e;
                            }
                            userList.clear();
                            groupList.clear();
                            fileIdentifiers.clear();
                        }
                    }
                }

                // The message is handed to connectionManager and the thread blocks for up to 60,000
                // ms. The continue skips the removeActiveMember below, so the cid stays scheduled after the
                // wait.
                if (connectionManager.isRunning()) {
                    waitingMsgId = messageDetail.getSendingMessageCid();
                    waitingMessage = messageDetail;
                    Logger.logDebug(tag, "waiting for msg ");
                    connectionManager.sendMessage(messageDetail);
                    // woken by chatMessageReceived or errorMessageReceived
                    synchronized (lock) {
                        // The wait ends on notifyAll or after 60,000 ms, and either way the loop
                        // moves to the next message. An interrupt throws here and is handled by
                        // the outer catch.
                        lock.wait(1000 * 60);
                        continue;
                    }
                } else {
                    try {
                        // When connectionManager is not running, the record is stored instead. A
                        // ChatException flags it -1 and notifies subscribers.
                        messageDao.sendChatMessage(messageDetail);
                    } catch (ChatException cex) {
                        messageDao.setPendingStatus(messageDetail, (byte) -1);
                        messageDetail.setUpSyncPendingStatus((byte) -1);
                        if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
                            EventBus.getDefault().post(new MessageEvent(messageDetail));
                        }
                    }
                }
                // Reached only on the path where connectionManager is not running, so the cid is
                // released and a later run can pick the message up again.
                connectionManager.removeActiveMember(messageDetail.getSendingMessageCid());

            } catch (Exception e) {
                Logger.logError(tag, "failed to send msg :" + messageDetail, e);
                connectionManager.removeActiveMember(messageDetail.getSendingMessageCid());
            }
        }

        // sendReadStatusToServer runs once after the loop whenever the input list was non-empty, even if every
        // message was skipped. Its failure is only logged.
        if (null != messages && messages.size() > 0) {
            try {
                messageDao.sendReadStatusToServer();
            } catch (Exception e) {
                Logger.logError(tag, "error : ", e);
            }
        }
    }

    /**
     * Builds one delete IQ per sending cid. It is scheduled only while connectionManager is running,
     * otherwise it is built and dropped. A failing entry is logged and the next one is tried.
     */
    private void sendIqMessages(Map<Long, List<ChatHistory>> messages) {
        for (Map.Entry<Long, List<ChatHistory>> entry : messages.entrySet()) {
            try {
                long composedId = entry.getKey();
                List<ChatHistory> chatHistories = entry.getValue();
                IQMessage iqMessage = iqSender.buildDeleteMessageIq(chatHistories);
                if (connectionManager.isRunning()) {
                    // The map key, the sending cid, is marked active before sending, and no
                    // removeActiveMember call in this class releases it. Records with that cid are
                    // therefore skipped when the full list reaches sendMessages.
                    connectionManager.addActiveMember(composedId);
                    connectionManager.sendMessage(iqMessage);
                }
            } catch (Exception e) {
                Logger.logErrorMessage(tag, "failed to send IQ message");
            }
        }
    }
    /**
     * Runs for each MessageEvent posted while the service is registered, including the ones this
     * class posts. It acts only when the event's message is non-null and its cid equals
     * waitingMsgId.
     */
    @Subscribe
    public void chatMessageReceived(MessageEvent event) {
        ChatHistory messageDetail = event.getMessage();
        Logger.logInfo(tag, "CHAT CALLED ......"+messageDetail);
        if(null != messageDetail && messageDetail.getSendingMessageCid() == waitingMsgId){
            Logger.logDebug(tag, "notifying for msg ");
            final List<Attachment> attachments = messageDetail.getAttachmentList();
            if (null != attachments && !attachments.isEmpty()) {
                Attachment attachment = attachments.get(0);
                WACApplication.getInstance().getAppComponent().inject(this);
                List<Attachment> attachmentsInDetail = waitingMessage.getAttachmentList();
                if(attachmentsInDetail != null && !attachmentsInDetail.isEmpty()){
                    // The phone file path is copied from the waiting message's first attachment
                    // before updateForwardRefId stores the event's message.
                    attachment.setPhoneFilePath(attachmentsInDetail.get(0).getPhoneFilePath());
                }
                messageDao.updateForwardRefId(messageDetail);
                String fileName = AppUtils.appendTimestampToName(attachment.getFileName(), 0);
                // The local name is rebuilt with appendTimestampToName and placed in the
                // attachment folder on external storage, to match the copy kept on the device.
                String filePath = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.ATTACHMENT_FOLDER + "/" + fileName;
                // The local copy is deleted only when countPendingAttachments returns 0 for the name and
                // the file exists.
                if ((0 == messageDao.countPendingAttachments(attachment.getFileName())) && AppUtils.checkFileExists(filePath)) {
                    (new File(filePath)).delete();
                }
            }
            // Wakes the thread blocked in sendMessages. Unlike errorMessageReceived, this handler
            // leaves waitingMsgId unchanged.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Acts only on a SessionEvent whose text is non-null and whose mid equals waitingMsgId. It
     * flags the waiting message as failed, notifies subscribers and wakes the sender. Any failure
     * in these steps is logged.
     */
    @Subscribe
    public void errorMessageReceived(SessionEvent event) {
        if(event.getSession().getText() != null){
            Logger.logDebug(tag, "error event received. text: " + event
                    .getSession().getText() + " : " + event.getSession().getMid());
            if(waitingMsgId == event.getSession().getMid()) {
                try {
                    messageDao.setPendingStatus(waitingMessage, (byte) -1);
                    waitingMessage.setUpSyncPendingStatus((byte) -1);
                    // Resetting the id before posting keeps chatMessageReceived, which receives
                    // that same MessageEvent, from treating it as a successful reply.
                    waitingMsgId = 0;
                    if (EventBus.getDefault().hasSubscriberForEvent(MessageEvent.class)) {
                        EventBus.getDefault().post(new MessageEvent(waitingMessage));
                    }

                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    Logger.logError(tag,"errorMessageReceived: error : ", e);
                }
            }
        }
    }

    /**
     * Ends the EventBus registration made in onStart. The isRegistered check covers a service that
     * never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logInfo(tag, " onHandleIntent called");
        // Cleared on each intent, so an id left over from an earlier run cannot match new events.
        waitingMsgId = 0;
        WACApplication.getInstance().getAppComponent().inject(this);
        // While a sync is in progress, the intent is dropped without sending anything.
        if (syncRepository.isSyncing()) {
             return;
         }

        List<ChatHistory> messages = messageDao.getPendingMessages();

        Map<Long, List<ChatHistory>> iqMessages = new HashMap<>();
        List<ChatHistory> chatMessages = new ArrayList<>();

        if (null != messages && !messages.isEmpty()) {
            WACApplication.getInstance().getCurrentUser().copy();
            for (final ChatHistory messageDetail : messages) {
                // Records with sync mode 0 are grouped by sending cid. For example, three records
                // with cid 42 and one with cid 43 give two IQs.
                if (messageDetail.getSyncMode() == 0) {
                    List<ChatHistory> chatHistories = iqMessages.get(messageDetail.getSendingMessageCid());
                    if (null == chatHistories) {
                        chatHistories = new ArrayList<>();
                    }
                    chatHistories.add(messageDetail);
                    iqMessages.put(messageDetail.getSendingMessageCid(), chatHistories);
                } else {
                    chatMessages.add(messageDetail);
                }
            }
        }

        if (!iqMessages.isEmpty()) {
            sendIqMessages(iqMessages);
        }

        // The full pending list is passed, including mode 0 records. sendIqMessages runs first so
        // that their cids are already active when sendMessages checks them.
        if (!chatMessages.isEmpty()) {
            sendMessages(messages);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Registers only once per service instance, since later starts find it registered. The
        // registration lasts until onDestroy.
        if(!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);
    }


}
