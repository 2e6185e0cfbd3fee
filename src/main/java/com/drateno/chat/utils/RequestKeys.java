/*
 * Shared string constants used as map or payload key names. They cover record and request ids,
 * server and client error codes with HTTP status and message text, chat membership and unread
 * counts, bundle and client ids, app version and build, device hardware and OS details, and user,
 * organisation and log-level fields. The fields are static but not final, so one value is shared
 * by every reader and any reassignment is seen everywhere afterwards.
 */
package com.drateno.chat.utils;

public class RequestKeys {
    public static String ID = "id";
    public static String REQUEST_ID = "requestId";
    public static String SERVER_CODE = "serverCode";
    public static String CLIENT_CODE = "clientCode";
    public static String HTTP_STATUS = "httpStatus";
    public static String MESSAGE = "message";
    public static String DETAILS = "details";
    public static String TYPE = "type";
    public static String CATEGORY = "category";
    /**
     * This key holds a hyphen, unlike the camelCase keys around it, so it must be matched
     * character for character.
     */
    public static String CHAT_MESSAGES = "chat-messages";
    public static String MEMBER_ROLE = "memberRole";
    public static String MEMBER_READ_DATE = "memberReadDate";
    public static String GROUP_IDS = "groupIds";
    public static String USER_IDS = "userIds";
    public static String ATTACHMENT_IDS = "attachmentIds";
    public static String SOURCE_GROUP_ID = "sourceGroupId";
    public static String CONTACTS = "contacts";
    /**
     * UNREAD_COUNT ("unreadcount") and UNREAD_MSG_COUNT ("unReadMsgCount") are different strings,
     * so they name two separate keys.
     */
    public static String UNREAD_COUNT = "unreadcount";
    public static String UNREAD_MSG_COUNT = "unReadMsgCount";
    public static String BUNDLE_ID = "bundleId";
    public static String CLIENT_ID = "clientId";
    public static String CREATED_DATE = "createdDate";
    public static String STATUS = "status";
    public static String VERSION = "version";
    public static String VERSION_CODE = "versionCode";
    public static String BUILD_ID = "buildId";
    /**
     * The device keys describe the hardware and OS as one group of fields.
     */
    public static String DEVICE_RAM = "deviceRam";
    public static String DEVICE_DISK = "deviceDisk";
    public static String DEVICE_CPU = "deviceCpu";
    public static String DEVICE_OS = "deviceOs";
    public static String DEVICE_OS_VERSION = "deviceOsVersion";
    public static String DEVICE_MANUFACTURER = "deviceManufacturer";
    public static String DEVICE_MODEL = "deviceModel";
    public static String USER_ID = "userId";
    public static String ORG_ID = "orgId";
    public static String EMAIL = "email";
    public static String LOG_LEVEL = "logLevel";
    public static String APP_ID = "appId";
}
