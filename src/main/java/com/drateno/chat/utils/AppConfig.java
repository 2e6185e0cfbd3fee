/*
 * Holds the app's settings as public mutable statics in two layers: raw values stored under the
 * properties keys, and the names the rest of the code reads. applyConfig copies each raw value
 * into one or more of those names, so several names alias one value, and writing one alias at
 * runtime leaves its siblings unchanged. Calling applyConfig again resets every alias from the raw
 * layer. Final constants and the tab positions have initial values that applyConfig never touches,
 * and until it runs the other fields hold Java defaults: null, false or 0.
 */
package com.drateno.chat.utils;

/**
 * App-wide settings. The lower-case fields from authProvider to copyPasteEnabled are written by
 * connection.ConfigLoader.initialize() from assets/config.properties; ConfigLoader then calls
 * applyConfig(), which fills every setting read under another name from those values. Nothing here
 * freezes a host: until initialize runs, the host-based fields are null.
 */
public class AppConfig {

    /**
     * Written by ConfigLoader.initialize(), one per config.properties key.
     */
    public static String authProvider;
    /**
     * Feeds both WAC_WEBSOCKET_CLIENT_URL and wscUrl.
     */
    public static String webSocketUrl;
    public static String imsHost;
    public static String rmsHost;
    public static String owbHost;
    public static String gcmSenderId;
    public static String androidClientSecret;
    public static String requestClientSecret;
    public static String attachmentsPhotoUrl;
    public static boolean maasEnabled;
    public static boolean officesEnabled;
    public static boolean sslEnabled;
    public static boolean trustAllCerts;
    public static String releaseInfoKey;
    /**
     * Copied as a plain int to connectTimeout, while httpDataRetrievalTimeout goes to readTimeout.
     */
    public static int httpConnectionTimeout;
    public static int httpDataRetrievalTimeout;
    public static String attachmentDownloadFolderName;
    public static String attachmentThumbnailFolderName;
    public static String androidClientId;
    public static boolean logEnabled;
    public static String maasAppKeyValue;
    public static String maasLicenseKeyValue;
    public static String wmsClientSecret;
    public static String wmsHost;
    public static boolean sendErrorLogs;
    public static boolean passwordEncrypted;
    public static boolean restrictRootedDevices;
    public static int loginMethod;
    public static boolean copyPasteEnabled;

    /**
     * Service bases. Users, sign-in, presence and memo attachments live on OWB (the x-owb-token
     * service); chat contacts and devices on RMS.
     */
    public static String BASE_URL;
    /**
     * Contacts and chat both resolve to the same rmsHost value.
     */
    public static String CONTACTS_SERVICE_URL;
    public static String CHAT_SERVICE_URL;
    public static String WAC_WEBSOCKET_CLIENT_URL;
    /**
     * The WMS base (WmsManagerImpl). MemoDetailsActivityNew also uses it as the web page base,
     * cut before "owb" when it contains that text.
     */
    public static String wmsUrl;
    /**
     * The loaded hosts under the names of the environments screen (releaseinfo.EnvironmentFragment),
     * which saves its choice into the loaded hosts and applies them again.
     */
    public static String imsUrl;
    public static String owbUrl;
    public static String rmsUrl;
    public static String wscUrl;
    public static String photoBaseUrl;

    /**
     * Request headers and signing: client-id and client-secret on every call, requestSignKey signs
     * the request id, signatureKey signs WMS calls.
     */
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    /**
     * Same value as CLIENT_ID; both come from androidClientId, as do orgId and WMS_APP_CODE.
     */
    public static String clientId;
    public static String clientSecret;
    public static String requestSignKey;
    public static String signatureKey;
    public static int connectTimeout;
    public static int readTimeout;
    /**
     * useCustomSsl and tlsEnabled always hold the same value, taken from sslEnabled.
     */
    public static boolean useCustomSsl;
    public static boolean tlsEnabled;
    public static boolean trustAllCertificates;
    /**
     * Pushes are handled only from this sender.
     */
    public static String FCM_SENDER_ID;
    /**
     * The WMS organisation id; WMS logs carry it as their client id.
     */
    public static String orgId;
    public static String WMS_APP_CODE;

    /**
     * Login. LOGIN_TYPE 1 shows the email login, 2 the phone number (OTP) login, 3 the email login
     * with its link to phone login, and any other value the on-premise login tabs. The auth
     * provider name goes with the sign-in request; typing the release info key as the user name
     * opens the release info screen.
     */
    public static int LOGIN_TYPE;
    public static String AUTH_TYPE;
    /**
     * Unlike LOGIN_TYPE, which comes from loginMethod, this string and brandName both carry
     * authProvider.
     */
    public static String loginType;
    public static String brandName;
    public static boolean encryptPassword;
    /**
     * All three release info names hold releaseInfoKey.
     */
    public static String RELEASE_INFO_CODE;
    public static String releaseInfoCode;
    public static String releaseInfoKeyword;

    /**
     * DEBUG writes to logcat; LOGGING_ENABLED writes the log file that is sent to WMS.
     */
    public static boolean DEBUG;
    public static boolean LOGGING_ENABLED;
    /**
     * Follows logEnabled, like DEBUG, and not sendErrorLogs.
     */
    public static boolean shareLogsEnabled;
    /**
     * Changed from the build details screen and kept in preferences.
     */
    public static boolean dumpTrace;
    /**
     * On boot, a rooted device (DeviceState.isDeviceRooted) is cleared of all app data when rooted
     * devices are restricted.
     */
    public static boolean wipeDataOnRootedDevice;

    /**
     * Folder names. Downloaded attachments go to the attachment download folder on external
     * storage, which is the app directory removed at logout; thumbnails go to the thumbnail folder
     * in the cache directory. TEMP_DIR holds copies of files being sent.
     */
    public static String APP_DIRECTORY;
    /**
     * Five names hold the download folder name; APP_DIRECTORY is the one AppUtils.clearAppData
     * uses to find the external directory it deletes.
     */
    public static String ATTACHMENT_FOLDER;
    public static String attachmentFolder;
    public static String attachmentDir;
    public static String DOWNLOAD_DIR;
    public static String THUMBNAIL_DIR;
    public static String THUMBNAIL_FOLDER;
    public static String thumbnailDir;
    /**
     * Holds the thumbnail folder name, not a separate cache name.
     */
    public static String CACHE_DIR_NAME;
    public static final String TEMP_DIR = "temp";

    /**
     * Home tab positions, in HomeActivity.setupViewPager's order. HomeActivity renumbers them for
     * users of category 2, who have no status tab.
     */
    public static int TAB_SETTINGS = 0;
    public static int TAB_STATUS = 1;
    public static int TAB_CHAT = 2;
    public static int TAB_MEMO = 3;
    public static int TAB_PHONEBOOK = 4;
    /**
     * The tab a memo notification's back stack opens HomeActivity at.
     */
    public static final int MEMOPOSITION = 3;

    /**
     * Must parse as an int.
     */
    public static final String MIN_APP_VERSION = "1";
    /**
     * true picks the nv-websocket-client socket, false the Java-WebSocket one.
     */
    public static final boolean USE_NV_WEBSOCKET = true;
    /**
     * false always opens the video player, which plays a downloaded file or downloads it; true
     * downloads an undownloaded video first.
     */
    public static final boolean streamVideo = false;
    /**
     * The extra connectivity monitor is off; the connectivity receivers still run.
     */
    public static final boolean ENABLE_CONNECTIVITY_CHECK = false;
    /**
     * Set from rmsHost, so the connectivity host follows the RMS host.
     */
    public static String CONNECTIVITY_HOST;
    public static final String CONNECTIVITY_KEY = "";

    /**
     * Fills the settings read under other names from the loaded values. Called at the end of
     * ConfigLoader.initialize().
     */
    public static void applyConfig() {
        // No value is checked here, so a null host leaves every alias null and URLs built by
        // string joining then start with "null".
        BASE_URL = owbHost;
        CONTACTS_SERVICE_URL = rmsHost;
        CHAT_SERVICE_URL = rmsHost;
        WAC_WEBSOCKET_CLIENT_URL = webSocketUrl;
        wmsUrl = wmsHost;
        imsUrl = imsHost;
        owbUrl = owbHost;
        rmsUrl = rmsHost;
        wscUrl = webSocketUrl;
        photoBaseUrl = attachmentsPhotoUrl;
        CONNECTIVITY_HOST = rmsHost;

        // One androidClientId value feeds four names, so changing the client id means changing the
        // raw field and calling this again.
        CLIENT_ID = androidClientId;
        clientId = androidClientId;
        CLIENT_SECRET = androidClientSecret;
        clientSecret = androidClientSecret;
        requestSignKey = requestClientSecret;
        signatureKey = wmsClientSecret;
        connectTimeout = httpConnectionTimeout;
        readTimeout = httpDataRetrievalTimeout;
        useCustomSsl = sslEnabled;
        tlsEnabled = sslEnabled;
        trustAllCertificates = trustAllCerts;
        FCM_SENDER_ID = gcmSenderId;
        orgId = androidClientId;
        WMS_APP_CODE = androidClientId;

        // If loginMethod was never loaded, LOGIN_TYPE becomes 0 here.
        LOGIN_TYPE = loginMethod;
        AUTH_TYPE = authProvider;
        loginType = authProvider;
        brandName = authProvider;
        encryptPassword = passwordEncrypted;
        RELEASE_INFO_CODE = releaseInfoKey;
        releaseInfoCode = releaseInfoKey;
        releaseInfoKeyword = releaseInfoKey;

        // Two separate switches: logEnabled drives logcat output and log sharing, sendErrorLogs
        // drives the log file.
        DEBUG = logEnabled;
        LOGGING_ENABLED = sendErrorLogs;
        shareLogsEnabled = logEnabled;
        wipeDataOnRootedDevice = restrictRootedDevices;

        APP_DIRECTORY = attachmentDownloadFolderName;
        ATTACHMENT_FOLDER = attachmentDownloadFolderName;
        attachmentFolder = attachmentDownloadFolderName;
        attachmentDir = attachmentDownloadFolderName;
        DOWNLOAD_DIR = attachmentDownloadFolderName;
        // The four thumbnail names and CACHE_DIR_NAME all get the same folder name.
        THUMBNAIL_DIR = attachmentThumbnailFolderName;
        THUMBNAIL_FOLDER = attachmentThumbnailFolderName;
        thumbnailDir = attachmentThumbnailFolderName;
        CACHE_DIR_NAME = attachmentThumbnailFolderName;
    }
}
