package com.drateno.chat.core;

import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;

import java.util.List;

public interface ConversationDao {
    List<AttendanceRecord> getConversationsByType(DeviceLocation param);
    List<AttendanceRecord> getAllConversations();
    AttendanceRecord  saveConversation(AttendanceRecord t);

    /**
     * Paged access by offset and limit, alongside the full list and the filtered list.
     */
    List<AttendanceRecord> getConversationsInRange(int offset, int limit);
}
