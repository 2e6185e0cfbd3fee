/*
 * Creates, versions and migrates the app's SQLite chat database, and gives the rest of the program
 * thin wrappers for insert, update, delete, raw queries and transactions. The helper keeps its own
 * database handle in a field, which openDatabase fills by opening the existing file read-write
 * with foreign keys on; the wrappers open it lazily when it is still null. The schema version is
 * not managed through SQLiteOpenHelper callbacks but through an integer stored in
 * SharedPreferences, which upgradeIfNeeded reads to choose a chain of migration steps. Each step
 * ends by saving the current version constant back to that preference.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WacDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the database, resolved through getDatabasePath both for the helper's
     * constructor and for the path that openDatabase, databaseExists and the export copy use.
     */
    private static String databaseName = "WACDB";
    /**
     * Passed to SQLiteOpenHelper and also the value saveDatabaseVersion writes to the preference.
     * Every migration step that saves writes this constant, 11, not its own step number.
     */
    private static int databaseVersion = 11;
    /**
     * Handle used by every query in this class, separate from the one SQLiteOpenHelper manages
     * internally; it stays null until openDatabase succeeds.
     */
    private SQLiteDatabase database;

    public WacDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Drops and recreates the table, so any existing location rows are lost; errors are logged and
     * not rethrown.
     */
    private void createLocationDetailsTable() {
        try {
            String query;
            String tableName = "location_details";

            // SQLite table names are case-insensitive, so this drops location_details even though
            // the capitalisation differs.
            database.execSQL("DROP TABLE if exists Location_details");

            // device_time is the primary key, so a second row with the same device time string
            // fails on insert through insertOrThrow.
            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(" + "id long , latitude text , longitude text , " +
                    "gps_event_type int , device_time text ," +
                    "location_data_type byte ," +
                    "trip_name text ," +
                    "accuracy int ," +
                    "distance long ," +
                    "PRIMARY KEY (device_time)" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create location_details table. Exception : " + e.getMessage());
        }
    }

    /**
     * Recreates memo_details from scratch; id is an INTEGER PRIMARY KEY, so SQLite assigns it when
     * an insert omits it.
     */
    private void createMemoDetailsTable() {
        try {
            String query;
            String tableName = "memo_details";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(" + "id INTEGER PRIMARY KEY, " +
                    "subject TEXT, " +
                    " memoText TEXT, " +
                    "creationDate TEXT, " +
                    "creatorId INTEGER, " +
                    "creatorName TEXT, " +
                    "readFlag INTEGER, " +
                    "thumbnailUrl TEXT" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create memo_details table. Exception : " + e.getMessage());
        }
    }

    /**
     * sync_information has no key, so several rows may share one entity_type; updates by
     * entity_type, as in upgradeFromVersion8, change all of them.
     */
    private void createSyncInformationTable() {
        try {
            String query;
            String tableName = "sync_information";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(entity_type int , start_time long , " +
                    "end_time long " +
                    ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create sync information table. Exception : " + e.getMessage());
        }
    }

    /**
     * Recreates group_info, the parent table that group_members points to with a cascading foreign
     * key.
     */
    private void createGroupInfoTable() {
        try {
            String query;
            String tableName = "group_info";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(" + "id integer primary key, " +
                    "name text, " +
                    "group_type byte, " +
                    "group_status byte, " +
                    "user_member_status int, " +
                    "member_role int, " +
                    "group_created_id int" +
                    ")";

            database.execSQL(query);
            Logger.logDebug("WACDBHelper", "group info table created successfully ");

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create group info table. Exception : " + e.getMessage());
        }
    }

    private void createGroupMembersTable() {
        try {
            String query;
            String tableName = "group_members";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " ("
                    + " group_id int , member_id int , PRIMARY KEY(group_id, member_id)," +
                    "CONSTRAINT fk_group_member_group_info" +
                    "    FOREIGN KEY (group_id)" +
                    "    REFERENCES group_info(id)" +
                    "    ON DELETE CASCADE)";

            database.execSQL(query);
            Logger.logDebug("WACDBHelper", "group_members table created successfully ");

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create group_members table. Exception : " + e.getMessage());
        }
    }

    /**
     * The composite key lets one contact_id appear once per chat_type, for example id 42 as a
     * person and id 42 as a group.
     */
    private void createContactsTable() {
        try {
            String query;
            String tableName = "contacts";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " ("
                    + "contact_id INTEGER , contact_name TEXT, " +
                    "contact_type INTEGER, contact_presense_type INTEGER, " +
                    "contact_photo_url TEXT,contact_status TEXT, contact_mobile TEXT," +
                    "contact_landline TEXT, last_message_read_status INTEGER, unread_message_count INTEGER, " +
                    "chat_type INTEGER, last_location TEXT, last_location_area TEXT, " +
                    "last_location_time text, track_location_stutus int," +
                    " day_diff int, last_location_latitude text, last_location_longitude text, " +
                    "department text, designation text, is_active byte, created_date long, " +
                    "last_message_id INTEGER, user_type text, " +
                    "PRIMARY KEY(contact_id, chat_type)" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create contacts table. Exception : " + e.getMessage());
        }
    }

    private void createChatHistoryTable() {
        try {
            String query;
            String tableName = "chat_history";

            database.execSQL("DROP TABLE if exists " + tableName);

            // Rows are keyed by (mid, chat_type); read_status and pending_status default to 0 and
            // active to 1, so inserts that omit them produce unread, not pending, active messages.
            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(mid long , contact_id int , from_id int , to_id int , " +
                    "chat_text text , chat_time long , is_attachment int ,attachment_json text , " +
                    "chat_message_type int , chat_type int ,parent_msg_id int, sync_status byte, read_status byte DEFAULT 0, read_date long, " +
                    "pending_status byte DEFAULT 0, client_id long, forward_ref_id long, user_read_date long DEFAULT 0, delete_option int ," +
                    "active byte DEFAULT 1," +
                    " PRIMARY KEY (mid , chat_type)" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logErrorMessage("WACDBHelper", "Could not create Chat history table. Exception : " + e.getMessage());
        }
    }

    /**
     * Only SQLException is caught here, unlike most other creators, which catch any Exception.
     */
    private void createDirectoryEntityTable() {
        try {
            String tableName = "directory_entity";

            database.execSQL("DROP TABLE if exists " + tableName);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE if not exists ");
            builder.append(tableName);
            builder.append(" ");

            builder.append("(");
            builder.append("directory_entity_id INTEGER, directory_org_id INTEGER,directory_entity_name TEXT,directory_entity_desc TEXT,");
            builder.append("directory_contact_person TEXT,directory_contact_email TEXT,directory_entity_type byte,");
            // An entity id is unique only together with its type, mirroring the contacts key.
            builder.append("PRIMARY KEY(directory_entity_id, directory_entity_type)");
            builder.append(")");

            database.execSQL(builder.toString());

        } catch (SQLException e) {
            Logger.logErrorMessage("WACDBHelper", "Could not create directory_entity table. Exception : " + e.getMessage());
        }
    }

    private void createDirectoryNumbersTable() {
        try {
            String tableName = "directory_numbers";

            database.execSQL("DROP TABLE if exists " + tableName);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE if not exists ");
            builder.append(tableName);
            builder.append(" ");

            builder.append("(");
            // No key is declared, so one directory entity can hold any number of number rows.
            builder.append("directory_entity_id INTEGER, directory_ext TEXT, directory_number TEXT, directory_entity_type byte, country_code TEXT, std_code TEXT");
            builder.append(")");

            database.execSQL(builder.toString());

        } catch (SQLException e) {
            Logger.logErrorMessage("WACDBHelper", "Could not create directory_numbers table. Exception : " + e.getMessage());
        }
    }

    /**
     * Each CREATE INDEX runs without IF NOT EXISTS, so it relies on the tables having just been
     * recreated, which drops their old indexes.
     */
    private void createIndexes() {
        try {
            StringBuilder indextables = new StringBuilder();
            // The attendance_register index means that table must already exist before this runs;
            // both createAllTables and upgradeFromVersion5 create it first.
            indextables
                    .append("CREATE INDEX `ix_chat_history_contactId` ON `chat_history` (`contact_id` ASC,`chat_type` ASC,`active` ASC);")
                    .append("CREATE INDEX `ix_chat_history_chat_time` ON `chat_history` (`chat_time` DESC);")
                    .append("CREATE INDEX `ix_chat_history_from_id` ON `chat_history` (`from_id` ASC);")
                    .append("CREATE INDEX `ix_contacts_Name` ON `contacts` (`contact_name` ASC);")
                    .append("CREATE INDEX `ix_contacts_last_message_id` ON `contacts` (`last_message_id` ASC,`chat_type` ASC);")
                    .append("CREATE INDEX `ix_contacts_created_date` ON `contacts` (`created_date` ASC);")
                    .append("CREATE INDEX `ix_contacts_unread_message_count` ON `contacts` (`unread_message_count` ASC);")
                    .append("CREATE INDEX `ix_contacts_is_active` ON `contacts` (`is_active` ASC);")
                    .append("CREATE INDEX `ix_contacts_contact_type` ON `contacts` (`contact_type` ASC);")
                    .append("CREATE INDEX `ix_attendance_register_device_time` ON `attendance_register` (`device_time` DESC);")
                    .append("CREATE INDEX `ix_memo_details` ON `memo_details` (`creationDate` DESC);");

            // execSQL runs only a single statement, so each index is created separately
            for (String statement : indextables.toString().split(";")) {
                // Splitting on ';' leaves an empty piece after the last statement, which this
                // check skips. Because one try surrounds the loop, the first failing statement
                // stops the remaining indexes.
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not indexes. Exception : " + e.getMessage());
        }
    }

    /**
     * Left empty: tables are built by createAllTables, called from initializeDatabase or
     * upgradeIfNeeded, not when SQLiteOpenHelper first creates the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty: migrations are driven by the version stored in SharedPreferences, not by the
     * helper's own version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Records the constant version in the "wac" preferences under "wac_dbv", the key
     * upgradeIfNeeded reads. apply() writes to disk asynchronously, but the in-memory value is
     * visible at once.
     */
    private void saveDatabaseVersion() {
        SharedPreferences sharedPref = WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("wac_dbv", databaseVersion);
            editor.apply();
            Logger.logDebug("WACDBHelper", "CREATED DB GOT VERSION :" + databaseVersion);
        } catch (Exception e) {
            Logger.logError("WACDBHelper", "error :", e);
        }
    }

    /**
     * Reports only whether the database file is present at its expected path; it does not check
     * the tables. Errors are logged and give false.
     */
    private boolean databaseExists() {
        boolean dbExist = false;

        try {
            String path = WACApplication.getInstance().getDatabasePath(databaseName).toString();
            File dbFile = new File(path);

            dbExist = dbFile.exists();

        } catch (Exception e) {
            Logger.logError("WACDBHelper", "Exception: " + e.getMessage(), e);
        }

        return dbExist;

    }

    /**
     * Copies the raw database file byte for byte into a "wacdb" folder on external storage as
     * wac.db. FileOutputStream truncates an existing wac.db, so each call replaces the previous
     * copy. The loop writes only the number of bytes each read returned, so a final partial buffer
     * of, say, 300 bytes is copied exactly. It is static and uses the file path, so it needs no
     * open handle.
     */
    public static void copyDatabaseToExternalStorage() {
        try {

            String internalDatabasePath = WACApplication.getInstance().getDatabasePath(databaseName).getAbsolutePath();
            InputStream databaseInput = new FileInputStream(internalDatabasePath);

            File path = Environment.getExternalStorageDirectory();

            File dir = new File(path.getAbsolutePath() + "/wacdb");
            dir.mkdirs();
            File dbFile = new File(dir, "wac.db");

            if (!dbFile.exists())
                dbFile.createNewFile();

            OutputStream fos = new FileOutputStream(dbFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = databaseInput.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            databaseInput.close();
        } catch (IOException e) {
            Logger.logError("WACDBHelper", "error :", e);
        }
    }

    /**
     * The new active column defaults to 1, so every message already stored counts as active after
     * the migration.
     */
    private void upgradeFromVersion10() {
        executeSql("ALTER TABLE chat_history ADD COLUMN active byte default 1");
        executeSql("ALTER TABLE chat_history ADD COLUMN delete_option int");
        saveDatabaseVersion();
    }

    /**
     * Last step of the upgrade chain; it runs for every stored version from 2 to 11. If mid
     * already exists, the ALTER fails and executeSql only logs it.
     */
    private void upgradeChatNotifsMid() {
        executeSql("ALTER TABLE chat_notifs ADD COLUMN mid INTEGER");
        saveDatabaseVersion();
    }

    /**
     * Version 1 is treated like a new install: every table is dropped and rebuilt, and
     * createAllTables saves the version.
     */
    private void upgradeFromVersion1() {
        createAllTables();
    }

    /**
     * Adds location and sharing columns to contacts, user_profile and user, then drops and
     * recreates the four location-related tables, discarding any rows they held.
     */
    private void upgradeFromVersion2() {
        Logger.logDebug("WACDBHelper", "updating db schema");
        String CONTACT_LAST_LOCATION = "last_location";
        String CONTACT_LAST_LOCATION_AREA = "last_location_area";
        String CONTACT_LAST_LOCATION_TIME = "last_location_time";
        String CONTACT_TRACK_LOCATION_STATUS = "track_location_stutus";
        String CONTACTS_DAY_DIFF = "day_diff";

        /// contact table
        Logger.logDebug("WACDBHelper", "updating db contacts");
        executeSql("ALTER TABLE contacts ADD COLUMN " + CONTACT_LAST_LOCATION + " TEXT");
        executeSql("ALTER TABLE contacts ADD COLUMN " + CONTACT_LAST_LOCATION_AREA + " TEXT");
        executeSql("ALTER TABLE contacts ADD COLUMN " + CONTACT_LAST_LOCATION_TIME + " TEXT");
        executeSql("ALTER TABLE contacts ADD COLUMN " + CONTACT_TRACK_LOCATION_STATUS + " int");
        executeSql("ALTER TABLE contacts ADD COLUMN " + CONTACTS_DAY_DIFF + " int");

        // user profile table
        Logger.logDebug("WACDBHelper", "updating db user profile");
        final String COL_JOURNEY_MAP_STATUS = "share_journey_map";
        final String COL_USER_LOCATION_STATUS = "share_location";
        final String COL_ATTENDANCE_STATUS = "share_attendance";

        executeSql("ALTER TABLE user_profile ADD COLUMN " + COL_JOURNEY_MAP_STATUS + " int");
        executeSql("ALTER TABLE user_profile ADD COLUMN " + COL_USER_LOCATION_STATUS + " INTEGER");
        executeSql("ALTER TABLE user_profile ADD COLUMN " + COL_ATTENDANCE_STATUS + " INTEGER");

        /// user table
        Logger.logDebug("WACDBHelper", "updating db user");
        final String USER_DISTANCE_TRAVELLED = "distance_travelled";
        executeSql("ALTER TABLE user ADD COLUMN " + USER_DISTANCE_TRAVELLED + " long");

        createJourneyMapTable();
        createLocationDetailsTable();
        createMemoDetailsTable();
        createAttendanceRegisterTable();
        saveDatabaseVersion();
    }

    /**
     * Adds columns to tables that upgradeFromVersion2 may just have recreated with those columns
     * already; in that case the ALTERs fail, executeSql logs them and the step continues.
     */
    private void upgradeFromVersion3() {
        Logger.logDebug("WACDBHelper", "updating db schema");

        executeSql("ALTER TABLE journey_map ADD COLUMN trip_name text");
        executeSql("ALTER TABLE journey_map ADD COLUMN tripDuration long");
        executeSql("ALTER TABLE journey_map ADD COLUMN gps_event_type int");

        executeSql("ALTER TABLE location_details ADD COLUMN trip_name text");
        executeSql("ALTER TABLE location_details ADD COLUMN accuracy int");
        executeSql("ALTER TABLE location_details ADD COLUMN distance long");

        executeSql("ALTER TABLE attendance_register ADD COLUMN user_ref_location_name text");
        executeSql("ALTER TABLE attendance_register ADD COLUMN office_name text");

        executeSql("ALTER TABLE contacts ADD COLUMN last_location_latitude TEXT");
        executeSql("ALTER TABLE contacts ADD COLUMN last_location_longitude TEXT");
        saveDatabaseVersion();
    }

    /**
     * One-column migration for memo_details; failures are logged by executeSql.
     */
    private void upgradeFromVersion4() {
        Logger.logDebug("WACDBHelper", "updating db schema V4");
        executeSql("ALTER TABLE memo_details ADD COLUMN thumbnailUrl text");
        saveDatabaseVersion();

    }

    /**
     * Rebuilds every table except user and user_profile, so chat, contact and group data are wiped
     * while the signed-in user's rows stay for later steps such as getCurrentUserId.
     */
    private void upgradeFromVersion5() {
        // The transaction is begun only on an open handle, so all table drops and creates commit
        // together.
        if (database != null)
            database.beginTransaction();

        createContactsTable();
        createGroupInfoTable();
        createChatHistoryTable();
        createChatNotifsTable();
        createAttendanceRegisterTable();
        createJourneyMapTable();
        createLocationDetailsTable();
        createMemoDetailsTable();
        createSyncInformationTable();
        createGroupMembersTable();
        createDirectoryEntityTable();
        createDirectoryNumbersTable();
        createContactLastMessageTable();

        createIndexes();

        // Each creator catches its own errors, so the transaction is marked successful even if a
        // single table failed to build.
        if (database != null) {
            try {
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (Exception e) {
                Logger.logError("WACDBHelper", "error : ", e);
            }
        }

        saveDatabaseVersion();

        // Also removes a separate database file named wac_dir_db from the app's database folder if
        // it exists.
        File file = WACApplication.getInstance().getDatabasePath("wac_dir_db");

        if (file.exists()) {
            file.delete();
        }

    }

    private void upgradeFromVersion6() {
        Logger.logDebug("WACDBHelper", "updating db schema V6");
        executeSql("ALTER TABLE group_info ADD COLUMN group_type byte");


    }

    /**
     * Adds read-tracking columns to chat_history and flags to user and contacts. Because the
     * upgrade switch falls through, the tables recreated by upgradeFromVersion5 may already
     * contain the chat_history columns, and those ALTERs are only logged.
     */
    private void upgradeFromVersion7() {

        Logger.logDebug("WACDBHelper", "updating db chat history");

        executeSql("ALTER TABLE chat_history ADD COLUMN parent_msg_id long DEFAULT 0");
        executeSql("ALTER TABLE chat_history ADD COLUMN sync_status byte DEFAULT 0");
        executeSql("ALTER TABLE chat_history ADD COLUMN read_date long DEFAULT 0");
        executeSql("ALTER TABLE chat_history ADD COLUMN read_status byte DEFAULT 0");

        Logger.logDebug("WACDBHelper", "updating db user table");

        executeSql("ALTER TABLE user ADD COLUMN restrict_screen_capture byte");
        executeSql("ALTER TABLE user ADD COLUMN org_flavor byte");

        executeSql("ALTER TABLE contacts ADD COLUMN org_flavor byte");

        // mark the current user's own messages as read
        int userId = getCurrentUserId();
        executeSql("update chat_history set read_date = chat_time where from_id = " + userId);

        saveDatabaseVersion();

    }

    /**
     * Reads the first row of the user table and returns its user_id, or 0 when the query yields no
     * row.
     */
    private int getCurrentUserId() {
        int userId = 0;
        Cursor rawCursor = rawQuery("select user_id from user");
        int userColumn = rawCursor.getColumnIndex("user_id");

        if (rawCursor != null && rawCursor.moveToNext()) {
            userId = rawCursor.getInt(userColumn);
        }
        return userId;
    }

    /**
     * Adds pending, client and forward references plus user_read_date to chat_history,
     * user_category to user and member_role to group_info, then fills the new columns from the
     * current user's id.
     */
    private void upgradeFromVersion8() {
        Logger.logDebug("WACDBHelper", "updating db schema V8");

        executeSql("ALTER TABLE chat_history ADD COLUMN pending_status byte DEFAULT 0");
        executeSql("ALTER TABLE chat_history ADD COLUMN client_id long");
        executeSql("ALTER TABLE chat_history ADD COLUMN forward_ref_id long");

        executeSql("ALTER TABLE user ADD COLUMN user_category byte");

        executeSql("ALTER TABLE group_info ADD COLUMN member_role int");

        executeSql("ALTER TABLE chat_history ADD COLUMN user_read_date long DEFAULT 0");

        int userId = getCurrentUserId();

        // Messages from other senders count as read by this user as of their chat_time; the user's
        // own messages keep the default 0.
        executeSql("update chat_history set user_read_date = chat_time where from_id <> " + userId);

        // Groups whose creator id matches the current user get member_role 1; all others keep
        // whatever the column held.
        executeSql("update group_info set member_role = 1 where group_created_id = " + userId);

        AppUtils appUtils = new AppUtils();
        // Removing this preference, together with zeroing the sync times below, makes the next
        // sync of entity type 1 start over.
        appUtils.removePreference("KEY_PARTIAL_SYNC_COMPLETED");
        // reset the sync times of entity type 1
        ContentValues contentValues = new ContentValues();
        contentValues.put("end_time", 0);
        contentValues.put("start_time", 0);
        // This calls the handle directly rather than the lazy update wrapper, so it depends on
        // upgradeIfNeeded having opened the database first.
        database.update("sync_information", contentValues, "entity_type = ?", new String[]{String.valueOf(1)});

        saveDatabaseVersion();
    }

    /**
     * Drops and recreates the table keyed by (ContactId, ChatType), which holds at most one
     * LastMessageId per contact and chat type. No IF NOT EXISTS is needed because of the drop just
     * before.
     */
    private void createContactLastMessageTable() {
        try {

            String tableName = "contact_last_message";
            database.execSQL("DROP TABLE if exists " + tableName);

            database.execSQL("CREATE TABLE `contact_last_message` (                `ContactId`          INTEGER NOT NULL,                `ChatType` INTEGER,                `LastMessageId`               INTEGER,                PRIMARY KEY(`ContactId`,`ChatType`));");
        } catch (SQLException e) {
            Logger.logDebug("WACDBHelper", "Could not create contact_last_message table. Exception : " + e.getMessage());
        }
    }


    /**
     * Rebuilds the user table with every column that later migrations add, so a new install needs
     * no ALTER steps. user_id is the key, so the table holds one row per user id.
     */
    private void createUserTable() {
        try {
            String tableName = "user";

            database.execSQL("DROP TABLE if exists " + tableName);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE if not exists ");
            builder.append(tableName);
            builder.append(" ");

            builder.append("(");
            builder.append("user_id integer PRIMARY KEY, ");
            builder.append("user_name text , ");
            builder.append("first_name text , ");
            builder.append("country_id integer , ");
            builder.append("timezone_id integer , ");
            builder.append("email_id text , ");
            builder.append("token text , ");
            builder.append("token_expiry text ,token_created text , ");
            builder.append("user_type integer , ");
            builder.append("user_account_type_id integer ,");
            builder.append("user_account_type_name text ,");
            builder.append("user_organization_id integer ,");
            builder.append("user_organization_name text ,");
            builder.append("weekly_off text ");
            builder.append(",distance_travelled long ");
            builder.append(",restrict_screen_capture byte ");
            builder.append(",user_category byte");
            builder.append(")");

            database.execSQL(builder.toString());

        } catch (SQLException e) {
            Logger.logDebug("WACDBHelper", "Could not create user table. Exception : " + e.getMessage());
        }

    }

    /**
     * Full user_profile layout, including the three sharing columns that upgradeFromVersion2 adds
     * to older databases.
     */
    private void createUserProfileTable() {
        try {
            String tableName = "user_profile";

            database.execSQL("DROP TABLE if exists " + tableName);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE if not exists ");
            builder.append(tableName);
            builder.append(" ");

            builder.append("(");
            builder.append("id integer PRIMARY KEY, ");
            builder.append("country text , ");
            builder.append("time_zone text , ");
            builder.append("designation text , ");
            builder.append("department_id integer , ");
            builder.append("department_name text , ");
            builder.append("sub_department_id integer , ");
            builder.append("sub_department_name text , ");
            builder.append("org_office_id integer , ");
            builder.append("org_office_name text , ");
            builder.append("org_office_address text ,");
            builder.append("user_office_address byte , ");
            builder.append("reporting_manager_id integer , ");
            builder.append("reporting_manager_name text ,");
            builder.append("mobile_number text ,");
            builder.append("landline_number text ,");
            builder.append("distance_travelled long ,");
            builder.append("dob text ,");
            builder.append("role_description text ,");
            builder.append("hangouts_id text, ");
            builder.append("skype_id text ,");
            builder.append("twitter_id text ,");
            builder.append("facebook_id text ,");
            builder.append("linkedin_id text ,");
            builder.append("organization_website text ,");
            builder.append("status text ,");
            builder.append("photo_url text ,");
            builder.append("photo_profile_url text ,");
            builder.append("emergency_contact text ,");
            builder.append("emergency_contact_number text ,");
            builder.append("emergency_country_code text ,");
            builder.append("std_code text ,");
            builder.append("landline_country_code text ,");
            builder.append("mobile_country_code text ,");
            builder.append("blood_group text ,");
            builder.append("share_journey_map integer ,");
            builder.append("share_location integer ,");
            builder.append("share_attendance integer");

            builder.append(")");

            database.execSQL(builder.toString());

        } catch (SQLException e) {
            Logger.logDebug("WACDBHelper", "Could not create user_profile table. Exception : " + e.getMessage());
        }

    }

    /**
     * The mid column is part of the key here, so a new install already has the column that
     * upgradeChatNotifsMid adds.
     */
    private void createChatNotifsTable() {
        try {
            String query;
            String tableName = "chat_notifs";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(mid INTEGER, notif_contact_id INTEGER , notif_contact_name TEXT, " +
                    "notif_contact_photo_url TEXT, notif_content TEXT, notif_time TEXT, chat_type int, " +
                    "notif_from_name TEXT, PRIMARY KEY(mid, chat_type)" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create chat_notifs table. Exception : " + e.getMessage());
        }
    }

    /**
     * journey_map declares no key, so repeated rows for the same trip are all kept.
     */
    private void createJourneyMapTable() {
        try {
            String query;
            String tableName = "journey_map";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(" + "id long , area text , location text , city text , " +
                    "country text , pincode text , created_time text , day_diff int ," +
                    "trip_status byte , trip_number int , date text ," +
                    "day_distance long ," +
                    "trip_distance long ," +
                    "distance long ," +
                    "trip_name text ," +
                    "tripDuration long ," +
                    "gps_event_type int" +
                    ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create journey_map table. Exception : " + e.getMessage());
        }
    }

    /**
     * Keyed on device_time like location_details, so two attendance rows with the same device time
     * string cannot both be inserted.
     */
    private void createAttendanceRegisterTable() {
        try {
            String query;
            String tableName = "attendance_register";

            database.execSQL("DROP TABLE if exists " + tableName);

            query = "CREATE TABLE if not exists " + tableName + " "
                    + "(" + "id long , device_time text , area text , location text , " +
                    "city text , country text , pincode text , " +
                    "user_ref_location_name text , " +
                    "office_name text , " +
                    "PRIMARY KEY (device_time)" + ")";

            database.execSQL(query);

        } catch (Exception e) {
            Logger.logDebug("WACDBHelper", "Could not create attendance_register table. Exception : " + e.getMessage());
        }
    }

    /**
     * Opens the handle on first use, then returns the number of rows changed.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {

        if (database == null) {
            openDatabase();
        }

        return database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * A null whereClause deletes every row, which is how deleteAllTables empties each table.
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        if (database == null) {
            openDatabase();
        }

        return database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * insertOrThrow raises an SQLException on a constraint failure, for example a duplicate (mid,
     * chat_type) in chat_history, instead of returning -1 as insert would. The result is the new
     * rowid.
     */
    public Long insert(String tableName, ContentValues values) {
        if (database == null)
            openDatabase();

        return database.insertOrThrow(tableName, null, values);
    }

    /**
     * On a first run, getWritableDatabase makes SQLiteOpenHelper create the file; openDatabase can
     * then open it, since it does not create missing files. Tables are built and both handles are
     * closed. When the file already exists, nothing here changes the schema.
     */
    public void initializeDatabase() {
        if (databaseExists()) {
            Logger.logDebug("WACDBHelper", "OWBDatabase exist");
        } else {
            Logger.logDebug("WACDBHelper", "OWBDatabase not exist,Creating New DB");
            getWritableDatabase();
            openDatabase();
            createAllTables();
            close();
        }
    }

    /**
     * Unlike the other wrappers, this does not open the handle itself, so callers must open it
     * first. Any failure, including adding a column that already exists, is logged and swallowed,
     * which lets migration steps tolerate columns that are already present.
     */
    public void executeSql(String query) {
        try {
            database.execSQL(query);
        } catch (Exception e) {
            Logger.logErrorMessage("WACDBHelper", "Exception " + e);
        }
    }

    /**
     * Returns the cursor as given by SQLite; the caller must move through it and close it.
     */
    public Cursor rawQuery(String query) {
        if (database == null)
            openDatabase();

        return database.rawQuery(query, null);
    }

    /**
     * Reads the stored version, defaulting to 0 when it was never saved, and runs the steps needed
     * to reach version 11.
     */
    public void upgradeIfNeeded() {
        try {
            SharedPreferences sharedPref = WACApplication.getInstance().getSharedPreferences("wac", Context.MODE_PRIVATE);

            int dbVersion = sharedPref.getInt("wac_dbv", 0);
            Logger.logDebug("WACDBHelper", "UPDATE DB GOT VERSION :" + dbVersion);

            // From case 2 onward the cases deliberately have no break, so a stored version runs
            // its own step and every later one. For example, 8 runs upgradeFromVersion8, then
            // upgradeFromVersion10, then upgradeChatNotifsMid, and the preference ends at 11.
            // Versions 0 and 1 rebuild everything and stop, and values above 11 do nothing.
            switch (dbVersion) {
                case 0:
                    //create database
                    openDatabase();
                    createAllTables();
                    break;
                case 1:
                    openDatabase();
                    upgradeFromVersion1();
                    break;
                case 2:
                    // openDatabase is called before each step, so every step in the chain gets a
                    // fresh handle in the field.
                    openDatabase();
                    upgradeFromVersion2();
                case 3:
                    openDatabase();
                    upgradeFromVersion3();
                case 4:
                    openDatabase();
                    upgradeFromVersion4();
                case 5:
                    openDatabase();
                    upgradeFromVersion5();
                case 6:
                    openDatabase();
                    upgradeFromVersion6();
                case 7:
                    openDatabase();
                    upgradeFromVersion7();
                case 8:
                    openDatabase();
                    upgradeFromVersion8();
                case 9:
                // Version 9 has no step of its own and shares version 10's migration.
                case 10:
                    openDatabase();
                    upgradeFromVersion10();
                case 11:
                    openDatabase();
                    upgradeChatNotifsMid();
                    break;

                default:
                    break;

            }

        } catch (Exception e) {
            Logger.logError("WACDBHelper", "error :", e);
        }
    }

    /**
     * Drops and recreates every table, so any stored data is erased, then builds the indexes and
     * records version 11. Index creation must come after the tables it refers to.
     */
    public void createAllTables() {
        createUserTable();
        createUserProfileTable();
        createContactsTable();
        createGroupInfoTable();
        createChatHistoryTable();
        createChatNotifsTable();
        createAttendanceRegisterTable();
        createJourneyMapTable();
        createLocationDetailsTable();
        createMemoDetailsTable();
        createSyncInformationTable();
        createGroupMembersTable();
        createDirectoryEntityTable();
        createDirectoryNumbersTable();
        createContactLastMessageTable();
        createIndexes();

        saveDatabaseVersion();
    }

    @Override
    public synchronized void close() {
        try {
            if (database != null) {
                database.close();
                super.close();
            }
        } catch (Exception e) {
            Logger.logError("WACDBHelper", "error : ", e);
        }
    }

    public void openDatabase() {
        try {
            String path = WACApplication.getInstance().getDatabasePath(databaseName).getAbsolutePath();
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            database.execSQL("PRAGMA foreign_keys = ON;");
        } catch (Exception e) {
            Logger.logError("WACDBHelper", "Exception: " + e.getMessage(), e);
        }
    }

    /**
     * The three transaction wrappers act on the same handle, so a caller runs beginTransaction,
     * then setTransactionSuccessful, then endTransaction to commit; ending without marking success
     * rolls the work back.
     */
    public void beginTransaction() {
        if (database == null)
            openDatabase();

        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        if (database == null)
            openDatabase();

        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        if (database == null)
            openDatabase();

        database.endTransaction();
    }

    /**
     * Empties the listed tables but keeps their structure. Deleting group_info first also clears
     * group_members through the cascade when foreign keys are on. Tables not listed here, such as
     * journey_map, location_details and attendance_register, keep their rows.
     */
    public void deleteAllTables() {
        try {
            delete("user", null, null);
            delete("user_profile", null, null);
            delete("contacts", null, null);
            delete("chat_history", null, null);
            delete("group_info", null, null);
            delete("group_members", null, null);
            delete("sync_information", null, null);
            delete("memo_details", null, null);
            delete("chat_notifs", null, null);
            delete("directory_entity", null, null);
            delete("directory_numbers", null, null);
            Logger.logDebug("WACDBHelper", "db tables are deleted successfully : ");
        } catch (Exception e) {

        }

    }

}
