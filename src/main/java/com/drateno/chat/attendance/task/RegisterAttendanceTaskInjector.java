/*
 * Sets the package-private attendanceService field of a RegisterAttendanceTask from outside its
 * class, storing the DAO as given.
 */
package com.drateno.chat.attendance.task;

import com.drateno.chat.core.ConversationDao;

public final class RegisterAttendanceTaskInjector {

  public static void injectAttendanceService(RegisterAttendanceTask registerAttendanceTask,
      ConversationDao attendanceService) {
    registerAttendanceTask.attendanceService = attendanceService;
  }
}
