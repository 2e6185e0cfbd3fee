/*
 * Sets the package-private attendanceService field of a LoadAttendanceRegisterFromDBTask from
 * outside its class, storing the given DAO unchanged.
 */
package com.drateno.chat.attendance.task;

import com.drateno.chat.core.ConversationDao;

public final class LoadAttendanceRegisterFromDBTaskInjector {

  public static void injectAttendanceService(LoadAttendanceRegisterFromDBTask loadAttendanceRegisterFromDBTask,
      ConversationDao attendanceService) {
    loadAttendanceRegisterFromDBTask.attendanceService = attendanceService;
  }
}
