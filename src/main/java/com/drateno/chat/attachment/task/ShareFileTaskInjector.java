/*
 * Assigns the four package-private dependency fields of a ShareFileTask from outside the class.
 * Each method writes one field without checks, so a null argument is stored as is. Note that
 * injectFileService fills the connectionManager field.
 */
package com.drateno.chat.attachment.task;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.MessageDao;
import com.drateno.chat.core.RecordDao;

public final class ShareFileTaskInjector {

  public static void injectMessageService(ShareFileTask shareFileTask, MessageDao messageService) {
    shareFileTask.messageService = messageService;
  }

  public static void injectMessageSender(ShareFileTask shareFileTask, RecordDao messageSender) {
    shareFileTask.messageSender = messageSender;
  }

  public static void injectFileService(ShareFileTask shareFileTask, AlarmScheduler fileService) {
    shareFileTask.connectionManager = fileService;
  }

  public static void injectJobScheduler(ShareFileTask shareFileTask, JobLauncher jobScheduler) {
    shareFileTask.jobScheduler = jobScheduler;
  }
}
