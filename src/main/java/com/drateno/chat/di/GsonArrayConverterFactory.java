/*
 * Dagger Factory for GsonArrayConverter wrapping one AppModule; get calls
 * provideGsonArrayConverter each time and stores no result.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.GsonArrayConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonArrayConverterFactory implements Factory<GsonArrayConverter> {
  /**
   * Set once in the constructor; the factory's only state.
   */
  private final AppModule module;

  public GsonArrayConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GsonArrayConverter get() {
    // The module is asked again on every call. A null from provideGsonArrayConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideGsonArrayConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, typed as Factory<GsonArrayConverter>.
   */
  public static Factory<GsonArrayConverter> create(AppModule module) {
    return new GsonArrayConverterFactory(module);
  }
}
