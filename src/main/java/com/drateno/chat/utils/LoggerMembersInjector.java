/*
 * Static setters that place the job launcher, remote log API and Preferences into a Logger's
 * package-visible fields; each one only assigns the given value, null included.
 */
package com.drateno.chat.utils;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.wms.api.WmsApi;

public final class LoggerMembersInjector {
  public static void injectJobScheduler(Logger instance, JobLauncher jobScheduler) {
    instance.jobScheduler = jobScheduler;
  }

  public static void injectWmsSender(Logger instance, WmsApi wmsSender) {
    instance.wmsSender = wmsSender;
  }

  public static void injectPreferences(Logger instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
