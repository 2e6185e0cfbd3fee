/*
 * Builds the object graph that the app's tasks, services, receivers, activities, fragments,
 * managers and converters receive through field injection. A Builder collects an AppModule and a
 * PreferencesProvider, and build creates the component, whose constructor runs initialize once to
 * wire the Provider fields together. Bindings wrapped in DoubleCheck give one shared instance per
 * component on first get. The HTTP providers and the private provide… helpers instead go back to
 * the module on every use. Most public inject overloads forward to a private inject… helper, which
 * reads these providers and passes each value to a per-class setter in a fixed order, so every DAO
 * a helper builds rests on the shared converters and database helpers.
 */
package com.drateno.chat.di;

import android.content.SharedPreferences;

import com.drateno.chat.adapters.ChatContactsAdapter;
import com.drateno.chat.adapters.ChatContactsAdapterInjector;
import com.drateno.chat.adapters.ContactAdapter;
import com.drateno.chat.adapters.ContactAdapterInjector;
import com.drateno.chat.core.ConversationDao;
import com.drateno.chat.core.ConversationStore;
import com.drateno.chat.core.FeedSource;
import com.drateno.chat.core.Initializer;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.LocationDao;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.PlaceDao;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.RecordDao;
import com.drateno.chat.core.Resolver;
import com.drateno.chat.core.SearchIndex;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.converter.AttendanceConverter;
import com.drateno.chat.converter.ChatConverter;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.converter.ContactConverterBinder;
import com.drateno.chat.converter.DeviceConverter;
import com.drateno.chat.converter.GeoConverter;
import com.drateno.chat.converter.GroupConverter;
import com.drateno.chat.converter.GroupConverterBinder;
import com.drateno.chat.converter.GsonArrayConverter;
import com.drateno.chat.converter.LocationConverter;
import com.drateno.chat.converter.MemoConverter;
import com.drateno.chat.converter.NotificationConverter;
import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.SyncConverter;
import com.drateno.chat.converter.UserConverter;
import com.drateno.chat.converter.UserConverterAccessor;
import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.ContactDBHelper;
import com.drateno.chat.database.DirectoryDbHelper;
import com.drateno.chat.database.GroupDbHelper;
import com.drateno.chat.database.LocationDetailsDbHelper;
import com.drateno.chat.database.MemoDetailsDbHelper;
import com.drateno.chat.database.SyncDbHelper;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;
import com.drateno.chat.http.DefaultHttpBase;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.connection.AttendanceManagerBinder;
import com.drateno.chat.connection.AttendanceManagerImpl;
import com.drateno.chat.connection.ChatWebSocketManager;
import com.drateno.chat.connection.ChatWebSocketManagerInjector;
import com.drateno.chat.connection.ContactManagerImpl;
import com.drateno.chat.connection.ContactManagerInjector;
import com.drateno.chat.connection.GroupManagerImp;
import com.drateno.chat.connection.GroupManagerSetters;
import com.drateno.chat.connection.LocationManagerImp;
import com.drateno.chat.connection.LocationManagerSetters;
import com.drateno.chat.connection.ManagerInjector;
import com.drateno.chat.connection.NotificationManagerImpl;
import com.drateno.chat.connection.SyncManagerFieldSetter;
import com.drateno.chat.connection.SyncManagerImpl;
import com.drateno.chat.connection.UserManagerFieldSetter;
import com.drateno.chat.connection.UserManagerImpl;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.entities.WACApplicationInjector;
import com.drateno.chat.receivers.BootCompletedReceiver;
import com.drateno.chat.receivers.BootCompletedReceiverInjector;
import com.drateno.chat.receivers.NotificationActionReceiver;
import com.drateno.chat.receivers.NotificationActionReceiverInjector;
import com.drateno.chat.receivers.NotificationReplyReceiver;
import com.drateno.chat.receivers.NotificationReplyReceiverInjector;
import com.drateno.chat.releaseinfo.OtherBuildDetailsFragment;
import com.drateno.chat.releaseinfo.OtherBuildDetailsInjector;
import com.drateno.chat.service.AttendenceLocationService;
import com.drateno.chat.service.AttendenceLocationServiceInjector;
import com.drateno.chat.service.FcmListenerServiceAccessors;
import com.drateno.chat.service.LocationForegroundService;
import com.drateno.chat.service.LocationForegroundServiceInjector;
import com.drateno.chat.service.RegisterDeviceService;
import com.drateno.chat.service.RegisterDeviceServiceInjector;
import com.drateno.chat.service.SendMsgToServerService;
import com.drateno.chat.service.SendMsgToServerServiceInjector;
import com.drateno.chat.service.SyncDataService;
import com.drateno.chat.service.SyncDataServiceInjector;
import com.drateno.chat.service.SyncLocationService;
import com.drateno.chat.service.SyncLocationServiceInjector;
import com.drateno.chat.service.UpdateReadStatusService;
import com.drateno.chat.service.UpdateReadStatusServiceInjector;
import com.drateno.chat.service.WACFCMListenerService;
import com.drateno.chat.tasks.startup.AppInitTask;
import com.drateno.chat.tasks.startup.AppInitTaskInjector;
import com.drateno.chat.tasks.startup.CheckVersionTask;
import com.drateno.chat.tasks.startup.CheckVersionTaskInjector;
import com.drateno.chat.attendance.task.GetAttendanceRegisterTask;
import com.drateno.chat.attendance.task.GetAttendanceRegisterTaskInjector;
import com.drateno.chat.attendance.task.LoadAttendanceRegisterFromDBTask;
import com.drateno.chat.attendance.task.LoadAttendanceRegisterFromDBTaskInjector;
import com.drateno.chat.attendance.task.RegisterAttendanceTask;
import com.drateno.chat.attendance.task.RegisterAttendanceTaskInjector;
import com.drateno.chat.tasks.ChatConnectionTask;
import com.drateno.chat.tasks.ChatConnectionTaskAccessor;
import com.drateno.chat.tasks.ForwardChatHistoryTask;
import com.drateno.chat.tasks.ForwardChatHistoryTaskAccessor;
import com.drateno.chat.tasks.GetContactChatHistoryTask;
import com.drateno.chat.tasks.GetContactChatHistoryTaskAccessor;
import com.drateno.chat.tasks.GetUnreadChatUsersCountTask;
import com.drateno.chat.tasks.GetUnreadChatUsersCountTaskAccessor;
import com.drateno.chat.tasks.LoadChatHistoryFromDBTask;
import com.drateno.chat.tasks.LoadChatHistoryFromDBTaskAccessor;
import com.drateno.chat.tasks.LoadMessageReadInfoTask;
import com.drateno.chat.tasks.LoadMessageReadInfoTaskAccessor;
import com.drateno.chat.tasks.LoadSingleChatHistoryTask;
import com.drateno.chat.tasks.LoadSingleChatHistoryTaskAccessor;
import com.drateno.chat.tasks.UpdateLastMessageAsReadDBTask;
import com.drateno.chat.tasks.UpdateLastMessageAsReadTaskAccessor;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.tasks.contact.ContactListTaskInjector;
import com.drateno.chat.tasks.contact.ContactSearchTask;
import com.drateno.chat.tasks.contact.ContactSearchTaskInjector;
import com.drateno.chat.tasks.contact.ContactSyncTask;
import com.drateno.chat.tasks.contact.ContactSyncTaskInjector;
import com.drateno.chat.tasks.contact.ContactUpdateTask;
import com.drateno.chat.tasks.contact.ContactUpdateTaskInjector;
import com.drateno.chat.tasks.contact.MessageReadInfoTask;
import com.drateno.chat.tasks.contact.MessageReadInfoTaskInjector;
import com.drateno.chat.directory.LoadDirectoryTask;
import com.drateno.chat.directory.LoadDirectoryTaskInjector;
import com.drateno.chat.directory.SearchDirectoryTask;
import com.drateno.chat.directory.SearchDirectoryTaskInjector;
import com.drateno.chat.attachment.task.DownloadThumbnailTask;
import com.drateno.chat.attachment.task.DownloadThumbnailTaskInjector;
import com.drateno.chat.attachment.task.FileDownloadTask;
import com.drateno.chat.attachment.task.GetAttachmentTask;
import com.drateno.chat.attachment.task.GetAttachmentTaskInjector;
import com.drateno.chat.attachment.task.ShareFileTask;
import com.drateno.chat.attachment.task.ShareFileTaskInjector;
import com.drateno.chat.lookup.GetCountriesTask;
import com.drateno.chat.lookup.GetCountriesTaskInjector;
import com.drateno.chat.lookup.GetTimeZonesTask;
import com.drateno.chat.lookup.GetTimeZonesTaskInjector;
import com.drateno.chat.group.CreateGroupTask;
import com.drateno.chat.group.CreateGroupTaskInjector;
import com.drateno.chat.group.EditGroupTask;
import com.drateno.chat.group.EditGroupTaskInjector;
import com.drateno.chat.group.GetGroupInformationTask;
import com.drateno.chat.group.GetGroupInformationTaskInjector;
import com.drateno.chat.group.UpdateGroupMemberStatusTask;
import com.drateno.chat.group.UpdateGroupMemberStatusTaskInjector;
import com.drateno.chat.group.UpdateGroupStatusTask;
import com.drateno.chat.group.UpdateGroupStatusTaskInjector;
import com.drateno.chat.journeymap.JourneyMapDataTask;
import com.drateno.chat.journeymap.JourneyMapDataTaskBinder;
import com.drateno.chat.journeymap.LoadJourneyMapFromDBTask;
import com.drateno.chat.journeymap.LoadJourneyMapFromDBTaskBinder;
import com.drateno.chat.memo.GetMemoDetailsTask;
import com.drateno.chat.memo.GetMemoDetailsTaskBinder;
import com.drateno.chat.memo.GetUnreadMemoCountTask;
import com.drateno.chat.memo.GetUnreadMemoCountTaskBinder;
import com.drateno.chat.memo.LoadMemoTask;
import com.drateno.chat.memo.LoadMemoTaskBinder;
import com.drateno.chat.memo.UpdateMemoReadFlagTask;
import com.drateno.chat.memo.UpdateMemoReadFlagTaskBinder;
import com.drateno.chat.account.ChangePasswordTask;
import com.drateno.chat.account.ChangePasswordTaskBinder;
import com.drateno.chat.account.ExchangeTokenTask;
import com.drateno.chat.account.ExchangeTokenTaskBinder;
import com.drateno.chat.account.ForgotPasswordInvitationTask;
import com.drateno.chat.account.ForgotPasswordInvitationTaskInjector;
import com.drateno.chat.account.GetOrganisationDetailsTask;
import com.drateno.chat.account.GetOrganisationDetailsTaskInjector;
import com.drateno.chat.account.GetUserDetailsTask;
import com.drateno.chat.account.GetUserDetailsTaskInjector;
import com.drateno.chat.account.LoginTask;
import com.drateno.chat.account.LoginTaskInjector;
import com.drateno.chat.account.LoginWithOtpTask;
import com.drateno.chat.account.LoginWithOtpTaskInjector;
import com.drateno.chat.account.SignUpMobileNumberTask;
import com.drateno.chat.account.SignUpMobileNumberTaskInjector;
import com.drateno.chat.account.UpdateContactUserDetailsTask;
import com.drateno.chat.account.UpdateContactUserDetailsTaskInjector;
import com.drateno.chat.account.UpdateShareAttendanceTask;
import com.drateno.chat.account.UpdateShareAttendanceTaskInjector;
import com.drateno.chat.account.UpdateShareJourneyMapTask;
import com.drateno.chat.account.UpdateShareJourneyMapTaskInjector;
import com.drateno.chat.account.UpdateTrackLocationTask;
import com.drateno.chat.account.UpdateTrackLocationTaskInjector;
import com.drateno.chat.account.UpdateUserStatusTask;
import com.drateno.chat.account.UpdateUserStatusTaskInjector;
import com.drateno.chat.account.UpdateUserTask;
import com.drateno.chat.account.UpdateUserTaskBinder;
import com.drateno.chat.account.UploadPhotoTask;
import com.drateno.chat.account.UploadPhotoTaskBinder;
import com.drateno.chat.account.VerifyMobileNumberTask;
import com.drateno.chat.account.VerifyMobileNumberTaskBinder;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.ui.activity.ChatActivityInjector;
import com.drateno.chat.ui.activity.CommonActivity;
import com.drateno.chat.ui.activity.CommonActivityInjector;
import com.drateno.chat.ui.activity.ContactSelectionActivity;
import com.drateno.chat.ui.activity.ContactSelectionActivityInjector;
import com.drateno.chat.ui.activity.DirectoryDetailsActivity;
import com.drateno.chat.ui.activity.DirectoryDetailsActivityInjector;
import com.drateno.chat.ui.activity.HomeActivity;
import com.drateno.chat.ui.activity.HomeActivityInjector;
import com.drateno.chat.ui.activity.JourneyMapActivity;
import com.drateno.chat.ui.activity.JourneyMapActivityInjector;
import com.drateno.chat.ui.activity.ViewUserProfileActivity;
import com.drateno.chat.ui.activity.ViewUserProfileActivityInjector;
import com.drateno.chat.ui.fragments.ContactsInjector;
import com.drateno.chat.ui.fragments.FragmentContacts;
import com.drateno.chat.ui.fragments.SettingsFragment;
import com.drateno.chat.ui.fragments.SettingsFragmentInjector;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.BadgeManagerMembersInjector;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.LoggerMembersInjector;
import com.drateno.chat.utils.QueryFieldSetters;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.json.ApplicationJsonConverter;
import com.drateno.chat.wms.json.WmsLogJsonConverter;
import com.drateno.chat.wms.services.GetAppDataService;
import com.drateno.chat.wms.services.GetAppDataServiceInjector;
import com.drateno.chat.wms.services.SendAppDataService;
import com.drateno.chat.wms.services.SendAppDataServiceInjector;
import com.drateno.chat.wms.services.SendLogsIntentService;
import com.drateno.chat.wms.services.SendLogsIntentServiceInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class is implementation of all interface available on Component.
 */

final public class AppComponent implements AppComponent2 {

    /**
     * Read only by the private provide… helpers near the end of the class. Every factory in
     * initialize receives builder.module directly instead of reading this field.
     */
    private AppModule appModule;
    /**
     * Each Provider field is assigned once in initialize and never reassigned, so every inject
     * method sees the same provider objects for the life of the component.
     */
    private Provider<AttachmentConverter> attachmentConverter;
    private Provider<ChatConverter> chatConverter;
    private Provider<Initializer> initializer;
    /**
     * Wraps the platform SharedPreferences taken from the builder's PreferencesProvider. Only the
     * preferences factory reads it; injected classes receive the Preferences object, never this
     * provider.
     */
    private Provider<SharedPreferences> preferencesProvider;
    private Provider<Preferences> preferences;
    /**
     * Built by SessionRefFactory from the scoped chatConverter. The same instance is handed out
     * under many setter names, such as connection manager, pending tracker and file service, so
     * all of those fields point at one object.
     */
    private Provider<AlarmScheduler> alarmScheduler;
    /**
     * httpPutRequest, httpPostRequest, httpGetClient and httpBase are left unwrapped. Unlike their
     * neighbours, each get() on them goes back to the factory instead of returning a cached value.
     */
    private Provider<HttpPutRequest> httpPutRequest;
    private Provider<ChatDbHelper> chatDbHelper;
    private Provider<GroupDbHelper> groupDbHelper;
    private Provider<ContactDBHelper> contactDbHelper;
    private Provider<NotificationConverter> notificationConverter;
    private Provider<NotificationHelper> notificationHelper;
    private Provider<HttpPostRequest> httpPostRequest;
    private Provider<HttpGetClient> httpGetClient;
    private Provider<OrganizationConverter> organizationConverter;
    private Provider<UserConverter> userConverter;
    private Provider<UserDbHelper> userDbHelper;
    private Provider<UserRepository> userRepository;
    private Provider<ContactConverter> contactConverter;
    private Provider<TaskRunner> taskRunner;
    private Provider<GroupConverter> groupConverter;
    private Provider<LocationConverter> locationConverter;
    private Provider<LocationDetailsDbHelper> locationDetailsDbHelper;
    private Provider<DirectoryDbHelper> directoryDbHelper;
    private Provider<JobLauncher> jobLauncher;
    private Provider<GsonArrayConverter> gsonArrayConverter;
    private Provider<ClientUpdateConverter> clientUpdateConverter;
    private Provider<GeoConverter> geoConverter;
    private Provider<FeedSource> feedSource;
    private Provider<DefaultHttpBase> httpBase;
    private Provider<AttendanceConverter> attendanceConverter;
    private Provider<AttendanceDbHelper> attendanceDbHelper;
    private Provider<ConversationDao> conversationDao;
    private Provider<MemoConverter> memoConverter;
    private Provider<MemoDetailsDbHelper> memoDetailsDbHelper;
    private Provider<DeviceConverter> deviceConverter;
    private Provider<Resolver> resolver;
    private Provider<ApplicationJsonConverter> applicationJsonConverter;
    private Provider<WmsLogJsonConverter> wmsLogJsonConverter;
    private Provider<WmsApi> wmsApi;
    /**
     * The root binding that the nine *DbHelper providers are built on. Because it is wrapped in
     * DoubleCheck, they all end up holding one underlying helper object per component.
     */
    private Provider<WacDatabaseHelper> databaseHelper;
    private Provider<SyncDbHelper> syncDbHelper;
    private Provider<SyncConverter> syncConverter;
    /**
     * Combines syncDbHelper and syncConverter. Every CommonActivity-style injection and the
     * message and sync services receive this one instance as their sync manager or sync
     * repository.
     */
    private Provider<UsageTracker> usageTracker;

    /**
     * Private, so a component can only come from Builder.build, after both required parts have
     * been checked. initialize runs once here and no other code calls it.
     */
    private AppComponent(final Builder builder) {
        initialize(builder);
    }

    /**
     * Returns a fresh, empty Builder on each call. appModule and preferencesProvider must both be
     * set on it before build succeeds.
     */
    public static Builder builder() {
        return new Builder();
    }

    // Scoped bindings are wrapped in DoubleCheck so each is created only once.
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // The order of these assignments matters. Each factory call receives the Provider field as
        // it is at that moment. A provider must therefore be assigned before any line that passes
        // it on, or that factory is handed null instead of a provider. databaseHelper comes first
        // because the sync, chat, group, contact, user, location, directory, attendance and memo
        // database helpers all take it. DoubleCheck.provider defers each factory call to the first
        // get(), so this method only wires providers together and constructs none of the bound
        // objects.
        databaseHelper = DoubleCheck.provider(WacDatabaseHelperFactory.create(builder.module));
        syncDbHelper = DoubleCheck.provider(SyncDbHelperFactory.create(builder.module, databaseHelper));
        syncConverter = DoubleCheck.provider(SyncConverterFactory.create(builder.module));
        // Needs syncDbHelper and syncConverter from the two lines above. Moved higher, the factory
        // would be handed null fields in place of providers.
        usageTracker = DoubleCheck.provider(UsageTrackerFactory.create(builder.module, syncDbHelper, syncConverter));
        // The only binding fed by builder.preferencesProvider rather than builder.module.
        // preferences on the next line depends on it, so the two must keep this order.
        preferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(builder.preferencesProvider));
        preferences = DoubleCheck.provider(PreferencesFactory.create(builder.module, preferencesProvider));
        attachmentConverter = DoubleCheck.provider(AttachmentConverterFactory.create(builder.module));
        // attachmentConverter feeds chatConverter, and chatConverter feeds alarmScheduler on the
        // next line, so this three-step chain must stay in this order.
        chatConverter = DoubleCheck.provider(ChatConverterFactory.create(builder.module, attachmentConverter));
        alarmScheduler = DoubleCheck.provider(SessionRefFactory.create(builder.module, chatConverter));
        // Not wrapped in DoubleCheck. The notificationHelper, userRepository, conversationDao and
        // wmsApi factories therefore receive a provider that asks the module again on every get,
        // not one shared request object.
        httpPutRequest = HttpPutRequestFactory.create(builder.module);
        // chatDbHelper must come before groupDbHelper, and groupDbHelper before contactDbHelper,
        // because each takes the ones before it. All three share the single WacDatabaseHelper from
        // databaseHelper.
        chatDbHelper = DoubleCheck.provider(ChatDbHelperFactory.create(builder.module, databaseHelper, attachmentConverter));
        groupDbHelper = DoubleCheck.provider(GroupDbHelperFactory.create(builder.module, databaseHelper, chatDbHelper));
        contactDbHelper = DoubleCheck.provider(ContactDbHelperFactory.create(builder.module, databaseHelper, chatDbHelper, groupDbHelper));
        notificationConverter = DoubleCheck.provider(NotificationConverterFactory.create(builder.module));
        // Needs the PUT request provider, the chat and contact database helpers and
        // notificationConverter, all assigned above. The resulting single instance is later
        // injected as push handler, message store, chat message handler and notification helper.
        notificationHelper = DoubleCheck.provider(NotificationHelperFactory.create(builder.module, httpPutRequest, chatDbHelper, contactDbHelper, notificationConverter));
        // Unscoped like httpPutRequest. These fields are passed only to factories in initialize;
        // no inject method reads them.
        httpPostRequest = HttpPostRequestFactory.create(builder.module);
        httpGetClient = HttpGetClientFactory.create(builder.module);
        organizationConverter = DoubleCheck.provider(OrganizationConverterFactory.create(builder.module));
        // userConverter takes organizationConverter from the line above. userRepository two lines
        // down takes both converters again, plus userDbHelper, so all of them must precede it.
        userConverter = DoubleCheck.provider(UserConverterFactory.create(builder.module, organizationConverter));
        userDbHelper = DoubleCheck.provider(UserDbHelperFactory.create(builder.module, databaseHelper));
        // userRepository takes all three HTTP providers. Its single instance is shared by the
        // application object, the account tasks, LocationManagerImp, the FCM listener and several
        // activities, so anything it holds is seen by all of them.
        userRepository = DoubleCheck.provider(UserRepositoryFactory.create(builder.module, httpPostRequest, httpPutRequest, httpGetClient, userConverter, userDbHelper, organizationConverter));
        // appModule is read by the provide…Helper methods, not by any factory. Its
        // position here only needs to be inside the constructor, which guarantees it is set before
        // any inject call can reach those methods.
        appModule = builder.module;
        // The bindings from here to initializer do not read appModule. Those that take providers
        // still need them assigned earlier: taskRunner needs httpGetClient and
        // clientUpdateConverter, and feedSource needs httpGetClient and geoConverter.
        contactConverter = DoubleCheck.provider(ContactConverterFactory.create(builder.module));
        groupConverter = DoubleCheck.provider(GroupConverterFactory.create(builder.module));
        jobLauncher = DoubleCheck.provider(JobLauncherFactory.create(builder.module));
        locationConverter = DoubleCheck.provider(LocationConverterFactory.create(builder.module));
        locationDetailsDbHelper = DoubleCheck.provider(LocationDetailsDbHelperFactory.create(builder.module, databaseHelper));
        gsonArrayConverter = DoubleCheck.provider(GsonArrayConverterFactory.create(builder.module));
        directoryDbHelper = DoubleCheck.provider(DirectoryDbHelperFactory.create(builder.module, databaseHelper));
        clientUpdateConverter = DoubleCheck.provider(ClientUpdateConverterFactory.create(builder.module));
        taskRunner = DoubleCheck.provider(TaskRunnerFactory.create(builder.module, httpGetClient, clientUpdateConverter));
        geoConverter = DoubleCheck.provider(GeoConverterFactory.create(builder.module));
        // Reads through geoConverter and the unscoped GET client provider. GetCountriesTask and
        // GetTimeZonesTask both receive this one instance.
        feedSource = DoubleCheck.provider(FeedSourceFactory.create(builder.module, httpGetClient, geoConverter));
        // Unscoped. Only the conversationDao factory below takes it.
        httpBase = DefaultHttpBaseFactory.create(builder.module);
        attendanceConverter = DoubleCheck.provider(AttendanceConverterFactory.create(builder.module));
        attendanceDbHelper = DoubleCheck.provider(AttendanceDbHelperFactory.create(builder.module, databaseHelper));
        // Takes all four HTTP providers plus the attendance converter and database helper, so
        // attendanceConverter and attendanceDbHelper must stay above it. The three attendance
        // tasks and AttendenceLocationService share this instance.
        conversationDao = DoubleCheck.provider(ConversationDaoFactory.create(builder.module, httpPostRequest, httpPutRequest, httpGetClient, httpBase, attendanceConverter, attendanceDbHelper));
        memoConverter = DoubleCheck.provider(MemoConverterFactory.create(builder.module));
        memoDetailsDbHelper = DoubleCheck.provider(MemoDetailsDbHelperFactory.create(builder.module, databaseHelper));
        deviceConverter = DoubleCheck.provider(DeviceConverterFactory.create(builder.module));
        // Pairs the POST request provider with deviceConverter. Only RegisterDeviceService
        // receives the result, and deviceConverter has no other consumer.
        resolver = DoubleCheck.provider(ResolverFactory.create(builder.module, httpPostRequest, deviceConverter));
        applicationJsonConverter = DoubleCheck.provider(ApplicationJsonConverterFactory.create(builder.module));
        wmsLogJsonConverter = DoubleCheck.provider(WmsLogJsonConverterFactory.create(builder.module));
        // Needs both WMS JSON converters from the two lines above and all three HTTP providers.
        // Logger and the three WMS services share the resulting instance.
        wmsApi = DoubleCheck.provider(WmsApiFactory.create(builder.module, httpPostRequest, httpPutRequest, httpGetClient, applicationJsonConverter, wmsLogJsonConverter));
        // Takes only the module, so its position depends on nothing above it. Only
        // injectWACApplication reads it.
        initializer = DoubleCheck.provider(InitializerFactory.create(builder.module));
    }

    /**
     * Each inject… helper sets fields on an instance the caller already constructed and returns
     * that same reference. The public inject overloads discard the return value.
     */
    private ChatContactsAdapter injectChatContactsAdapter(ChatContactsAdapter instance) {
        // Receives the scoped userDbHelper, so this adapter and AppUtils read and write through
        // one object.
        ChatContactsAdapterInjector.inject(instance, userDbHelper.get());
        return instance;
    }

    private ContactAdapter injectContactAdapter(ContactAdapter instance) {
        // Each adapter injection builds its own SessionDao, so two ContactAdapter instances never
        // share one. What they do share is the scoped groupConverter and the group and contact
        // database helpers underneath.
        ContactAdapterInjector.inject(instance, provideSessionDao());
        return instance;
    }

    private WACApplication injectWACApplication(WACApplication instance) {
        // If no earlier injection touched them, these three get calls are where the scoped
        // repository, preferences and initializer are first built. That includes everything their
        // factories pull in, such as userRepository's converters and userDbHelper.
        WACApplicationInjector.setRepository(instance, userRepository.get());
        WACApplicationInjector.setPreferences(instance, preferences.get());
        WACApplicationInjector.setInitializer(instance, initializer.get());
        return instance;
    }

    private ContactSearchTask injectContactSearchTask(ContactSearchTask instance) {
        // ContactSearchTaskInjector.inject is overloaded. Java chooses the overload from the
        // static type of the argument: ConversationStore, AlarmScheduler or ContactConverter. Changing
        // the declared return type of a helper or provider can send the value to a different
        // overload, or stop this from compiling.
        ContactSearchTaskInjector.inject(instance, provideConversationStore());
        ContactSearchTaskInjector.inject(instance, alarmScheduler.get());
        ContactSearchTaskInjector.inject(instance, contactConverter.get());
        return instance;
    }

    /**
     * The same three values in the same order as ContactSearchTask, chosen by the same argument
     * types. The store is a new object per call, while alarmScheduler and contactConverter are
     * shared.
     */
    private ContactListTask injectContactListTask(ContactListTask instance) {
        ContactListTaskInjector.inject(instance, provideConversationStore());
        ContactListTaskInjector.inject(instance, alarmScheduler.get());
        ContactListTaskInjector.inject(instance, contactConverter.get());
        return instance;
    }


    /**
     * Only the contact store is set. Building it makes two module HTTP calls, GET then PUT, in
     * that argument order.
     */
    private ContactSyncTask injectContactSyncTask(ContactSyncTask instance) {
        ContactSyncTaskInjector.inject(instance, provideConversationStore());
        return instance;
    }

    private ContactUpdateTask injectContactUpdateTask(ContactUpdateTask instance) {
        ContactUpdateTaskInjector.inject(instance, provideConversationStore());
        return instance;
    }

    /**
     * Like the sync and update tasks above, this gets only a newly built ConversationStore, with
     * no scoped value beyond those inside it.
     */
    private MessageReadInfoTask injectMessageReadInfoTask(MessageReadInfoTask instance) {
        MessageReadInfoTaskInjector.inject(instance, provideConversationStore());
        return instance;
    }

    /**
     * Shares the scoped taskRunner, built from the GET client provider and clientUpdateConverter,
     * with CheckVersionTask. Neither injection makes any module HTTP call.
     */
    private AppInitTask injectAppInitTask(AppInitTask instance) {
        AppInitTaskInjector.inject(instance, taskRunner.get());
        return instance;
    }

    private CheckVersionTask injectCheckVersionTask(CheckVersionTask instance) {
        CheckVersionTaskInjector.inject(instance, taskRunner.get());
        return instance;
    }

    private DownloadThumbnailTask injectDownloadThumbnailTask(DownloadThumbnailTask instance) {
        // Receives a fresh MessageDao. It needs POST, PUT and GET objects from the module plus the
        // scoped attachmentConverter.
        DownloadThumbnailTaskInjector.inject(instance, provideMessageDao());
        return instance;
    }

    private GetAttachmentTask injectGetAttachmentTask(GetAttachmentTask instance) {
        // The setter is named for a fetcher but still receives a MessageDao. DownloadThumbnailTask
        // and GetAttachmentTask each get their own instance from separate helper calls.
        GetAttachmentTaskInjector.injectFetcher(instance, provideMessageDao());
        return instance;
    }

    private ShareFileTask injectShareFileTask(ShareFileTask instance) {
        // There is one setter each for the MessageDao, AlarmScheduler, JobLauncher and RecordDao.
        ShareFileTaskInjector.injectMessageService(instance, provideMessageDao());
        ShareFileTaskInjector.injectFileService(instance, alarmScheduler.get());
        ShareFileTaskInjector.injectJobScheduler(instance, jobLauncher.get());
        // The two fresh DAOs here cost 3 + 2 = 5 module HTTP calls per injection. alarmScheduler
        // and jobLauncher are shared and cost none.
        ShareFileTaskInjector.injectMessageSender(instance, provideRecordDao());
        return instance;
    }

    private GetAttendanceRegisterTask injectGetAttendanceRegisterTask(GetAttendanceRegisterTask instance) {
        // All three attendance tasks receive the same scoped conversationDao instance, unlike the
        // DAOs that come from the provide… helpers.
        GetAttendanceRegisterTaskInjector.injectAttendanceService(instance, conversationDao.get());
        return instance;
    }

    private LoadAttendanceRegisterFromDBTask injectLoadAttendanceRegisterFromDBTask(LoadAttendanceRegisterFromDBTask instance) {
        LoadAttendanceRegisterFromDBTaskInjector.injectAttendanceService(instance, conversationDao.get());
        return instance;
    }

    private RegisterAttendanceTask injectRegisterAttendanceTask(RegisterAttendanceTask instance) {
        RegisterAttendanceTaskInjector.injectAttendanceService(instance, conversationDao.get());
        return instance;
    }

    private ChatConnectionTask injectChatConnectionTask(ChatConnectionTask instance) {
        // Needs only the shared alarmScheduler, so injecting it makes no module HTTP calls.
        ChatConnectionTaskAccessor.inject(instance, alarmScheduler.get());
        return instance;
    }

    private ForwardChatHistoryTask injectForwardChatHistoryTask(ForwardChatHistoryTask instance) {
        // These five calls go to overloads told apart only by argument type: RecordDao,
        // AlarmScheduler, MessageDao, JobLauncher and ConversationStore. Two values of the same type
        // could not both be set this way. Together the three unscoped helpers here make 2 + 3 + 2
        // = 7 HTTP provide calls on the module.
        ForwardChatHistoryTaskAccessor.inject(instance, provideRecordDao());
        ForwardChatHistoryTaskAccessor.inject(instance, alarmScheduler.get());
        ForwardChatHistoryTaskAccessor.inject(instance, provideMessageDao());
        ForwardChatHistoryTaskAccessor.inject(instance, jobLauncher.get());
        ForwardChatHistoryTaskAccessor.inject(instance, provideConversationStore());
        return instance;
    }

    private GetContactChatHistoryTask injectGetContactChatHistoryTask(GetContactChatHistoryTask instance) {
        // Each chat history task gets its own RecordDao, at two module HTTP calls per injection,
        // over the shared chat converter and database helpers.
        GetContactChatHistoryTaskAccessor.inject(instance, provideRecordDao());
        return instance;
    }

    private GetUnreadChatUsersCountTask injectGetUnreadChatUsersCountTask(GetUnreadChatUsersCountTask instance) {
        GetUnreadChatUsersCountTaskAccessor.inject(instance, provideRecordDao());
        // The same inject name is called twice, with a RecordDao first and then the scoped
        // Preferences; the argument's static type picks the setter.
        GetUnreadChatUsersCountTaskAccessor.inject(instance, preferences.get());
        return instance;
    }

    private LoadChatHistoryFromDBTask injectLoadChatHistoryFromDBTask(LoadChatHistoryFromDBTask instance) {
        LoadChatHistoryFromDBTaskAccessor.inject(instance, provideRecordDao());
        return instance;
    }

    private LoadMessageReadInfoTask injectLoadMessageReadInfoTask(LoadMessageReadInfoTask instance) {
        LoadMessageReadInfoTaskAccessor.inject(instance, provideConversationStore());
        return instance;
    }

    private LoadSingleChatHistoryTask injectLoadSingleChatHistoryTask(LoadSingleChatHistoryTask instance) {
        LoadSingleChatHistoryTaskAccessor.inject(instance, provideRecordDao());
        return instance;
    }

    private UpdateLastMessageAsReadDBTask injectUpdateLastMessageAsReadTask(UpdateLastMessageAsReadDBTask instance) {
        UpdateLastMessageAsReadTaskAccessor.inject(instance, provideRecordDao());
        return instance;
    }

    private LoadDirectoryTask injectLoadDirectoryTask(LoadDirectoryTask instance) {
        // Each directory task gets a new SearchIndex. It is built with POST and GET objects from
        // the module over the scoped gsonArrayConverter and directoryDbHelper.
        LoadDirectoryTaskInjector.injectService(instance, provideSearchIndex());
        return instance;
    }

    private SearchDirectoryTask injectSearchDirectoryTask(SearchDirectoryTask instance) {
        SearchDirectoryTaskInjector.injectService(instance, provideSearchIndex());
        return instance;
    }

    private GetCountriesTask injectGetCountriesTask(GetCountriesTask instance) {
        // Both lookup tasks share the scoped feedSource, so this injection makes no module HTTP
        // calls.
        GetCountriesTaskInjector.injectService(instance, feedSource.get());
        return instance;
    }

    private GetTimeZonesTask injectGetTimeZonesTask(GetTimeZonesTask instance) {
        GetTimeZonesTaskInjector.injectService(instance, feedSource.get());
        return instance;
    }

    private CreateGroupTask injectCreateGroupTask(CreateGroupTask instance) {
        // All five group tasks call provideSessionDao separately. Each task instance therefore
        // holds its own SessionDao, at three module HTTP calls, while sharing groupConverter and
        // the group and contact database helpers.
        CreateGroupTaskInjector.injectService(instance, provideSessionDao());
        return instance;
    }

    private EditGroupTask injectEditGroupTask(EditGroupTask instance) {
        EditGroupTaskInjector.injectService(instance, provideSessionDao());
        return instance;
    }

    private GetGroupInformationTask injectGetGroupInformationTask(GetGroupInformationTask instance) {
        GetGroupInformationTaskInjector.injectService(instance, provideSessionDao());
        return instance;
    }

    private UpdateGroupMemberStatusTask injectUpdateGroupMemberStatusTask(UpdateGroupMemberStatusTask instance) {
        UpdateGroupMemberStatusTaskInjector.injectService(instance, provideSessionDao());
        return instance;
    }

    private UpdateGroupStatusTask injectUpdateGroupStatusTask(UpdateGroupStatusTask instance) {
        UpdateGroupStatusTaskInjector.injectService(instance, provideSessionDao());
        return instance;
    }

    private JourneyMapDataTask injectJourneyMapDataTask(JourneyMapDataTask instance) {
        // Both journey map tasks get a new LocationDao. It is built with POST and GET objects and
        // the scoped locationConverter and locationDetailsDbHelper.
        JourneyMapDataTaskBinder.bindRepository(instance, provideLocationDao());
        return instance;
    }

    private LoadJourneyMapFromDBTask injectLoadJourneyMapFromDBTask(LoadJourneyMapFromDBTask instance) {
        LoadJourneyMapFromDBTaskBinder.bindRepository(instance, provideLocationDao());
        return instance;
    }

    private GetMemoDetailsTask injectGetMemoDetailsTask(GetMemoDetailsTask instance) {
        // The four memo tasks use providePlaceDao. It asks the module for PUT and GET, the same
        // pair provideConversationStore uses, over the scoped memoConverter and
        // memoDetailsDbHelper.
        GetMemoDetailsTaskBinder.bindRepository(instance, providePlaceDao());
        return instance;
    }

    private GetUnreadMemoCountTask injectGetUnreadMemoCountTask(GetUnreadMemoCountTask instance) {
        GetUnreadMemoCountTaskBinder.bindRepository(instance, providePlaceDao());
        return instance;
    }

    private LoadMemoTask injectLoadMemoTask(LoadMemoTask instance) {
        LoadMemoTaskBinder.bindRepository(instance, providePlaceDao());
        return instance;
    }

    private UpdateMemoReadFlagTask injectUpdateMemoReadFlagTask(UpdateMemoReadFlagTask instance) {
        UpdateMemoReadFlagTaskBinder.bindRepository(instance, providePlaceDao());
        return instance;
    }


    private ChangePasswordTask injectChangePasswordTask(ChangePasswordTask instance) {
        // From here down to UpdateUserStatusTask, the account tasks bind the one scoped
        // userRepository, except UpdateContactUserDetailsTask, so most of these injections make no
        // module HTTP calls.
        ChangePasswordTaskBinder.bindRepository(instance, userRepository.get());
        return instance;
    }

    private UpdateUserTask injectUpdateUserTask(UpdateUserTask instance) {
        UpdateUserTaskBinder.bindRepository(instance, userRepository.get());
        return instance;
    }

    private UploadPhotoTask injectUploadPhotoTask(UploadPhotoTask instance) {
        UploadPhotoTaskBinder.bindRepository(instance, userRepository.get());
        return instance;
    }

    private VerifyMobileNumberTask injectVerifyMobileNumberTask(VerifyMobileNumberTask instance) {
        VerifyMobileNumberTaskBinder.bindRepository(instance, userRepository.get());
        return instance;
    }

    private ExchangeTokenTask injectExchangeTokenTask(ExchangeTokenTask instance) {
        ExchangeTokenTaskBinder.bindRepository(instance, userRepository.get());
        return instance;
    }

    private ForgotPasswordInvitationTask injectForgotPasswordInvitationTask(ForgotPasswordInvitationTask instance) {
        ForgotPasswordInvitationTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private GetOrganisationDetailsTask injectGetOrganisationDetailsTask(GetOrganisationDetailsTask instance) {
        GetOrganisationDetailsTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private GetUserDetailsTask injectGetUserDetailsTask(GetUserDetailsTask instance) {
        GetUserDetailsTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private LoginTask injectLoginTask(LoginTask instance) {
        LoginTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private LoginWithOtpTask injectLoginWithOtpTask(LoginWithOtpTask instance) {
        LoginWithOtpTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private SignUpMobileNumberTask injectSignUpMobileNumberTask(SignUpMobileNumberTask instance) {
        SignUpMobileNumberTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private UpdateContactUserDetailsTask injectUpdateContactUserDetailsTask(UpdateContactUserDetailsTask instance) {
        // Unlike the neighbouring account tasks, this one receives a ConversationStore from
        // provideConversationStore, not userRepository.
        UpdateContactUserDetailsTaskInjector.injectRepository(instance, provideConversationStore());
        return instance;
    }

    private UpdateShareAttendanceTask injectUpdateShareAttendanceTask(UpdateShareAttendanceTask instance) {
        UpdateShareAttendanceTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private UpdateShareJourneyMapTask injectUpdateShareJourneyMapTask(UpdateShareJourneyMapTask instance) {
        UpdateShareJourneyMapTaskInjector.injectRepository(instance, userRepository.get());
        return instance;
    }

    private UpdateTrackLocationTask injectUpdateTrackLocationTask(UpdateTrackLocationTask instance) {
        UpdateTrackLocationTaskInjector.injectRepository(instance, userRepository.get());
        // The second field is the scoped Preferences. The repository is the same userRepository
        // object that LocationManagerImp and the activities receive.
        UpdateTrackLocationTaskInjector.injectPreferences(instance, preferences.get());
        return instance;

    }


    private UpdateUserStatusTask injectUpdateUserStatusTask(UpdateUserStatusTask instance) {
        UpdateUserStatusTaskInjector.injectRepository(instance, userRepository.get());
        return instance;

    }

    /**
     * The ContactConverter receives the scoped chatConverter. That is the same instance alarmScheduler
     * was built from.
     */
    private ContactConverter injectContactConverter(ContactConverter instance) {
        // If nothing has read them yet, chatConverter.get() here builds chatConverter, and
        // attachmentConverter with it, on first use.
        ContactConverterBinder.setChatConverter(instance, chatConverter.get());
        return instance;
    }

    /**
     * Injecting a GroupConverter calls provideConversationStore, which reads contactConverter and
     * contactDbHelper but not groupConverter. This path therefore does not lead back into
     * GroupConverter.
     */
    private GroupConverter injectGroupConverter(GroupConverter instance) {
        // Each GroupConverter injection builds a new ConversationStore, at two module HTTP calls,
        // GET then PUT.
        GroupConverterBinder.setRepository(instance, provideConversationStore());
        return instance;
    }

    /**
     * The UserConverter receives the scoped locationConverter, which provideLocationDao also
     * passes on.
     */
    private UserConverter injectUserConverter(UserConverter instance) {
        // One scoped value, so no module HTTP calls occur.
        UserConverterAccessor.setLocationConverter(instance, locationConverter.get());
        return instance;
    }

    /**
     * For AttendanceManagerImp
     */

    private AttendanceManagerImpl injectAttendanceManagerImpl(AttendanceManagerImpl instance) {
        // This manager receives only preferences; it does not get the scoped conversationDao from
        // here.
        AttendanceManagerBinder.setPreferences(instance, preferences.get());
        return instance;
    }

    /**
     * For ChatManager
     */

    private ChatWebSocketManager injectChatWebSocketManager(ChatWebSocketManager instance) {
        // The setter names differ from the value types. The group manager field gets a SessionDao,
        // the contact manager a ConversationStore, the chat message handler the scoped
        // notificationHelper and the chat DAO a RecordDao. The three fresh objects cost 3 + 2 + 2
        // = 7 module HTTP calls.
        ChatWebSocketManagerInjector.setGroupManager(instance, provideSessionDao());
        ChatWebSocketManagerInjector.setContactManager(instance, provideConversationStore());
        ChatWebSocketManagerInjector.setChatMessageHandler(instance, notificationHelper.get());
        ChatWebSocketManagerInjector.setChatDao(instance, provideRecordDao());
        return instance;
    }

    /**
     * For ContactManager
     */

    private ContactManagerImpl injectContactManagerImpl(ContactManagerImpl instance) {
        // The ContactManager gets a fresh SessionDao and the shared alarmScheduler.
        ContactManagerInjector.setGroupManager(instance, provideSessionDao());
        ContactManagerInjector.setConnectionManager(instance, alarmScheduler.get());

        return instance;
    }


    /**
     * For GroupManager
     */

    private GroupManagerImp injectGroupManagerImp(GroupManagerImp instance) {
        // GroupManagerImp gets a new RecordDao, at two module HTTP calls per injection.
        GroupManagerSetters.inject(instance, provideRecordDao());
        return instance;
    }


    /**
     * For LocationManager
     */

    private LocationManagerImp injectLocationManagerImp(LocationManagerImp instance) {
        // The same inject name takes a UserRepository and then a Preferences, and both values are
        // scoped, so no module HTTP calls occur.
        LocationManagerSetters.inject(instance, userRepository.get());
        LocationManagerSetters.inject(instance, preferences.get());
        return instance;
    }

    /**
     * For Notification Manager
     */

    private NotificationManagerImpl injectNotificationManagerImpl(NotificationManagerImpl instance) {
        // Builds a ConversationStore and a SessionDao, at 2 + 3 = 5 module HTTP calls, then adds
        // the scoped preferences.
        ManagerInjector.inject(instance, provideConversationStore());
        ManagerInjector.inject(instance, provideSessionDao());
        ManagerInjector.inject(instance, preferences.get());
        return instance;
    }


    /**
     * For UserManager
     */

    private UserManagerImpl injectUserManagerImpl(UserManagerImpl instance) {
        // Preferences is set first, then a fresh ConversationStore, at two module HTTP calls.
        UserManagerFieldSetter.setUserPreferences(instance, preferences.get());
        UserManagerFieldSetter.setContactManager(instance, provideConversationStore());
        return instance;
    }

    private SyncManagerImpl injectSyncManagerImpl(SyncManagerImpl instance) {
        // The three fresh helpers, ConversationStore, SearchIndex and RecordDao, cost 2 + 2 + 2 =
        // 6 module HTTP calls. preferences is the shared instance.
        SyncManagerFieldSetter.setContactManager(instance, provideConversationStore());
        SyncManagerFieldSetter.setDirectoryManager(instance, provideSearchIndex());
        SyncManagerFieldSetter.setChatMessageStore(instance, provideRecordDao());
        SyncManagerFieldSetter.setPreferences(instance, preferences.get());
        return instance;
    }


    /**
     * For handling boot receiver
     *
     * @param instance class which get injected
     */

    private BootCompletedReceiver injectBootReceiver(BootCompletedReceiver instance) {
        // Only preferences is set, so injecting the boot receiver touches no HTTP or database
        // helper binding beyond what the Preferences factory itself pulls in.
        BootCompletedReceiverInjector.injectPreferences(instance, preferences.get());
        return instance;
    }

    private NotificationActionReceiver injectNotificationActionReceiver(NotificationActionReceiver instance) {
        // Both notification receivers get the scoped notificationHelper through their message
        // store setter. They therefore act on the same helper as the activities and the FCM
        // listener.
        NotificationActionReceiverInjector.injectMessageStore(instance, notificationHelper.get());
        NotificationActionReceiverInjector.injectPreferences(instance, preferences.get());
        return instance;
    }

    private NotificationReplyReceiver injectNotificationReplyReceiver(NotificationReplyReceiver instance) {
        // The reply receiver also gets a new RecordDao, at two module HTTP calls, and the shared
        // jobLauncher.
        NotificationReplyReceiverInjector.injectChatRepository(instance, provideRecordDao());
        NotificationReplyReceiverInjector.injectJobDispatcher(instance, jobLauncher.get());
        NotificationReplyReceiverInjector.injectMessageStore(instance, notificationHelper.get());
        return instance;
    }

    /**
     * for Release Info
     */
    private OtherBuildDetailsFragment injectOtherBuildDetailsFragment(OtherBuildDetailsFragment instance) {
        OtherBuildDetailsInjector.injectPreferences(instance, preferences.get());
        return instance;
    }

    private AttendenceLocationService injectAttendenceService(AttendenceLocationService instance) {
        // This service shares conversationDao with the three attendance tasks.
        AttendenceLocationServiceInjector.setAttendanceRepository(instance, conversationDao.get());
        return instance;
    }


    private com.drateno.chat.service.LocationForegroundService injectLocationService(com.drateno.chat.service.LocationForegroundService instance) {
        LocationForegroundServiceInjector.setPreferences(instance, preferences.get());
        // Only the location DAO is built fresh, at two module HTTP calls; the other four values
        // are scoped.
        LocationForegroundServiceInjector.setLocationRepository(instance, provideLocationDao());
        LocationForegroundServiceInjector.setJobScheduler(instance, jobLauncher.get());
        LocationForegroundServiceInjector.setNotificationHelper(instance, notificationHelper.get());
        LocationForegroundServiceInjector.setUserRepository(instance, userRepository.get());

        return instance;
    }

    private RegisterDeviceService injectRegisterDeviceService(RegisterDeviceService instance) {
        // resolver is the scoped instance built from the POST request provider and
        // deviceConverter.
        RegisterDeviceServiceInjector.setDeviceRegistrar(instance, resolver.get());
        RegisterDeviceServiceInjector.setPreferences(instance, preferences.get());
        return instance;
    }

    /**
     * This service draws four unscoped helpers: chat, service, sync and network. Together they
     * make 2 + 2 + 3 + 3 = 10 HTTP provide calls on the module per injection. usageTracker,
     * alarmScheduler and chatConverter are the shared scoped instances.
     */
    private SendMsgToServerService injectSendMsgService(SendMsgToServerService instance) {
        SendMsgToServerServiceInjector.setMessageDao(instance, provideRecordDao());
        SendMsgToServerServiceInjector.setPendingTracker(instance, alarmScheduler.get());
        SendMsgToServerServiceInjector.setContactRepository(instance, provideConversationStore());
        SendMsgToServerServiceInjector.setGroupRepository(instance, provideSessionDao());
        SendMsgToServerServiceInjector.setFileUploader(instance, provideMessageDao());
        SendMsgToServerServiceInjector.setSyncRepository(instance, usageTracker.get());
        SendMsgToServerServiceInjector.setIqSender(instance, chatConverter.get());
        return instance;
    }

    private SyncDataService injectSyncDataService(SyncDataService instance) {

        // usageTracker is set first, then a fresh ConversationStore, at two module HTTP calls.
        SyncDataServiceInjector.setSyncRepository(instance, usageTracker.get());
        SyncDataServiceInjector.setContactRepository(instance, provideConversationStore());
        return instance;
    }


    private SyncLocationService injectSyncLocationService(SyncLocationService instance) {

        // The location DAO is new for each service injection, while preferences is shared.
        SyncLocationServiceInjector.setLocationRepository(instance, provideLocationDao());
        SyncLocationServiceInjector.setPreferences(instance, preferences.get());
        return instance;
    }

    private UpdateReadStatusService injectReadStatusService(UpdateReadStatusService instance) {
        // Needs only a fresh RecordDao, at two module HTTP calls.
        UpdateReadStatusServiceInjector.setMessageDao(instance, provideRecordDao());
        return instance;
    }

    private WACFCMListenerService injectFcmListenerService(WACFCMListenerService instance) {
        // The FCM listener gets three scoped objects, so its injection makes no module HTTP calls.
        FcmListenerServiceAccessors.setPushHandler(instance, notificationHelper.get());
        FcmListenerServiceAccessors.setUserRepository(instance, userRepository.get());
        FcmListenerServiceAccessors.setPreferences(instance, preferences.get());
        return instance;
    }

    private ChatActivity injectChatActivity(ChatActivity instance) {
        // Every activity helper here calls CommonActivityInjector first, setting the shared
        // usageTracker and preferences, before the subclass's own setters run. ChatActivity then
        // builds a RecordDao, a SessionDao and a ConversationStore, at 2 + 3 + 2 = 7 module HTTP
        // calls.
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        ChatActivityInjector.injectChatMessageDao(instance, provideRecordDao());
        ChatActivityInjector.injectGroupManager(instance, provideSessionDao());
        ChatActivityInjector.injectConnectionManager(instance, alarmScheduler.get());
        // The API client setter receives the scoped attachmentConverter, the same one that
        // chatDbHelper and every MessageDao are built with.
        ChatActivityInjector.injectApiClient(instance, attachmentConverter.get());
        ChatActivityInjector.injectNotificationHelper(instance, notificationHelper.get());
        ChatActivityInjector.injectContactRepository(instance, provideConversationStore());
        ChatActivityInjector.injectJobScheduler(instance, jobLauncher.get());
        return instance;
    }

    /**
     * The base activity gets only the two common fields. The subclass helpers repeat these two
     * calls rather than calling this method.
     */
    private CommonActivity injectCommonActivity(CommonActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        return instance;
    }

    private ContactSelectionActivity injectContactSelectionActivity(ContactSelectionActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        // This method adds alarmScheduler after the CommonActivity fields.
        ContactSelectionActivityInjector.injectAlarmScheduler(instance, alarmScheduler.get());
        return instance;
    }

    private DirectoryDetailsActivity injectDirectoryDetailsActivity(DirectoryDetailsActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        // Adds a new SearchIndex, at two module HTTP calls.
        DirectoryDetailsActivityInjector.injectDirectoryDetails(instance, provideSearchIndex());
        return instance;
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        HomeActivityInjector.injectConnectionManager(instance, alarmScheduler.get());
        HomeActivityInjector.injectNotificationHelper(instance, notificationHelper.get());
        HomeActivityInjector.injectUserRepository(instance, userRepository.get());
        // HomeActivityInjector sets preferences and the sync manager again after
        // CommonActivityInjector has. Both calls receive the same scoped objects, so the repeated
        // values match.
        HomeActivityInjector.injectPreferences(instance, preferences.get());
        // RecordDao and ConversationStore are the only new objects here, at 2 + 2 = 4 module HTTP
        // calls.
        HomeActivityInjector.injectChatManager(instance, provideRecordDao());
        HomeActivityInjector.injectContactStore(instance, provideConversationStore());
        HomeActivityInjector.injectSyncManager(instance, usageTracker.get());
        return instance;
    }

    private JourneyMapActivity injectJourneyMapActivity(JourneyMapActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        JourneyMapActivityInjector.injectUserRepository(instance, userRepository.get());
        // A fresh LocationDao, at two module HTTP calls; userRepository is the shared instance.
        JourneyMapActivityInjector.injectLocationDao(instance, provideLocationDao());
        return instance;
    }

    private ViewUserProfileActivity injectUserProfileActivity(ViewUserProfileActivity instance) {
        CommonActivityInjector.injectSyncManager(instance, usageTracker.get());
        CommonActivityInjector.injectPreferences(instance, preferences.get());
        ViewUserProfileActivityInjector.injectUserRepository(instance, userRepository.get());
        // As with HomeActivity, preferences passes a second time through the subclass setter, with
        // the same scoped value.
        ViewUserProfileActivityInjector.injectPreferences(instance, preferences.get());

        return instance;
    }


    private FragmentContacts injectContactsFragment(FragmentContacts instance) {
        // The contacts fragment receives a new ConversationStore on each injection, so every newly
        // injected fragment instance gets its own store.
        ContactsInjector.injectContactManager(instance, provideConversationStore());
        return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        SettingsFragmentInjector.injectPreferences(instance, preferences.get());
        SettingsFragmentInjector.injectNotificationHelper(instance, notificationHelper.get());
        return instance;
    }

    /**
     * For BadgeManager
     */
    private BadgeManager injectBadgeManager(BadgeManager instance) {
        BadgeManagerMembersInjector.injectPreferences(instance, preferences.get());

        return instance;
    }

    private Logger injectLogger(Logger instance) {
        // The first wmsApi.get() runs WmsApiFactory with both WMS JSON converters and the three
        // HTTP providers.
        LoggerMembersInjector.injectPreferences(instance, preferences.get());
        LoggerMembersInjector.injectJobScheduler(instance, jobLauncher.get());
        LoggerMembersInjector.injectWmsSender(instance, wmsApi.get());

        return instance;
    }

    /**
     * AppUtils injection
     */

    private AppUtils injectAppUtils(AppUtils instance) {
        // databaseHelper.get() returns the same single WacDatabaseHelper that every database
        // helper here is built with. userDbHelper is likewise the scoped instance
        // ChatContactsAdapter receives.
        QueryFieldSetters.setPreferences(instance, preferences.get());
        QueryFieldSetters.setConnectionManager(instance, alarmScheduler.get());
        // provideLocationDao is the only fresh object here, at two module HTTP calls.
        QueryFieldSetters.setLocationDao(instance, provideLocationDao());
        QueryFieldSetters.setNotificationHelper(instance, notificationHelper.get());
        QueryFieldSetters.setDatabaseHelper(instance, databaseHelper.get());
        QueryFieldSetters.setUserDbHelper(instance, userDbHelper.get());

        return instance;
    }

    private GetAppDataService injectGetAppDataService(GetAppDataService instance) {
        // Both WMS data services receive the shared wmsApi and preferences, so neither injection
        // makes a module HTTP call.
        GetAppDataServiceInjector.injectWmsApi(instance, this.wmsApi.get());
        GetAppDataServiceInjector.injectPreferences(instance, this.preferences.get());

        return instance;
    }

    private SendAppDataService injectSendAppDataService(SendAppDataService instance) {
        SendAppDataServiceInjector.injectWmsApi(instance, this.wmsApi.get());
        SendAppDataServiceInjector.injectPreferences(instance, this.preferences.get());
        return instance;
    }


    /**
     * SendLogsIntentService
     *
     * @param instance SendLogsIntentService component
     * @return SendLogsIntentService
     */
    private SendLogsIntentService injectSendLogsService(SendLogsIntentService instance) {
        // Sets preferences, then wmsApi, then jobLauncher. Of the three WMS services, only this
        // one gets a job launcher.
        SendLogsIntentServiceInjector.injectPreferences(instance, preferences.get());
        SendLogsIntentServiceInjector.injectWmsApi(instance, this.wmsApi.get());
        SendLogsIntentServiceInjector.injectJobManager(instance, jobLauncher.get());

        return instance;
    }


    /**
     * Collects the two required parts. Each setter returns this so calls can chain, and a later
     * call to the same setter replaces the earlier value.
     */
    public static final class Builder {
        private AppModule module;
        private PreferencesProvider preferencesProvider;

        /**
         * Private, so only AppComponent.builder() creates one.
         */
        private Builder() {
        }

        public Builder preferencesProvider(PreferencesProvider preferencesProvider) {
            // Null is rejected here with NullPointerException. Never calling the setter is caught
            // later, in build, with IllegalStateException.
            this.preferencesProvider = Preconditions.checkNotNull(preferencesProvider);
            return this;
        }

        /**
         * The module supplies every binding except SharedPreferences. It is also kept as
         * appModule for the unscoped helper methods.
         */
        public Builder appModule(AppModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Both checks run before the constructor, which relies on them.
         */
        public AppComponent build() {
            // Example: builder().appModule(m).build() without preferencesProvider passes this
            // check, then fails the next one with a message naming PreferencesProvider.
            if (module == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (preferencesProvider == null) {
                throw new IllegalStateException(PreferencesProvider.class.getCanonicalName() + " must be set");
            }
            // Each build returns a separate component with its own DoubleCheck wrappers. Scoped
            // instances are shared within one component but not between two built from the same
            // builder.
            return new AppComponent(this);
        }
    }

    // Unscoped bindings: a new instance is built on every call.
    private RecordDao provideRecordDao() {
        // Each call asks the module directly for a fresh POST request and GET client, bypassing
        // the httpPostRequest and httpGetClient fields. The converter and database helpers passed
        // alongside are the shared scoped instances. If the module returns null from either HTTP
        // method or from provideRecordDao itself, checkNotNull throws NullPointerException with
        // the given message. The failure therefore surfaces here, not later inside the injected
        // class.
        return Preconditions.checkNotNull(appModule.provideRecordDao(
                Preconditions.checkNotNull(appModule.provideHttpPostRequest(), "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                chatConverter.get(), chatDbHelper.get(), contactDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Arguments evaluate left to right: the module's GET client, then its PUT request, then the
     * scoped contactConverter and contactDbHelper. A null from the GET call throws before the PUT
     * method is ever called.
     */
    private ConversationStore provideConversationStore() {
        return Preconditions.checkNotNull(appModule.provideConversationStore(
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpPutRequest(), "Cannot return null from a non-@Nullable @Provides method"),
                contactConverter.get(), contactDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    private SessionDao provideSessionDao() {
        // This makes three module HTTP calls: POST, PUT and GET. Only provideMessageDao makes
        // as many. groupDbHelper and contactDbHelper are scoped, so every SessionDao built here
        // reads and writes through the same two database helper instances.
        return Preconditions.checkNotNull(appModule.provideSessionDao(
                Preconditions.checkNotNull(appModule.provideHttpPostRequest(), "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpPutRequest(), "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                groupConverter.get(),
                groupDbHelper.get(),
                contactDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    private LocationDao provideLocationDao() {
        // Asks the module for POST and then GET, whereas provideConversationStore asks for GET and
        // then PUT. The order decides only which null check can fail first.
        return Preconditions.checkNotNull(appModule.provideLocationDao(Preconditions.checkNotNull(appModule.provideHttpPostRequest(),
                "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                locationConverter.get(), locationDetailsDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");

    }


    private SearchIndex provideSearchIndex() {
        // The same POST-then-GET pair as provideLocationDao, with the scoped gsonArrayConverter
        // and directoryDbHelper as converter and store.
        return Preconditions.checkNotNull(appModule.provideSearchIndex(Preconditions.checkNotNull(appModule.provideHttpPostRequest(),
                "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                gsonArrayConverter.get(),
                directoryDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    private MessageDao provideMessageDao() {
        // Needs no database helper, only the three HTTP objects and the scoped
        // attachmentConverter, so a MessageDao holds no local store from this component.
        return Preconditions.checkNotNull(appModule.provideMessageDao(Preconditions.checkNotNull(appModule.provideHttpPostRequest(),
                "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpPutRequest(), "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                attachmentConverter.get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    private PlaceDao providePlaceDao() {
        // Uses the PUT and GET pair. The four memo tasks are its only callers.
        return Preconditions.checkNotNull(appModule.providePlaceDao(Preconditions.checkNotNull(appModule.provideHttpPutRequest(),
                "Cannot return null from a non-@Nullable @Provides method"),
                Preconditions.checkNotNull(appModule.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method"),
                memoConverter.get(),
                memoDetailsDbHelper.get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    /**
     * Each public overload forwards to its private helper. Java fixes the overload at compile time
     * from the argument's declared type, not its runtime class, so the declared type decides which
     * fields are set.
     */
    @Override
    public void inject(ContactSearchTask instance) {
        injectContactSearchTask(instance);
    }

    @Override
    public void inject(ContactListTask instance) {
        injectContactListTask(instance);
    }

    @Override
    public void inject(ContactSyncTask instance) {
        injectContactSyncTask(instance);
    }

    @Override
    public void inject(ContactUpdateTask instance) {
        injectContactUpdateTask(instance);

    }
    @Override
    public void inject(MessageReadInfoTask instance) {
        injectMessageReadInfoTask(instance);
    }


    @Override
    public void inject(AppInitTask instance) {
        injectAppInitTask(instance);
    }


    @Override
    public void inject(CheckVersionTask instance) {
        injectCheckVersionTask(instance);
    }

    @Override
    public void inject(FileDownloadTask fileDownloadTask) {

    }

    @Override
    public void inject(DownloadThumbnailTask instance) {
        injectDownloadThumbnailTask(instance);
    }

    @Override
    public void inject(GetAttachmentTask instance) {
        injectGetAttachmentTask(instance);
    }

    @Override
    public void inject(ShareFileTask instance) {
        injectShareFileTask(instance);
    }

    @Override
    public void inject(GetAttendanceRegisterTask instance) {
        injectGetAttendanceRegisterTask(instance);
    }

    @Override
    public void inject(LoadAttendanceRegisterFromDBTask instance) {
        injectLoadAttendanceRegisterFromDBTask(instance);
    }

    @Override
    public void inject(RegisterAttendanceTask instance) {
        injectRegisterAttendanceTask(instance);
    }

    @Override
    public void inject(ChatConnectionTask instance) {
        injectChatConnectionTask(instance);
    }

    @Override
    public void inject(ForwardChatHistoryTask instance) {
        injectForwardChatHistoryTask(instance);
    }

    @Override
    public void inject(GetContactChatHistoryTask instance) {
        injectGetContactChatHistoryTask(instance);
    }

    @Override
    public void inject(GetUnreadChatUsersCountTask instance) {
        injectGetUnreadChatUsersCountTask(instance);
    }

    @Override
    public void inject(LoadChatHistoryFromDBTask instance) {
        injectLoadChatHistoryFromDBTask(instance);
    }

    @Override
    public void inject(LoadMessageReadInfoTask instance) {
        injectLoadMessageReadInfoTask(instance);
    }

    @Override
    public void inject(LoadSingleChatHistoryTask instance) {
        injectLoadSingleChatHistoryTask(instance);
    }

    @Override
    public void inject(UpdateLastMessageAsReadDBTask instance) {
        injectUpdateLastMessageAsReadTask(instance);
    }

    @Override
    public void inject(LoadDirectoryTask instance) {
        injectLoadDirectoryTask(instance);
    }

    @Override
    public void inject(SearchDirectoryTask instance) {
        injectSearchDirectoryTask(instance);
    }

    @Override
    public void inject(GetCountriesTask instance) {
        injectGetCountriesTask(instance);
    }

    @Override
    public void inject(GetTimeZonesTask instance) {
        injectGetTimeZonesTask(instance);
    }

    @Override
    public void inject(CreateGroupTask instance) {
        injectCreateGroupTask(instance);
    }

    @Override
    public void inject(EditGroupTask instance) {
        injectEditGroupTask(instance);
    }

    @Override
    public void inject(GetGroupInformationTask instance) {
        injectGetGroupInformationTask(instance);
    }

    @Override
    public void inject(UpdateGroupMemberStatusTask instance) {
        injectUpdateGroupMemberStatusTask(instance);
    }

    @Override
    public void inject(UpdateGroupStatusTask instance) {
        injectUpdateGroupStatusTask(instance);
    }

    @Override
    public void inject(JourneyMapDataTask instance) {
        injectJourneyMapDataTask(instance);
    }

    @Override
    public void inject(LoadJourneyMapFromDBTask instance) {
        injectLoadJourneyMapFromDBTask(instance);
    }

    @Override
    public void inject(GetMemoDetailsTask instance) {
        injectGetMemoDetailsTask(instance);
    }

    @Override
    public void inject(GetUnreadMemoCountTask instance) {
        injectGetUnreadMemoCountTask(instance);
    }

    @Override
    public void inject(LoadMemoTask instance) {
        injectLoadMemoTask(instance);
    }

    @Override
    public void inject(UpdateMemoReadFlagTask instance) {
        injectUpdateMemoReadFlagTask(instance);
    }

    @Override
    public void inject(ChangePasswordTask instance) {
        injectChangePasswordTask(instance);
    }

    @Override
    public void inject(UpdateUserTask instance) {
        injectUpdateUserTask(instance);
    }

    @Override
    public void inject(UploadPhotoTask instance) {
        injectUploadPhotoTask(instance);
    }

    @Override
    public void inject(VerifyMobileNumberTask instance) {
        injectVerifyMobileNumberTask(instance);
    }

    @Override
    public void inject(ExchangeTokenTask instance) {
        injectExchangeTokenTask(instance);
    }

    @Override
    public void inject(ForgotPasswordInvitationTask instance) {
        injectForgotPasswordInvitationTask(instance);
    }

    @Override
    public void inject(GetOrganisationDetailsTask instance) {
        injectGetOrganisationDetailsTask(instance);
    }

    @Override
    public void inject(GetUserDetailsTask instance) {
        injectGetUserDetailsTask(instance);
    }

    @Override
    public void inject(LoginTask instance) {
        injectLoginTask(instance);
    }

    @Override
    public void inject(LoginWithOtpTask instance) {
        injectLoginWithOtpTask(instance);
    }

    @Override
    public void inject(SignUpMobileNumberTask instance) {
        injectSignUpMobileNumberTask(instance);
    }

    @Override
    public void inject(UpdateContactUserDetailsTask instance) {
        injectUpdateContactUserDetailsTask(instance);
    }

    @Override
    public void inject(UpdateShareAttendanceTask instance) {
        injectUpdateShareAttendanceTask(instance);
    }

    @Override
    public void inject(UpdateShareJourneyMapTask instance) {
        injectUpdateShareJourneyMapTask(instance);
    }

    @Override
    public void inject(UpdateTrackLocationTask instance) {
        injectUpdateTrackLocationTask(instance);
    }

    @Override
    public void inject(UpdateUserStatusTask instance) {
        injectUpdateUserStatusTask(instance);
    }

    @Override
    public void inject(ChatContactsAdapter instance) {
        injectChatContactsAdapter(instance);

    }

    @Override
    public void inject(ContactAdapter instance) {
        injectContactAdapter(instance);
    }

    @Override
    public void inject(WACApplication instance) {
        injectWACApplication(instance);
    }

    @Override
    public void inject(ContactConverter instance) {
        injectContactConverter(instance);
    }

    @Override
    public void inject(GroupConverter instance) {
        injectGroupConverter(instance);
    }

    @Override
    public void inject(UserConverter instance) {
        injectUserConverter(instance);

    }

    @Override
    public void inject(ChatDbHelper instance) {
    }

    @Override
    public void inject(AttendanceManagerImpl instance) {
        injectAttendanceManagerImpl(instance);

    }

    @Override
    public void inject(ChatWebSocketManager instance) {
        injectChatWebSocketManager(instance);

    }

    @Override
    public void inject(ContactManagerImpl instance) {
        injectContactManagerImpl(instance);
    }

    @Override
    public void inject(GroupManagerImp instance) {
        injectGroupManagerImp(instance);
    }

    @Override
    public void inject(LocationManagerImp instance) {
        injectLocationManagerImp(instance);

    }

    @Override
    public void inject(NotificationManagerImpl instance) {
        injectNotificationManagerImpl(instance);
    }

    @Override
    public void inject(SyncManagerImpl instance) {
        injectSyncManagerImpl(instance);
    }


    @Override
    public void inject(UserManagerImpl instance) {
        injectUserManagerImpl(instance);
    }

    @Override
    public void inject(BootCompletedReceiver instance) {
        injectBootReceiver(instance);

    }

    @Override
    public void inject(NotificationActionReceiver instance) {
        injectNotificationActionReceiver(instance);
    }

    @Override
    public void inject(NotificationReplyReceiver instance) {
        injectNotificationReplyReceiver(instance);
    }

    @Override
    public void inject(OtherBuildDetailsFragment instance) {
        injectOtherBuildDetailsFragment(instance);
    }

    @Override
    public void inject(AttendenceLocationService instance) {
        injectAttendenceService(instance);
    }

    @Override
    public void inject(com.drateno.chat.service.LocationForegroundService instance) {
        injectLocationService(instance);

    }

    @Override
    public void inject(RegisterDeviceService instance) {
        injectRegisterDeviceService(instance);
    }

    @Override
    public void inject(SendMsgToServerService instance) {
        injectSendMsgService(instance);
    }

    @Override
    public void inject(SyncDataService instance) {
        injectSyncDataService(instance);
    }

    @Override
    public void inject(SyncLocationService instance) {
        injectSyncLocationService(instance);
    }

    @Override
    public void inject(UpdateReadStatusService instance) {
        injectReadStatusService(instance);
    }

    @Override
    public void inject(WACFCMListenerService instance) {
        injectFcmListenerService(instance);

    }


    /**
     * Forwards to injectChatActivity, which sets the two common fields and then seven ChatActivity
     * fields.
     */
    @Override
    public void inject(ChatActivity instance) {
        injectChatActivity(instance);
    }

    @Override
    public void inject(CommonActivity instance) {
        injectCommonActivity(instance);
    }

    @Override
    public void inject(ContactSelectionActivity instance) {
        injectContactSelectionActivity(instance);

    }

    @Override
    public void inject(DirectoryDetailsActivity instance) {
        injectDirectoryDetailsActivity(instance);
    }

    @Override
    public void inject(HomeActivity instance) {
        injectHomeActivity(instance);
    }

    @Override
    public void inject(JourneyMapActivity instance) {
        injectJourneyMapActivity(instance);
    }

    @Override
    public void inject(ViewUserProfileActivity instance) {
        injectUserProfileActivity(instance);
    }


    @Override
    public void inject(FragmentContacts instance) {
        injectContactsFragment(instance);
    }

    @Override
    public void inject(SettingsFragment instance) {
        injectSettingsFragment(instance);
    }

    @Override
    public void inject(BadgeManager instance) {
        injectBadgeManager(instance);
    }

    @Override
    public void inject(Logger instance) {
        injectLogger(instance);
    }

    /**
     * AppUtils gets six values. Two of them come straight from database helper providers rather
     * than through a DAO.
     */
    @Override
    public void inject(AppUtils instance) {
        injectAppUtils(instance);
    }

    @Override
    public void inject(GetAppDataService getAppDataService) {
        injectGetAppDataService(getAppDataService);
    }

    @Override
    public void inject(SendAppDataService sendAppDataService) {
        injectSendAppDataService(sendAppDataService);
    }

    @Override
    public void inject(SendLogsIntentService sendLogsIntentService) {
        // Forwards to injectSendLogsService, which sets preferences, wmsApi and jobLauncher in
        // that order.
        injectSendLogsService(sendLogsIntentService);
    }

}
