/*
 * Assigns SendAppDataService's package-private injected fields directly, so it must stay in the
 * same package as that service.
 */
package com.drateno.chat.wms.services;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.wms.api.WmsApi;

public final class SendAppDataServiceInjector {
  public static void injectWmsApi(SendAppDataService service, WmsApi wmsApi) {
    service.wmsApi = wmsApi;
  }

  public static void injectPreferences(SendAppDataService service, Preferences preferences) {
    service.preferences = preferences;
  }
}
