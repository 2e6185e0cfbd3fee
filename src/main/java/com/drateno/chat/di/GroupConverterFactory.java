/*
 * Dagger Factory for GroupConverter over one AppModule; each get calls provideGroupConverter anew
 * and stores no result.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.GroupConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupConverterFactory implements Factory<GroupConverter> {
  /**
   * Set once in the constructor; the factory's only state.
   */
  private final AppModule module;

  public GroupConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public GroupConverter get() {
    // The module is asked again on every call. A null from provideGroupConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideGroupConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, typed as Factory<GroupConverter>.
   */
  public static Factory<GroupConverter> create(AppModule module) {
    return new GroupConverterFactory(module);
  }
}
