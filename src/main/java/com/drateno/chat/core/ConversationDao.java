package com.drateno.chat.core;

import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;

import java.util.List;

public interface ConversationDao {
    List<AttendanceRecord> getNearbyAttendanceAddresses(DeviceLocation location);
    List<AttendanceRecord> getAllAttendance();
    AttendanceRecord  registerAttendance(AttendanceRecord record);

    /**
     * Paged access to one user's records by offset, alongside the full list and the filtered list.
     */
    List<AttendanceRecord> getAttendanceRegister(int userId, int offset);
}
