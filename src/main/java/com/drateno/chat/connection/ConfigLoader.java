/*
 * Each private getter reads one key through readProperty with a fixed default, so a missing key
 * never fails on its own. Boolean flags are true only for the text true in any letter case,
 * numeric values go through Integer.valueOf, and a few values are derived from others rather than
 * read. initialize must run after the constructor has loaded the file. AppConfig.applyConfig is
 * called last, after every field has been assigned.
 */
package com.drateno.chat.connection;

import android.content.res.AssetManager;

import com.drateno.chat.core.Initializer;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppConfig;

import java.io.IOException;
import java.util.Properties;

/**
 * Loads config.properties from the app assets once, at construction. initialize() then copies
 * every value into the static AppConfig fields and lets AppConfig derive the rest.
 */
public class ConfigLoader implements Initializer {

    /**
     * Key names kept as fields; the other keys are written inline in their getters.
     */
    private final String passwordEncryptedKey = "IS_PASSWORD_ENCRYPTED";
    private final String maasLicenseKey = "MAAS_LICENSE_KEY";
    private final String maasAppKey = "MAAS_APP_KEY";
    private final String wmsHostKey = "WMS_HOST";
    private final String wmsClientSecretKey = "WMS_CLIENT_SECRET";
    private final String sendErrorLogsKey = "SEND_ERROR_LOGS";
    private final String loginMethodKey = "LOGIN_METHOD";

    private Properties properties;
    private String propertiesFileName;
    private AssetManager assets;

    public ConfigLoader() {
        properties = new Properties();
        propertiesFileName = "config.properties";
        assets = WACApplication.getInstance().getAssets();
        try {
            // A missing or unreadable file is ignored and leaves properties empty. Every getter
            // then returns its default, and the host getters return null.
            properties.load(assets.open(propertiesFileName));
        } catch (IOException ignored) {}
    }

    private boolean isSendErrorLogsEnabled(){
        // Only the text true, in any letter case and after trimming, enables a flag, so yes or 1
        // count as false.
        return "true".equalsIgnoreCase(readProperty(sendErrorLogsKey, "false"));
    }
    private boolean isPasswordEncrypted(){
        return "true".equalsIgnoreCase(readProperty(passwordEncryptedKey, "false"));
    }
    private int getLoginMethod(){
        // A non-numeric value throws NumberFormatException from Integer.valueOf, and the same
        // holds for the two timeout getters below.
        return Integer.valueOf(readProperty(loginMethodKey, "3"));
    }
    private boolean isMaasEnabled() {
        return "true".equalsIgnoreCase(readProperty("IS_MAAS_ENABLED", "false"));
    }
    private boolean isOfficesEnabled() {
        return "true".equalsIgnoreCase(readProperty("IS_OFFICES_ENABLED", "false"));
    }
    private boolean isSslEnabled() {
        return "true".equalsIgnoreCase(readProperty("IS_SSL_ENABLED", "false"));
    }
    private boolean isTrustAllCerts() {
        return "true".equalsIgnoreCase(readProperty("IS_TRUST_ALL_CERTS", "false"));
    }
    private boolean isLogEnabled(){
        return "true".equalsIgnoreCase(readProperty("IS_LOG_ENABLED", "false"));
    }
    private boolean isRootedDeviceRestricted(){
        // Unlike the other flags this one defaults to true, so a missing key restricts rooted
        // devices.
        return "true".equalsIgnoreCase(readProperty("RESTRICT_ROOTED_DEVICES", "true"));
    }
    private boolean isCopyPasteEnabled(){
        return "true".equalsIgnoreCase(readProperty("IS_COPY_PASTE_ENABLED", "false"));
    }
    private String getReleaseInfoKey() {
        return readProperty("RELEASE_INFO_KEY", "");
    }
    private int getHttpConnectionTimeout() {
        return Integer.valueOf(readProperty("HTTP_CONNECTION_TIMEOUT", "10000"));
    }
    private int getHttpDataRetrievalTimeout() {
        return Integer.valueOf(readProperty("HTTP_DATA_RETRIEVAL_TIMEOUT", "20000"));
    }
    private String getAttachmentDownloadFolderName() {
        return readProperty("ATTACHMENT_DOWNLOAD_FOLDER_NAME", "TeamTalk");
    }
    private String getAndroidClientId() {
        return (readProperty("ANDROID_CLIENT_ID", "108"));
    }
    private String getMaasLicenseKeyValue() {
        // The MAAS keys default to null, while the WMS keys below default to an empty string.
        return readProperty(maasLicenseKey, null);
    }
    private String getMaasAppKeyValue() {
        return readProperty(maasAppKey, null);
    }
    private String getWmsHost() {
        return readProperty(wmsHostKey, "");
    }
    private String getWmsClientSecret() {
        return readProperty(wmsClientSecretKey, "");
    }


    /**
     * Surrounding whitespace is removed, so abc with trailing spaces is returned as abc. A null
     * default passes through as null without trimming.
     */
    public String readProperty(String propertyName, String defaultValue){
        String value = properties.getProperty(propertyName, defaultValue);
        if(value!= null)
            value = value.trim();
        return value;
    }

    @Override
    public void initialize() {
        // The derived host values are rebuilt from the properties, not from the AppConfig fields
        // just set, so their order here does not matter.
        AppConfig.authProvider = getAuthProvider();
        AppConfig.webSocketUrl = getWebSocketUrl();
        AppConfig.imsHost = getImsHost();
        AppConfig.rmsHost = getRmsHost();
        AppConfig.owbHost = getOwbHost();
        AppConfig.gcmSenderId = getGcmSenderId();
        AppConfig.androidClientSecret = getAndroidClientSecret();
        AppConfig.requestClientSecret = getRequestClientSecret();
        AppConfig.attachmentsPhotoUrl = getAttachmentsPhotoUrl();
        AppConfig.maasEnabled = isMaasEnabled();
        AppConfig.officesEnabled = isOfficesEnabled();
        AppConfig.sslEnabled = isSslEnabled();
        AppConfig.trustAllCerts = isTrustAllCerts();
        AppConfig.releaseInfoKey = getReleaseInfoKey();
        AppConfig.httpConnectionTimeout = getHttpConnectionTimeout();
        AppConfig.httpDataRetrievalTimeout = getHttpDataRetrievalTimeout();
        AppConfig.attachmentDownloadFolderName = getAttachmentDownloadFolderName();
        // Depends on the line above having set the download folder first, so a folder named Chat
        // gives Chat_thumbnail.
        AppConfig.attachmentThumbnailFolderName = AppConfig.attachmentDownloadFolderName + "_thumbnail";
        AppConfig.androidClientId = getAndroidClientId();
        AppConfig.logEnabled = isLogEnabled();
        AppConfig.maasAppKeyValue = getMaasAppKeyValue();
        AppConfig.maasLicenseKeyValue = getMaasLicenseKeyValue();
        AppConfig.wmsClientSecret = getWmsClientSecret();
        AppConfig.wmsHost = getWmsHost();
        AppConfig.sendErrorLogs = isSendErrorLogsEnabled();
        AppConfig.passwordEncrypted = isPasswordEncrypted();
        AppConfig.restrictRootedDevices = isRootedDeviceRestricted();
        AppConfig.loginMethod = getLoginMethod();
        AppConfig.copyPasteEnabled = isCopyPasteEnabled();
        AppConfig.applyConfig();
    }

    public String getImsHost() {
        return readProperty("HOST_IMS", null);
    }
    public String getOwbHost() {
        return readProperty("HOST_OWB", null);
    }
    public String getRmsHost() {
        return readProperty("HOST_RMS", null);
    }
    public String getGcmSenderId() {
        return readProperty("GCM_SENDER_ID_VALUE", null);
    }
    public String getAndroidClientSecret() {
        return readProperty("ANDROID_CLIENT_SECRET", null);
    }
    public String getRequestClientSecret() {
        return readProperty("REQUEST_CLIENT_SECRET", null);
    }
    public String getWebSocketUrl() {
        // Calls getRmsHost twice and replaces every http in the value, so an https scheme becomes
        // wss and http becomes ws, then appends /chat. A missing HOST_RMS gives null.
        return (getRmsHost() != null ? getRmsHost().replace("http", "ws") + "/chat" : null);
    }
    public String getAuthProvider() {
        return readProperty("AUTH_PROVIDER", "IMS");
    }
    public String getAttachmentsPhotoUrl() {
        // Appends /attachments/photos/ to HOST_OWB, or returns null when that key is missing.
        return (getOwbHost() != null ? getOwbHost() + "/attachments/photos/" : null);
    }
}
