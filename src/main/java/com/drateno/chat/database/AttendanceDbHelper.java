/*
 * Reads, writes and clears rows of the attendance_register table through the shared
 * WacDatabaseHelper. Each row maps to an AttendanceRecord, and its location columns sit in a
 * nested DeviceLocation. Reads, single inserts and the delete wrap any failure in a
 * ValidationException carrying FAILED_DB_OPERATION. The list insert just repeats the single insert
 * once per record.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDbHelper {
    /**
     * Supplied by the constructor and used for every query. Being public, it can also be read or
     * replaced from outside this class.
     */
    public WacDatabaseHelper database;

    public AttendanceDbHelper(WacDatabaseHelper database) {
        this.database = database;
    }

    public List<AttendanceRecord> getAllAttendance() {
        List<AttendanceRecord> locationList = new ArrayList<AttendanceRecord>();
        Logger.logDebug("AttendanceDBHelper", "getAllAttendanceData - Start");
        try {
            // Rows come back newest first by device_time, so index 0 of the returned list is the
            // latest stored entry.
            Cursor cursor = database.rawQuery("select * from attendance_register order by device_time DESC");
            // On an empty table moveToFirst is false, the loop is skipped and an empty list is
            // returned rather than null.
            if (cursor.moveToFirst()) {
                do {
                    AttendanceRecord record = new AttendanceRecord();
                    DeviceLocation location = new DeviceLocation();
                    // Location columns that are SQL NULL are skipped, leaving the DeviceLocation
                    // default for that field. Only null is filtered here, so empty strings are
                    // copied as they are.
                    String str = cursor.getString(cursor.getColumnIndex("device_time"));
                    if (str != null) {
                        location.setCreatedTime(str);
                    }
                    str = cursor.getString(cursor.getColumnIndex("area"));
                    if (str != null) {
                        location.setArea(str);
                    }
                    str = cursor.getString(cursor.getColumnIndex("location"));
                    if (str != null) {
                        location.setLocation(str);
                    }
                    str = cursor.getString(cursor.getColumnIndex("city"));
                    if (str != null) {
                        location.setCity(str);
                    }

                    str = cursor.getString(cursor.getColumnIndex("country"));
                    if (str != null) {
                        location.setCountry(str);
                    }

                    str = cursor.getString(cursor.getColumnIndex("pincode"));
                    if (str != null) {
                        location.setPinCode(str);
                    }

                    // The two record-level columns use isNullOrEmpty, so an empty string is also
                    // left unset, unlike the location columns above.
                    str = cursor.getString(cursor.getColumnIndex("user_ref_location_name"));
                    if (!AppUtils.isNullOrEmpty(str)) {
                        record.setUserRefLocationName(str);
                    }
                    str = cursor.getString(cursor.getColumnIndex("office_name"));
                    if (!AppUtils.isNullOrEmpty(str)) {
                        record.setOfficeName(str);
                    }
                    record.setDeviceLocation(location);
                    locationList.add(record);
                } while (cursor.moveToNext());
                cursor.close();
            }
            return locationList;
        } catch (Exception e) {
            Logger.logDebug("AttendanceDBHelper", "failed to get All Attendance Data from db" + e);
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to get All Attendance Data from db ", e);
        }
    }

    /**
     * Inserts one attendance row built only from the non-empty fields of the record and its
     * DeviceLocation; any column left out takes whatever default the table defines. The
     * DeviceLocation must be non-null, otherwise the resulting exception is wrapped like any other
     * failure.
     */
    public boolean addAttendance(AttendanceRecord record) {
        try {
            ContentValues values = new ContentValues();
            DeviceLocation location = record.getDeviceLocation();
            if (!AppUtils.isNullOrEmpty(location.getCreatedTime())) {
                values.put("device_time", location.getCreatedTime());
            }
            if (!AppUtils.isNullOrEmpty(location.getArea())) {
                values.put("area", location.getArea());
            }
            if (!AppUtils.isNullOrEmpty(location.getLocation())) {
                values.put("location", location.getLocation());
            }
            if (!AppUtils.isNullOrEmpty(location.getCity())) {
                values.put("city", location.getCity());
            }
            if (!AppUtils.isNullOrEmpty(location.getCountry())) {
                values.put("country", location.getCountry());
            }
            if (!AppUtils.isNullOrEmpty(location.getPinCode())) {
                values.put("pincode", location.getPinCode());
            }
            if (!AppUtils.isNullOrEmpty(record.getUserRefLocationName())) {
                values.put("user_ref_location_name", record.getUserRefLocationName());
            }
            if (!AppUtils.isNullOrEmpty(record.getOfficeName())) {
                values.put("office_name", record.getOfficeName());
            }
            // The returned row id decides the result: a positive id gives true, while zero or a
            // negative id gives false without throwing.
            long res = database.insert("attendance_register", values);
            Logger.logDebug("AttendanceDBHelper", "Attendance added to db successfully..");
            return (res > 0 ? true : false);
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "db attendance register insersion failed", ex);
        }
    }


    /**
     * Inserts each record in list order without a transaction, so rows inserted before a failing
     * record stay stored when the ValidationException propagates. The flag comes from the last
     * insert only, and is false for an empty list; for example three inserts returning true,
     * false, true yield true.
     */
    public boolean addAttendanceList(List<AttendanceRecord> attendanceList) {
        boolean res = false;
        for (AttendanceRecord record : attendanceList) {
            res = addAttendance(record);
        }
        Logger.logDebug("AttendanceDBHelper", "Attendance list added to db successfully..");
        return res;
    }

    public void deleteAllAttendance() {

        try {
            // A null where clause removes every row of attendance_register and nothing else.
            database.delete("attendance_register", null, null);
            Logger.logDebug("AttendanceDBHelper", "All entries deleted from db successfully..");
        } catch (Exception ex) {
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "db attendance register deletion failed", ex);
        }
    }
}
