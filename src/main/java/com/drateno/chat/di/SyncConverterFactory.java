/*
 * Dagger factory for SyncConverter with no inputs: each get or provide calls
 * AppModule.provideSyncConverter and null-checks the value; UsageTrackerFactory takes a provider
 * of this type alongside one for SyncDbHelper.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.SyncConverter;

public final class SyncConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public SyncConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public SyncConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideSyncConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<SyncConverter> create(AppModule module) {
        return new SyncConverterFactory(module);
    }

}
