/*
 * Builds and posts the app's Android notifications for chat messages, memos and an ongoing trip
 * and location status, behind the NotificationHelper interface. Chat pushes and socket messages
 * are turned into MessageMetadata rows saved through ChatDbHelper, and every new chat event then
 * re-renders from that stored list via showMessages. From Nougat on, each chat is posted under its
 * own id and grouped as "ChatMsg" under a summary at id 1. Below Nougat, every chat notification
 * shares id 1. Memos use the fixed id 2 and the trip notification id 3. cancelNotification(1)
 * clears the stored list, so the next message starts a fresh count. Most public entry points first
 * check PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED, which defaults to true.
 */
package com.drateno.chat.connection;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.NotificationConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Attachment2;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageMetadata;
import com.drateno.chat.model.Photo;
import com.drateno.chat.model.SyncResult;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.receivers.NotificationActionReceiver;
import com.drateno.chat.receivers.NotificationReplyReceiver;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.MemoDetailsActivityNew;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * The Class NotificationManagerImpl.
 */
public class NotificationManagerImpl implements NotificationHelper {

    /**
     * Notification summary.
     *
     * @param tagId               the tag id
     * @param intent              the intent
     * @param notificationId      the notification id
     * @param unreadMessagesCount the unread messages count
     * @return the notification
     */
    private Notification buildSummaryNotification(String tagId, Intent intent, int notificationId, int unreadMessagesCount) {

        // The request code is the notification id, and FLAG_UPDATE_CURRENT makes a later call with
        // the same code and an equal intent replace the extras of the existing PendingIntent
        // rather than create a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(WACApplication.getInstance().getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.InboxStyle style = new Notification.InboxStyle();
        style.setBigContentTitle(MessageHelper.getStringById(R.string.app_name));
        style.setSummaryText(MessageHelper.getFormattedString(R.string.msg_notification_content, unreadMessagesCount));
        // createChannel returns "id_chat" on every API level but registers the channel only on
        // Oreo and later, which is the only place the id is applied below.
        String channel_id = createChannel("id_chat", MessageHelper.getStringById(R.string.notification_channel_name_chat));
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(MessageHelper.getStringById(R.string.app_name));
        builder.setContentText(MessageHelper.getFormattedString(R.string.msg_notification_content, unreadMessagesCount));
        builder.setStyle(style);
        builder.setSmallIcon(R.mipmap.logo_grayscale);
        // setShowWhen exists only from API 17, so older devices fall back to the platform's
        // default timestamp display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channel_id);
        }

        // setGroup together with setGroupSummary makes this the parent for child notifications
        // posted with the same group key; callers pass "ChatMsg", the key showSingleChat and the
        // pre-Nougat inbox path use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroup(tagId);
            builder.setGroupSummary(true);
        }

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Builds the chat stack builder.
     *
     * @param chatNotification the chat notification
     * @return the task stack builder
     */
    private TaskStackBuilder buildChatStackBuilder(MessageMetadata chatNotification) {

        // Produces a back stack of HomeActivity and then ChatActivity, so pressing back from the
        // opened chat lands on the home screen instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        Intent chatIntent = new Intent(context, ChatActivity.class);
        chatIntent.putExtra("forward_from_pns", true);
        // contact_id and chat_type carry the same getPageSize and getWeight values that
        // showSingleChat and addReplyAction put in their intents, so every entry into a chat
        // resolves to the same conversation.
        chatIntent.putExtra("contact_id", chatNotification.getPageSize());
        chatIntent.putExtra("chat_type", chatNotification.getWeight());

        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (null != stackBuilder) {
            // addNextIntentWithParentStack also inserts any parent activities declared for
            // HomeActivity in the manifest before it.
            stackBuilder.addNextIntentWithParentStack(intent);
            stackBuilder.addNextIntent(chatIntent);
        }

        return stackBuilder;
    }

    /**
     * Rounds the corners of the bitmap.
     *
     * @param bitmap the bitmap
     * @return the bitmap
     */
    private Bitmap toCircle(Bitmap bitmap) {
        // Despite the method name, the result is a rounded rectangle with a 5 pixel corner radius,
        // not a circle; the output has the input's size and an alpha channel so the cut corners
        // can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clearing to fully transparent first means that only the rounded shape drawn next has any
        // alpha for the SRC_IN pass to keep.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, 5f, 5f, paint);

        // SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
        // is drawn only inside the rounded rectangle and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Compute notification id.
     *
     * @param messageId the message id
     * @param chatType  the chat type
     * @return the integer
     */
    private Integer computeNotificationId(Integer messageId, int chatType) {
        // Type 0 takes the 1000000 range and every other type takes the 2000000 range. For
        // example, message 42 gives 1000042 for type 0 and 2000042 for type 1. For any
        // non-negative message id the result stays above 3, clear of the fixed ids 1, 2 and 3,
        // which showChatSummaryNotification relies on through getId() > 3.
        int base = (chatType == 0 ? 1000000 : 2000000);
        return base + messageId;
    }

    /**
     * Format distance.
     *
     * @param distance the distance
     * @return the string
     */
    private String formatDistance(long distance) {
        // The value from AppUtils.millisToSeconds is treated as kilometres; at 1 or more the
        // kilometre string is formatted with that float, otherwise the metre string is formatted
        // with the raw distance argument.
        float distanceInKMeters = AppUtils.millisToSeconds(distance);
        return (distanceInKMeters >= 1) ? MessageHelper.getFormattedString(R.string.msg_kilo_meters, distanceInKMeters) : MessageHelper.getFormattedString(R.string.msg_meters, distance);
    }

    /**
     * Creates the channel.
     *
     * @param channelId     the channel id
     * @param channelNameId the channel name
     * @return the string
     */
    private String createChannel(String channelId, String channelNameId) {


        // Notification channels exist only from Oreo; below it nothing is registered and the id is
        // returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) WACApplication.getInstance().getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);


            // IMPORTANCE_HIGH allows heads-up display; once a channel exists, the system keeps the
            // user's settings for importance, lights and vibration, so changing these values later
            // does not affect already created channels.
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelNameId, importance);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        return channelId;
    }

    private void addReplyAction(Notification.Builder builder, MessageMetadata chatNotification, int notificationId) {
        // RemoteInput and Notification.Action need API 20; on older devices no reply action is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String replyMessage = MessageHelper.getFormattedString(R.string.lable_reply, chatNotification.getTitle());
            // The text the user types is delivered to NotificationReplyReceiver under the key
            // "KEY_NOTIFICATION_REPLY", while the target contact and chat type travel as extras on
            // the broadcast intent.
            RemoteInput remoteInput = new RemoteInput.Builder("KEY_NOTIFICATION_REPLY").setLabel(replyMessage).build();
            Intent replyIntent = new Intent(context, NotificationReplyReceiver.class);
            replyIntent.putExtra("KEY_NOTIFICATION_REPLY_TO", chatNotification.getPageSize());
            replyIntent.putExtra("KEY_NOTIFICATION_REPLY_SUBTYPE", chatNotification.getWeight());
            // Using the notification id as the request code keeps each chat's reply PendingIntent
            // distinct; with a shared code, FLAG_UPDATE_CURRENT would let one chat's extras
            // overwrite another's and send replies to the wrong conversation.
            PendingIntent replyPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(
                    new Notification.Action.Builder(android.R.drawable.ic_dialog_info, replyMessage, replyPendingIntent).addRemoteInput(remoteInput).build());
            builder.setAutoCancel(true);

        }
    }

    private void showNotification(Intent targetActivity, Notification.Builder builder, Notification.Style style, TaskStackBuilder stackBuilder, int notificationId) {
        PendingIntent contentIntent;
        if (style != null) {
            builder.setStyle(style);
        }
        // Below Nougat all chat notifications share id 1
        int m_notificationId = 1;
        // Set Color of notification for api 5.0 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(UiUtils.getColor(R.color.colorPrimary));
            // Only Nougat and later keep the caller's per-chat id; on Lollipop through
            // Marshmallow, and below Lollipop where this block is skipped, id 1 is used, so each
            // new chat notification replaces the previous one.
            m_notificationId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? notificationId : m_notificationId);
        }

        // With a task stack, FLAG_ONE_SHOT lets the PendingIntent fire only once; without one, the
        // target activity is launched directly. In both cases the request code is the same id the
        // notification is posted under.
        contentIntent = (null != stackBuilder) ? stackBuilder.getPendingIntent(m_notificationId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(WACApplication.getInstance().getApplicationContext(), m_notificationId, targetActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);


        Notification notification = builder.build();
        // These flags are ORed onto the built Notification, so they apply even if the builder did
        // not set them.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // No setPriority call is made on these builders, so priority starts at PRIORITY_DEFAULT
        // (0) and the OR leaves PRIORITY_HIGH (1).
        notification.priority |= Notification.PRIORITY_HIGH;

        com.drateno.common.NotificationUtils.notify(WACApplication.getInstance().getApplicationContext(), notification, m_notificationId);
    }


    /**
     * Send chat history.
     *
     * @param chatHistory the chat history
     */
    private void updateContactLastMessage(ChatHistory chatHistory) {
        // Messages sent by the current user update the recipient's contact row. Incoming messages
        // update the group row (getTo) for chat type 1, or the sender's row for any other type.
        // The two constant arguments differ between the sent and received cases.
        if (chatHistory.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()) {
            contactDbHelper.updateLastMessage(chatHistory.getTo(), 2, 1, chatHistory);
        } else {
            int targetId = (chatHistory.getChatType() == 1) ? chatHistory.getTo() : chatHistory.getFrom();
            contactDbHelper.updateLastMessage(targetId, 1, 0, chatHistory);
        }
    }

    /**
     * Show messages.
     *
     * @param storedChatNotifications the stored chat notifications
     * @param shouldAddReplyAction    the should add reply action
     */
    private void showMessages(List<MessageMetadata> storedChatNotifications, boolean shouldAddReplyAction) {

        String title = MessageHelper.getStringById(R.string.app_name);


        final int totalStoredNotifications = storedChatNotifications.size();
        boolean isWithTaskStack = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        Intent intent = null;
        // The HomeActivity intent exists only when several chats are stored; with a single chat it
        // stays null and showSingleChat builds its own ChatActivity intent.
        if (totalStoredNotifications > 1) {
            intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Notification.Builder builder = createBuilder();
        Logger.logDebug("NotificationManagerImpl", "Notification Count: " + totalStoredNotifications);

        // shows single message
        if (totalStoredNotifications == 1 || (totalStoredNotifications > 1 && isWithTaskStack)) {
            showSingleChat(storedChatNotifications,isWithTaskStack,intent,shouldAddReplyAction);

        } else if (totalStoredNotifications > 1) {

            // This branch is reached only below Nougat with more than one stored chat, and it
            // renders them all as one inbox-style notification under id 1.
            if (!isWithTaskStack) {
                builder.setContentTitle(title);
                builder.setContentText("Messages from " + totalStoredNotifications + " contacts");
                builder.setNumber(totalStoredNotifications);
                Notification.InboxStyle inboxStyle = new Notification.InboxStyle();

                inboxStyle.setBigContentTitle(title);
                int index = 0;
                for (MessageMetadata chatNotification : storedChatNotifications) {
                    Logger.logDebug("NotificationManagerImpl", "Notification Name; " + chatNotification.getNote());
                    index++;
                    // At most five lines are added. For example, with 7 stored chats, iterations 1
                    // to 5 add lines and set the summary to "Messages from 7 contacts", then
                    // iterations 6 and 7 overwrite it with "Messages from 2 contacts", the count
                    // not shown as lines.
                    if (index <= 5) {
                        String content = chatNotification.getNote();
                        // A weight of 1 marks a group chat, whose lines get the sender's code as a
                        // prefix so it is clear who wrote in the group.
                        boolean isGroup = chatNotification.getWeight() == 1;
                        if (isGroup && chatNotification.getCode() != null) {
                            content = chatNotification.getCode() + ": " + content;
                        }
                        // htmlEncode escapes the title and the content before they are wrapped in
                        // markup, so characters such as < or & in a message are shown literally.
                        // String.valueOf turns a null title or note into the text "null".
                        String htmlText = "<b><font color=\"#565656\">" + TextUtils.htmlEncode(String.valueOf(chatNotification.getTitle())) + " :  </font></b><font color=\"#565656\">" + TextUtils.htmlEncode(String.valueOf(content)) + "</font>";
                        inboxStyle.addLine(Html.fromHtml(htmlText));

                        Logger.logDebug("NotificationManagerImpl", "Html Text: " + htmlText);
                        inboxStyle.setSummaryText("Messages from " + totalStoredNotifications + " contacts");
                    } else {
                        inboxStyle.setSummaryText("Messages from " + (totalStoredNotifications - 5) + " contacts");
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Grouping notification works on lollipop and later.
                    builder.setGroup("ChatMsg");
                }
                // Id 1 is passed, and showNotification also falls back to id 1 below Nougat, so
                // this inbox replaces any earlier chat notification.
                showNotification(intent, builder, inboxStyle, null, 1);
            }
        }

        // After the child is posted, the group summary at id 1 is refreshed with the total stored
        // count; it shares the "ChatMsg" key with the children so the system nests them under it.
        if (isWithTaskStack) {
            Intent sumIntent = new Intent(context, HomeActivity.class);
            sumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Notification notification = buildSummaryNotification("ChatMsg", sumIntent, 1, totalStoredNotifications);
            com.drateno.common.NotificationUtils.notify(WACApplication.getInstance().getApplicationContext(), notification, 1);
        }
    }

    private void showSingleChat(List<MessageMetadata> storedChatNotifications,boolean isWithTaskStack,Intent intent, boolean shouldAddReplyAction){
        // Handling the case of single notification
        MessageMetadata chatNotification = storedChatNotifications.get(0);

        Intent conversationIntent = new Intent(context, ChatActivity.class);
        conversationIntent.putExtra("forward_from_pns", true);
        conversationIntent.putExtra("contact_id", chatNotification.getPageSize());
        conversationIntent.putExtra("chat_type", chatNotification.getWeight());

        final Intent finalIntent = conversationIntent;
        Notification.Builder builder = createBuilder();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // GROUP_ALERT_SUMMARY silences the child and lets only the group summary make sound or
            // vibrate, so a burst of messages alerts once.
            builder.setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY);
        }

        // Every shown call passes true, so a stack builder is always built here. When it is null,
        // showNotification launches conversationIntent directly.
        TaskStackBuilder stackBuilder = (shouldAddReplyAction)? buildChatStackBuilder(chatNotification):null;

        builder.setContentTitle(chatNotification.getTitle());
        boolean isGroup = chatNotification.getWeight() == 1;
        String content = chatNotification.getNote();
        // Unlike the inbox path, an empty sender code is skipped here, so a group line never
        // starts with ": ".
        if (isGroup && chatNotification.getCode() != null && !chatNotification.getCode().isEmpty()) {
            content = chatNotification.getCode() + ": " + content;
        }

        builder.setContentText(content);

        int mid = Long.valueOf(chatNotification.getId()).intValue();
        // A message id below 1 gives an id built from the decimal text of contact id and chat
        // type, for example contact 57 and type 1 give "571" and so 571; a concatenation beyond
        // int range makes Integer.valueOf throw NumberFormatException. Otherwise
        // computeNotificationId is used, for example id 42 and type 1 give 2000042.
        int notificationId = (mid < 1) ? Integer.valueOf("" + chatNotification.getPageSize() + chatNotification.getWeight()) : computeNotificationId(mid, chatNotification.getWeight());

        // The inline reply is added only on Nougat and later, where each chat has its own
        // notification id to route the reply.
        if (isWithTaskStack) {
            addReplyAction(builder, chatNotification, notificationId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroup("ChatMsg");
        }

        // BigTextStyle shows the whole message when the notification is expanded, while the
        // collapsed view shows only what fits of setContentText.
        Notification.Style style = new Notification.BigTextStyle().bigText(content);
        // loads profile picture
        if (chatNotification.getSummary() != null && !chatNotification.getSummary().isEmpty()) {
            final TaskStackBuilder finalStackBuilder = stackBuilder;
            // Posting waits for the image loader callback. Whether or not a bitmap arrives, the
            // notification is posted, and a loaded bitmap replaces the launcher icon before that.
            ImageLoader.load(context, chatNotification.getSummary(), new ImageLoadCallback() {

                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String imageUrl, boolean loadedFromCache) {
                    if (null != bitmap) {
                        builder.setLargeIcon(toCircle(bitmap));
                        showNotification(finalIntent, builder, style, finalStackBuilder, notificationId);
                    } else {
                        showNotification(finalIntent, builder, style, finalStackBuilder, notificationId);
                    }
                }
            });
        } else {
            showNotification(finalIntent, builder, style, stackBuilder, notificationId);
        }
    }

    /**
     * Format time.
     *
     * @param milliseconds the milliseconds
     * @return the string
     */
    private String formatTime(long milliseconds) {
        String result;
        // The time is rounded to the nearest minute: 90,000 ms gives 1 minute and 30 seconds,
        // which the check below raises to 2 minutes.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        if (seconds >= 30) {
            minutes++;
        }
        if (minutes < 60) {
            result = MessageHelper.getFormattedString(R.string.msg_time_in_min, minutes);
        } else {
            // Hours come from the unrounded milliseconds, while the minutes come from the rounded
            // total. For example, 3,630,000 ms gives 60 minutes and 30 seconds, so 61 minutes,
            // then 1 hour and 61 % 60 = 1 minute, formatted with msg_time_in_hour_min.
            long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
            minutes = minutes % 60;
            if (minutes != 0) {
                result = MessageHelper.getFormattedString(R.string.msg_time_in_hour_min, hours, minutes);
            } else {
                result = MessageHelper.getFormattedString(R.string.msg_time_in_hr, hours);
            }
        }
        return result;

    }

    /**
     * Handle chat notification.
     *
     * @param payLoad the pay load
     */
    private void handleChatPush(String payLoad) {
        MessageMetadata chatNotification = pushParser.jsonToChatNotification(payLoad);
        // A weight of 7 carries, in getTags, message ids whose stored rows are deleted and whose
        // notifications are cancelled. getOrdinal serves as the chat type, so
        // computeNotificationId yields the same id that showSingleChat used to post them.
        if (chatNotification.getWeight() == 7) {
            if (chatNotification.getTags() != null && !chatNotification.getTags().isEmpty()) {
                for (Integer tag :
                        chatNotification.getTags()) {
                    chatDbHelper.deleteChatNotificationByMid(tag, chatNotification.getOrdinal());
                    int notificationId = computeNotificationId(tag, chatNotification.getOrdinal());
                    com.drateno.common.NotificationUtils.cancel(WACApplication.getInstance().getApplicationContext(), notificationId);
                }

            }
        } else {
            // A level of 11 also triggers a presence update, independent of the rest of the
            // handling.
            if (chatNotification.getLevel() == 11) {
                sendPresence();
            }
            // The rank is the sender, as setFrom below shows, so the current user's own messages
            // are never stored or shown.
            if (chatNotification.getRank() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                if (chatNotification.getLevel() == 8 && (chatNotification.getWeight() == 1 || chatNotification.getWeight() == 2 || chatNotification.getWeight() == 3 || chatNotification.getWeight() == 4)) {


                    boolean shouldUpdateLastMessage = false;
                    String chatNotificationNote = chatNotification.getNote();

                    // A title equal to the sender code, ignoring case, is handled as a one-to-one
                    // chat: the weight becomes 0 and the target becomes the sender. Any other
                    // title is handled as a group chat: the weight becomes 1 and the target
                    // becomes getScore.
                    if (chatNotification.getTitle().equalsIgnoreCase(chatNotification.getCode())) {
                        chatNotification.setWeight(0);
                        // The check looks for "title:" but removal needs "title: " with the space.
                        // If the note has the colon without a following space, replaceFirst finds
                        // no match and the note is kept. Pattern.quote makes regex characters in
                        // the title match literally.
                        if (chatNotificationNote.contains(chatNotification.getTitle()+":")) {
                            chatNotificationNote = chatNotificationNote.replaceFirst(Pattern.quote(chatNotification.getTitle()+": "), "");
                        }
                        chatNotification.setPageSize(chatNotification.getRank());
                        shouldUpdateLastMessage = true;
                    } else {
                        if ((chatNotification.getWeight() == 3 || chatNotification.getWeight() == 4)) {
                            // Injection is repeated so contactManager is set before use.
                            WACApplication.getInstance().getAppComponent().inject(this);
                            try {
                                // getLabel also feeds the chat history time below; a label that is
                                // not a plain number makes Long.valueOf throw, which the catch
                                // only logs, and handling goes on.
                                contactManager.refreshGroupContact(chatNotification.getScore(), Long.valueOf(chatNotification.getLabel()));
                            } catch (Exception exception) {
                                Logger.logError("NotificationManagerImpl", "Failed to get grouup information ", exception);
                            }
                        } else {
                            shouldUpdateLastMessage = true;
                        }
                        chatNotification.setWeight(1);
                        // For example, sender code "X" and title "Y" remove every "X@Y: " from the
                        // note, leaving only the message text.
                        String rmNote = chatNotification.getCode() + "@" + chatNotification.getTitle() + ": ";
                        if (chatNotificationNote.contains(rmNote)) {
                            chatNotificationNote = chatNotificationNote.replace(rmNote, "");
                        }
                        chatNotification.setPageSize(chatNotification.getScore());
                    }

                    // The chat history mirrors the cleaned notification, so the contact list
                    // preview shows the same text without the sender prefix.
                    ChatHistory chatHistory = new ChatHistory();
                    chatNotification.setNote(chatNotificationNote);
                    chatHistory.setChatType(chatNotification.getWeight());
                    chatHistory.setText(chatNotificationNote);
                    chatHistory.setTime(chatNotification.getLabel());
                    chatHistory.setFrom(chatNotification.getRank());
                    chatHistory.setTo(chatNotification.getPageSize());
                    chatHistory.setName(chatNotification.getTitle());
                    chatHistory.setSenderName(chatNotification.getCode());
                    chatHistory.setMid(chatNotification.getId());

                    // The notification is saved before the list is read back below, so the message
                    // just received is included in what showMessages renders.
                    chatDbHelper.saveChatNotification(chatNotification);
                    // Weight 3 and 4 pushes skip updateContactLastMessage; all others pass through it.
                    if (shouldUpdateLastMessage) {
                        updateContactLastMessage(chatHistory);
                    }
                }
            }
        }

        List<MessageMetadata> storedChatNotifications = chatDbHelper.getChatNotifications();
        // Every push ends by rebuilding from the stored list. An empty list cancels the chat
        // notification under id 1, leaving the memo and location ones under ids 2 and 3.
        if (storedChatNotifications != null && storedChatNotifications.size() > 0) {
            showMessages(storedChatNotifications, true);
        } else {
            com.drateno.common.NotificationUtils.cancel(WACApplication.getInstance().getApplicationContext(), 1);
        }
    }

    /**
     * Creates the builder.
     *
     * @return the notification. builder
     */
    private Notification.Builder createBuilder() {
        // This is the shared starting point for chat notifications. The rounded launcher icon is
        // the default large icon, which showSingleChat may replace with a loaded picture.
        String channelId = createChannel("id_chat", MessageHelper.getStringById(R.string.notification_channel_name_chat));
        Notification.Builder builder = new Notification.Builder(context);
        Resources res = context.getResources();
        builder.setSmallIcon(R.mipmap.logo_grayscale);
        builder.setAutoCancel(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        Bitmap iconBitmap = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);
        builder.setLargeIcon(toCircle(iconBitmap));
        return builder;
    }


    /**
     * Send presence.
     */
    private void sendPresence() {
        try {
            // The presence call sends an empty JSON object, "{}", as its body.
            JSONObject payload = new JSONObject();
            this.apiClient.putWithToken(AppConfig.BASE_URL + "/chat/presence", payload.toString());
        } catch (Exception exception) {
            // presence update is best effort
        }
    }

    /**
     * The context.
     */
    private Context context;

    /**
     * The preferences.
     */
    @Inject
    Preferences preferences;

    /**
     * The trip info.
     */
    private Photo tripInfo;

    /**
     * The push parser.
     */
    private NotificationConverter pushParser;

    /**
     * The message queue.
     */
    private ChatDbHelper chatDbHelper;

    /**
     * The api client.
     */
    private HttpPutRequest apiClient;

    /**
     * The chat sender.
     */
    private ContactDBHelper contactDbHelper;

    /**
     * The contact store.
     */
    @Inject
    SessionDao groupManager;

    /**
     * The group manager.
     */
    @Inject
    ConversationStore contactManager;

    /**
     * Instantiates a new notification manager impl.
     *
     * @param httpclient   the httpclient
     * @param chatDbHelper the message queue
     * @param contactDbHelper   the chat sender
     * @param pushParser   the push parser
     */
    public NotificationManagerImpl(HttpPutRequest httpclient, ChatDbHelper chatDbHelper, ContactDBHelper contactDbHelper, NotificationConverter pushParser) {
        // tripInfo is created once here and returned as is by getTripInfo.
        tripInfo = new Photo();
        // The application context is kept rather than any activity's, so this object can outlive
        // screens and still build intents and notifications.
        this.context = WACApplication.getInstance().getApplicationContext();
        this.apiClient = httpclient;
        this.chatDbHelper = chatDbHelper;
        this.contactDbHelper = contactDbHelper;
        this.pushParser = pushParser;
        // Injection fills preferences, groupManager and contactManager; several methods inject again
        // before reading them.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public Notification buildTripNotification(Photo info) {

        // Injecting again ensures preferences is set before it is read below.
        WACApplication.getInstance().getAppComponent().inject(this);

        Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);

        if (info.isSelected()) {
            Intent stopTripIntent = new Intent(context, NotificationActionReceiver.class);
            stopTripIntent.setAction("com.drateno.chat.stoptrip");
            // Both action broadcasts use request code 0 but differ in their intent action, so the
            // system treats them as separate PendingIntents and neither overwrites the other.
            PendingIntent stopTripPendingIntent = PendingIntent.getBroadcast(context, 0, stopTripIntent, 0);
            contentView.setOnClickPendingIntent(R.id.stopTripIB, stopTripPendingIntent);
        }

        if (info.isHidden()) {
            Intent stopLocationIntent = new Intent(context, NotificationActionReceiver.class);
            stopLocationIntent.setAction("com.drateno.chat.stoplocation");
            PendingIntent stopLocationPendingIntent = PendingIntent.getBroadcast(context, 0, stopLocationIntent, 0);
            contentView.setOnClickPendingIntent(R.id.stopTrackerIB, stopLocationPendingIntent);
        }


        String channel_id = createChannel("id_location", MessageHelper.getStringById(R.string.notification_channel_name_location));

        // Priority 2 is PRIORITY_MAX. setOngoing keeps the notification from being swiped away.
        // The same RemoteViews serves as both the collapsed and the expanded layout.
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context, channel_id)
                .setPriority(2)
                .setSmallIcon(R.mipmap.logo_grayscale)
                .setContent(contentView)
                .setCustomBigContentView(contentView)
                .setOngoing(true);
        // Rebuilding and reposting under id 3 updates the text in place, and setOnlyAlertOnce
        // keeps each update from sounding again.
        nBuilder.setOnlyAlertOnce(true);
        if (info.isSelected()) {
            // The distance and time are joined with " in ", using the rounded minutes from
            // formatTime.
            contentView.setTextViewText(R.id.distanceTV, formatDistance((long) info.getRatio()) + " in " + formatTime(info.getTimestamp()));
            contentView.setTextViewText(R.id.tripDetailsTV, info.getTitle());
        }

        if (info.isHidden()) {
            contentView.setTextViewText(R.id.locationTV, "Location: " + info.getUrl());
        }
        // All sections are made visible first, so a value left from an earlier build cannot hide
        // them. A PREF_LOCATION_DATA_TYPE of 1 then hides the trip section, 2 hides the location
        // section, any other value shows both, and the divider shows only when both sections do.
        contentView.setViewVisibility(R.id.tripRL, View.VISIBLE);
        contentView.setViewVisibility(R.id.lineIV, View.VISIBLE);
        contentView.setViewVisibility(R.id.locationRL, View.VISIBLE);

        if (preferences.getInt("PREF_LOCATION_DATA_TYPE", 0) == 1) {
            contentView.setViewVisibility(R.id.tripRL, View.GONE);
            contentView.setViewVisibility(R.id.lineIV, View.GONE);
        } else if (preferences.getInt("PREF_LOCATION_DATA_TYPE", 0) == 2) {
            contentView.setViewVisibility(R.id.locationRL, View.GONE);
            contentView.setViewVisibility(R.id.lineIV, View.GONE);
        }


        Intent resultIntent = new Intent(context, HomeActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        nBuilder.setContentIntent(resultPendingIntent);

        Notification notification = nBuilder.build();

        // The notification is returned even when the preference stops it from being posted here.
        if (preferences.getBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", true)) {
            com.drateno.common.NotificationUtils.notify(WACApplication.getInstance().getApplicationContext(), notification, 3);
        }

        return notification;
    }

    @Override
    public Photo getTripInfo() {

        return tripInfo;
    }

    @Override
    public void cancelNotification(int notificationId) {
        com.drateno.common.NotificationUtils.cancel(WACApplication.getInstance().getApplicationContext(), notificationId);
        // Id 1 holds the chat inbox or group summary, so dismissing it also empties the stored
        // list, and the next message starts a fresh count.
        if (notificationId == 1) {
            chatDbHelper.clearChatNotifications();
        }
    }

    @Override
    public void handleChatMessage(ChatHistory historyEntry, boolean saveMessage) {

        if (preferences.getBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", true)) {
            // Only entries of type 1 are handled; others are ignored.
            if (historyEntry.getType() == 1) {
                if (saveMessage) {
                    updateContactLastMessage(historyEntry);
                }

                // Messages sent by the current user update the contact list above but never raise
                // a notification.
                if (historyEntry.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {

                    MessageMetadata chatNotification = new MessageMetadata();
                    chatNotification.setNote(historyEntry.getText());
                    chatNotification.setTitle(historyEntry.getName());
                    chatNotification.setCode(historyEntry.getSenderName());
                    int targetId;
                    // This follows the same rule as handleChatPush: one-to-one chats (type 0)
                    // target the sender, and any other chat type targets getTo, the group.
                    targetId = (historyEntry.getChatType() == 0) ? historyEntry.getFrom() : historyEntry.getTo();
                    chatNotification.setPageSize(targetId);
                    chatNotification.setId(historyEntry.getMid());
                    chatNotification.setLabel(historyEntry.getTime());
                    chatNotification.setWeight(historyEntry.getChatType());
                    // The stored contact supplies, through getBody, the picture address that
                    // showSingleChat loads as the large icon.
                    Message message = contactDbHelper.getContact(targetId, historyEntry.getChatType());
                    if (null != message) {
                        chatNotification.setSummary(message.getBody());
                    }
                    chatDbHelper.saveChatNotification(chatNotification);

                    List<MessageMetadata> storedChatNotifications = chatDbHelper.getChatNotifications();
                    BadgeManager badgeManager = new BadgeManager();
                    badgeManager.refreshBadge();
                    if (storedChatNotifications != null && storedChatNotifications.size() > 0) {
                        showMessages(storedChatNotifications, true);
                    }
                }
            }
        }
    }

    @Override
    public void showGroupEventNotification(EventMessage wsEvent) {
        ChatHistory chatHistory = new ChatHistory();
        // The event is made to look like a group chat message of type 1, so handleChatMessage's
        // type and chat type checks accept it and it targets the group id.
        chatHistory.setChatType(1);
        chatHistory.setType(1);
        chatHistory.setText(wsEvent.getText());
        chatHistory.setTo(wsEvent.getGroupId());
        // Injecting again ensures groupManager is set before the lookup.
        WACApplication.getInstance().getAppComponent().inject(this);
        Group group = groupManager.getGroupInfo(wsEvent.getGroupId());
        if (group != null) {
            chatHistory.setName(group.getGroupName());

            // Groups created by the current user and unknown groups are skipped. False is passed
            // so updateContactLastMessage is not called.
            if (group.getGroupCreator() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                this.handleChatMessage(chatHistory, false);
            }
        }
    }

    /**
     * Show memo notification.
     *
     * @param memoNotification the memo notification
     */
    public void showMemoNotification(Attachment2 memoNotification) {
        long memoId = memoNotification.getId();
        String memoTitle = memoNotification.getName();

        String title = MessageHelper.getStringById(R.string.app_name);
        Intent intent;
        // Back stack: HomeActivity opened at the memo position, then MemoDetailsActivityNew, so
        // pressing back from the memo returns to the memo list.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        intent = new Intent(context, MemoDetailsActivityNew.class);
        intent.putExtra("memo_id", memoId);
        // memo_read_flag is false, so the memo is opened as not yet read.
        intent.putExtra("memo_read_flag", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent backIntent = new Intent(context, HomeActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("KEY_CURRENT_POSITION", AppConfig.MEMOPOSITION);

        if (null != stackBuilder) {
            stackBuilder.addNextIntent(backIntent);
            stackBuilder.addNextIntent(intent);
        }

        String channel_id = createChannel("id_memo", MessageHelper.getStringById(R.string.notification_channel_name_memo));

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.logo_grayscale);
        builder.setAutoCancel(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channel_id);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(UiUtils.getColor(R.color.colorPrimary));
        }
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(toCircle(iconBitmap));
        builder.setContentTitle(title);
        builder.setContentText(memoTitle);

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(memoTitle);
        builder.setStyle(bigTextStyle);

        // Every memo uses the fixed id 2, so a newer memo replaces the one shown before it; the
        // same value is the PendingIntent request code.
        int m_notificationId = 2;
        PendingIntent contentIntent = (null != stackBuilder) ? stackBuilder.getPendingIntent(m_notificationId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT) : null;
        builder.setContentIntent(contentIntent);

        Notification m_notification;
        m_notification = builder.build();
        m_notification.flags |= Notification.FLAG_AUTO_CANCEL;
        m_notification.defaults |= Notification.DEFAULT_SOUND;
        m_notification.defaults |= Notification.DEFAULT_VIBRATE;

        m_notification.priority |= Notification.PRIORITY_HIGH;
        // The notification is built in any case but posted only when the preference is true.
        if (preferences.getBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", true)) {
            com.drateno.common.NotificationUtils.notify(WACApplication.getInstance().getApplicationContext(), m_notification, m_notificationId);
        }

    }

    @Override
    public void handleMemoPush(EventMessage wsEvent) {
        // Socket memo events skip the sync-preference check that handlePushNotification applies;
        // showMemoNotification still checks it before posting.
        Attachment2 memoNotification = pushParser.jsonToMemoNotification(wsEvent.getPayload().toString());
        showMemoNotification(memoNotification);
    }

    @Override
    public void handlePushNotification(String payLoad) {
        Logger.logDebug("NotificationManagerImpl", "handle push notification: " + payLoad);

        if (preferences.getBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", true)) {
            SyncResult syncResult = pushParser.jsonToPushNotification(payLoad);
            // A retry count of -1 means the payload carries no badge number; any other value is
            // shown as the badge count.
            if (-1 != syncResult.getRetryCount()) {
                BadgeManager diaryBadge = new BadgeManager();
                diaryBadge.showBadgeCount(syncResult.getRetryCount());
            }
            // Only status code 8 is processed further: result code 5 is a memo, and any other
            // result code is handled as a chat push. Payloads with other status codes change
            // nothing but the badge.
            if (syncResult.getStatusCode() == 8) {
                if (syncResult.getResultCode() == 5) {
                    Attachment2 memoNotification = pushParser.jsonToMemoNotification(payLoad);
                    showMemoNotification(memoNotification);
                } else {
                    handleChatPush(payLoad);


                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void showChatSummaryNotification() {
        // The summary is reposted with the current stored count first, then kept only while a
        // per-chat child remains.
        List<MessageMetadata> storedChatNotifications = chatDbHelper.getChatNotifications();
        if (storedChatNotifications != null && storedChatNotifications.size() > 0) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Notification notification = buildSummaryNotification("ChatMsg", intent, 1, storedChatNotifications.size());
            com.drateno.common.NotificationUtils.notify(WACApplication.getInstance().getApplicationContext(), notification, 1);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getActiveNotifications needs API 23, and the TargetApi annotation only tells lint
            // which level to assume. Ids above 3 are per-chat notifications, as the fixed ids are
            // 1, 2 and 3.
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            boolean hasActiveNotification = false;
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (activeNotification.getId() > 3) {
                    hasActiveNotification = true;
                    break;
                }
            }

            if (hasActiveNotification) {
                return;
            }
        }

        // Reached when nothing is stored or when no child notification is left, so the summary
        // posted just above is removed in the second case.
        com.drateno.common.NotificationUtils.cancel(WACApplication.getInstance(), 1);
    }
}
