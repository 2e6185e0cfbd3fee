/*
 * Static setters that assign a notification helper, preferences and a user repository directly to
 * the matching fields of a given WACFCMListenerService, so code outside that class can supply
 * these objects. Each call overwrites the value already there.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.NotificationHelper;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.UserRepository;

public final class FcmListenerServiceAccessors
{
  public static void setPushHandler(WACFCMListenerService service, NotificationHelper pushHandler)
  {
    service.pushHandler = pushHandler;
  }

  public static void setPreferences(WACFCMListenerService service, Preferences preferences)
  {
    service.preferences = preferences;
  }

  public static void setUserRepository(WACFCMListenerService service, UserRepository userRepository)
  {
    service.userRepository = userRepository;
  }
}
