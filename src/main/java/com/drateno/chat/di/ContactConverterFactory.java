/*
 * Dagger Factory for ContactConverter backed by one AppModule; each get calls
 * provideContactConverter anew and keeps nothing.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.ContactConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactConverterFactory implements Factory<ContactConverter> {
  /**
   * Set once in the constructor and never replaced.
   */
  private final AppModule module;

  public ContactConverterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ContactConverter get() {
    // The module is asked again on every call. A null from provideContactConverter throws
    // NullPointerException here.
    return Preconditions.checkNotNull(module.provideContactConverter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, typed as Factory<ContactConverter>.
   */
  public static Factory<ContactConverter> create(AppModule module) {
    return new ContactConverterFactory(module);
  }
}
