/*
 * Builds the app's object graph by hand: each provide method constructs one concrete class with
 * new, takes its collaborators as parameters and usually returns it as an interface type (for
 * example, TaskRunner for ClientUpdateManager). Nothing is cached, so every call yields a fresh
 * instance, and two consumers share one WacDatabaseHelper, ChatDbHelper or HTTP client only if the
 * caller passes them the same object. Build order follows the parameters: converters and HTTP
 * clients need nothing; WacDatabaseHelper needs the stored application; the table helpers need
 * WacDatabaseHelper; the managers need clients, converters and helpers.
 */
package com.drateno.chat.di;

import android.content.SharedPreferences;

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
import com.drateno.chat.connection.AttachmentManagerImpl;
import com.drateno.chat.connection.AttendanceManagerImpl;
import com.drateno.chat.connection.ChatManagerImpl;
import com.drateno.chat.connection.ChatWebSocketManager;
import com.drateno.chat.connection.ClientUpdateManager;
import com.drateno.chat.connection.ConfigLoader;
import com.drateno.chat.connection.ContactManagerImpl;
import com.drateno.chat.connection.DeviceRegistrationImpl;
import com.drateno.chat.connection.DirectoryManagerImp;
import com.drateno.chat.connection.GeoManagerImp;
import com.drateno.chat.connection.GroupManagerImp;
import com.drateno.chat.connection.JobSchedulerManagerImp;
import com.drateno.chat.connection.LocationManagerImp;
import com.drateno.chat.connection.MemoManagerImp;
import com.drateno.chat.connection.NotificationManagerImpl;
import com.drateno.chat.connection.PreferencesStoreImp;
import com.drateno.chat.connection.SyncManagerImpl;
import com.drateno.chat.connection.UserManagerImpl;
import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.converter.AttendanceConverter;
import com.drateno.chat.converter.ChatConverter;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.converter.ContactConverter;
import com.drateno.chat.converter.DeviceConverter;
import com.drateno.chat.converter.GeoConverter;
import com.drateno.chat.converter.GroupConverter;
import com.drateno.chat.converter.GsonArrayConverter;
import com.drateno.chat.converter.LocationConverter;
import com.drateno.chat.converter.MemoConverter;
import com.drateno.chat.converter.NotificationConverter;
import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.SyncConverter;
import com.drateno.chat.converter.UserConverter;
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
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.wms.json.ApplicationJsonConverter;
import com.drateno.chat.wms.json.WmsLogJsonConverter;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.api.WmsManagerImpl;

public class AppModule {

    /**
     * Used by provideWacDatabaseHelper and provideJobLauncher, which both need the application context.
     */
    WACApplication app;

    /**
     * Stores the application without checking it. A null here would only surface when
     * provideWacDatabaseHelper or provideJobLauncher passes it on.
     */
    public AppModule(WACApplication application) {
        this.app = application;
    }

    /**
     * Returns a ChatConverter wrapping the given AttachmentConverter; ChatConverterFactory calls
     * it.
     */
    public ChatConverter provideChatConverter(AttachmentConverter attachmentConverter) {
        // A new ChatConverter comes back on every call. provideRecordDao and provideAlarmScheduler
        // each take one, so they share a converter only if the caller passes the same instance to
        // both.
        return new ChatConverter(attachmentConverter);
    }

    /**
     * UserManagerImpl later gets an OrganizationConverter both inside this UserConverter and as
     * its own argument. The two are the same object only if the caller reuses it.
     */
    public UserConverter provideUserConverter(OrganizationConverter converter) {
        return new UserConverter(converter);
    }

    /**
     * Returns ClientUpdateManager as TaskRunner. It needs only a GET client and
     * ClientUpdateConverter, both from the no-argument providers below.
     */
    public TaskRunner provideTaskRunner(HttpGetClient httpGetClient, ClientUpdateConverter converter) {
        return new ClientUpdateManager(httpGetClient, converter);
    }

    /**
     * ChatDbHelper is the base helper that the group and contact helpers are built on, so it must
     * exist before either of them.
     */
    public ChatDbHelper provideChatDbHelper(WacDatabaseHelper databaseHelper, AttachmentConverter attachmentConverter) {
        return new ChatDbHelper(databaseHelper, attachmentConverter);
    }

    /**
     * Needs a GroupDbHelper, which itself needs a ChatDbHelper. The order is therefore
     * ChatDbHelper, then GroupDbHelper, then ContactDBHelper, and both calls should get the same
     * ChatDbHelper if they are meant to share it.
     */
    public ContactDBHelper provideContactDbHelper(WacDatabaseHelper databaseHelper,
                                                  ChatDbHelper chatDbHelper,
                                                  GroupDbHelper groupDbHelper) {
        return new ContactDBHelper(databaseHelper, chatDbHelper, groupDbHelper);
    }

    public GroupDbHelper provideGroupDbHelper(WacDatabaseHelper databaseHelper,
                                              ChatDbHelper chatDbHelper) {
        return new GroupDbHelper(databaseHelper, chatDbHelper);
    }

    /**
     * Unlike the chat, group and contact helpers, UserDbHelper depends on nothing but
     * WacDatabaseHelper.
     */
    public UserDbHelper provideUserDbHelper(WacDatabaseHelper databaseHelper) {
        return new UserDbHelper(databaseHelper);
    }

    public MessageDao provideMessageDao(HttpPostRequest httpPostRequest, HttpPutRequest putRequest,
                                        HttpGetClient httpGetClient,
                                        AttachmentConverter attachmentConverter) {
        // Returns AttachmentManagerImpl as MessageDao. It is wired with POST, PUT and GET clients
        // but no database helper.
        return new AttachmentManagerImpl(httpPostRequest, putRequest, httpGetClient, attachmentConverter);

    }

    public ConversationDao provideConversationDao(HttpPostRequest httpPostRequest, HttpPutRequest putRequest,
                                              HttpGetClient httpGetClient, DefaultHttpBase defaultHttpBase,
                                              AttendanceConverter converter, AttendanceDbHelper dataStore) {
        // Returns AttendanceManagerImpl as ConversationDao. It is the only provider that takes a
        // DefaultHttpBase in addition to the three request clients.
        return new AttendanceManagerImpl(httpPostRequest, putRequest, httpGetClient, defaultHttpBase, converter, dataStore);

    }


    public HttpGetClient provideHttpGetClient()
    {
        // A new client is built per call. Most manager providers take one, so a caller that wants
        // a single GET client must pass the same instance to each.
        return new HttpGetClient();
    }

    public RecordDao provideRecordDao(HttpPostRequest httpPostRequest, HttpGetClient httpGetClient,
                                      ChatConverter chatConverter, ChatDbHelper chatDbHelper,
                                      ContactDBHelper contactDBHelper) {
        // Returns ChatManagerImpl as RecordDao. It takes a ChatDbHelper directly and a
        // ContactDBHelper that already holds one, and these match only if the caller built
        // ContactDBHelper from the same ChatDbHelper.
        return new ChatManagerImpl(httpPostRequest, httpGetClient, chatConverter, chatDbHelper, contactDBHelper);
    }

    public AlarmScheduler provideAlarmScheduler(ChatConverter chatConverter) {
        // Returns ChatWebSocketManager as AlarmScheduler. Its only constructor argument is a
        // ChatConverter, with no HTTP client or database helper.
        return new ChatWebSocketManager(chatConverter);
    }

    public ConversationStore provideConversationStore(HttpGetClient httpGetClient, HttpPutRequest httpPutRequest,
                                                      ContactConverter contactConverter, ContactDBHelper contactDBHelper) {
        // Returns ContactManagerImpl as ConversationStore. It is wired with GET and PUT clients
        // but no POST client.
        return new ContactManagerImpl(httpGetClient, httpPutRequest, contactConverter, contactDBHelper);
    }

    public Resolver provideResolver(HttpPostRequest httpPostRequest,
                                                      DeviceConverter deviceConverter) {
        // Returns DeviceRegistrationImpl as Resolver. It is wired with a POST client only.
        return new DeviceRegistrationImpl(httpPostRequest, deviceConverter);
    }

    public SearchIndex provideSearchIndex(HttpPostRequest httpPostRequest,
                                          HttpGetClient httpGetClient,
                                          GsonArrayConverter converter,
                                          DirectoryDbHelper dataStore) {
        // Returns DirectoryManagerImp as SearchIndex. It is the only consumer of
        // GsonArrayConverter in this module.
        return new DirectoryManagerImp(httpPostRequest, httpGetClient, converter, dataStore);

    }

    public FeedSource provideFeedSource(HttpGetClient httpGetClient, GeoConverter converter) {
        // Returns GeoManagerImp as FeedSource. It takes a GET client and a converter and no
        // database helper.
        return new GeoManagerImp(httpGetClient, converter);

    }

    public SessionDao provideSessionDao(HttpPostRequest httpPostRequest,
                                             HttpPutRequest httpPutRequest,
                                             HttpGetClient httpGetClient,
                                             GroupConverter converter,
                                             GroupDbHelper dbHelper,
                                             ContactDBHelper contactDbHelper) {
        // Returns GroupManagerImp as SessionDao. It takes both GroupDbHelper and ContactDBHelper,
        // which normally sit on one ChatDbHelper, as provideContactDbHelper requires.
        return new GroupManagerImp(httpPostRequest, httpPutRequest, httpGetClient, converter, dbHelper, contactDbHelper);

    }

    public LocationDao provideLocationDao(HttpPostRequest httpPostRequest,
                                             HttpGetClient httpGetClient,
                                             LocationConverter converter,
                                             LocationDetailsDbHelper dataStore) {
        // Returns LocationManagerImp as LocationDao, backed by LocationDetailsDbHelper.
        return new LocationManagerImp(httpPostRequest, httpGetClient, converter, dataStore);

    }

    public PlaceDao providePlaceDao(HttpPutRequest putRequest,
                                    HttpGetClient httpGetClient,
                                    MemoConverter converter,
                                    MemoDetailsDbHelper dataStore) {
        // Returns MemoManagerImp as PlaceDao. It is wired with PUT and GET clients but no POST
        // client.
        return new MemoManagerImp(putRequest, httpGetClient, converter, dataStore);

    }

    public NotificationHelper provideNotificationHelper(HttpPutRequest putRequest,
                                                        ChatDbHelper chatDbHelper,
                                                        ContactDBHelper contactDBHelper,
                                                        NotificationConverter converter) {
        // Returns NotificationManagerImpl as NotificationHelper. Its only network client is a PUT
        // request, next to the chat and contact helpers.
        return new NotificationManagerImpl(putRequest, chatDbHelper, contactDBHelper, converter);
    }


    /**
     * This class has no provider for SharedPreferences. SharedPreferencesFactory in this package
     * is what yields one, from a PreferencesProvider.
     */
    public Preferences providePreferences(SharedPreferences preferences) {
        return new PreferencesStoreImp(preferences);
    }

    public UsageTracker provideUsageTracker(SyncDbHelper dataStore,
                                       SyncConverter converter) {
        // Returns SyncManagerImpl as UsageTracker. It takes no network client, only SyncDbHelper
        // and SyncConverter.
        return new SyncManagerImpl(dataStore,converter);

    }

    public UserRepository provideUserRepository(HttpPostRequest httpPostRequest,
                                                HttpPutRequest putRequest,
                                                HttpGetClient httpGetClient,
                                                UserConverter userConverter,
                                                UserDbHelper userDbHelper,
                                                OrganizationConverter organizationConverter) {
        // Returns UserManagerImpl as UserRepository, with all three request clients, the user
        // table helper and both the user and organization converters.
        return new UserManagerImpl(httpPostRequest, putRequest, httpGetClient,
                userConverter, userDbHelper, organizationConverter);
    }

    public WmsApi provideWmsApi(HttpPostRequest httpPostRequest,
                                    HttpPutRequest putRequest,
                                    HttpGetClient httpGetClient,
                                    ApplicationJsonConverter applicationJsonConverter,
                                    WmsLogJsonConverter wmsLogJsonConverter) {
        // Returns WmsManagerImpl as WmsApi. Its two converters are the ones built by
        // provideApplicationJsonConverter and provideWmsLogJsonConverter.
        return new WmsManagerImpl(httpPostRequest, putRequest, httpGetClient,
                applicationJsonConverter,wmsLogJsonConverter);
    }


    /**
     * Like the other single-table helpers below, this depends on WacDatabaseHelper alone.
     */
    public DirectoryDbHelper provideDirectoryDbHelper(WacDatabaseHelper databaseHelper) {
        return new DirectoryDbHelper(databaseHelper);
    }

    /**
     * Each call returns a new POST client; reuse depends on the caller.
     */
    public HttpPostRequest provideHttpPostRequest() {

        return new HttpPostRequest();
    }

    public LocationDetailsDbHelper provideLocationDetailsDbHelper(WacDatabaseHelper databaseHelper) {
        return new LocationDetailsDbHelper(databaseHelper);
    }

    public HttpPutRequest provideHttpPutRequest() {
        return new HttpPutRequest();
    }

    public AttendanceDbHelper provideAttendanceDbHelper(WacDatabaseHelper databaseHelper) {
        return new AttendanceDbHelper(databaseHelper);
    }

    /**
     * Only provideConversationDao takes the DefaultHttpBase built here.
     */
    public DefaultHttpBase provideDefaultHttpBase() {
        return new DefaultHttpBase();
    }

    public MemoDetailsDbHelper provideMemoDetailsDbHelper(WacDatabaseHelper databaseHelper) {
        return new MemoDetailsDbHelper(databaseHelper);
    }

    public WacDatabaseHelper provideWacDatabaseHelper() {
        // Every helper provider takes a WacDatabaseHelper as a parameter instead of calling this
        // method. A fresh helper per call here therefore does not by itself mean a fresh one per
        // table helper.
        return new WacDatabaseHelper(app);
    }

    public ClientUpdateConverter provideClientUpdateConverter()
    {
        return new ClientUpdateConverter();
    }

    public SyncDbHelper provideSyncDbHelper(WacDatabaseHelper databaseHelper) {
        return new SyncDbHelper(databaseHelper);
    }
    public OrganizationConverter provideOrganizationConverter()
    {
        return new OrganizationConverter();
    }

    public NotificationConverter provideNotificationConverter()
    {
        return new NotificationConverter();
    }

    public GsonArrayConverter provideGsonArrayConverter() {
        return new GsonArrayConverter();
    }

    /**
     * Like every converter provider below, this builds one with no arguments and keeps no
     * reference to it.
     */
    public DeviceConverter provideDeviceConverter() { return new DeviceConverter();}

    public AttachmentConverter provideAttachmentConverter() {
        return new AttachmentConverter();
    }
    public GeoConverter provideGeoConverter()
    {
        return new GeoConverter();
    }

    public LocationConverter provideLocationConverter()
    {
        return new LocationConverter();
    }
    public GroupConverter provideGroupConverter()
    {
        return new GroupConverter();
    }

    public AttendanceConverter provideAttendanceConverter() {
        return new AttendanceConverter();
    }

    public MemoConverter provideMemoConverter()
    {
        return new MemoConverter();
    }
    public ContactConverter provideContactConverter()
    {
        return new ContactConverter();
    }

    public SyncConverter provideSyncConverter() {
        return new SyncConverter();
    }

    public ApplicationJsonConverter provideApplicationJsonConverter()
    {
        return new ApplicationJsonConverter();
    }

    public WmsLogJsonConverter provideWmsLogJsonConverter() {return  new WmsLogJsonConverter();}

    public JobLauncher provideJobLauncher() {
        // One of the two places that pass the stored application on. It returns
        // JobSchedulerManagerImp as JobLauncher.
        return new JobSchedulerManagerImp(app);
    }

    public Initializer provideInitializer() {
        // Returns ConfigLoader as Initializer. It is built with no arguments and does not use the
        // stored application.
        return new ConfigLoader();
    }

}
