package com.drateno.chat.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.event.BadgeCount;
import com.drateno.chat.event.ContactListEvent;
import com.drateno.chat.event.Counter;
import com.drateno.chat.event.GroupEvent;
import com.drateno.chat.event.LocationDetailsMessageEvent;
import com.drateno.chat.event.MessageEvent;
import com.drateno.chat.event.ProfileEvent;
import com.drateno.chat.event.RefreshEvent;
import com.drateno.chat.event.ReminderListEvent;
import com.drateno.chat.event.SessionEvent;
import com.drateno.chat.event.SessionExpiredEvent;
import com.drateno.chat.event.TaskEvent;
import com.drateno.chat.event.TripEvent;
import com.drateno.chat.event.VehicleEvent;
import com.drateno.chat.model.AckMessage;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.EventMessage;
import com.drateno.chat.model.IQMessage;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.model.ReadReceipt;
import com.drateno.chat.model.User;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.service.RegisterDeviceService;
import com.drateno.chat.account.ExchangeTokenTask;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.tasks.GetUnreadChatUsersCountTask;
import com.drateno.chat.memo.GetUnreadMemoCountTask;
import com.drateno.chat.tasks.startup.AppInitTask;
import com.drateno.chat.tasks.startup.CheckVersionTask;
import com.drateno.chat.ui.fragments.BrandEmailLoginFragment;
import com.drateno.chat.ui.fragments.DirectoryFragment;
import com.drateno.chat.ui.fragments.EmailLoginFragment;
import com.drateno.chat.ui.fragments.IDirectLoginFragment;
import com.drateno.chat.ui.fragments.FragmentContacts;
import com.drateno.chat.ui.fragments.FragmentUserStatus;
import com.drateno.chat.ui.fragments.MemoFragment;
import com.drateno.chat.ui.fragments.SettingsFragment;
import com.drateno.chat.ui.fragments.SyncProgressFragment;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.FragmentUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.PermissionUtils;
import com.drateno.chat.utils.UiUtils;
import com.drateno.chat.wms.services.GetAppDataService;
import com.drateno.chat.wms.services.SendAppDataService;
import com.drateno.common.ConnectivityChecker;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends CommonActivity implements
        AppInitTask.AppInitListener, CheckVersionTask.CheckVersionListener,
        ChatConnectionTask.ConnectionListener, GetUnreadChatUsersCountTask.GetUnreadChatUsersCountListener,
        GetUnreadMemoCountTask.UnreadMemoCountListener, ExchangeTokenTask.ExchangeTokenListener {

    private WACApplication app = null;
    private BroadcastReceiver connectivityReceiver = null;
    private FragmentContacts chatFragment = null;
    private DirectoryFragment directoryFragment = null;
    private FragmentUserStatus statusFragment = null;
    private SettingsFragment settingsFragment = null;
    private MemoFragment memoFragment = null;
    private TabPagerAdapter pagerAdapter;
    private int selectedTab;
    private Fragment loginFragment;
    private boolean reconnecting = false;
    private boolean contactSyncDone = false;
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;
    private int locationRequestCode;
    private SyncProgressFragment syncProgressFragment;
    private int currentPage;
    protected LocationRequest locationRequest;
    private Unbinder butterKnifeUnbinder;

    @BindView(R.id.homeViewPager)
    ViewPager homeViewPager;
    @Inject
    AlarmScheduler connectionManager;
    @Inject
    NotificationHelper notificationHelper;
    @Inject
    UserRepository userRepository;
    @Inject
    Preferences prefs;
    @Inject
    RecordDao chatManager;
    @Inject
    ConversationStore contactStore;
    @Inject
    UsageTracker syncManager;

    @BindView(R.id.splashIV)
    ImageView splashIV;

    @BindView(R.id.wacHomeFragementsRL)
    RelativeLayout wacHomeFragementsRL;

    @BindView(R.id.wacHomeFragmentsHeaderTL)
    TabLayout wacHomeFragmentsHeaderTL;

    /**
     * Checks for play services apk existence and supportability.
     */
    private boolean checkPlayServices() {
        int resultCode;
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        resultCode = availability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Create tabs
     */
    private void setupTabs() {
        wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_CHAT).setCustomView(createTabView(AppConfig.TAB_CHAT));
        wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_SETTINGS).setCustomView(createTabView(AppConfig.TAB_SETTINGS));
        if (2 != WACApplication.getInstance().getCurrentUser().getUserCategory()) {
            wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_STATUS).setCustomView(createTabView(AppConfig.TAB_STATUS));
        }
        wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_MEMO).setCustomView(createTabView(AppConfig.TAB_MEMO));
        wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_PHONEBOOK).setCustomView(createTabView(AppConfig.TAB_PHONEBOOK));
    }

    private void initSession() {
        initWebSocketConnection();
        onSessionValidated();
        requestUnreadCountIfSynced();
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void finishContactSync() {
        prefs.putBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", true);
        if (syncProgressFragment != null) {
            syncProgressFragment.hideLoader();
            try {
                FragmentUtils.removeFragment(HomeActivity.this, syncProgressFragment);
                syncProgressFragment = null;
            } catch (Exception e) {
            }
        }
    }

    private void requestUnreadCountIfSynced() {
        if (isContactSyncDone() || !app.isNetworkAvailable()) {
            requestUnreadChatCount();
        }
    }

    private void processEvent(final EventMessage event) {
        if (event.getGroupId() > 0) {
            if (event.getSubtype() == 9 || (event.getSubtype() == 10 && Integer.parseInt(event.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId())) {

                if (!UiUtils.isChatScreenOpen() && notificationHelper != null) {
                    notificationHelper.showGroupEventNotification(event);
                }
                if (chatFragment != null) {
                    chatFragment.restartSearch();
                }
            } else if (event.getSubtype() == 13 && Integer.parseInt(event.getAffMemId()) == WACApplication.getInstance().getCurrentUser().getUserId()) {

                if (chatFragment != null) {
                    chatFragment.updateContactStatus(event.getGroupId(), 1, 1);
                }
            } else {
                if (chatFragment != null) {
                    chatFragment.updateContactStatus(event.getGroupId(), 1, 6);
                }
            }
        } else if (event.getId() == WACApplication.getInstance().getCurrentUser().getUserId()) {
            if (event.getSubtype() == 6) {
                try {
                    final User user = userRepository.getUser(event.getId());
                    if (user != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    if (settingsFragment != null) {
                                        settingsFragment.loadUserData(user);
                                    }
                                    if (statusFragment != null) {
                                        statusFragment.updateCurrentStatusLabel();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception exception) {
                    Logger.logError("HomeActivity", "Error for fetching user details :", exception);
                }
            } else if (event.getSubtype() == 3 || event.getSubtype() == 4 ||
                    event.getSubtype() == 5 || event.getSubtype() == 2) {
                chatFragment = null;
                notificationHelper = null;
                AppUtils.logout(HomeActivity.this);
            }
        } else if (event.getId() > 0 && event.getId() != WACApplication.getInstance().getCurrentUser().getUserId() && app.isNetworkAvailable()) {
            if (chatFragment != null) {
                chatFragment.loadContactDetail(event.getId(), event.getSubtype());
            }
        }
    }

    private void handleMemoEvent(EventMessage event) {
        if (notificationHelper != null && event.getPayload() != null) {
            notificationHelper.handleMemoPush(event);
        }
    }

    private void updateUnreadBadge(int count) {
        if (wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_MEMO) != null) {
            FontTextView v = (FontTextView) wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_MEMO).getCustomView().findViewById(R.id.contactUnreadMsgCountTV);
            new BadgeManager().refreshBadge();
            if (chatManager != null) {
                if (count > 0) {
                    v.setText("" + count);
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            try {
                connectivityReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        refreshUnreadMemoCount();
                        if (app.isNetworkAvailable()) {
                            Logger.logDebug("HomeActivity", "***** ONLINE ******");
                            if (reconnecting) {
                                reconnecting = false;
                                if (!connectionManager.isRunning()) {
                                    Logger.logDebug("HomeActivity", "Reconnecting ....");
                                    initWebSocketConnection();
                                    if (syncProgressFragment != null) {
                                        syncProgressFragment.showLoader();
                                    }
                                }
                                if (chatFragment != null) {
                                    chatFragment.restartSearch();
                                }
                                if (settingsFragment != null) {
                                    settingsFragment.fetchUserSettings();
                                }

                            }
                        } else {
                            Logger.logDebug("HomeActivity", "***** OFFLINE ******");
                            reconnecting = true;
                            contactSyncDone = false;
                            if (syncProgressFragment != null) {
                                syncProgressFragment.showError();
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, intentFilter);
            } catch (Exception exception) {
                Logger.logError("HomeActivity", "Error : ", exception);
            }
        }
    }

    private void startSendAppDataService() {
        if (prefs.getString("PREF_WMS_APPLICATION_ID", null) != null) {
            Intent sendAppDataService = new Intent(HomeActivity.this, SendAppDataService.class);
            startService(sendAppDataService);
            startService(new Intent(HomeActivity.this, GetAppDataService.class));
        }
    }

    private void runStartupTask() {
        ExchangeTokenTask task = new ExchangeTokenTask(this);
        task.execute();
    }

    /**
     * show login fragment
     */
    private void showLoginScreen() {
        if (AppConfig.LOGIN_TYPE == 2) {
            startActivityForResult(new Intent(HomeActivity.this, PhoneNumberLoginActivity.class), 9);
            return;
        } else if (AppConfig.LOGIN_TYPE == 1) {
            loginFragment = Fragment.instantiate(HomeActivity.this, BrandEmailLoginFragment.class.getName());
        } else if (AppConfig.LOGIN_TYPE == 3) {
            loginFragment = Fragment.instantiate(HomeActivity.this, EmailLoginFragment.class.getName());
        } else {
            loginFragment = Fragment.instantiate(HomeActivity.this, IDirectLoginFragment.class.getName());
        }
        FragmentUtils.replaceFragmentWithTag(this, loginFragment, null, R.id.containerRL, false, null);
    }

    @Override
    public void onResult(int tag, Object response) {
    }

    @Override
    public void onConnectionFailure(int tag, ErrorResponse error) {
    }

    @Override
    public void onTokenExchangeFailure(ErrorResponse error) {
        Logger.logInfo("HomeActivity", "onExchangeTokenTaskFailure");
        if (!isFinishing()) {
            goToLogin();
        }
    }

    /**
     * Show force update dialog
     */
    @Override
    public void onVersionCheckFailure(final ChatStatusCodes.UpdateStatus isUpdateAvailable) {
        Logger.logDebug("HomeActivity", "onCheckVersionCodeSupportFailure ");
        if (!isFinishing()) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            String dialogtitle = WACApplication.getInstance().getResources().getString(R.string.title_dlg_update);
            dialog.setCancelable(false);
            dialog.setTitle(dialogtitle);
            if (isUpdateAvailable == ChatStatusCodes.UpdateStatus.FORCE_UPDATE_AVAILABLE) {
                dialog.setMessage(getString(R.string.version_update_message));
            } else if (isUpdateAvailable == ChatStatusCodes.UpdateStatus.UPDATE_AVAILABLE) {
                dialog.setMessage(getString(R.string.update_available_message));
            }
            dialog.setPositiveButton(dialogtitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent marketIntent = new Intent();
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.chatapp&hl=en"));
                    startActivity(marketIntent);
                    finish();
                }
            });
            dialog.setNegativeButton(WACApplication.getInstance().getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isUpdateAvailable == ChatStatusCodes.UpdateStatus.FORCE_UPDATE_AVAILABLE) {
                        HomeActivity.this.finish();
                    } else {
                        onNoUpdateAvailable();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onCount(Integer total) {
        Logger.logInfo("HomeActivity", "onGetUnreadChatCountSuccess");
        if (!isFinishing()) {
            updateChatTabBadge();
        }
    }

    public boolean requestLocationPermission(int locationCode, int permissionRequestCode) {
        locationRequestCode = locationCode;
        boolean locationEnabled = false;
        if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtils.requestPermissions(HomeActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    permissionRequestCode);
        } else if (!AppUtils.isLocationEnabled()) {
            requestLocationUpdates(locationCode);
        } else {
            locationEnabled = true;
        }
        return locationEnabled;
    }

    @Subscribe
    public void acknowledgementEvent(ProfileEvent event) {
        Logger.logDebug("HomeActivity", "acknowledgementEvent..............." + event.getProfile().toString());
        AckMessage ackMessage = event.getProfile();
        if (ackMessage.getSubType() == 4) {
            int chatType = ackMessage.getChatType();
            for (int contactId : ackMessage.getUserIds()) {
                chatManager.deactivateChatMessage(ackMessage.getAckStatus(), contactId, chatType, true);
            }
            Counter counter = new Counter(ackMessage.getAckStatus());
            counter.setSelected(1);
            EventBus.getDefault().post(counter);
            if (chatFragment != null) {
                chatFragment.restartSearch();
            }
            requestUnreadCountIfSynced();
        } else {
            if (!AppUtils.isCurrentUser(ackMessage)) {
                chatFragment.updateContactStatus((int) AppUtils.selectIdForUser(ackMessage.getFrom(), ackMessage.getTo(), ackMessage.getChatType()), ackMessage.getChatType(), 6);
                requestUnreadCountIfSynced();
            }
            if (AppUtils.isCurrentUser(ackMessage)) {
                chatFragment.updateContactStatus((int) AppUtils.selectIdForUser(ackMessage.getFrom(), ackMessage.getTo(), ackMessage.getChatType()), ackMessage.getChatType(), 6);
            }
        }
    }

    @Override
    public void onUnreadCountLoaded(Integer count) {
        if (!isFinishing()) {
            updateUnreadBadge(count);
        }
    }

    /**
     * Creates tab view
     * <p>
     * param tabPos
     * return view
     */
    public View createTabView(int tabPos) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabView = layoutInflater.inflate(R.layout.tab_item, null, false);
        ImageView tabImage = (ImageView) tabView.findViewById(R.id.tabImage);
        TextView tabText = (TextView) tabView.findViewById(R.id.tabText);
        FontTextView tabCount = (FontTextView) tabView.findViewById(R.id.contactUnreadMsgCountTV);
        tabText.setText(pagerAdapter.getPageTitle(tabPos));
        tabCount.setVisibility(View.GONE);
        if (AppConfig.TAB_SETTINGS == tabPos) {
            tabImage.setImageResource(R.drawable.setting);
        } else if (AppConfig.TAB_STATUS == tabPos) {
            tabImage.setImageResource(R.drawable.status);
        } else if (AppConfig.TAB_CHAT == tabPos) {
            tabImage.setImageResource(R.drawable.chat);
        } else if (AppConfig.TAB_MEMO == tabPos) {
            tabImage.setImageResource(R.drawable.broadcast);
        } else if (AppConfig.TAB_PHONEBOOK == tabPos) {
            tabImage.setImageResource(R.drawable.broadcast);
            tabImage.setImageResource(R.drawable.phonebook);
            tabView.findViewById(R.id.tabSeperator).setVisibility(View.INVISIBLE);
        }
        return tabView;
    }

    @Override
    public void onNoUpdateAvailable() {
        Logger.logDebug("HomeActivity", "onCheckVersionCodeSupportSuccess ");
    }

    @Subscribe
    public void chatMessageReceived(MessageEvent event) {
        ChatHistory chatMessage = event.getMessage();
        Logger.logDebug("HomeActivity", "CHAT MESSAGE..............." + chatMessage.toString());
        if (chatFragment != null) {
            chatFragment.restartSearch();
        }
        if (notificationHelper != null && !UiUtils.isChatScreenOpen()) {
            notificationHelper.handleChatMessage(chatMessage, false);
        }
    }


    @Override
    public void onError() {
        Logger.logErrorMessage("HomeActivity", "OnGetUnreadChatCountFailed");
    }

    public void requestLocationUpdates(final int requestCode) {
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        createLocationRequest();
        buildLocationSettingsRequest();
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("HomeActivity", "All location settings are satisfied.");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e)
                                .getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                Logger.logInfo("HomeActivity", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(HomeActivity.this, requestCode);
                                } catch (IntentSender.SendIntentException sie) {
                                    Logger.logInfo("HomeActivity", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Logger.logErrorMessage("HomeActivity", errorMessage);
                        }

                    }
                });
    }


    @Override
    public void onTokenExchanged() {
        Logger.logInfo("HomeActivity", "onExchangeTokenTaskSuccess");
        if (!isFinishing()) {
            initSession();
        }
    }

    @Subscribe
    public void errorMessageReceived(final SessionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getSession().getErrorCode() != 0) {
                    Logger.logDebug("HomeActivity", "error event received. error code: " + event.getSession().getErrorCode());
                    if (event.getSession().getErrorCode() == 1158) {
                        settingsFragment.showLocationOffState();
                    }
                }
            }
        });

    }


    @Subscribe
    public void eventMessageReceived(GroupEvent event) {
        Logger.logDebug("HomeActivity", "EVENT MESSAGE..............." + event.getGroup().toString());
        EventMessage eventMessage = event.getGroup();
        if (eventMessage.getSubtype() == 14) {
            handleMemoEvent(eventMessage);
            if (memoFragment != null) {
                memoFragment.refreshMemos(false);
                refreshUnreadMemoCount();
            }
        } else {
            processEvent(eventMessage);
        }
    }

    @Subscribe
    public void iqMessageReceived(TaskEvent event) {
        Logger.logInfo("HomeActivity", "IQ CALLED ..................................................");
        final IQMessage iqMessage = event.getTask();
        if (!isFinishing()) {
            if ("GetContactCountToSync".equalsIgnoreCase(iqMessage.getAction())) {
                final int contactCount = Integer.parseInt(iqMessage.getExtra().optString("contactCountToSync", "0"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFragment != null && (contactCount > 500) && (syncManager.getSyncCount(1) > 0)) {
                            chatFragment.setSyncing(true);
                        }
                    }
                });
            } else if ("GetUnreadMsgCount".equalsIgnoreCase(iqMessage.getAction())) {
                Logger.logInfo("HomeActivity", "Unread msg contact count :");
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateChatTabBadge();
                        }
                    });
                }
            } else if ("DeleteChatMessage".equals(iqMessage.getAction())) {
                try {
                    Logger.logDebug("HomeActivity", "message deleted on server");
                    JSONObject params = iqMessage.getParam();
                    int chatType = params.getInt("chatType");
                    JSONArray mids = params.getJSONArray("mids");
                    for (int i = 0; i < mids.length(); i++) {
                        int mid = mids.getInt(i);
                        chatManager.updatePendingStatus(mid, chatType, -1);
                    }
                } catch (Exception exception) {
                    Logger.logError("HomeActivity", "failed to update delete message IQ", exception);
                }
            }
        }
    }

    public void requestUnreadChatCount() {
        if (WACApplication.getInstance().getCurrentUser() != null) {
            if (connectionManager.isRunning()) {
                IQMessage task = new IQMessage();
                task.setType(4);
                task.setSubtype(0);
                task.setAction("GetUnreadMsgCount");
                ChatConnectionTask ioTask = new ChatConnectionTask(HomeActivity.this, 2, task);
                ioTask.execute();
            } else {
                GetUnreadChatUsersCountTask task = new GetUnreadChatUsersCountTask(HomeActivity.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onInitSuccess() {
        if (!isFinishing()) {
            startIfLoggedIn();
        }
    }

    public void initWebSocketConnection() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(HomeActivity.this);
        }
        Logger.logDebug("HomeActivity", "initWebSocketClientConnection ");
        ChatConnectionTask ioTask = new ChatConnectionTask(HomeActivity.this, 0, null);
        ioTask.execute();
    }

    @Override
    public void onInitFailure() {
        if (!isFinishing()) {
            startIfLoggedIn();
        }
    }

    @Subscribe
    public void locationDetailsUpdated(final LocationDetailsMessageEvent event) {
        Logger.logDebug("HomeActivity", "locationDetailsUpdated event received...." + event);
        if (!isFinishing() && settingsFragment != null && event != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getEventId() == 1) {
                        settingsFragment.resetStartButton();
                    } else if (event.getEventId() == 2) {
                        settingsFragment.changeLocationTrackerstatus();
                    } else if (event.getEventId() == 3) {
                        settingsFragment.refreshLastLocation();
                    } else {
                        settingsFragment.refreshDistance();
                    }
                }
            });
        }
    }

    @Subscribe
    public void logoutEvent(SessionExpiredEvent event) {
        AppUtils.logout(this);
    }

    public void updateChatTabBadge() {
        final int count = prefs != null ? prefs.getInt("PREF_UNREAD_COUNT", 0) : 0;
        new BadgeManager().refreshBadge();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.this != null &&
                        !HomeActivity.this.isFinishing() &&
                        wacHomeFragmentsHeaderTL != null) {
                    TabLayout.Tab tab = wacHomeFragmentsHeaderTL.getTabAt(AppConfig.TAB_CHAT);
                    if (tab != null) {
                        FontTextView badge = (FontTextView) tab.getCustomView().findViewById(R.id.contactUnreadMsgCountTV);
                        if (count > 0) {
                            badge.setText(String.valueOf(count));
                            badge.setVisibility(View.VISIBLE);
                        } else {
                            badge.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    public void startIfLoggedIn() {
        boolean userLogged = false;
        User userData = null;
        try {
            userData = userRepository.getCurrentUser();
        } catch (Exception e) {
        }
        String message = "USER LOG IN STATUS 2 : FALSE";
        if (userData != null) {
            if (2 == userData.getUserCategory()) {
                AppConfig.TAB_STATUS = 9;
                AppConfig.TAB_CHAT = 1;
                AppConfig.TAB_MEMO = 2;
                AppConfig.TAB_PHONEBOOK = 3;
            }
            currentPage = AppConfig.TAB_CHAT;
            if (getIntent() != null && getIntent().hasExtra("KEY_CURRENT_POSITION")) {
                Bundle bundle = getIntent().getExtras();
                currentPage = bundle.getInt("KEY_CURRENT_POSITION", AppConfig.TAB_CHAT);
            }
            if (userData.getOrganization().isScreenCaptureRestricted()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
            message = "USER LOG IN STATUS 1 : FALSE";
            if (userData.getToken() != null && !AppUtils.isNullOrEmpty(userData.getToken().getValue())) {
                userLogged = true;
                message = "USER LOG IN STATUS : TRUE";
            }
        }
        Logger.logDebug("HomeActivity", message);
        if (userLogged) {
            splashIV.setVisibility(View.VISIBLE);
            runStartupTask();
        } else {
            goToLogin();
        }
    }

    public void goToLogin() {
        BadgeManager.clearBadge(HomeActivity.this);
        showLoginScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    Logger.logDebug("HomeActivity", "PHONE REGISTRATION RESULT : OK");
                    startIfLoggedIn();
                } else if (resultCode == RESULT_CANCELED) {
                    Logger.logDebug("HomeActivity", "PHONE REGISTRATION RESULT : CANCEL");
                }
                break;
            case 1007:
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this.getApplication(), R.string.device_locator_not_active_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1009:
            case 1011:
            case 1013:
                if (settingsFragment != null) {
                    settingsFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this.getApplication(), R.string.device_locator_not_active_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1001:
                if (Activity.RESULT_OK == resultCode) {
                    requestUnreadCountIfSynced();
                    if (data != null) {
                        Message contact = data.getParcelableExtra("KEY_CONTACT");
                        if (contact != null && chatFragment != null) {
                            chatFragment.restartSearch();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_wac_home);
        app = (WACApplication) getApplicationContext();
        butterKnifeUnbinder = ButterKnife.bind(this);
        boolean isLogout = false;
        if (getIntent() != null && getIntent().hasExtra("redirect_to_login")) {
            Bundle bundle = getIntent().getExtras();
            isLogout = bundle.getBoolean("redirect_to_login");
        }
        WACApplication.getInstance().getAppComponent().inject(this);
        Logger.logDebug("HomeActivity", "Home activity created");
        if (isLogout) {
            goToLogin();
        } else {
            startIfLoggedIn();
        }
        registerConnectivityReceiver();
        Logger.logInfo("HomeActivity", "onCreate after sockect connection");
        if (notificationHelper != null) {
            notificationHelper.cancelNotification(1);
            notificationHelper.cancelNotification(2);
        }
        if (prefs.getInt("PREF_LOCATION_DATA_TYPE", 0) != 0) {
            requestLocationPermission(1007, 1008);
        }
        if (AppConfig.ENABLE_CONNECTIVITY_CHECK) {
            ConnectivityChecker.startMonitoring(WACApplication.getInstance(), AppConfig.CONNECTIVITY_HOST, AppConfig.CONNECTIVITY_KEY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug("HomeActivity", "On destroy called");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            Logger.logError("HomeActivity", "Error : ", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        app.debugEnabled = false;
    }

    @Subscribe
    public void onRegisterAttendanceLocationEvent(final ContactListEvent event) {
        Logger.logDebug("HomeActivity", "onRegisterAttendanceLocationEvent received....");
        if (!isFinishing() && settingsFragment != null && event != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getContacts() != null) {
                        settingsFragment.showAttendanceLocations(event.getContacts());
                    } else {
                        settingsFragment.showAttendanceRegisterError(event.getResult());
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (settingsFragment != null) {
            settingsFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        if (!AppUtils.isLocationEnabled()) {
                            requestLocationUpdates(locationRequestCode);
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (!HomeActivity.this.shouldShowRequestPermissionRationale(permission)) {
                                // Permission Denied
                                Toast.makeText(HomeActivity.this, R.string.never_ask_again_permission_clicked, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        Toast.makeText(HomeActivity.this, MessageHelper.getStringById(R.string.msg_enable_location_service_warning), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        app.debugEnabled = true;
        if (memoFragment != null) {
            refreshUnreadMemoCount();
            if (UiUtils.isMemoMarkedRead()) {
                memoFragment.refreshMemos(true);
                UiUtils.setMemoMarkedRead(false);
            }
        }
        startSendAppDataService();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (prefs.getBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", false)) {
            finishContactSync();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        contactSyncDone = false;
    }

    public void onSessionValidated() {
        Logger.logInfo("HomeActivity", "onGotLoginSessionValidation");
        splashIV.setVisibility(View.GONE);
        wacHomeFragementsRL.setVisibility(View.VISIBLE);
        if (loginFragment != null) {
            FragmentUtils.removeFragment(HomeActivity.this, loginFragment);
        }
        if (app.isNetworkAvailable()) {
            try {
                new CheckVersionTask(this).execute();
            } catch (Exception e) {
                Logger.logError("HomeActivity", "Error : ", e);
            }
        }
        if (contactStore.getActiveContactCount() > 0) {
            registerDeviceAndShowTabs();
        } else {
            wacHomeFragementsRL.setVisibility(View.GONE);
            prefs.putBoolean("PREF_IS_FIRST_TIME_CONTACT_SYNC_COMPLETED", false);
            syncProgressFragment = new SyncProgressFragment();
            FragmentUtils.addFragmentWithTag(this, syncProgressFragment, null, R.id.containerRL, false, null);
        }
    }

    @Subscribe
    public void presenceMessageReceived(final TripEvent event) {
        Logger.logDebug("HomeActivity", "PRESENCE MESSAGE...............");
        final ReadReceipt receipt = event.getTrip();
        if (receipt.getMessageId() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (chatFragment != null) {
                        chatFragment.addContactIdentity(receipt.getMessageId(), receipt.getReaderId());
                    }
                }
            });
        }
    }


    @Subscribe
    public void promptMessageReceived(VehicleEvent event) {
        Logger.logDebug("HomeActivity", "PROMPT MESSAGE...............");
        final MessageSummary summary = event.getVehicle();
        if ((chatFragment != null) && (summary != null)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug("HomeActivity", "PROMPT MESSAGE changing...............");
                    chatFragment.applyPresenceUpdate(summary);
                }
            });
        }
    }

    public void registerDeviceAndShowTabs() {
        setupViewPager();
        if (checkPlayServices()) {
            Intent regIntent = new Intent(HomeActivity.this, RegisterDeviceService.class);
            startService(regIntent);
        }
        wacHomeFragementsRL.setVisibility(View.VISIBLE);
    }

    /**
     * set view pager
     */
    public void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        settingsFragment = new SettingsFragment();
        pagerAdapter.addFragment(settingsFragment, getResources().getString(R.string.tab_title_settings));
        if (WACApplication.getInstance().getCurrentUser().getUserCategory() != 2) {
            statusFragment = new FragmentUserStatus();
            pagerAdapter.addFragment(statusFragment, getResources().getString(R.string.tab_title_status));
        }
        chatFragment = new FragmentContacts();
        directoryFragment = new DirectoryFragment();
        memoFragment = new MemoFragment();
        pagerAdapter.addFragment(chatFragment, getResources().getString(R.string.tab_title_chat));
        pagerAdapter.addFragment(memoFragment, getResources().getString(R.string.tab_title_memo));
        pagerAdapter.addFragment(directoryFragment, getResources().getString(R.string.tab_title_phonebook));
        homeViewPager.setAdapter(pagerAdapter);
        homeViewPager.setCurrentItem(currentPage, false);
        homeViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        wacHomeFragmentsHeaderTL.setupWithViewPager(homeViewPager);
        setupTabs();
        wacHomeFragmentsHeaderTL.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPos = tab.getPosition();
                if (selectedTab != tabPos && wacHomeFragmentsHeaderTL != null) {
                    UiUtils.hideKeyboard(wacHomeFragmentsHeaderTL);
                }
                selectedTab = tabPos;
                homeViewPager.setCurrentItem(tabPos, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * to refresh the chat history
     *
     * @param counter
     */
    @Subscribe
    public void refreshChatHistory(final Counter counter) {
        Logger.logDebug("HomeActivity", "refreshList : " + counter.getTotal());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && chatFragment != null) {
                    chatFragment.updateContactStatus(counter.getTotal(), 1, 6);
                }
            }
        });
    }

    /**
     * to refresh the contact, chat or directory list
     *
     * @param badgeCount
     */
    @Subscribe
    public void refreshList(final BadgeCount badgeCount) {
        Logger.logDebug("HomeActivity", "refreshList : " + badgeCount.getCount());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (badgeCount.getCount()) {
                    case 1:
                        if (!isFinishing() && chatFragment != null) {
                            chatFragment.restartSearch();
                            chatFragment.setSyncing(false);
                        }
                        if (!isFinishing() && syncProgressFragment != null) {
                            finishContactSync();
                            registerDeviceAndShowTabs();
                        }
                        break;
                    case 2:
                        if (!isFinishing() && chatFragment != null) {
                            chatFragment.restartSearch();
                        }
                        break;
                    case 3:
                        if (directoryFragment != null) {
                            directoryFragment.resetDirectory();
                            directoryFragment.loadNextPage();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * to refresh the memo fragment
     */
    public void refreshUnreadMemoCount() {
        if (WACApplication.getInstance().isNetworkAvailable()) {
            GetUnreadMemoCountTask task = new GetUnreadMemoCountTask(HomeActivity.this);
            task.execute();
        } else {
            BadgeManager badgeManager = new BadgeManager();
            badgeManager.setUnreadMemoCount(0);
            badgeManager.refreshBadge();
            updateUnreadBadge(0);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void syncCompleteEvent(RefreshEvent event) {
        if (!isFinishing() && chatFragment != null) {
            chatFragment.reloadContacts();
            requestUnreadChatCount();
            contactSyncDone = true;
        }
    }

    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(30000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public boolean isContactSyncDone() {
        return contactSyncDone;
    }

    /**
     * Set fragment to view pager
     */
    public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    /**
     * Update contacts
     *
     * @param event
     */
    @Subscribe
    public void updateContactPresenceEvent(ReminderListEvent event) {
        Logger.logInfo("HomeActivity", "UpdateContactPresenceEvent ..................................................");
        List<Message> messages = event.getReminders();
        if (messages != null && messages.size() > 0) {
            if (chatFragment != null) {
                chatFragment.addContacts(messages);
            }
        }
    }
}
