/*
 * Supplies the AlarmScheduler that AppModule.provideAlarmScheduler builds from a ChatConverter.
 * The module and the converter provider are captured at construction and used only when get runs,
 * and nothing is cached between calls.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.converter.ChatConverter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionRefFactory implements Factory<AlarmScheduler> {
  private final AppModule module;

  private final Provider<ChatConverter> provider;

  public SessionRefFactory(AppModule module, Provider<ChatConverter> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AlarmScheduler get() {
    // Each call pulls a new ChatConverter from the provider. A null from provideAlarmScheduler throws
    // NullPointerException here and never reaches the caller.
    return Preconditions.checkNotNull(module.provideAlarmScheduler(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation path, equivalent to the constructor and with no argument checks.
   */
  public static Factory<AlarmScheduler> create(AppModule module, Provider<ChatConverter> provider) {
    return new SessionRefFactory(module, provider);
  }
}
