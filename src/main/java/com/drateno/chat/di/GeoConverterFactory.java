/*
 * Dagger Factory for GeoConverter holding one AppModule; each get calls provideGeoConverter again
 * and caches nothing.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.GeoConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GeoConverterFactory implements Factory<GeoConverter> {
  /**
   * Fixed at construction and the factory's only state.
   */
  private final AppModule module;

  public GeoConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GeoConverter get() {
    // The module is asked again on every call. A null from provideGeoConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideGeoConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, typed as Factory<GeoConverter>.
   */
  public static Factory<GeoConverter> create(AppModule module) {
    return new GeoConverterFactory(module);
  }
}
