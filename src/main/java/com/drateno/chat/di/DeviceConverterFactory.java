/*
 * Dagger Factory for DeviceConverter built on one AppModule; get returns whatever
 * provideDeviceConverter gives, with no stored instance.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.DeviceConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DeviceConverterFactory implements Factory<DeviceConverter> {
  /**
   * The factory's only state, fixed at construction.
   */
  private final AppModule module;

  public DeviceConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DeviceConverter get() {
    // The module is asked again on every call. A null from provideDeviceConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideDeviceConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor; typed as Factory<DeviceConverter>.
   */
  public static Factory<DeviceConverter> create(AppModule module) {
    return new DeviceConverterFactory(module);
  }
}
