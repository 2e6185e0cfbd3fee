package com.drateno.chat.attendance.task;

import com.drateno.chat.core.ConversationDao;

public final class GetAttendanceRegisterTaskInjector {

  public static void injectAttendanceService(GetAttendanceRegisterTask getAttendanceRegisterTask,
      ConversationDao attendanceService) {
    // Sets the package-private attendanceService field before the task executes.
    getAttendanceRegisterTask.attendanceService = attendanceService;
  }
}
