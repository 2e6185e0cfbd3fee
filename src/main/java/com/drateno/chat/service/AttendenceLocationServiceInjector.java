/*
 * Holds one static setter that writes a ConversationDao into the attendanceRepository field of an
 * AttendenceLocationService instance, which therefore must be visible within this package.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.ConversationDao;

/**
 * Static setters for the dependencies of {@link com.drateno.chat.service.AttendenceLocationService}.
 */
public final class AttendenceLocationServiceInjector {

    public static void setAttendanceRepository(
            com.drateno.chat.service.AttendenceLocationService instance, ConversationDao attendanceRepository) {
        instance.attendanceRepository = attendanceRepository;
    }
}
