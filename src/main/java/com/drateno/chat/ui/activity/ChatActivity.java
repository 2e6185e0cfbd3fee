/*
 * Shows one conversation, one-to-one (chatType 0) or group (chatType 1), and lets the user send
 * text and files, reply, forward and delete messages, and run group actions from the menu. Pages
 * of history come from the database through LoadChatHistoryFromDBTask, and through
 * GetContactChatHistoryTask when the first page is short; both end in onLoaded. Outgoing messages
 * appear at once as local copies, are saved on a worker thread and then pushed by a sync service
 * or job. Live events reach EventBus subscribers and task callbacks, which post view changes to
 * the UI thread. contactId and chatType, set in onCreate and replaced in onNewIntent, key nearly
 * every call.
 */
package com.drateno.chat.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.adapters.ChatMessageAdapter;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.event.BadgeCount;
import com.drateno.chat.event.Counter;
import com.drateno.chat.event.ErrorDetails;
import com.drateno.chat.event.GroupEvent;
import com.drateno.chat.event.MessageEvent;
import com.drateno.chat.core.event.OpenChatEvent;
import com.drateno.chat.event.ProfileEvent;
import com.drateno.chat.event.SessionEvent;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.event.TripEvent;
import com.drateno.chat.event.VehicleEvent;
import com.drateno.chat.model.AckMessage;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.BaseMessage;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.model.ReadReceipt;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.service.SendMsgToServerJobService;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.service.UpdateReadStatusService;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.tasks.GetContactChatHistoryTask;
import com.drateno.chat.tasks.GetUnreadChatUsersCountTask;
import com.drateno.chat.tasks.LoadChatHistoryFromDBTask;
import com.drateno.chat.tasks.LoadSingleChatHistoryTask;
import com.drateno.chat.tasks.UpdateLastMessageAsReadDBTask;
import com.drateno.chat.account.UpdateContactUserDetailsTask;
import com.drateno.chat.group.GetGroupInformationTask;
import com.drateno.chat.group.UpdateGroupMemberStatusTask;
import com.drateno.chat.group.UpdateGroupStatusTask;
import com.drateno.chat.tasks.contact.MessageReadInfoTask;
import com.drateno.chat.ui.dialogs.ConfirmationDlg;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.StorageUtils;
import com.drateno.chat.utils.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChatActivity extends CommonActivity implements GetContactChatHistoryTask.GetContactChatHistoryListener,
		LoadChatHistoryFromDBTask.LoadChatHistoryFromDBListener, LoadSingleChatHistoryTask.LoadSingleChatHistoryListener,
		UpdateLastMessageAsReadDBTask.UpdateLastMessageAsReadListener, GetGroupInformationTask.GetGroupInformationListener,
		UpdateGroupMemberStatusTask.UpdateGroupMemberStatusListener, UpdateGroupStatusTask.UpdateGroupStatusListener,
		ChatConnectionTask.ConnectionListener, MessageReadInfoTask.ContactDetailsCallback, UpdateContactUserDetailsTask.UpdateContactUserDetailsListener {

	@BindView(R.id.singleChatInputET)
	FontEditText singleChatInputET;

	@BindView(R.id.singleChatSendActionIV)
	ImageView singleChatSendActionIV;

	@BindView(R.id.singleChatBacIV)
	ImageView singleChatBacIV;

	@BindView(R.id.singleChatUploadAttachmentIV)
	ImageView singleChatUploadAttachmentIV;

	@BindView(R.id.singleChatHeaderContactNameTV)
	BoldTextView singleChatHeaderContactNameTV;

	@BindViews({R.id.contactTypingPromptTV, R.id.toolbarTitleTV, R.id.singleChatHeaderContactStatusNameTV, R.id.singleChatHeaderPhotoInitialTV, R.id.lastLocationTV, R.id.lastLocationTimeTV, R.id.errorMsg, R.id.replyText, R.id.senderReplyTV})
	FontTextView contactTypingPromptTV, toolbarTitleTV, singleChatHeaderContactStatusNameTV,
			singleChatHeaderPhotoInitialTV, lastLocationTV, lastLocationTimeTV, errorMsg, replyText, senderReplyTV;

	@BindViews({R.id.singleChatHeaderPhotoIV, R.id.mapIV, R.id.closeIV, R.id.videoPlayReplyIV, R.id.thumbnailReplyIV, R.id.attachmentReplyIV})
	ImageView singleChatHeaderPhotoIV, mapIV, closeIV, videoPlayReplyIV, thumbnailReplyIV, attachmentReplyIV;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindViews({R.id.lastLocationRL, R.id.thumbnailReplyRL, R.id.offlineStatusRL, R.id.progressRL, R.id.singleChatInputRL, R.id.singleChatContactPhotoRL, R.id.chatContactNameRL, R.id.nonThumbnailReplyRL})
	RelativeLayout lastLocationRL, thumbnailReplyRL, offlineStatusRL, progressRL, singleChatInputRL, singleChatContactPhotoRL,
			chatContactNameRL, nonThumbnailReplyRL;

	@BindView(R.id.singleChatMessagesLV)
	RecyclerView singleChatMessagesLV;

	@BindViews({R.id.textSeperator, R.id.replyToMsgLayout})
	View textSeperator, replyToMsgLayout;

	/**
	 * These collaborators are not assigned anywhere in this class except through the inject call
	 * in onCreate. onStart and onStop call connectionManager.isRunning() and chatMessageDao
	 * without null checks, so injection has to happen before either runs.
	 */
	ConversationStore contactRepository;

	NotificationHelper notificationHelper;

	RecordDao chatMessageDao;

	AlarmScheduler connectionManager;

	AttachmentConverter attachmentConverter;

	/**
	 * Its public messages list is read and changed directly from many methods here. Changes must
	 * happen on the UI thread before notifyDataSetChanged or notifyItemChanged is called.
	 */
	private ChatMessageAdapter messageAdapter;

	/**
	 * Used to determine if more messages can be loaded into the list view on
	 * scroll.
	 */
	private boolean canLoadMore = true;

	/**
	 * Indicates if the client is currently loading any history.
	 */
	private boolean loadingHistory = false;
	/**
	 * Cleared when a database page comes back empty, which stops loadMoreHistory from asking for
	 * more. reloadChatHistory does not set it back; only resetChatState does.
	 */
	private boolean hasMoreHistory = true;
	private Unbinder unbinder;
	/**
	 * Last scroll state reported by the list. isAtBottom treats 0 (idle) as settled.
	 */
	private int scrollState;
	/**
	 * Created in onStart only while null, then unregistered and set back to null in onStop, so at
	 * most one registration is live.
	 */
	private BroadcastReceiver connectivityReceiver = null;
	/**
	 * Drives IdleTimeoutTask. onPause cancels it and startIdleTimer replaces it with a new Timer.
	 */
	private Timer chatTimer;
	/**
	 * Time of the last text change that inserted characters. IdleTimeoutTask compares it with the
	 * clock to send the stop-typing event.
	 */
	private long lastTypingTime = 0L;
	/**
	 * Count of messages taken from the database so far. While it is 0, loadHistoryFromDb asks for
	 * the newest page and onLoaded clears the list before adding it.
	 */
	private int loadedCount = 0;
	/**
	 * Conversation id. For one-to-one chats incoming messages are matched on their sender; for
	 * groups they are matched on their receiver, so here it is the group id.
	 */
	private int contactId = 0;
	private int chatType = 0;
	/**
	 * Initial typing flag, copied from contact.isPinned(). While it is set, header refreshes show
	 * the typing prompt instead of the status line.
	 */
	private boolean contactTyping = false;

	/**
	 * Indicates if the screen was opened from a push notification; the chat
	 * history is then fetched from the server.
	 */
	private boolean forwardFromPns = false;
	/**
	 * Options menu saved by inflateMenu; it is null until onCreateOptionsMenu has run.
	 */
	private Menu menu;
	private Message contact;
	/**
	 * Set when the connectivity receiver sees the network drop. On the next online broadcast it is
	 * cleared and the chat connection is restarted if it is not running.
	 */
	private boolean reconnectPending = false;

	/**
	 * Copied from contact.getAttachmentUrl(). For groups it is passed to AppUtils.getTypingText to
	 * build the header's typing prompt.
	 */
	private String contactStatus;

	/**
	 * Text built by updateLastLocation from the location and city. The map icon does nothing while
	 * it is empty, and the online broadcast re-shows the location row only when it is non-null.
	 */
	private String locationText;

	/**
	 * Cache path of the thumbnail shown in the reply preview. closeReplyToMessage and
	 * resetChatState clear it.
	 */
	private String replyAttachmentPath;

	/**
	 * Set when a user event concerns the open contact. onContactUpdated ignores task results until
	 * it is set.
	 */
	private boolean contactRemovalWatch = false;
	/**
	 * True after a typing event (9) has been sent and before the matching stop (10). onPause, the
	 * idle timer, group events and leaving a group send 10 only while it is set, then clear it.
	 */
	private boolean presenceUpdatePending = false;
	private Group groupInfo;
	/**
	 * Phone chooser dialog, kept so that a second tap on the call item does not open another while
	 * one is showing.
	 */
	private Dialog presenceDialog;

	private boolean isGroupAdmin;
	private boolean historyReloadPending = false;
	/**
	 * The first online broadcast after registering only sets this flag. Later online broadcasts
	 * also show the location row again.
	 */
	private boolean receiverSeenOnline;
	/**
	 * True while selection mode shows the selected count in the toolbar. Menu refreshes triggered
	 * by events are skipped while it is set, so they do not overwrite the selection menu.
	 */
	private boolean toolbarTitleShown;
	/**
	 * False until the first database page reaches onLoaded. The server fetch for a short first
	 * page, and every loadMoreHistory call, depend on it.
	 */
	private boolean initialHistoryLoaded = false;
	/**
	 * Set while a group event for this group is being applied. Further events for the group return
	 * early after refreshing the header. The UI runnable clears it once it has added a message,
	 * and scrollToPosition also clears it.
	 */
	private boolean eventHandlingBusy = false;
	/**
	 * Set from the forward result when the messages went to a different conversation.
	 * markLatestMessageRead then skips its read update.
	 */
	private boolean forwardedToOther;

	SessionDao groupManager;

	JobLauncher jobScheduler;

	private WACApplication app;

	/**
	 * Used as the text of every attachment message built by uploadFile; resetChatState sets it to
	 * null.
	 */
	private String pendingCaption = "";
	/**
	 * Location copied from the contact by updateLastLocation; the map icon reads its coordinates.
	 */
	private DeviceLocation lastLocation;

	/**
	 * Clone of replyMessage taken when picked files come back. handleAttachmentUri closes the
	 * reply after the first file is accepted, so later uploads read this snapshot instead.
	 */
	private ChatHistory parentMessage;
	/**
	 * Message being replied to. It is set from the selection or from a draft's parent and cleared
	 * by closeReplyToMessage; sendTextMessage and saveDraft read it.
	 */
	private ChatHistory replyMessage;
	/**
	 * Armed the first time a scroll reaches the top of the list; from then on each scroll event at
	 * the top calls loadMoreHistory.
	 */
	private boolean pendingScrollLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wac_singlechat);
		// Views must be bound before setUpToolbar and the list setup below touch them.
		unbinder = ButterKnife.bind(this);
		// Fills the injected collaborators; chatMessageDao, connectionManager and the others are
		// used from here on.
		WACApplication.getInstance().getAppComponent().inject(this);
		app = (WACApplication) getApplicationContext();

		// Plain extras are read first. A KEY_CONTACT object, when present, overrides contactId and
		// chatType from its own fields below.
		if (getIntent() != null && getIntent().hasExtra("KEY_CONTACT")) {
			contact = (Message) getIntent().getExtras().getParcelable("KEY_CONTACT");
		}

		if (getIntent() != null && getIntent().hasExtra("contact_id")) {
			contactId = getIntent().getExtras().getInt("contact_id");
		}
		chatType = 0;// Default chat is one on one chat
		if (getIntent() != null && getIntent().hasExtra("chat_type")) {
			chatType = getIntent().getExtras().getInt("chat_type", 0);
		}

		if (null != contact) {
			// contactId is the contact's getTimestamp() cast to int, and chatType comes from
			// getPriority(); onNewIntent and openContactProfile rely on the same mapping.
			contactId = (int) contact.getTimestamp();
			chatType = contact.getPriority();
			contactTyping = contact.isPinned();
			contactStatus = contact.getAttachmentUrl();
			groupInfo = contact.getGroup();
			// Wipes presence, location and receiver data carried in the intent, so the header
			// shows no stale values until the GetUserInfo reply fills them again.
			clearContactDetails();
		}

		if (getIntent() != null && getIntent().hasExtra("forward_from_pns")) {
			forwardFromPns = getIntent().getExtras().getBoolean("forward_from_pns");
		}

		setUpToolbar();

		LinearLayoutManager listLayoutManager = new LinearLayoutManager(this);
		listLayoutManager.setInitialPrefetchItemCount(4);
		// stackFromEnd keeps the newest messages pinned to the bottom. The item animator is
		// removed so the frequent notifyDataSetChanged calls do not animate.
		listLayoutManager.setStackFromEnd(true);
		singleChatMessagesLV.setLayoutManager(listLayoutManager);
		messageAdapter = new ChatMessageAdapter(this, contactId, chatType);
		singleChatMessagesLV.setAdapter(messageAdapter);
		singleChatMessagesLV.setItemAnimator(null);
		singleChatMessagesLV.setItemViewCacheSize(20);
		setupScrollListener(listLayoutManager);
		// The spinner stays until onLoaded or onLoadFailed hides it and shows the separator.
		progressRL.setVisibility(View.VISIBLE);
		textSeperator.setVisibility(View.GONE);
		setupTextWatcher();
		// Init chat.
		Logger.logDebug("ChatActivity", "On CREATE  " + contactId + " : " + chatType + " : " + forwardFromPns);
		// When opened from a push, contact details are fetched by MessageReadInfoTask and
		// onLoadContactDetailsSuccess fills the header. Otherwise the header is filled straight
		// away from the intent's contact.
		if (forwardFromPns) {
			loadRemoteChatHistory();
		} else {
			refreshContactHeader();
		}

		// loadedCount is 0 here, so this asks for the newest page.
		loadHistoryFromDb();
		clearUnreadCount();
		startIdleTimer();
		if (null != notificationHelper) {
			// Cancels the notifications posted under ids 1 and 2.
			notificationHelper.cancelNotification(1);
			notificationHelper.cancelNotification(2);
		}

		textSeperator.bringToFront();
		// connectChat also registers, so both places check first to avoid a double registration,
		// which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void setUpToolbar() {
		if (null != toolbar) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	private void refreshContactHeader() {
		updateContactDetails(contact);
	}

	/**
	 * The first check runs after 10 s and then every 20 s, while the timeout is 60 s. For example,
	 * with the last keystroke 5 s after start, checks at 10, 30 and 50 s see gaps of 5, 25 and 45
	 * s, and the check at 70 s sees 65 s and sends the stop event.
	 */
	private void startIdleTimer() {
		try {
			chatTimer = new Timer();
			chatTimer.schedule(new IdleTimeoutTask(), 10000L, 20000L); // Check typing state every 20 seconds.
		} catch (Exception e) {
		}
	}

	@OnClick(R.id.closeIV)
	public void closeReplyToMessage() {
		// Hides the reply bar and drops both the reply target and its thumbnail path. The next
		// sent message or saved draft then carries no parent.
		replyToMsgLayout.setVisibility(View.GONE);
		replyMessage = null;
		replyAttachmentPath = null;
	}

	private void setupTextWatcher() {

		singleChatInputET.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every edit. count is the number of characters inserted, so a deletion
				// reports 0 and sends the stop event.
				updateTypingState(count);

				// Shows the attach icon while the box is empty and the send icon once it has text.
				if (s.length() > 0) {

					singleChatUploadAttachmentIV.setVisibility(View.GONE);
					singleChatSendActionIV.setVisibility(View.VISIBLE);
				} else {
					singleChatUploadAttachmentIV.setVisibility(View.VISIBLE);
					singleChatSendActionIV.setVisibility(View.GONE);
				}

			}

		});
	}

	// Tells the other side whether the user is typing (9) or stopped typing (10).
	public void updateTypingState(int count) {
		// Sends nothing unless the network is up and the chat connection is running. Otherwise it
		// sends on every call, not only on changes: each edit that adds text sends 9, refreshes
		// lastTypingTime and sets presenceUpdatePending, and each edit that adds nothing sends 10
		// and clears the flag.
		if (app.isNetworkAvailable() && connectionManager.isRunning()) {
			int eventCode = 10;
			if (count == 0) {
				if (presenceUpdatePending) {
					presenceUpdatePending = false;
				}
			} else if (count > 0) {
				lastTypingTime = System.currentTimeMillis();
				presenceUpdatePending = true;
				eventCode = 9;
			}
			sendEventMessage(eventCode, chatType, WACApplication.getInstance().getCurrentUser().getUserId(), contactId);
		}
	}

	private void setupScrollListener(final LinearLayoutManager layoutManager) {
		singleChatMessagesLV.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				scrollState = newState;
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The list reports zero-distance scrolls after layout passes; those are not user
				// scrolls and are ignored.
				if (dx == 0 && dy == 0) {
					return;
				}
				// Older messages are loaded once the top of the list is reached again.
				if (layoutManager.findFirstVisibleItemPosition() == 0) {
					// The first arrival at the top only arms the flag, so the first layout at
					// position 0 does not trigger a load. After that, loadMoreHistory's own guards
					// keep repeated events from starting overlapping loads.
					if (pendingScrollLoad) {
						loadMoreHistory();
					} else {
						pendingScrollLoad = true;
					}
				}
			}
		});
	}

	@Override
	public void onLoadContactDetailsFailed(ErrorResponse result) {
		Logger.logDebug("ChatActivity", "onLoadContactDetailsTaskFailed" + result);
	}

	private void updateContactHeader() {
		// Does work only for groups, and only while online. One-to-one headers are filled by
		// updateContactDetails.
		if (groupInfo != null) {
			singleChatHeaderContactNameTV.setText(groupInfo.getGroupName());
			singleChatHeaderPhotoInitialTV.setText(AppUtils.getInitials(groupInfo.getGroupName()));

			singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);

			if (WACApplication.getInstance().isNetworkAvailable()) {
				// Status 2 of the user's membership or of the group hides the input. A closed
				// group takes precedence in the message. The reply, draft and selection are
				// cleared so nothing can be sent from the read-only screen.
				if (groupInfo.getUserMemberStatus() == 2 || groupInfo.getGroupStatus() == 2) {
					offlineStatusRL.setVisibility(View.VISIBLE);
					singleChatInputRL.setVisibility(View.INVISIBLE);
					if (groupInfo.getGroupStatus() == 2) {
						errorMsg.setText(R.string.msg_closed_group);
					} else {
						errorMsg.setText(R.string.msg_no_participant);
						singleChatHeaderContactStatusNameTV.setText("");
					}
					closeReplyToMessage();
					chatMessageDao.removeDraft(contactId, chatType);
					messageAdapter.clearAllSelections();
				} else {
					offlineStatusRL.setVisibility(View.GONE);
					singleChatInputRL.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void updateLastLocation() {
		// Shows the row only for an active one-to-one contact whose isDeleted flag is set, while
		// online and with a header location. iqMessageReceived sets that flag exactly when a
		// header location is present.
		if (isContactActive() && contact.isDeleted() && WACApplication.getInstance().isNetworkAvailable()
				&& null != contact.getHeader()) {
			lastLocation = contact.getHeader();
			lastLocationRL.setVisibility(View.VISIBLE);
			String formatStr = "";
			DeviceLocation location = contact.getHeader();
			// A location from today shows its time, anything older shows its day and month.
			if (location.getDayDiff() == 0) {
				formatStr = AppUtils.formatDate(location.getCreatedTime(), "hh:mm a");
			} else {
				formatStr = AppUtils.formatDate(location.getCreatedTime(), "dd MMM");
			}

			if (null != formatStr) {
				lastLocationTimeTV.setText(formatStr);
			} else {
				lastLocationTimeTV.setText("");
			}
			// Joins the trimmed location and city with a comma, skipping whichever is null. For
			// example, " Park Road " and "Leeds" give "Park Road, Leeds", and a null location with
			// "Leeds" gives "Leeds".
			locationText = "";
			if (null != location.getLocation()) {
				locationText += location.getLocation().trim();
			}
			if (null != location.getCity()) {
				if (null != locationText && !locationText.isEmpty()) {
					locationText += ", ";
				}

				locationText += location.getCity().trim();
			}

			if (null != locationText && !locationText.isEmpty()) {
				lastLocationTV.setText(locationText);
			} else {
				lastLocationTV.setText(MessageHelper.getStringById(R.string.loc_unavaiable));
			}
		} else {
			lastLocationRL.setVisibility(View.GONE);
		}

	}

	private void loadRemoteChatHistory() {
		// Runs MessageReadInfoTask on the shared thread pool so it does not wait behind serial
		// AsyncTasks.
		new MessageReadInfoTask(this, contactId, chatType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void openReadReport() {
		// Needs the network, and does nothing when the adapter returns no single selected message.
		// The report screen gets the message and the conversation ids.
		if (!app.isNetworkAvailable()) {
			MessageHelper.showToastFromResource(this, R.string.error_internet);
			return;
		}
		ChatHistory selectedMsg = messageAdapter.getSingleSelectedMessage();
		if (null != selectedMsg) {
			Intent intent = new Intent(this, ReadMessageReportActivity.class);
			intent.putExtra("CHAT_MESSAGE", selectedMsg);
			intent.putExtra("contact_id", contactId);
			intent.putExtra("chat_type", chatType);
			startActivity(intent);
		}
	}

	private void updateMenuState() {
		// getPriority() 0 selects the one-to-one items, anything else the group items. Nothing
		// happens until both the contact and the menu exist.
		if (contact != null && menu != null) {
			if (contact.getPriority() == 0) {
				updatePresenceMenu();
			} else {
				updateGroupMenu();
			}
		}
	}

	private void updatePresenceMenu() {
		updatePresenceMenuIcon();
		// The call item's numbers are the contact's getThreadId() and getSubject().
		showCallDialog(contact.getSender(), contact.getReceiver(), contact.getThreadId(), contact.getSubject());
	}

	private void updatePresenceMenuIcon() {
		// Version 1 shows the desktop icon and version 2 the mobile icon. Any other version, or no
		// network, hides the item. Inactive contacts and groups leave the item unchanged.
		if (isContactActive()) {
			if (menu != null) {
				if (app.isNetworkAvailable()) {
					if (contact.getVersion() == 1) {
						menu.findItem(R.id.presenceMI).setVisible(true);
						menu.findItem(R.id.presenceMI).setIcon(ContextCompat.getDrawable(this, R.drawable.desktop_white));
					} else if (contact.getVersion() == 2) {
						menu.findItem(R.id.presenceMI).setVisible(true);
						menu.findItem(R.id.presenceMI).setIcon(ContextCompat.getDrawable(this, R.drawable.mobile_white));
					} else {
						menu.findItem(R.id.presenceMI).setVisible(false);
					}
				} else {
					menu.findItem(R.id.presenceMI).setVisible(false);
				}
			}
		}

	}

	private void updateGroupMenu() {
		if (groupInfo == null) {
			Logger.logDebug("ChatActivity", "Group object is null");
			return;
		}

		if (WACApplication.getInstance() != null && WACApplication.getInstance().getCurrentUser() != null) {
			WACApplication.getInstance().getCurrentUser().getUserId();
		}

		// The user counts as admin only when the group's visibility is 1 and the membership status
		// is 1.
		isGroupAdmin = groupInfo.getVisibility() == 1 && groupInfo.getUserMemberStatus() == 1;

		// Every group item is hidden first, so only the items turned on below end up visible.
		setGroupMenuVisible(false);

		// For group type 2 an active member gets only View participants, and anyone else gets
		// nothing. In other groups: admin of a closed group gets Remove; admin of an open group
		// gets Close and Edit; an active member gets Remove, plus Leave when the group is open; an
		// inactive member (2) gets Remove only. Every path that does not return also shows View
		// participants.
		if (groupInfo.getGroupType() == 2) {
			if (groupInfo.getUserMemberStatus() != 1) {
				return;
			}
		} else {
			if (isGroupAdmin) {
				if (groupInfo.getGroupStatus() == 2) { // Closed group
					toolbar.getMenu().findItem(R.id.removeMI).setVisible(true);
				} else { // Active group
					toolbar.getMenu().findItem(R.id.closeMI).setVisible(true);
					toolbar.getMenu().findItem(R.id.editMI).setVisible(true);
				}
			} else {
				// All member other than the admin.
				if (groupInfo.getUserMemberStatus() == 1) { // Active user.
					if (groupInfo.getGroupStatus() == 2) {
						toolbar.getMenu().findItem(R.id.removeMI).setVisible(true);
					} else {
						toolbar.getMenu().findItem(R.id.removeMI).setVisible(true);
						toolbar.getMenu().findItem(R.id.leaveMI).setVisible(true);
					}
				} else {
					if (groupInfo.getUserMemberStatus() == 2) { // Inactive user.
						toolbar.getMenu().findItem(R.id.removeMI).setVisible(true);
						toolbar.getMenu().findItem(R.id.viewParticipantMI).setVisible(false);
					}
					return;
				}
			}
		}

		toolbar.getMenu().findItem(R.id.viewParticipantMI).setVisible(true);
	}

	// Switches the toolbar into message selection mode.
	public void showCallMenu(int selectedCount, boolean canReply, boolean canShowReadInfo) {
		// The count is shown as text, for example "3". Delete is offered unless the
		// allow.delete.message preference is false; it defaults to true. The contact or group
		// items are hidden while the selection menu is up.
		toolbarTitleShown = true;
		singleChatContactPhotoRL.setVisibility(View.GONE);
		chatContactNameRL.setVisibility(View.GONE);
		toolbarTitleTV.setVisibility(View.VISIBLE);
		toolbarTitleTV.setText("" + selectedCount);
		setMessageMenuVisible(true, preferences.getBoolean("allow.delete.message", true), canReply,
				canShowReadInfo);
		if (this.contact.getPriority() == 0) {
			setPresenceMenuVisible(false);
		} else {
			setGroupMenuVisible(false);
		}
	}

	public void markHistoryLoading(int mode) {
		// Marks a load as running before the database task starts; loadMoreHistory then refuses to
		// start another until onLoaded or onLoadFailed clears the flag.
		loadingHistory = true;
		loadHistoryFromDb();
	}

	public void markMessageRead(long messageId) {
		// When the DAO reports a change and the network is up, UpdateReadStatusService is started
		// to push the read status.
		boolean result = chatMessageDao.markMessagesRead(contactId, (byte) chatType, messageId);
		Logger.logDebug("ChatActivity", "updateChatMessageReadStatusToDB : " + result);

		if (result && WACApplication.getInstance().isNetworkAvailable()) {
			Intent intent = new Intent(this, UpdateReadStatusService.class);
			startService(intent);
		}
	}

	/**
	 * Result of the LoadSingleChatHistoryTask started from loadDraft. It rebuilds the reply bar
	 * for the draft's parent message, and is skipped once the activity is finishing.
	 */
	@Override
	public void onSingleHistoryLoaded(final ChatHistory chatmessage) {
		Logger.logInfo("ChatActivity", "onLoadSingleChatHistoryFromDBSuccess");
		if (isFinishing()) {
			return;
		}

		if (chatmessage != null) {
			replyMessage = chatmessage;
			showReplyPreview();
			replyToMsgLayout.setVisibility(View.VISIBLE);
			closeIV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSingleHistoryFailed(ErrorResponse errorResponse) {
		Logger.logInfo("ChatActivity", "onLoadSingleChatHistoryFromDBFailure");
	}

	@Override
	public boolean deleteSharedPreferences(String name) {
		return super.deleteSharedPreferences(name);
	}

	/**
	 * Has three independent parts. An own message for this conversation either updates the local
	 * copy with the same sendingMessageCid or is appended as outgoing (2). A message for the open
	 * screen is appended as incoming (1). Messages the user is not looking at raise a
	 * notification, and those the user is looking at are marked read.
	 */
	public void handleHistoryMessage(final ChatHistory chatMessage, boolean fromCurrentUser, boolean isCurrentChatActivity) {

		// The list is read once here, before the UI-thread runnables that use it are queued.
		final List attachmentList = chatMessage.getAttachmentList();
		if (fromCurrentUser && chatMessage.getTo() == contactId) {

			if (messageAdapter.messages.size() > 0) {

				int scanLen = messageAdapter.messages.size();
				boolean newMessage = true;
				// Messages with chatMessageType 2 skip the search and are always appended as new.
				if (chatMessage.getChatMessageType() != 2) {
					// Traverse from the bottom to find the local copy of this message.
					for (int i = 1; i <= scanLen; i++) {
						// Walks from the newest entry backwards, so position runs from size-1 down
						// to 0.
						final int position = messageAdapter.messages.size() - i;
						final ChatHistory chatServerMsg = messageAdapter.messages.get(position);
						if (chatServerMsg.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()
								&& chatMessage.getSendingMessageCid() == chatServerMsg.getSendingMessageCid()) {
							newMessage = false;

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The local copy takes the id, time and pending status from
									// the received message. Its attachments are replaced only when
									// the received copy has some.
									chatServerMsg.setMid(chatMessage.getMid());
									chatServerMsg.setTime(chatMessage.getTime());
									chatServerMsg.setUpSyncPendingStatus(chatMessage.getUpSyncPendingStatus());
									if (attachmentList != null && !attachmentList.isEmpty()) {
										chatServerMsg.setAttachmentList(attachmentList);
									}
									messageAdapter.notifyItemChanged(position);
								}
							});
							break;
						}

					}
				}

				if (newMessage) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appendMessage(chatMessage, attachmentList, 2);
							refreshMessageList();
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						appendMessage(chatMessage, attachmentList, 2);
						refreshMessageList();
					}
				});
			}
		}
		if (isCurrentChatActivity) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appendMessage(chatMessage, attachmentList, 1);
					refreshMessageList();
					contactTypingPromptTV.setVisibility(View.GONE);
					if (chatType == 0) {
						singleChatHeaderContactStatusNameTV.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		// While a chat screen is visible, only other people's messages for another conversation
		// notify. While none is visible, any message not from the user notifies.
		if (app.chatScreenVisible ? !fromCurrentUser && !isCurrentChatActivity && notificationHelper != null
				: !fromCurrentUser && notificationHelper != null) {
			notificationHelper.handleChatMessage(chatMessage, false);
		}

		if (app.chatScreenVisible && !fromCurrentUser && isCurrentChatActivity) {
			// User will see this message.
			markMessageRead(chatMessage.getMid());
			// Resets the stored unread count now that the user has seen the message.
			clearUnreadCount();
		}
	}

	/**
	 * Replaces the contact with the fetched details. groupInfo is kept when the new details carry
	 * no group. The menu is refreshed only outside selection mode.
	 */
	@Override
	public void onLoadContactDetailsSuccess(Message contactDetails) {
		Logger.logDebug("ChatActivity", "onLoadContactDetailsTaskSuccess");
		if (isFinishing()) {
			return;
		}
		this.contact = contactDetails;

		if (contactDetails != null && contactDetails.getGroup() != null) {
			this.groupInfo = contactDetails.getGroup();
		}
		refreshContactHeader();
		if (!toolbarTitleShown) {
			updateMenuState();
		}
	}

	@Override
	public void onError(ErrorResponse errorResponse) {
		if (isFinishing()) {
			return;
		}
		// The toast text is looked up from the "group" resource set by error code, using 0 when no
		// error object came back.
		MessageHelper.showToastFromResource(this,
				MessageHelper.getStringResourceId("group", errorResponse != null ? errorResponse.getErrorCode() : 0));
	}

	@Override
	public void onGroupStatusUpdated() {
		if (isFinishing()) {
			return;
		}
		closeReplyToMessage();
		chatMessageDao.removeDraft(contactId, chatType);

		MessageHelper.showToastFromResource(this, R.string.msg_group_close_success);
		offlineStatusRL.setVisibility(View.VISIBLE);
		singleChatInputRL.setVisibility(View.INVISIBLE);
		errorMsg.setText(R.string.msg_closed_group);
	}

	@Override
	public void onGroupError(ErrorResponse errorResponse) {
		if (isFinishing()) {
			return;
		}
		MessageHelper.showToastFromResource(this, MessageHelper.getStringResourceId("group", errorResponse != null ? errorResponse.getErrorCode() : 0));
	}

	@Override
	public void onGroupInformation(Group groupInfo) {
		// The group is stored even when the activity is finishing; only the header refresh is
		// skipped.
		this.groupInfo = groupInfo;
		if (isFinishing()) {
			return;
		}
		updateContactHeader();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.logDebug("ChatActivity", "onCreateOptionsMenu : ");

		inflateMenu(menu);

		return true;
	}

	private void inflateMenu(Menu menu) {
		// The menu is kept in a field because later updates change item visibility outside
		// onCreateOptionsMenu.
		getMenuInflater().inflate(R.menu.chat_activity_menu, menu);
		this.menu = menu;
		updateMenuState();
	}

	private void setPresenceMenuVisible(boolean contactOnline) {
		menu.findItem(R.id.presenceMI).setVisible(contactOnline);
		menu.findItem(R.id.callMI).setVisible(contactOnline);
	}

	/**
	 * Arguments are positional: the first controls Forward, then Delete, Reply and Read info.
	 * Reply is then hidden again for a group the user left or that is closed (status 2), or for an
	 * inactive one-to-one contact.
	 */
	private void setMessageMenuVisible(boolean contactOnline, boolean isDeleteActionVisible, boolean contactActive, boolean phoneNumberAvailable) {
		if (menu != null) {
			menu.findItem(R.id.forwardMI).setVisible(contactOnline);
			menu.findItem(R.id.deleteMI).setVisible(isDeleteActionVisible);
			menu.findItem(R.id.replyMI).setVisible(contactActive);
			menu.findItem(R.id.groupReadInfoMI).setVisible(phoneNumberAvailable);
			if (1 == chatType) {
				if (groupInfo != null && (groupInfo.getUserMemberStatus() == 2 || groupInfo.getGroupStatus() == 2)) {
					menu.findItem(R.id.replyMI).setVisible(false);
				}
			} else {
				if (!contact.isHidden()) {
					menu.findItem(R.id.replyMI).setVisible(false);
				}
			}

		}
	}

	private void setGroupMenuVisible(boolean visible) {
		menu.findItem(R.id.editMI).setVisible(visible);
		menu.findItem(R.id.leaveMI).setVisible(visible);
		menu.findItem(R.id.removeMI).setVisible(visible);
		menu.findItem(R.id.closeMI).setVisible(visible);
		menu.findItem(R.id.viewParticipantMI).setVisible(visible);
	}

	/**
	 * Every path returns true, so each item counts as handled. Edit opens EditGroupActivity as
	 * admin under request code 1001, whose result only sets this screen's result. Leave, remove
	 * and close each ask for confirmation first. They then run the member or group status task,
	 * whose results arrive in onMemberStatusUpdated and onGroupStatusUpdated.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.replyMI:
				replyToMessage();
				return true;
			case R.id.groupReadInfoMI:
				openReadReport();
				return true;
			case R.id.editMI:
				Logger.logInfo("ChatActivity", "Edit group menu item clicked");

				if (app.isNetworkAvailable()) {
					Intent intent = new Intent(this, EditGroupActivity.class);
					intent.putExtra("group_id", contactId);
					intent.putExtra("group_name", singleChatHeaderContactNameTV.getText().toString());
					intent.putExtra("KEY_IS_GROUP_ADMIN", true);
					intent.putExtra("KEY_GROUP_CREATOR_ID", groupInfo.getGroupCreator());
					startActivityForResult(intent, 1001);
				} else {
					MessageHelper.showToastFromResource(app, R.string.error_internet);
				}

				break;

			case R.id.forwardMI:
				forwardMessages();
				return true;

			case R.id.deleteMI:
				confirmDeleteMessages();
				return true;
			case R.id.viewParticipantMI:
				Logger.logInfo("ChatActivity", "view participants group :");
				if (app.isNetworkAvailable()) {
					Intent intent = new Intent(this, EditGroupActivity.class);
					intent.putExtra("group_id", contactId);
					intent.putExtra("group_name", singleChatHeaderContactNameTV.getText().toString());
					intent.putExtra("KEY_IS_GROUP_ADMIN", false);
					intent.putExtra("KEY_GROUP_CREATOR_ID", groupInfo.getGroupCreator());
					intent.putExtra("KEY_GROUP_TYPE", groupInfo.getGroupType());
					startActivity(intent);
				} else {
					MessageHelper.showToastFromResource(app, R.string.error_internet);
				}
				break;

			case R.id.leaveMI:
				if (app != null && !app.isNetworkAvailable()) {
					MessageHelper.showToastFromResource(app, R.string.error_internet);
					return true;
				}

				Logger.logInfo("ChatActivity", "leave group :");
				final ConfirmationDlg leaveGroupDialog = new ConfirmationDlg(this);
				leaveGroupDialog.setTitle(R.string.menu_leave_group);
				leaveGroupDialog.setMessageResId(R.string.confirm_msg_leave_group);
				leaveGroupDialog.setListener(new ConfirmationDlg.ConfirmationListener() {
					@Override
					public void onPositiveClick() {
						// "leave" keeps the user on the read-only screen in onMemberStatusUpdated;
						// the "exit" sent by Remove finishes it.
						new UpdateGroupMemberStatusTask(ChatActivity.this, contactId, "leave")
								.execute();
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onMessageClick() {

					}
				});
				leaveGroupDialog.show();
				return true;

			case R.id.removeMI:
				if (app != null && !app.isNetworkAvailable()) {
					MessageHelper.showToastFromResource(app, R.string.error_internet);
					return true;
				}

				Logger.logInfo("ChatActivity", "remove group :");
				final ConfirmationDlg removeGroupDialog = new ConfirmationDlg(this);
				removeGroupDialog.setTitle(R.string.menu_remove_group);
				removeGroupDialog.setMessageResId(R.string.confirm_msg_remove_group);
				removeGroupDialog.setListener(new ConfirmationDlg.ConfirmationListener() {
					@Override
					public void onPositiveClick() {
						new UpdateGroupMemberStatusTask(ChatActivity.this, contactId, "exit")
								.execute();
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onMessageClick() {

					}
				});
				removeGroupDialog.show();
				return true;
			case R.id.closeMI:
				if (app != null && !app.isNetworkAvailable()) {
					MessageHelper.showToastFromResource(app, R.string.error_internet);
					return true;
				}

				Logger.logInfo("ChatActivity", "close group :");
				final ConfirmationDlg closeGroupDialog = new ConfirmationDlg(this);
				closeGroupDialog.setTitle(R.string.menu_close_group);
				closeGroupDialog.setMessageResId(R.string.confirm_msg_close_group);
				closeGroupDialog.setListener(new ConfirmationDlg.ConfirmationListener() {
					@Override
					public void onPositiveClick() {
						new UpdateGroupStatusTask(ChatActivity.this, contactId, "Closed")
								.execute();
					}

					@Override
					public void onNegativeClick() {
					}

					@Override
					public void onMessageClick() {

					}
				});
				closeGroupDialog.show();
				break;

		}
		return true;
	}

	private void replyToMessage() {

		// The first selected attachment wins over the first selected text message. Nothing chosen
		// leaves replyMessage null, and showReplyPreview then draws nothing.
		replyMessage = null;

		if (messageAdapter.attachmentForwardList != null && !messageAdapter.attachmentForwardList.isEmpty()) {
			replyMessage = messageAdapter.attachmentForwardList.get(0);
		} else if (messageAdapter.textForwardList != null && !messageAdapter.textForwardList.isEmpty()) {
			replyMessage = messageAdapter.textForwardList.get(0);
		}

		showReplyPreview();
		// The selection is cleared only after the reply target has been taken from the selection
		// lists.
		messageAdapter.clearAllSelections();
		replyToMsgLayout.setVisibility(View.VISIBLE);
		singleChatInputET.requestFocus();
		closeIV.setVisibility(View.VISIBLE);
		UiUtils.showKeyboard(singleChatInputET);
	}

	@Override
	public void onResume() {
		super.onResume();
		// handleHistoryMessage and appendMessage use this flag to decide between marking read and
		// notifying.
		app.chatScreenVisible = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Subscribes to events for the current ids. onStop unsubscribes with the ids in effect at
		// that time.
		requestChatEvents(true);

		refreshPresence();

		UiUtils.setChatScreenOpen(true);

		if (chatType == 1) {
			// Group details are fetched on every start, and onGroupInformation refreshes the
			// header with them.
			loadGroupMembers();
		}

		markLatestMessageRead();

		if (app.isNetworkAvailable()) {
			connectChat();
		}

		if (null == connectivityReceiver) {
			receiverSeenOnline = false;
			try {
				connectivityReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// When the network comes back: presence is re-requested, the group header
						// or the input bar is restored, a dropped connection is restarted, and the
						// location row is shown again.
						if (WACApplication.getInstance().isNetworkAvailable()) {
							Logger.logDebug("ChatActivity", "***** ONLINE ******");

							refreshPresence();

							if (null != groupInfo) {
								updateContactHeader();
							} else {
								// For one-to-one chats the input comes back only for an active
								// contact (isHidden true).
								if (null != contact && contact.isHidden()) {
									offlineStatusRL.setVisibility(View.GONE);
									singleChatInputRL.setVisibility(View.VISIBLE);
								}

							}
							if (reconnectPending) {
								reconnectPending = false;
								if (!connectionManager.isRunning()) {
									Logger.logDebug("ChatActivity", "Reconnecting ..............");
									connectChat();
								}
							}

							if (!receiverSeenOnline) {
								receiverSeenOnline = true;
							} else {
								if (locationText != null) {
									lastLocationRL.setVisibility(View.VISIBLE);
								}
							}
						} else {
							Logger.logDebug("ChatActivity", "***** OFFLINE ******");
							// When offline, the location and presence icon are hidden and
							// reconnectPending is set, so the next online broadcast reconnects.
							lastLocationRL.setVisibility(View.GONE);
							if (menu != null) {
								menu.findItem(R.id.presenceMI).setVisible(false);
							}
							reconnectPending = true;
						}
					}
				};
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(connectivityReceiver, intentFilter);
			} catch (Exception e) {
				Logger.logError("ChatActivity", "Error : ", e);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (chatTimer != null) {
			chatTimer.cancel();
		}
		app.chatScreenVisible = false;

		if (presenceUpdatePending) {
			presenceUpdatePending = false;
			if (WACApplication.getInstance() != null && WACApplication.getInstance().getCurrentUser() != null) {
				sendEventMessage(10, chatType, WACApplication.getInstance().getCurrentUser().getUserId(), contactId);
			}
		}
	}

	@OnClick(R.id.singleChatSendActionIV)
	public void onSendButtonClicked() {
		sendTextMessage();
		closeReplyToMessage();
	}

	@OnClick(R.id.singleChatBacIV)
	public void onBackClicked() {
		handleBack();
	}

	private void handleBack() {
		// In selection mode, back only leaves selection mode; otherwise it closes the screen.
		if (messageAdapter.isForwardListEmpty()) {
			finish();
		} else {
			clearSelection();
			messageAdapter.clearAllSelections();
		}
	}

	@Override
	public void onBackPressed() {

		handleBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the files left in the app cache's TEMP_DIR.
		File myDir = new File(WACApplication.getInstance().getCacheDir() + "/" + AppConfig.TEMP_DIR);
		if (myDir.exists()) {
			clearCacheDir(myDir);
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (null != messageAdapter) {
			// Drops the adapter's list reference after the screen is gone.
			messageAdapter.messages = null;
		}
	}

	private void clearCacheDir(final File path) {
		// Deletes each direct entry of the folder; the folder itself stays.
		File[] files = path.listFiles();
		for (File f : files) {
			f.delete();
		}
	}

	private void loadDraft() {
		// Drafts are not restored for a group the user left or that is closed.
		if ((1 == chatType && null != groupInfo) && (groupInfo.getUserMemberStatus() == 2 || groupInfo.getGroupStatus() == 2)) {
			return;
		}

		DraftMessage message = chatMessageDao.getDraft(contactId, chatType);

		Logger.logInfo("ChatActivity", "Draft message: " + message);

		if (message != null) {
			restoreDraft(message);
			// A draft with a parent id loads that message so its reply bar can be shown again.
			if (message.getParentMid() > 0) {
				sendReadReceipt(message.getParentMid());
			}
		}
	}

	@Override
	protected void onStop() {
		// Unsubscribes, then saves the draft while the input and reply are still intact, then
		// leaves selection mode and unregisters the receiver. Finally the unread badge is
		// refreshed, through an IQ request when connected or through the local count task
		// otherwise.
		requestChatEvents(false);
		UiUtils.setChatScreenOpen(false);
		if (contact != null) {
			saveDraft();
		}

		clearSelection();
		messageAdapter.clearAllSelections();

		try {
			if (null != connectivityReceiver) {
				unregisterReceiver(connectivityReceiver);
				connectivityReceiver = null;
			}
		} catch (Exception e) {
			Logger.logError("ChatActivity", "Error : ", e);
		}

		if (connectionManager.isRunning()) {
			sendIqRequest("GetUnreadMsgCount", null);
		} else {
			new GetUnreadChatUsersCountTask(new GetUnreadChatUsersCountTask.GetUnreadChatUsersCountListener() {
				@Override
				public void onError() {
				}

				@Override
				public void onCount(Integer count) {
					new BadgeManager().refreshBadge();
				}
			}).execute();
		}

		super.onStop();
	}

	private void saveDraft() {
		// The draft is removed only when the box is empty and there is no reply, or the reply's id
		// is 0. For example, empty text with a reply to message 42 still saves a draft holding
		// parent 42.
		if (AppUtils.isNullOrEmpty(singleChatInputET.getText().toString()) && ((null == replyMessage) || replyMessage.getMid() == 0)) { // Empty input text message with no reply message.
			chatMessageDao.removeDraft(contactId, chatType);
		} else {
			// The draft is keyed by the contact's getTimestamp() and getPriority(), the same
			// values that became contactId and chatType.
			saveDraftAsync(contact.getTimestamp(), contact.getPriority(), singleChatInputET.getText().toString());
		}
	}

	private void refreshPresence() {
		// Asks only for one-to-one chats, and only while online and connected, sending {"id":
		// contactId}. The GetUserInfo reply is handled in iqMessageReceived.
		if (app.isNetworkAvailable()) {
			Logger.logInfo("ChatActivity", "updateStatusForContact");
			if (connectionManager.isRunning() && chatType != 1) {
				try {
					JSONObject userObj = new JSONObject();
					userObj.put("id", contactId);
					sendIqRequest("GetUserInfo", userObj);
				} catch (Exception e) {
				}
			}
		}
	}

	private void clearContactDetails() {
		// Needs a non-null contact. The menu can still be null during onCreate, hence the check
		// before touching the presence item.
		contact.setHeader((DeviceLocation) null);
		contact.setVersion(0);
		contact.setReceiver(null);
		if (menu != null) {
			menu.findItem(R.id.presenceMI).setVisible(false);
		}
		lastLocationRL.setVisibility(View.GONE);
		singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);
	}

	// True for an active one-to-one contact.
	private boolean isContactActive() {
		// Group chats never count as active here, whatever the contact flag says.
		return ((1 != chatType) && contact.isHidden());
	}

	@OnClick(R.id.singleChatContactPhotoRL)
	public void openProfile() {
		openContactProfile();
	}

	private void openContactProfile() {
		// The profile screen gets the contact's getTimestamp() value as its contactid extra, and
		// needs the network.
		if (contact.getPriority() == 1 || 5 == contact.getCount() || !contact.isHidden()) {
			// No profile is opened for groups, user type 5 or inactive contacts.
			return;
		}

		if (app.isNetworkAvailable()) {
			Intent intent = new Intent(this, ViewUserProfileActivity.class);
			intent.putExtra("contactid", contact.getTimestamp());
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.error_internet,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void markLatestMessageRead() {
		// Mark the last message in the list as read and upsync.
		ChatHistory lastMessage = null;
		// Skipped right after forwarding to a different chat. Otherwise the newest entry gets its
		// read date set in the database and, when online, a read upsync.
		if (null != messageAdapter && null != messageAdapter.messages && messageAdapter.messages.size() > 0 && !forwardedToOther) {
			lastMessage = messageAdapter.messages.get(messageAdapter.messages.size() - 1);
			updateReadDate(lastMessage);
		}

		if (app.isNetworkAvailable() && null != lastMessage) {
			markMessageRead(lastMessage.getMid());
		}
	}

	private void resetChatState() {
		// Returns every per-conversation field to its start value before onNewIntent loads a new
		// contact. contact must be non-null for clearContactDetails, and the menu must already
		// exist for the two menu calls.
		canLoadMore = true;
		loadingHistory = false;
		hasMoreHistory = true;
		lastTypingTime = 0L;
		loadedCount = 0;
		contactId = 0;
		chatType = 0;
		contactTyping = false;
		forwardFromPns = false;
		reconnectPending = false;
		contactRemovalWatch = false;
		presenceUpdatePending = false;
		historyReloadPending = false;
		initialHistoryLoaded = false;
		eventHandlingBusy = false;
		pendingScrollLoad = false;
		forwardedToOther = false;
		pendingCaption = null;
		contactStatus = null;
		locationText = null;
		replyAttachmentPath = null;

		clearContactDetails();
		setPresenceMenuVisible(false);
		setGroupMenuVisible(false);
		if (null != messageAdapter) {
			messageAdapter.clearMessages();
			messageAdapter.notifyDataSetChanged();
		}
		singleChatInputET.setText("");
		closeReplyToMessage();

		offlineStatusRL.setVisibility(View.GONE);
		singleChatInputRL.setVisibility(View.VISIBLE);
	}

	private void deleteChatHistory(final int fromId, final int toId, final int entityType, final List<ChatHistory> messages,
								   final int option) {

		// Runs on its own HandlerThread, which quits after the adapter update is queued. Option 1
		// is "delete for me" and 2 is "delete for everyone", as set by the dialog buttons. While
		// offline the upload is left to a job scheduled under JOB_SYNC_MSG_TO_SERVER.
		HandlerThread handlerThread = new HandlerThread("deleteChatHistory");
		handlerThread.start();
		final Looper looper = handlerThread.getLooper();
		Handler chatHandler = new Handler(looper);
		chatHandler.post(new Runnable() {
			@Override
			public void run() {
				try {

					chatMessageDao.markMessagesDeleted(fromId, toId, entityType, messages, option);
					if (WACApplication.getInstance().isNetworkAvailable()) {
						Intent intent = new Intent(ChatActivity.this, SendMsgToServerService.class);
						startService(intent);
					} else {
						jobScheduler.scheduleJob(SendMsgToServerJobService.class, "JOB_SYNC_MSG_TO_SERVER", false, 2,
								false, null, 90, 120);
					}

					// The list is changed on the UI thread, and not at all once the activity is
					// finishing, because the adapter's list is not shared with the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								for (ChatHistory message : messages) {
									messageAdapter.messages.remove(message);

								}
								clearSelection();
								messageAdapter.notifyDataSetChanged();
							}
						}
					});

					looper.quit();

				} catch (Exception e) {
					Logger.logErrorMessage("ChatActivity", "delete chat history failed");
				}
			}
		});


	}

	private void saveChatMessage(final int toId, final ChatHistory message) {
		// Stores the message on a short-lived HandlerThread. Then it starts SendMsgToServerService
		// when online, or schedules the same sync job as deletion when offline.
		HandlerThread handlerThread = new HandlerThread("saveChatHistory");
		handlerThread.start();
		final Looper looper = handlerThread.getLooper();
		Handler chatHandler = new Handler(looper);
		chatHandler.post(new Runnable() {
			@Override
			public void run() {
				try {

					chatMessageDao.updateLastMessage(toId, 2,
							1, message);

					if (WACApplication.getInstance().isNetworkAvailable()) {
						Intent intent = new Intent(ChatActivity.this, SendMsgToServerService.class);
						startService(intent);
					} else {
						jobScheduler.scheduleJob(SendMsgToServerJobService.class, "JOB_SYNC_MSG_TO_SERVER", false, 2,
								false, null, 90, 120);
					}


					looper.quit();
				} catch (Exception e) {
					Logger.logErrorMessage("ChatActivity", "saveChatHistoryAndCallUpSync failed");
				}
			}
		});
	}

	/**
	 * Update is committed asynchronously to prevent blocking caused database
	 * requests.
	 *
	 * @param message
	 */
	private void updateReadDate(final ChatHistory message) {
		// contactId and chatType are read when the thread runs, not when the method is called, so
		// a conversation switch in between records the date under the new ids.
		HandlerThread handlerThread = new HandlerThread("updateUserReadDateinDB");
		handlerThread.start();
		final Looper looper = handlerThread.getLooper();
		Handler chatHandler = new Handler(looper);
		chatHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					chatMessageDao.updateUserReadDate(contactId, (byte) chatType, message.getMid(), System.currentTimeMillis());
					looper.quit();
				} catch (Exception e) {
					Logger.logError("ChatActivity", "Exception in updateUserReadDateinDB", e);
				}
			}
		});
	}

	private void saveDraftAsync(final long entityId, final int entityType, final String text) {
		// A plain thread is used; nothing waits for it, so a later removeDraft on the UI thread
		// can finish before this save.
		final ChatHistory reply = replyMessage;
		new Thread(new Runnable() {
			@Override
			public void run() {
				DraftMessage message = new DraftMessage();
				message.setText(text);
				// replyMessage is read when saveDraftAsync is called, not when the thread runs.
				if (reply != null) {
					message.setParentMid(reply.getMid());
				}
				chatMessageDao.saveDraft(entityId, entityType, message);
			}
		}).start();
	}

	public void sendEventMessage(int eventCode, int entityType, int senderId, int receiverId) {
		// Only the type, chat type, sender and receiver are set. Codes 9 and 10 are the typing
		// start and stop events sent by the typing code.
		ChatHistory message = new ChatHistory();
		message.setType(eventCode);
		message.setChatType(entityType);
		message.setFrom(senderId);
		message.setTo(receiverId);
		sendChatTask(message);
	}

	public void openAttachment(Attachment attachment, byte upSyncPendingStatus) {

		AppUtils authenticateUtil = new AppUtils();
		// Requires authorization and storage permission before DownloadAttachmentActivity opens.
		// CLEAR_TOP brings back an existing download screen instead of stacking another.
		if (!authenticateUtil.isAuthorized()) {
			Toast.makeText(this, R.string.msg_no_authorization, Toast.LENGTH_SHORT).show();
			return;
		}

		if (AppUtils.checkStoragePermission(this, false)) {

			Intent intent = new Intent(this, DownloadAttachmentActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("attachmentId", attachment.getId());
			intent.putExtra("attachmentFileName", attachment.getFileName());
			intent.putExtra("attachmentPhoneFilePath", attachment.getPhoneFilePath());
			intent.putExtra("upSyncPendingStatus", upSyncPendingStatus);
			intent.putExtra("contact", contact);

			startActivity(intent);
		}
	}

	/**
	 * Shows a local copy of an outgoing message.
	 *
	 * @param message
	 */
	private void showMessageLocally(final ChatHistory message) {

		// Can be called from any thread; the copy is added and the list scrolled on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addOutgoingCopy(message);
				refreshMessageList();
			}
		});
	}

	/**
	 * Create a copy of the provided message. This also copies the attachment
	 * details.
	 *
	 * @param message
	 */
	private void addOutgoingCopy(ChatHistory message) {
		// Carries over the text, client id, parent, time, id and pending status, and marks the
		// copy outgoing (2). The receiver is the current contactId, not the source's.
		ChatHistory newMsg = new ChatHistory();
		newMsg.setTime("");
		newMsg.setText(message.getText());
		newMsg.setFrom(WACApplication.getInstance().getCurrentUser().getUserId());
		newMsg.setTo(contactId);
		newMsg.setMessageType(2);
		newMsg.setChatMessageType(1);
		newMsg.setSendingMessageCid(message.getSendingMessageCid());
		newMsg.setParentMsgId(message.getParentMsgId());
		newMsg.setParentChatMsg(message.getParentChatMsg());
		newMsg.setTime(message.getTime());
		newMsg.setMid(message.getMid());
		newMsg.setUpSyncPendingStatus(message.getUpSyncPendingStatus());
		messageAdapter.messages.add(newMsg);
	}

	public void uploadFile(String fileName, String fileUri, long actualFileSize, String fileFormat, int uploadType) {

		Attachment attachmentDetails = new Attachment();

		attachmentDetails.setFileName(fileName);
		String phoneStorageFilePath;

		String docId = AppUtils.getAttachmentFileName(fileName, attachmentDetails.getId().longValue());

		phoneStorageFilePath = StorageUtils.getAppDirectory() + "/" + AppConfig.TEMP_DIR + "/" + docId;

		File chatAttachmentDirectory = new File(StorageUtils.getAppDirectory() + "/" + AppConfig.TEMP_DIR);

		if (!chatAttachmentDirectory.exists()) {
			chatAttachmentDirectory.mkdir();
		}

		// Falls back to the original file if the copy could not be made.
		attachmentDetails.setPhoneFilePath(AppUtils.copyFile(fileUri, phoneStorageFilePath) ? phoneStorageFilePath : fileUri);
		// The stored size is the formatted text from AppUtils.formatFileSize, not the byte count.
		attachmentDetails.setFileSize(AppUtils.formatFileSize(actualFileSize));
		attachmentDetails.setEntityId(uploadType);
		// chatType 0 gives "ChatUser"; any other value gives "ChatGroup".
		attachmentDetails.setEntityType(chatType == 0 ? "ChatUser" : "ChatGroup");
		attachmentDetails.setContentType(AppUtils.getMimeType(attachmentDetails.getFileName()));
		attachmentDetails.setFileType(AppUtils.getFileType(attachmentDetails.getFileName()));

		// Create the chat message for the attachment.
		long chatLogCreateTimestamp = System.currentTimeMillis();
		ChatHistory createChatMessageObj = new ChatHistory();
		createChatMessageObj.setType(1);
		createChatMessageObj.setChatType(chatType);
		createChatMessageObj.setChatMessageType(1);
		createChatMessageObj.setTo(uploadType);
		createChatMessageObj.setFrom(WACApplication.getInstance().getCurrentUser().getUserId()); // self id
		createChatMessageObj.setText(pendingCaption);
		createChatMessageObj.setSendingMessageCid(chatLogCreateTimestamp);
		createChatMessageObj.setTime(Long.toString(chatLogCreateTimestamp));

		createChatMessageObj.setMid(chatLogCreateTimestamp);
		createChatMessageObj.setUpSyncPendingStatus((byte) 1);

		List<Attachment> attachmentsList = new ArrayList<Attachment>();
		attachmentsList.add(0, attachmentDetails);

		createChatMessageObj.setAttachmentList(attachmentsList);

		// The parent comes from the parentMessage snapshot, because replyMessage may already be
		// cleared by the time this thread runs.
		if (null != parentMessage) {
			createChatMessageObj.setParentMsgId(parentMessage.getMid());
			createChatMessageObj.setParentChatMsg(parentMessage);
		}

		// The row is added on the UI thread, and saving starts without waiting for it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appendMessage(createChatMessageObj, attachmentsList, 2);
				refreshMessageList();
			}
		});
		saveChatMessage(uploadType, createChatMessageObj);

	}

	private void sendIqRequest(String method, JSONObject data) {
		// Type 4 with subtype 0 carries a named action; replies come back as TaskEvent in
		// iqMessageReceived, matched on the action name.
		IQMessage iqMessage = new IQMessage();
		iqMessage.setType(4);
		iqMessage.setSubtype(0);
		iqMessage.setAction(method);
		if (data != null) {
			iqMessage.setParam(data);
		}
		new ChatConnectionTask(this, 2, iqMessage).execute();

	}

	public void sendChatTask(BaseMessage message) {
		new ChatConnectionTask(this, 2, message).execute();
	}

	private void handleSelectedFiles(Intent data) {
		// Multi-select returns ClipData, and a single pick returns only data.getData(). More than
		// 5 items abort with a toast, so for example 6 selected files send nothing to the preview.
		ClipData clipData = data.getClipData();
		ArrayList<Uri> uriList = new ArrayList<>();
		if(clipData != null) {
			int totalItemSelected = clipData.getItemCount();
			if (totalItemSelected > 5) {
				String msg = MessageHelper.getFormattedString(R.string.msg_upload_over_limit, 5);
				MessageHelper.showToast(WACApplication.getInstance(), msg);
				return;
			} else {
				for (int item = 0; item < totalItemSelected; item++) {
					try {
						uriList.add(clipData.getItemAt(item).getUri());
					} catch (Exception e) {
						Logger.logError("ChatActivity", "Exception", e);
					}
				}
			}
		} else {
			uriList.add(data.getData());
		}

		Intent previewIntent = new Intent(this, PreviewActivity.class);
		previewIntent.putParcelableArrayListExtra("KEY_URI", uriList);
		previewIntent.putExtra("KEY_CONTACT", contact);
		// Request code 1016 routes the preview's result to handlePickedFiles.
		startActivityForResult(previewIntent, 1016);
	}

	private void handlePickedFiles(Intent data) {
		if (null != data) {
			ArrayList<Uri> uriList = data.getParcelableArrayListExtra("KEY_URI");
			parentMessage = null;
			if (null != replyMessage) {

				try {
					// A clone is taken so that the original reply object is not shared with the
					// upload threads.
					parentMessage = (ChatHistory) replyMessage.clone();
				} catch (CloneNotSupportedException e) {
					Logger.logErrorMessage("ChatActivity", " clone not supported for parent chat msg");
				}

			}

			// With several files, one failing file is logged and the rest continue. A single file
			// is passed directly without that catch, but handleAttachmentUri has its own.
			if (uriList.size() > 1) {
				for (Uri uri : uriList) {
					try {
						handleAttachmentUri(uri);
					} catch (Exception e) {
						Logger.logError("ChatActivity", "Exception", e);
					}
				}
			} else if (uriList.size() == 1) {
				handleAttachmentUri(uriList.get(0));
			}
		}
	}

	private void handleAttachmentUri(Uri uriSelected) {
		// Checks run in order: name and path present, size above zero, supported extension, name
		// length 4 to 128, and size under 52428800 bytes (50 x 1024 x 1024). Any failure shows one
		// toast and stops. For example, a 60 MB file shows err_invalid_file_size.
		if (null != uriSelected) {
			try {

				String displayName = AppUtils.getFileName(this, uriSelected);
				String filePath = AppUtils.getFilePath(this, uriSelected, displayName);

				String fileSizeMessage = null;
				if (null != displayName && !displayName.isEmpty() && null != filePath && !filePath.isEmpty()) {
					long fileSize = new File(filePath).length();
					String extension = AppUtils.getFileExtension(displayName);
					if (fileSize > 0L) {
						if (AppUtils.isSupportedFileType(extension)) {
							if (displayName.length() < 4 || displayName.length() > 128) {
								fileSizeMessage = MessageHelper.getFormattedString(R.string.err_invalid_filename_lenght, displayName);
							} else if (fileSize < 52428800L) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										uploadFile(displayName, filePath, fileSize, extension, contactId);
									}
								}).start();
								// The reply is closed as soon as the first file is accepted;
								// handlePickedFiles already holds the parent in parentMessage.
								closeReplyToMessage();
								return;
							} else {
								fileSizeMessage = MessageHelper.getFormattedString(R.string.err_invalid_file_size, displayName);
							}
						} else {
							fileSizeMessage = MessageHelper.getFormattedString(R.string.err_file_upload_failed, displayName);
						}
					} else { // File with size zero bytes.
						fileSizeMessage = MessageHelper.getFormattedString(R.string.err_empty_file, displayName);
					}
				} else {

					fileSizeMessage = MessageHelper.getFormattedString(R.string.err_file_upload_failed, displayName);

				}

				MessageHelper.showToast(this, fileSizeMessage);
			} catch (Exception e) {
				Logger.logError("ChatActivity", "Error : ", e);
			}
		}
	}

	private void setStatusText(final String statusMessage) {
		// The status line is shown only for an active one-to-one contact with a non-empty status;
		// otherwise it is hidden, though the text is still set.
		singleChatHeaderContactStatusNameTV.setText(statusMessage);

		if (!AppUtils.isNullOrEmpty(statusMessage) && isContactActive()) {
			singleChatHeaderContactStatusNameTV.setVisibility(View.VISIBLE);
		} else {
			singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);
		}
	}

	/**
	 * contactId and chatType are read when this method is called. Start subscribes and stop
	 * unsubscribes.
	 */
	private void requestChatEvents(final boolean subscribe) {
		// Runs on a one-off HandlerThread that quits after the request is sent.
		final int entityId = contactId;
		final int entityType = chatType;

		HandlerThread eventThread = new HandlerThread("RequestChatEvents");
		eventThread.start();
		final Looper looper = eventThread.getLooper();
		Handler eventHandler = new Handler(looper);
		eventHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.logInfo("ChatActivity", "Sending request for events");
					contactRepository.sendChatContactEvent(entityId, entityType, subscribe);
					looper.quit();
				} catch (Exception e) {
					Logger.logError("ChatActivity", "Exception in requestChatEvents", e);
				}
			}
		});
	}

	private void openContactChat(Message contact) {
		// SINGLE_TOP lets the running instance, when it is on top, receive onNewIntent instead of
		// opening a second copy. The result carries the new contact back to the caller.
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("KEY_CONTACT", contact);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Intent intentData = new Intent();
		intentData.putExtra("KEY_CONTACT", contact);
		setResult(Activity.RESULT_OK, intentData);
		startActivity(intent);

	}

	public void confirmDeleteMessages() {

		// Each selected message is stamped with one shared client id taken from the current time.
		final int fromId = WACApplication.getInstance().getCurrentUser().getUserId();
		Boolean isSelfMessage = true; // True while every selected message was sent by the current user.
		long timestamp = System.currentTimeMillis();

		for (ChatHistory entity : messageAdapter.textForwardList) {
			entity.setSendingMessageCid(timestamp);
			if (fromId != entity.getFrom()) {
				isSelfMessage = false;
			}
		}

		// The attachment list is scanned and stamped only while every text message so far is the
		// user's own; once one is not, the answer is already false.
		if (isSelfMessage) {
			for (ChatHistory entity : messageAdapter.attachmentForwardList) {
				entity.setSendingMessageCid(timestamp);
				if (fromId != entity.getFrom()) {
					isSelfMessage = false;
				}
			}

		}

		// A copy of both lists is taken, because clearSelection clears the adapter's lists before
		// the deletion finishes.
		final List<ChatHistory> selectedList = new ArrayList<>(messageAdapter.textForwardList);
		selectedList.addAll(messageAdapter.attachmentForwardList);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Delete message?");


		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				clearSelection();
				messageAdapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		// "Delete for everyone" is offered only when every selected message was sent by the user.
		if (isSelfMessage) {
			builder.setNeutralButton("DELETE FOR EVERYONE", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						deleteChatHistory(fromId, contactId, chatType, selectedList, 2);
					} catch (Exception e) {
						Toast.makeText(ChatActivity.this, "Delete message failed", Toast.LENGTH_SHORT).show();
					}
					dialog.cancel();
				}
			});
		}

		builder.setPositiveButton("DELETE FOR ME", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					deleteChatHistory(fromId, contactId, chatType, selectedList, 1);
				} catch (Exception e) {
					Toast.makeText(ChatActivity.this, "Delete message failed", Toast.LENGTH_SHORT).show();
				}
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// 7 is the system file chooser, 1016 is the preview screen, 1015 is the forward picker and
		// 1001 is the group editor.
		switch (reqCode) {
			case 7:
				if (Activity.RESULT_OK == resultCode) {
					handleSelectedFiles(data);
				}
				break;

			case 1016:
				if (Activity.RESULT_OK == resultCode) {
					handlePickedFiles(data);
				}
				break;

			case 1015:
				if (Activity.RESULT_OK == resultCode) {
					if (null != data) {
						int entityId = data.getIntExtra("contact_id", 0);
						if (entityId > 0) {
							// The id carries the chat type in its last digit.
							int entityType = entityId % 10;
							// For example, 1234561 gives chat type 1 and id 123456. Only a
							// different id or type counts as forwarding elsewhere.
							int contactId = entityId / 10;
							boolean flag = true;
							if (this.contactId == contactId && chatType == entityType) {
								flag = false;
							}
							forwardedToOther = flag;
						}
					}
					if (null != messageAdapter) {
						MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.msg_forwarding_message);
						messageAdapter.clearAllSelections();
					}
				}
				break;

			case 1001:
				// The group editor's result only passes RESULT_OK on to this screen's caller.
				setResult(Activity.RESULT_OK);
				break;
		}
	}

	@OnClick(R.id.singleChatUploadAttachmentIV)
	public void singleChatUploadAttachmentIVClicked() {

		if (AppUtils.checkStoragePermission(this, true)) {
			openFileChooser();
		}
	}

	public void openFileChooser() {

		// Asks for openable, local-only files of any type with multiple selection allowed. A
		// device without a chooser only logs.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		try {
			startActivityForResult(Intent.createChooser(intent, "Select file"), 7);
		} catch (ActivityNotFoundException ex) {
			Logger.logDebug("ChatActivity", "FILE CHOOSER ERROR :" + ex.getMessage());
		}
	}

	/**
	 * Update messages by loading more from the conversation history.
	 */
	public void loadHistoryFromDb() {
		// An older page uses the oldest loaded message's time as its upper bound. For example,
		// with loadedCount 30 and a first message at "1700000000000", the next page is read below
		// that value. The first page uses Long.MAX_VALUE. The time string must be a millisecond
		// number for the parse to work.
		Logger.logDebug("ChatActivity", "loadContactChatHistoryFromDB enters...");
		long lastTimestamp;
		if (loadedCount != 0 && null != messageAdapter.getFirstMessage()) {
			String lastMessageDateStr = messageAdapter.getFirstMessage().getTime();
			lastTimestamp = Long.parseLong(lastMessageDateStr);
		} else {
			/* Latest messages are required. */
			lastTimestamp = Long.MAX_VALUE;
		}

		new LoadChatHistoryFromDBTask(this, contactId, chatType, lastTimestamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new Void[0]);

	}

	/**
	 * Only non-empty lists from GetContactChatHistoryTask are passed on; an empty server page
	 * leaves the screen as it is.
	 */
	@Override
	public void onChatHistoryLoaded(List<ChatHistory> dataList) {
		if (dataList != null && dataList.size() > 0) {
			Logger.logDebug("ChatActivity", "onGetContactChatHistoryTaskSuccess: ");
			onLoaded(dataList);
		}
	}

	/*
	 * Attaches list adapter to conversation view.
	 *
	 * @param dataList
	 */
	@Override
	public synchronized void onLoaded(List<ChatHistory> dataList) {
		// Synchronized on the activity, because both the database and the server tasks deliver
		// here.
		Logger.logDebug("ChatActivity", "onLoadChatHistoryFromDBSuccess: " + dataList.size());
		if (isFinishing()) {
			return;
		}
		loadingHistory = false;
		if (progressRL != null) {
			progressRL.setVisibility(View.GONE);
			textSeperator.setVisibility(View.VISIBLE);
		}

		// A first page replaces the list and marks its newest message read.
		if (loadedCount == 0) {
			if (null != messageAdapter.messages) {
				messageAdapter.clearMessages();
			}

			if (dataList.size() > 0) {
				ChatHistory lastMessage = dataList.get(dataList.size() - 1);
				updateReadDate(lastMessage);
				markMessageRead(lastMessage.getMid());
			}
		}

		loadedCount += dataList.size();

		if (dataList.size() > 0) {
			// An empty page stops further loads by clearing hasMoreHistory.
			messageAdapter.addMessages(dataList);
		} else {
			hasMoreHistory = false;
		}

		canLoadMore = true;


		// A short first page fetches older messages from the server.
		if (WACApplication.getInstance()
				.isNetworkAvailable() && !dataList.isEmpty() && !initialHistoryLoaded && dataList.size() < 15) {
			// Runs only for the first page, and only when it has 1 to 14 messages. For example, 8
			// messages fetch older history before the oldest of them, and a full page of 15
			// fetches nothing.
			new GetContactChatHistoryTask(this, this.contactId, this.chatType,
					Long.parseLong(dataList.get(0).getTime())).execute();
		}

		initialHistoryLoaded = true;
		clearUnreadCount();
	}

	public void refreshMessageList() {
		// Redraws everything and scrolls to the last item, so every append also scrolls to the
		// newest message.
		messageAdapter.notifyDataSetChanged();
		if (null != singleChatMessagesLV) {
			if (messageAdapter.getItemCount() > 0) {
				singleChatMessagesLV.scrollToPosition(messageAdapter.getItemCount() - 1);
			}
		}
	}


	@OnClick(R.id.mapIV)
	public void onMapIconClick() {
		// Opens navigation when coordinates exist and falls back to a browser map. Without
		// coordinates it searches by locationText.
		if (null != lastLocation) {
			if (AppUtils.isNullOrEmpty(locationText)) {
				return;
			}
			if (null != lastLocation.getLatitude() && null != lastLocation.getLongitude()) {
				try {
					AppUtils.openMapNavigation(this, lastLocation.getLatitude(), lastLocation.getLongitude(), locationText);
				} catch (ActivityNotFoundException e) {
					Logger.logErrorMessage("ChatActivity", "Activity not found");
					AppUtils.openMapInBrowser(this, lastLocation.getLatitude(), lastLocation.getLongitude(), locationText);

				}
			} else {
				Logger.logDebug("ChatActivity", "lat long null found");
				try {
					AppUtils.searchMap(this, locationText);
				} catch (ActivityNotFoundException e) {
					Logger.logErrorMessage("ChatActivity", "Activity not found");
				}
			}

		}
	}

	@Override
	public void onLoadFailed(ErrorResponse result) {
		// Failure clears only the loading flag and the spinner; canLoadMore remains false, so
		// loadMoreHistory will not retry.
		Logger.logDebug("ChatActivity", "onLoadChatHistoryFromDBFailure: ");
		if (isFinishing()) {
			return;
		}
		loadingHistory = false;
		if (progressRL != null) {
			progressRL.setVisibility(View.GONE);
			textSeperator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A switch saves the old contact's draft before contact is replaced.
		super.onNewIntent(intent);
		Logger.logInfo("ChatActivity", "onNewIntent");
		if (intent != null) {
			setIntent(intent);
			Message newContact = (Message) intent.getExtras().getParcelable("KEY_CONTACT");
			if (null != newContact && null != contact) {
				saveDraft();
			}
			contact = newContact;
			if (null != contact) {
				// Only another chat moves the event subscription; the same chat keeps its own.
				boolean switched = contactId != (int) contact.getTimestamp() || chatType != contact.getPriority();
				// requestChatEvents captures the ids at call time, so the unsubscribe must come
				// before resetChatState zeroes them. The subscribe must come after the new ids are
				// set.
				if (switched) {
					requestChatEvents(false);
				}
				resetChatState(); // Reset chat
				clearContactDetails();
				contactId = (int) contact.getTimestamp();
				chatType = contact.getPriority();
				contactTyping = contact.isPinned();
				contactStatus = contact.getAttachmentUrl();
				groupInfo = contact.getGroup();
				if (switched) {
					requestChatEvents(true);
				}
				// The new conversation then loads in the same order as in onCreate, followed by
				// presence, read status and a new idle timer.
				refreshContactHeader();
				loadHistoryFromDb();
				clearUnreadCount();
				startIdleTimer();
				refreshPresence();
				markLatestMessageRead();
			}
		}
	}

	public void scrollToPosition(int position) {
		if (null != singleChatMessagesLV) {
			singleChatMessagesLV.scrollToPosition(position);
		}
		// Also releases the group-event gate in eventHandlingBusy.
		eventHandlingBusy = false;
	}

	@Subscribe
	public void errorMessageReceived(SessionEvent event) {
		if (event.getSession().getText() != null) {
			Logger.logErrorMessage("ChatActivity", "error event received. text: " + event.getSession().getText());
		}
	}

	@Subscribe
	public void eventMessageReceived(GroupEvent eventMessage) {
		// Group events for this group refresh the stored group and header. Then, online, they
		// append the event's message unless it is among the last five, and may finish the screen
		// or lock the input. Group events for other groups can notify, and user events from
		// someone else refresh that user's details.
		final EventMessage message = eventMessage.getGroup();
		Logger.logInfo("ChatActivity", "Event message received....." + message.getSubtype());

		if (isFinishing()) {
			return;
		}

		if (message.getGroupId() > 0) {
			if (message.getGroupId() == contactId) {
				groupInfo = groupManager.getGroupInfo(contactId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateContactHeader();
					}
				});

				// While a previous event is still being applied, only the header refresh above
				// happens.
				if (eventHandlingBusy) {
					return;
				}
				eventHandlingBusy = true;
				if (app.isNetworkAvailable()) {
					if (message.getSubtype() == 10) {
						try {
							// Subtype 10 waits half a second on the posting thread before reading
							// the event message from the database.
							Thread.sleep(500L);
						} catch (InterruptedException e) {
						}
					}

					final int eventCodeType = message.getSubtype();
					// Subtype 13 naming the current user as the affected member closes the screen.
					if (eventCodeType == 13 && Integer.parseInt(message.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId()) {
						finish();
						return;
					}

					final ChatHistory chatEventMessage = chatMessageDao.getChatMessage(message.getMid(), 1);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							if (null != chatEventMessage) {
								// Skip the message if it is already among the last five in the list.
								boolean proceed = true;
								// Checks at most the last five entries. For example, with 3
								// entries it checks indices 2, 1 and 0, and with 20 entries
								// indices 19 down to 15.
								if (messageAdapter.messages.size() > 0) {
									int size = 5;
									if (messageAdapter.messages.size() < 5) {
										size = messageAdapter.messages.size();
									}
									for (int i = messageAdapter.messages.size() - 1; i >= messageAdapter.messages.size() - size; i--) {

										if (messageAdapter.messages.get(i).getMid() == chatEventMessage.getMid()) {
											proceed = false;
											break;
										}
									}
								}

								if (proceed) {
									messageAdapter.messages.add(chatEventMessage);
								}

								refreshMessageList();
								eventHandlingBusy = false;
							}

							// Subtype 11 locks the input and drops the reply and draft. Subtype 10
							// with the current user as the affected member clears the input and
							// draft. Either way the stop-typing event below is sent only when
							// typing was pending and the connection is running.
							if (eventCodeType == 11) {
								if (isFinishing()) {
									return;
								}
								offlineStatusRL.setVisibility(View.VISIBLE);
								singleChatInputRL.setVisibility(View.INVISIBLE);
								errorMsg.setText(R.string.msg_closed_group);

								closeReplyToMessage();
								chatMessageDao.removeDraft(contactId, chatType);
								UiUtils.hideKeyboard(singleChatInputET);// hide keyboard after closing group.

								if (presenceUpdatePending) {
									presenceUpdatePending = false;
									if (!connectionManager.isRunning())
										return;
								} else
									return;
							} else {
								if (eventCodeType != 10
										|| Integer.parseInt(message.getAffMemId()) != WACApplication.getInstance().getCurrentUser().getUserId()
										|| isFinishing()) {
									return;
								}

								UiUtils.hideKeyboard(singleChatInputET);
								singleChatInputET.setText("");

								closeReplyToMessage();
								chatMessageDao.removeDraft(contactId, chatType);

								if (presenceUpdatePending) {
									presenceUpdatePending = false;
									if (!connectionManager.isRunning())
										return;
								} else
									return;
							}
							sendEventMessage(10, chatType, WACApplication.getInstance().getCurrentUser().getUserId(), contactId);
						}
					});

				}

			} else if ((message.getSubtype() == 9 || (message.getSubtype() == 10
					&& Integer.parseInt(message.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId()))
					&& notificationHelper != null) {
				notificationHelper.showGroupEventNotification(message);
			}
		} else if (message.getId() > 0 && message.getId() != WACApplication.getInstance().getCurrentUser().getUserId()
				&& app.isNetworkAvailable()) {
			if (message.getId() == contactId) {
				// The contact being viewed.
				contactRemovalWatch = true;
			}

			// The result reaches onContactUpdated, which acts only when contactRemovalWatch was
			// set for the open contact.
			new UpdateContactUserDetailsTask(this, message.getId(), message.getSubtype()).execute();
		}

		if (!toolbarTitleShown) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateMenuState();
				}
			});
		}
	}



	public void loadGroupMembers() {
		// The result comes back in onGroupInformation.
		new GetGroupInformationTask(this, contactId, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Subscribe
	public void refreshList(final BadgeCount event) {

		Logger.logDebug("ChatActivity", "refreshList : " + event.getCount());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A count of 2 reloads history from the first page and, for groups, refreshes the
				// group details.
				if (event.getCount() == 2) {
					reloadChatHistory();
					if (chatType == 1) {
						loadGroupMembers(); // Load the new group details.
					}
				}
			}
		});
	}

	@Subscribe
	public void refreshChatHistory(final Counter counter) {
		Logger.logDebug("ChatActivity", "refreshChatHistory : " + counter.getTotal());

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The total holds a conversation or user id. The open chat reloads when it matches
				// this chat or the current user. A selected value other than 1 also refetches
				// through MessageReadInfoTask.
				int contactID = counter.getTotal();
				if (ChatActivity.this.contactId == contactID || contactID == WACApplication.getInstance().getCurrentUser().getUserId()) {
					reloadChatHistory();

					if (counter.getSelected() != 1) {
						loadRemoteChatHistory();
					}

					clearSelection();
					messageAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void reloadChatHistory() {
		// With loadedCount back at 0, the next load reads the newest page and onLoaded rebuilds
		// the list.
		loadedCount = 0;
		messageAdapter.clearMessages();
		loadHistoryFromDb();
	}

	public void clearUnreadCount() {
		new UpdateLastMessageAsReadDBTask(this, contactId, chatType)
				.execute();
	}

	public boolean isAtBottom() {
		// True when the list is idle (state 0) and not in a layout pass.
		return scrollState == 0 && !singleChatMessagesLV.isComputingLayout();
	}

	@Subscribe
	public void webSocketEvent(ErrorDetails event) {
		// Code 5 re-requests presence. webSocketClientEvent also subscribes to ErrorDetails, so
		// both run for each event.
		if (event.getCode() == 5) {
			refreshPresence();
		}
	}

	@Override
	public void onContactUpdated(int userType, int eventCode) {
		// A user-details result for the open contact closes the screen when eventCode is 1; any
		// other code refetches through MessageReadInfoTask.
		if (isFinishing() || !contactRemovalWatch) {
			return;
		}

		if (eventCode == 1) { // Contact removed.
			MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.msg_contact_removed);
			finish();
			return;
		}

		loadRemoteChatHistory();
	}

	@Subscribe
	public void iqMessageReceived(TaskEvent event) {
		Logger.logInfo("ChatActivity", "IQ CALLED ..................................................");
		final IQMessage message = event.getTask();
		if (isFinishing()) {
			return;
		}

		// UpdateChatStatusReadV2 refreshes the unread badge. GetUserInfo refreshes presence,
		// status, typing and location for the contact. GetUnreadMsgCount refreshes the badge.
		if ("UpdateChatStatusReadV2".equalsIgnoreCase(message.getAction())) {
			if (connectionManager.isRunning()) {
				sendIqRequest("GetUnreadMsgCount", null);
			} else {
				new GetUnreadChatUsersCountTask(new GetUnreadChatUsersCountTask.GetUnreadChatUsersCountListener() {
					@Override
					public void onError() {

					}

					@Override
					public void onCount(Integer count) {
						new BadgeManager().refreshBadge();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else if ("GetUserInfo".equalsIgnoreCase(message.getAction())) {
			// The reply's user-info object is parsed into a Message. Its header, version and
			// receiver are copied onto the open contact, and isDeleted is set exactly when a
			// header location came back.
			JSONObject dataObj = message.getExtra().optJSONObject("user-info");
			final Message contactObj = contactRepository.parseContact(dataObj.toString());
			if (contactObj != null) {

				contact.setHeader(contactObj.getHeader());
				contact.setVersion(contactObj.getVersion());
				contact.setReceiver(contactObj.getReceiver());

				contact.setDeleted(contactObj.getHeader() != null);
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (contactObj != null) {
						setStatusText(contactObj.getReceiver());
						if (contactTyping) {
							app.pendingIds.add(contactId);
							contactTypingPromptTV.setVisibility(View.VISIBLE);
							singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);
						} else {
							contactTypingPromptTV.setVisibility(View.GONE);

							setStatusText(contactObj.getReceiver());
						}

					}

					updateLastLocation();

					// The id is removed right after it may have been added above, so the typing
					// flag from the intent affects only this refresh.
					app.pendingIds.remove(contactId);
					if (!toolbarTitleShown) {
						updatePresenceMenuIcon();
					}
					// Version 0 hides the typing prompt and shows the status instead.
					if (contactObj != null && contactObj.getVersion() == 0) {
						contactTypingPromptTV.setVisibility(View.GONE);

						setStatusText(contactObj.getReceiver());
					}
				}
			});

		} else if ("GetUnreadMsgCount".equalsIgnoreCase(message.getAction())) {
			new BadgeManager().refreshBadge();
		}
	}

	private void appendMessage(ChatHistory message, List attachmentsList, int status) {

		// Status 1 marks an incoming message and 2 an outgoing one. An incoming one seen while the
		// chat screen is visible is stamped read at once.
		message.setMessageType(status);

		if (1 == message.getMessageType() && app.chatScreenVisible) {
			// User will see this message.
			message.setReadDate(System.currentTimeMillis());
			updateReadDate(message);
		}

		if (attachmentsList != null && attachmentsList.size() > 0) {
			// One list entry per attachment.
			for (Object entity : attachmentsList) {
				// Each attachment becomes its own row, a clone holding just that one attachment.
				// For example, a message with 3 attachments adds 3 rows sharing its text and ids.
				ChatHistory messageCopy = cloneMessage(message);
				List<Attachment> filterList = new ArrayList<>();
				filterList.add(0, (Attachment) entity);
				messageCopy.setAttachmentList(filterList);
				messageAdapter.messages.add(messageCopy);
			}
		} else {
			messageAdapter.messages.add(message);
		}
	}

	private ChatHistory cloneMessage(ChatHistory messagePair) {
		// Returns null when cloning fails.
		ChatHistory cloneCopy = null;
		try {
			cloneCopy = (ChatHistory) messagePair.clone();
		} catch (CloneNotSupportedException e) {
			Logger.logErrorMessage("ChatActivity", "error while cloning " + e);
		}
		return cloneCopy;
	}

	private void sendReadReceipt(long messageId) {
		// Loads the message with this id; the result arrives in onSingleHistoryLoaded.
		new LoadSingleChatHistoryTask(this, messageId, chatType).execute();
	}

	public void connectChat() {

		// Registers first so replies from the connection task reach the subscribers.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		new ChatConnectionTask(this, 0, null).execute();
	}

	public void sendTextMessage() {
		String inputTextStr = singleChatInputET.getText().toString();

		// Whitespace-only input is refused with a toast; otherwise the trimmed text is sent and
		// the box cleared.
		if (inputTextStr == null || inputTextStr.trim().isEmpty()) {
			Toast.makeText(ChatActivity.this, R.string.message_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		inputTextStr = inputTextStr.trim();
		singleChatInputET.setText("");

		// Create a local chat message and show it.
		long chatLogCreateTimestamp = System.currentTimeMillis();
		final ChatHistory createChatMessageObj = new ChatHistory();

		createChatMessageObj.setSendingMessageCid(chatLogCreateTimestamp);
		createChatMessageObj.setTo(contactId); // Destination ID
		createChatMessageObj.setFrom(WACApplication.getInstance().getCurrentUser().getUserId()); // self id
		createChatMessageObj.setType(1);
		createChatMessageObj.setChatType(chatType);
		createChatMessageObj.setChatMessageType(1);

		createChatMessageObj.setText(inputTextStr);

		if (null != replyMessage) {
			createChatMessageObj.setParentMsgId(replyMessage.getMid());
			createChatMessageObj.setParentChatMsg(replyMessage);
		}

		createChatMessageObj.setTime(Long.toString(chatLogCreateTimestamp));
		// The id, client id and time all start as the same millisecond; a later copy of the same
		// message with that client id updates the local row in handleHistoryMessage.
		createChatMessageObj.setMid(chatLogCreateTimestamp);
		createChatMessageObj.setUpSyncPendingStatus((byte) 1);

		showMessageLocally(createChatMessageObj);

		saveChatMessage(contactId, createChatMessageObj);
	}

	public void loadMoreHistory() {
		// All four guards must pass. canLoadMore stays false until onLoaded sets it again, so only
		// one page request runs at a time.
		if (hasMoreHistory && !loadingHistory && initialHistoryLoaded && canLoadMore) {
			canLoadMore = false;
			markHistoryLoading(loadedCount);
		}
	}

	@Override
	public void onChatHistoryFailed(ErrorResponse errorResponse) {
	}

	@Override
	public void onUpdateFailed(ErrorResponse errorResponse) {

	}

	@Override
	public void onGroupInformationError(ErrorResponse errorResponse) {
	}

	@Override
	public void onResult(int dataType, Object result) {
		Logger.logDebug("ChatActivity", "onChatWSConnectionManagerTaskSuccess");
	}

	@Override
	public void onConnectionFailure(int errorCode, ErrorResponse result) {
		Logger.logDebug("ChatActivity", "onChatWSConnectionManagerTaskFailure");
	}

	/**
	 * Passes the contact back to the caller as this screen's result.
	 */
	@Override
	public void onFileReady() {
		Intent intent = new Intent();
		intent.putExtra("KEY_CONTACT", contact);
		setResult(Activity.RESULT_OK, intent);
	}

	public String getReplyAttachmentPath() {
		return replyAttachmentPath;
	}

	public void showReplyPreview() {
		// Your own message is labelled "You" in orange. A message from the open contact takes the
		// contact's name. Images and videos use a cached thumbnail; other files show an icon with
		// their name and size on two lines.
		if (replyMessage != null) {

			if ((WACApplication.getInstance() != null && WACApplication.getInstance().getCurrentUser() != null
					&& replyMessage.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId())) {
				senderReplyTV.setText(R.string.title_you);
				senderReplyTV.setTextColor(UiUtils.getColor(R.color.orange_font));
			} else {
				if (replyMessage.getFrom() == contact.getTimestamp()) {
					replyMessage.setSenderName(contact.getSender());
				}
				senderReplyTV.setText(replyMessage.getSenderName());
				senderReplyTV.setTextColor(UiUtils.getContactColor(replyMessage.getFrom(), 0));
			}

			replyText.setMaxLines(3);
			replyText.setText(replyMessage.getText());
			replyText.setVisibility(View.VISIBLE);

			if (replyMessage.getAttachmentList() != null && !replyMessage.getAttachmentList().isEmpty()) {
				Attachment attachment = (Attachment) replyMessage.getAttachmentList().get(0);

				String fileType = attachment.getFileType();
				if (("image".equalsIgnoreCase(fileType)) || ("video".equalsIgnoreCase(fileType))) {
					thumbnailReplyRL.setVisibility(View.VISIBLE);
					nonThumbnailReplyRL.setVisibility(View.GONE);
					replyAttachmentPath = WACApplication.getInstance().getCacheDir() + "/" + AppConfig.THUMBNAIL_DIR + "/"
							+ AppUtils.getAttachmentFileName(attachment.getFileName(), attachment.getId().longValue());

					if (AppUtils.fileExists(replyAttachmentPath)) {
						File attachmentFile = new File(replyAttachmentPath);
						// Files of 800 KiB or more are decoded scaled. For example, 1,000,000
						// bytes give 976 and use the scaled decoder, while 500,000 bytes give 488
						// and use the plain one.
						int size = (int) (attachmentFile.length() / 1024L);
						Bitmap bitmap;
						if (size >= 800) {
							bitmap = AppUtils.decodeScaledBitmap(attachmentFile);
						} else {
							bitmap = AppUtils.decodeBitmap(attachmentFile);
						}
						thumbnailReplyIV.setImageBitmap(bitmap);
					} else {
						if ("video".equalsIgnoreCase(fileType)) {
							thumbnailReplyIV.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_video));
						} else {
							thumbnailReplyIV.setImageDrawable(UiUtils.getColorDrawable(R.drawable.default_image));
						}
					}

					if ("video".equalsIgnoreCase(fileType)) {
						videoPlayReplyIV.setVisibility(View.VISIBLE);
					} else {
						videoPlayReplyIV.setVisibility(View.GONE);
					}
				} else {
					thumbnailReplyRL.setVisibility(View.GONE);
					nonThumbnailReplyRL.setVisibility(View.VISIBLE);
					Drawable fileIcon = UiUtils.getFileTypeIcon(this, fileType);
					attachmentReplyIV.setImageDrawable(fileIcon);
					attachmentReplyIV.setVisibility(View.VISIBLE);

					replyText.setMaxLines(2);
					replyText.setText(attachment.getFileName() + " (" + attachment.getFileSize() + ")");
				}
			} else {
				thumbnailReplyRL.setVisibility(View.GONE);
				nonThumbnailReplyRL.setVisibility(View.VISIBLE);
				attachmentReplyIV.setVisibility(View.GONE);
			}
		}

	}

	public void forwardMessages() {
		// Passes both selection lists to the contact picker; group chats also pass the group id.
		// Request code 1015 brings the result back to onActivityResult.
		Intent intent = new Intent(app, ContactSelectionActivity.class);
		intent.setAction("com.drateno.chat.forward");
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("KEY_FORWARD_MESSAGE_LIST", messageAdapter.textForwardList);
		bundle.putParcelableArrayList("KEY_FORWARD_ATTACHMENT_LIST", (ArrayList<ChatHistory>) messageAdapter.attachmentForwardList);
		if (contact.getPriority() == 1) {
			bundle.putInt("KEY_GROUP_CONTACT_ID", contactId);
		}
		intent.putExtra("KEY_FORWARD_MESSAGE_BUNDLE", bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, 1015);
	}

	@Subscribe
	public void webSocketClientEvent(final ErrorDetails errorData) {
		// Groups are skipped. Code 0 asks the server for the contact's presence, and every event
		// is logged.
		if (isFinishing() || chatType == 1) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (errorData.getCode() == 0) {
					try {
						JSONObject userObj = new JSONObject();
						userObj.put("id", contactId);
						sendIqRequest("GetPresence", userObj);
					} catch (Exception e) {
					}
				}
				Logger.logInfo("ChatActivity", "web socket event type " + errorData.getCode() + "& data: " + errorData.getJson());
				if (errorData.getJson() != null) {
					Logger.logErrorMessage("ChatActivity", "json data " + errorData.getJson().toString());
				}
			}
		});

	}

	@Subscribe
	public void promptMessageReceived(VehicleEvent eventMessage) {
		// Typing events: for one-to-one chats they are matched on the sender, for groups on the
		// group id. 9 shows the prompt (with the sender's name in groups) and records the id in
		// app.pendingIds; 10 hides it and removes the id. Other codes are ignored.
		final MessageSummary message = eventMessage.getVehicle();
		if (isFinishing()) {
			return;
		}

		if (message.getChatType() == 0) {
			if (message.getSenderId() == contactId) {
				Runnable runnable = null;
				if (message.getEventCode() == 9) {
					runnable = new Runnable() {
						@Override
						public void run() {
							contactTypingPromptTV.setText(R.string.status_typing);
							contactTypingPromptTV.setVisibility(View.VISIBLE);
							singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);
							app.pendingIds.add(contactId);
						}
					};
				} else if (message.getEventCode() == 10) {
					runnable = new Runnable() {
						@Override
						public void run() {
							contactTypingPromptTV.setVisibility(View.GONE);
							singleChatHeaderContactStatusNameTV.setVisibility(View.VISIBLE);
							app.pendingIds.remove(contactId);
							contactTyping = false;
						}
					};
				} else {
					return;
				}
				runOnUiThread(runnable);
			}
		} else {
			if (message.getGroupId() == contactId) {
				Runnable runnable = null;
				if (message.getEventCode() == 9) {
					runnable = new Runnable() {
						@Override
						public void run() {
							contactTypingPromptTV.setText(AppUtils.getTypingText(message.getSenderName()));
							contactTypingPromptTV.setVisibility(View.VISIBLE);
							app.pendingIds.add(message.getSenderId());
						}
					};
				} else if (message.getEventCode() == 10) {
					runnable = new Runnable() {
						@Override
						public void run() {
							contactTypingPromptTV.setVisibility(View.GONE);
							app.pendingIds.remove(message.getSenderId());
							contactTyping = false;
						}
					};
				} else {
					return;
				}
				runOnUiThread(runnable);
			}
		}
	}



	@Subscribe
	public void presenceMessageReceived(TripEvent eventMessage) {
		if (isFinishing()) {
			return;
		}

		final ReadReceipt message = eventMessage.getTrip();

		if (isFinishing()) {
			return;
		}

		if (message.getMessageId() == contactId) {
			if (chatType != 1) {
				app.pendingIds.remove(message.getMessageId());
				contact.setVersion(message.getReaderId());

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (!toolbarTitleShown) {
							updatePresenceMenuIcon();
						}

						if (message.getReaderId() != 1) {
							contactTypingPromptTV.setVisibility(View.GONE);
							singleChatHeaderContactStatusNameTV.setVisibility(View.VISIBLE);
						}

					}
				});
			}
		}

	}

	@Subscribe
	public void acknowledgementEvent(ProfileEvent profileEvent) {
		AckMessage message = profileEvent.getProfile();
		if (AppUtils.isValidAcknowledgement(message)
				&& AppUtils.resolveContactId(message.getFrom(), message.getTo(), message.getChatType()) == contactId
				&& message.getChatType() == chatType) {
			// Refresh the message status tick here
			messageAdapter.refreshMessages(message.getReadDate(), message.getMid());
		}
	}

	@Override
	public void onMemberStatusUpdated(String memberStatus) {
		if (isFinishing()) {
			return;
		}
		closeReplyToMessage();
		chatMessageDao.removeDraft(contactId, chatType);
		if (memberStatus != null && memberStatus.equalsIgnoreCase("leave")) {

			MessageHelper.showToastFromResource(this, R.string.msg_user_leave_success);

			offlineStatusRL.setVisibility(View.VISIBLE);
			singleChatInputRL.setVisibility(View.INVISIBLE);
			singleChatInputET.setText("");
			errorMsg.setText(R.string.msg_no_participant);
			singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);

			if (presenceUpdatePending) {
				presenceUpdatePending = false;

				if (connectionManager.isRunning()) {
					sendEventMessage(10, chatType, WACApplication.getInstance().getCurrentUser().getUserId(),
							contactId);
				}
			}
		} else {

			MessageHelper.showToastFromResource(this, R.string.msg_user_remove_success);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	public void showCallDialog(final String contactName, String statusMessage, final String tollFreeNumber,
							   final String officeContactNumber) {

		// The call item appears for an active contact with at least one non-empty number. A tap
		// while the chooser is already showing does nothing.
		boolean havingTollFreeNumber = tollFreeNumber != null && !tollFreeNumber.isEmpty();
		boolean havingOfficeContactNumber = officeContactNumber != null && !officeContactNumber.isEmpty();

		MenuItem callMI = toolbar.getMenu().findItem(R.id.callMI);

		if (contact.isHidden() && (havingTollFreeNumber || havingOfficeContactNumber)) {
			callMI.setVisible(true);

			callMI.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (presenceDialog != null && presenceDialog.isShowing()) {
						return true;
					}

					presenceDialog = UiUtils.showPhoneChooser(ChatActivity.this, contactId, contactName, tollFreeNumber,
							officeContactNumber);
					return true;
				}
			});
		} else {
			callMI.setVisible(false);
		}
	}

	public void updateContactDetails(final Message message) {
		// Fills the header from the contact: name and initials, typing text, status, location and
		// photo. Then it restores the draft, refreshes the menu outside selection mode, and locks
		// the screen for an inactive contact. The draft is loaded before that lock, which then
		// removes it again.
		Logger.logInfo("ChatActivity", "Contact info :::: " + message);
		contact = message;

		if (message != null) {

			String contactName = message.getSender();
			singleChatHeaderPhotoInitialTV.setText(AppUtils.getInitials(contactName));
			singleChatHeaderContactNameTV.setText(contactName);
			// Groups build their typing text from contactStatus; one-to-one chats use the fixed
			// typing string.
			if (message.getPriority() == 1) {
				if (contactStatus != null && !contactStatus.isEmpty()) {
					contactTypingPromptTV.setText(AppUtils.getTypingText(contactStatus));
				}

			} else {
				if (contactName != null && !contactName.isEmpty()) {
					contactTypingPromptTV.setText(R.string.status_typing);
				}
			}

			setStatusText(message.getReceiver());

			if (contactTyping) {
				app.pendingIds.add(contactId);
				contactTypingPromptTV.setVisibility(View.VISIBLE);
				singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);
			} else {
				contactTypingPromptTV.setVisibility(View.GONE);
				if (message.getPriority() == 0 && !AppUtils.isNullOrEmpty(message.getReceiver()))
					singleChatHeaderContactStatusNameTV.setVisibility(View.VISIBLE);
			}

			updateLastLocation();

			String contactPhotoId = message.getBody();
			if (contactPhotoId != null && !contactPhotoId.isEmpty()) {
				loadHeaderPhoto(contactPhotoId);
			} else {
				singleChatHeaderPhotoIV.setVisibility(View.GONE);
				singleChatHeaderPhotoInitialTV.setVisibility(View.VISIBLE);
			}

			loadDraft(); // Load the saved draft from database.
			if (!messageAdapter.isContextMenuShown()) {
				updateMenuState();
			}

			// An inactive contact (isHidden false) gets the read-only bar, a deleted-contact
			// notice and no status, reply, selection or draft.
			if (!message.isHidden()) {
				offlineStatusRL.setVisibility(View.VISIBLE);
				singleChatInputRL.setVisibility(View.INVISIBLE);
				errorMsg.setText(R.string.msg_deleted_contact);

				showDeletedStatus(message);

				singleChatHeaderContactStatusNameTV.setText("");
				singleChatHeaderContactStatusNameTV.setVisibility(View.GONE);

				closeReplyToMessage();
				messageAdapter.clearAllSelections();
				chatMessageDao.removeDraft(contactId, chatType);
			}
		}

	}

	private void showDeletedStatus(Message contactDetails) {
		// Inactive status text depends on the context of the logged in user.
		if (1 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {

			if (6 == contactDetails.getCount()) {
				errorMsg.setText(R.string.msg_deleted_customer);
			} else if (5 == contactDetails.getCount()) {
				errorMsg.setText(R.string.msg_deleted_guest);
			} else {
				errorMsg.setText(R.string.msg_deleted_contact);
			}

		} else if (2 == WACApplication.getInstance().getCurrentUser().getUserCategory()) {

			errorMsg.setText(R.string.msg_deleted_rm);

		} else {
			return;
		}
	}

	/**
	 * Loads the contact photo into the header.
	 *
	 * @param id
	 */
	private void loadHeaderPhoto(final String id) {
		// The initials stay visible until a bitmap arrives that has not been recycled; a null
		// bitmap shows the initials and hides the image view.
		if ((null != id && !id.isEmpty())) {
			ImageLoader.load(singleChatHeaderPhotoIV, id, new ImageLoadCallback() {
				@Override
				public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean isLocal) {
					try {
						if ((null != bitmap) && (null != ChatActivity.this)) {
							if (!bitmap.isRecycled()) {
								if (null != singleChatHeaderPhotoInitialTV) {
									singleChatHeaderPhotoInitialTV.setVisibility(View.GONE);
								}
								view.setImageBitmap(bitmap);
								view.setVisibility(View.VISIBLE);
							}
						} else {
							if (null != singleChatHeaderPhotoInitialTV) {
								singleChatHeaderPhotoInitialTV.setVisibility(View.VISIBLE);
							}
							view.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Logger.logError("ChatActivity", "Error : ", e);
					}
				}
			});
		}
	}

	private void restoreDraft(DraftMessage message) {
		// Puts the caret after the restored text and focuses the box.
		singleChatInputET.setText(message.getText());
		if (null != message.getText())
			singleChatInputET.setSelection(message.getText().length());
		singleChatInputET.requestFocus();
	}

	public void clearSelection() {
		// Leaves selection mode by clearing the adapter's selection state and restoring the header
		// and menu. Callers redraw the list themselves afterwards.
		messageAdapter.showContextMenu = false;
		messageAdapter.textForwardList.clear();
		messageAdapter.attachmentForwardList.clear();
		messageAdapter.selectedPositions.clear();
		toolbarTitleShown = false;
		singleChatContactPhotoRL.setVisibility(View.VISIBLE);
		chatContactNameRL.setVisibility(View.VISIBLE);
		toolbarTitleTV.setText("");
		toolbarTitleTV.setVisibility(View.GONE);
		setMessageMenuVisible(false, false, false, false);
		updateMenuState();
	}

	/**
	 * Runs on the Timer's own thread. It sends the stop event only once per typing burst, because
	 * it clears presenceUpdatePending before sending.
	 */
	private class IdleTimeoutTask extends TimerTask {
		@Override
		public void run() {
			// Send "typing over" once the user has not typed for a minute.
			if (lastTypingTime > 0L && System.currentTimeMillis() - lastTypingTime > 60000L && presenceUpdatePending) {
				presenceUpdatePending = false;
				if (connectionManager.isRunning()) {
					sendEventMessage(10, chatType, WACApplication.getInstance().getCurrentUser().getUserId(),
							contactId);
				}
			}
		}
	}

	@Subscribe
	public void chatMessageReceived(MessageEvent event) {
		// A group message belongs to this screen when addressed to the open group by someone else.
		// A one-to-one message belongs to it when sent by the open contact. fromCurrentUser marks
		// the user's own messages of the same chat type.
		ChatHistory chatMessage = event.getMessage();
		Logger.logInfo("ChatActivity", "CHAT CALLED ......" + chatMessage);
		boolean isCurrentChatActivity = false;
		boolean fromCurrentUser = false;
		if ((chatMessage.getChatType() == 1)) {
			if ((chatMessage.getChatType() == chatType) && chatMessage.getTo() == contactId
					&& chatMessage.getFrom() != WACApplication.getInstance().getCurrentUser().getUserId()) {
				isCurrentChatActivity = true;
			}
		} else {
			if (chatMessage.getChatType() == chatType && chatMessage.getFrom() == contactId) {
				isCurrentChatActivity = true;
			}
		}
		if ((chatMessage.getFrom() == WACApplication.getInstance().getCurrentUser().getUserId()) && (chatMessage.getChatType() == chatType)) {
			fromCurrentUser = true;
		}

		if (isFinishing()) {
			return;
		}

		handleHistoryMessage(chatMessage, fromCurrentUser, isCurrentChatActivity);
	}

	@Subscribe
	public void openChatScreen(OpenChatEvent event) {
		// Opens the requested contact through openContactChat, unless this screen is finishing.
		if (!isFinishing() && event != null && event.getContact() != null) {
			openContactChat(event.getContact());
		}
	}

	@Override
	public void onUpdateFailed() {

	}

}
