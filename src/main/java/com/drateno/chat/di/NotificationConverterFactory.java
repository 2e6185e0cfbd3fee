/*
 * Dagger factory for NotificationConverter: each get or provide call asks
 * AppModule.provideNotificationConverter again and null-checks the answer;
 * NotificationHelperFactory reads its converter through a provider of this type.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.NotificationConverter;

public final class NotificationConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public NotificationConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public NotificationConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideNotificationConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<NotificationConverter> create(AppModule module) {
        return new NotificationConverterFactory(module);
    }

}
