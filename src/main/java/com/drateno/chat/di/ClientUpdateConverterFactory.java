/*
 * Dagger Factory that yields a ClientUpdateConverter from a single AppModule, with no cached
 * instance and no other dependency; get is its one entry point.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.ClientUpdateConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientUpdateConverterFactory implements Factory<ClientUpdateConverter> {
  /**
   * Fixed at construction and the factory's only state.
   */
  private final AppModule module;

  public ClientUpdateConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ClientUpdateConverter get() {
    // The module is asked again on every call. A null from provideClientUpdateConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideClientUpdateConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; returns the factory typed as Factory<ClientUpdateConverter>.
   */
  public static Factory<ClientUpdateConverter> create(AppModule module) {
    return new ClientUpdateConverterFactory(module);
  }
}
