/*
 * Stores and queries directory entries in directory_entity and their phone numbers in
 * directory_numbers, with both tables keyed by entry id plus a type byte. The type is written as 1
 * for Phonebook and 0 otherwise, and read back as Phonebook only for 1. saveDirectory syncs a
 * batch inside one transaction: it deletes inactive entries, upserts active ones and replaces
 * their numbers. getDirectoryPage and searchDirectory read entries and fill each one's numbers
 * through a separate getDirectoryNumbers query. Read failures become ValidationExceptions with
 * FAILED_DB_OPERATION, and the readers close their cursors in finally blocks.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.DirectoryNumber;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDbHelper {

    private WacDatabaseHelper database;

    public DirectoryDbHelper(WacDatabaseHelper database){
        this.database = database;
    }

    /**
     * Upserts one entry: an insert is tried first and, if it throws, the same values update the
     * row matching both id and type. A failure of that update is not caught here and escapes to
     * saveDirectory, which then skips setTransactionSuccessful for the whole batch.
     */
    private void insertDirectoryEntity(long userId, DirectoryEntry dirEntity, byte type) {
        ContentValues values = new ContentValues();
        values.put("directory_entity_id", userId);
        values.put("directory_entity_name", dirEntity.getDirEntityName());
        values.put("directory_entity_desc", dirEntity.getDirEntityDesc());
        values.put("directory_contact_person", dirEntity.getContactPerson());
        values.put("directory_contact_email", dirEntity.getContactEmail());
        values.put("directory_entity_type", type);
        try {
            database.insert("directory_entity", values);
        } catch (Exception e) {
            database.update("directory_entity", values, "directory_entity_id = " + userId + " AND directory_entity_type = " + type, null);
        }

    }

    /**
     * Inserts one number row for the entry. A failing insert is only logged, so that number is
     * dropped while the rest of the batch continues.
     */
    private void insertDirectoryNumber(long userId, DirectoryNumber dirNumbers, byte type) {
        ContentValues values = new ContentValues();
        values.put("directory_entity_id", userId);
        values.put("directory_ext", dirNumbers.getDirExtention());
        values.put("directory_number", dirNumbers.getDirNumber());
        values.put("country_code", dirNumbers.getCountryCode());
        values.put("std_code", dirNumbers.getStdCode());
        values.put("directory_entity_type", type);
        try {
            database.insert("directory_numbers", values);
        } catch (Exception e) {
            Logger.logError("DirectoryDBHelperEx", "error while inserting record", e);
        }
    }

    /**
     * Returns one page of at most 50 entries sorted by name, ignoring case. offset counts rows to
     * skip, so offset 100 returns the 101st to 150th entries. Each entry runs its own
     * getDirectoryNumbers query, so a full page costs 51 queries.
     */
    public List<DirectoryEntry> getDirectoryPage(int offset) {
        List<DirectoryEntry> contactList = new ArrayList<DirectoryEntry>();
        String selectQuery = "select * from directory_entity ORDER BY directory_entity_name COLLATE NOCASE LIMIT 50 " + "OFFSET " + offset;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery);
            if (cursor != null) {
                // Column indexes are looked up once before the loop, not per row.
                int idInd = cursor.getColumnIndex("directory_entity_id");
                int orgIdInd = cursor.getColumnIndex("directory_org_id");
                int entityNameInd = cursor.getColumnIndex("directory_entity_name");
                int descInd = cursor.getColumnIndex("directory_entity_desc");
                int cntctInd = cursor.getColumnIndex("directory_contact_person");
                int eInd = cursor.getColumnIndex("directory_contact_email");
                int typInd = cursor.getColumnIndex("directory_entity_type");
                long userId;
                while (cursor.moveToNext()) {
                    DirectoryEntry item = new DirectoryEntry();
                    userId = cursor.getLong(idInd);
                    item.setDirEntityId(userId);
                    item.setDirOrgId(cursor.getLong(orgIdInd));
                    item.setDirEntityName(cursor.getString(entityNameInd));
                    item.setDirEntityDesc(cursor.getString(descInd));
                    item.setContactPerson(cursor.getString(cntctInd));
                    item.setContactEmail(cursor.getString(eInd));
                    // The stored type is read as a short and narrowed to a byte; only 1 maps to
                    // Phonebook, and every other value maps to Office.
                    byte typ = (byte) cursor.getShort(typInd);
                    item.setDirectoryEntityType((typ == 1) ? "Phonebook" : "Office");
                    // getDirectoryNumbers turns the type string set just above back into 1 or 0,
                    // so both places must agree on the exact Phonebook spelling.
                    item.setDirectoryNumbers(getDirectoryNumbers(userId, item.getDirectoryEntityType()));
                    contactList.add(item);
                }
            }
            return contactList;
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to get directory data from db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every number stored for one entry id and type. A type equal to Phonebook selects
     * type 1, and any other string, including null, selects 0. An entry with no numbers yields an
     * empty list.
     */
    public List<DirectoryNumber> getDirectoryNumbers(long userId, String type) {
        List<DirectoryNumber> numbers = new ArrayList<DirectoryNumber>();
        String selectQuery = "select * from directory_numbers where directory_entity_id = " + userId + " AND directory_entity_type = " + ("Phonebook".equals(type) ? 1 : 0);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery);
            if (cursor != null) {
                int extInd = cursor.getColumnIndex("directory_ext");
                int nmbrInd = cursor.getColumnIndex("directory_number");
                int countryInd = cursor.getColumnIndex("country_code");
                int stdInd = cursor.getColumnIndex("std_code");
                while (cursor.moveToNext()) {
                    DirectoryNumber item = new DirectoryNumber();
                    item.setDirExtention(cursor.getString(extInd));
                    item.setDirNumber(cursor.getString(nmbrInd));
                    item.setCountryCode(cursor.getString(countryInd));
                    item.setStdCode(cursor.getString(stdInd));
                    numbers.add(item);
                }
            }

            return numbers;
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to get directory numbers from db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds entries whose name contains the filter anywhere, through LIKE '%text%'; with SQLite's
     * default LIKE, ASCII case is ignored, so ann matches Anna and Joanne. Results are not paged,
     * are sorted by name ignoring case, and each has its numbers loaded.
     */
    public List<DirectoryEntry> searchDirectory(String filteredString) {
        List<DirectoryEntry> contactList = new ArrayList<DirectoryEntry>();
        // quotes are doubled so the search text stays inside the SQL string literal
        String escaped = filteredString == null ? null : filteredString.replace("'", "''");
        String selectQuery = "select * from directory_entity where directory_entity_name LIKE '%" + escaped + "%' ORDER BY directory_entity_name COLLATE NOCASE";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery);
            if (cursor != null) {
                int idInd = cursor.getColumnIndex("directory_entity_id");
                int orgIdInd = cursor.getColumnIndex("directory_org_id");
                int entityNameInd = cursor.getColumnIndex("directory_entity_name");
                int descInd = cursor.getColumnIndex("directory_entity_desc");
                int cntctInd = cursor.getColumnIndex("directory_contact_person");
                int eInd = cursor.getColumnIndex("directory_contact_email");
                int typInd = cursor.getColumnIndex("directory_entity_type");
                while (cursor.moveToNext()) {
                    DirectoryEntry item = new DirectoryEntry();
                    long userId = cursor.getLong(idInd);
                    item.setDirEntityId(userId);
                    item.setDirOrgId(cursor.getLong(orgIdInd));
                    item.setDirEntityName(cursor.getString(entityNameInd));
                    item.setDirEntityDesc(cursor.getString(descInd));
                    item.setContactPerson(cursor.getString(cntctInd));
                    item.setContactEmail(cursor.getString(eInd));
                    byte type = (byte) cursor.getShort(typInd);
                    item.setDirectoryEntityType((type == 1) ? "Phonebook" : "Office");
                    item.setDirectoryNumbers(getDirectoryNumbers(userId, item.getDirectoryEntityType()));
                    contactList.add(item);
                }
            }
            return contactList;
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to get search directory data from db", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Applies a batch of directory changes in one transaction, marked successful only when the
     * loop finishes. Any exception that escapes, such as a failed entity update, is rethrown as a
     * ValidationException, and endTransaction then runs without the success mark.
     */
    public void saveDirectory(List<DirectoryEntry> directory) {
        try {
            database.beginTransaction();
            for (DirectoryEntry dirEntity : directory) {
                long userId = dirEntity.getDirEntityId();
                List<DirectoryNumber> dirContacts = dirEntity.getDirectoryNumbers();
                // Same mapping as the readers, Phonebook to 1 and anything else to 0. This value
                // is part of every where clause below, so an id can exist once per type.
                int type = ("Phonebook".equals(dirEntity.getDirectoryEntityType()) ? 1 : 0);
                // An inactive entry loses both its entity row and its numbers and is not
                // reinserted. A failing delete is only logged, and the batch goes on.
                if (!dirEntity.isActive()) {
                    try {
                        database.delete("directory_entity", "directory_entity_id = " + userId + " AND directory_entity_type = " + type, null);
                        database.delete("directory_numbers", "directory_entity_id = " + userId + " AND directory_entity_type = " + type, null);
                    } catch (Exception e) {
                        Logger.logError("DirectoryDBHelperEx", "error while deleting record", e);
                    }
                    continue;
                }
                insertDirectoryEntity(userId, dirEntity, (byte) type);
                // Old numbers for this id and type are cleared before reinserting, so the stored
                // list matches the incoming one instead of piling up duplicates across syncs.
                try {
                    // first delete if there are any
                    database.delete("directory_numbers", "directory_entity_id = " + userId + " AND directory_entity_type = " + type, null);
                } catch (Exception e) {
                    Logger.logError("DirectoryDBHelperEx", "error while deleting record", e);
                }

                // An active entry with a null or empty number list ends up with no stored numbers,
                // since the old ones were already deleted above.
                if (dirContacts == null || dirContacts.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < dirContacts.size(); j++) {
                    DirectoryNumber dirNumbers = dirContacts.get(j);
                    // Null items in the number list are skipped.
                    if (null != dirNumbers) {
                        insertDirectoryNumber(userId, dirNumbers, (byte) type);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to insert csv file to db", e);
        } finally {
            if (database != null) {
                database.endTransaction();
            }
        }
    }
}
