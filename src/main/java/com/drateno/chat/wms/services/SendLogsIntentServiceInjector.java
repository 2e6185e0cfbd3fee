/*
 * Assigns SendLogsIntentService's package-private injected fields directly, including the job
 * launcher it uses to cancel its scheduled job, so it must stay in that service's package.
 */
package com.drateno.chat.wms.services;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.wms.api.WmsApi;

public final class SendLogsIntentServiceInjector {
  public static void injectJobManager(SendLogsIntentService service, JobLauncher jobManager) {
    service.jobManager = jobManager;
  }

  public static void injectPreferences(SendLogsIntentService service, Preferences preferences) {
    service.preferences = preferences;
  }

  public static void injectWmsApi(SendLogsIntentService service, WmsApi wmsApi) {
    service.wmsApi = wmsApi;
  }
}
