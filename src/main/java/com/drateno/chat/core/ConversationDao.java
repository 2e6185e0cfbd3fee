package com.drateno.chat.core;

import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;

import java.util.List;

public interface ConversationDao {
    List<AttendanceRecord> getNearbyAttendanceAddresses(DeviceLocation param);
    List<AttendanceRecord> getAllAttendance();
    AttendanceRecord  registerAttendance(AttendanceRecord t);

    /**
     * Paged access by offset and limit, alongside the full list and the filtered list.
     */
    List<AttendanceRecord> getAttendanceRegister(int offset, int limit);
}
