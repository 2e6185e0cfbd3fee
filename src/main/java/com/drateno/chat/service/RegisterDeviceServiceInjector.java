/*
 * Two static setters that assign the Resolver and Preferences fields of a RegisterDeviceService,
 * which reads both when it registers the device.
 */
package com.drateno.chat.service;

import com.drateno.chat.core.Preferences;
import com.drateno.chat.core.Resolver;

/**
 * Static setters for the dependencies of {@link RegisterDeviceService}.
 */
public final class RegisterDeviceServiceInjector {

  public static void setDeviceRegistrar(RegisterDeviceService instance, Resolver deviceRegistrar) {
    instance.deviceRegistrar = deviceRegistrar;
  }

  public static void setPreferences(RegisterDeviceService instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
