package com.drateno.chat.di;

import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.converter.SyncConverter;
import com.drateno.chat.database.SyncDbHelper;

/**
 * Builds a UsageTracker from a SyncDbHelper and a SyncConverter, each coming from its own
 * provider.
 */
public final class UsageTrackerFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<SyncDbHelper> syncDbHelperProvider;

    private final javax.a.a_2<SyncConverter> syncConverterProvider;

    public UsageTrackerFactory(AppModule module, javax.a.a_2<SyncDbHelper> syncDbHelperProvider, javax.a.a_2<SyncConverter> syncConverterProvider) {
        this.module = module;
        this.syncDbHelperProvider = syncDbHelperProvider;
        this.syncConverterProvider = syncConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public UsageTracker provide() {
        // Both providers are asked on every call, the database helper first, then the converter.
        return a.a.c.a(module.provideUsageTracker(syncDbHelperProvider.b(), syncConverterProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<UsageTracker> create(AppModule module, javax.a.a_2<SyncDbHelper> syncDbHelperProvider, javax.a.a_2<SyncConverter> syncConverterProvider) {
        return new UsageTrackerFactory(module, syncDbHelperProvider, syncConverterProvider);
    }

}
