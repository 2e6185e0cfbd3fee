/*
 * Dagger factory that builds a UsageTracker from a SyncDbHelper and a SyncConverter, each obtained
 * from its provider only when provide runs.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.UsageTracker;
import com.drateno.chat.converter.SyncConverter;
import com.drateno.chat.database.SyncDbHelper;

public final class UsageTrackerFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<SyncDbHelper> syncDbHelperProvider;

    private final javax.inject.Provider<SyncConverter> syncConverterProvider;

    public UsageTrackerFactory(AppModule module, javax.inject.Provider<SyncDbHelper> syncDbHelperProvider, javax.inject.Provider<SyncConverter> syncConverterProvider) {
        this.module = module;
        this.syncDbHelperProvider = syncDbHelperProvider;
        this.syncConverterProvider = syncConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public UsageTracker provide() {
        // The SyncDbHelper provider is called before the SyncConverter provider because arguments
        // are evaluated left to right; an exception from either skips the module call, and a null
        // UsageTracker throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(module.provideUsageTracker(syncDbHelperProvider.get(), syncConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the module and both providers; no dependency is resolved here.
     */
    public static dagger.internal.Factory<UsageTracker> create(AppModule module, javax.inject.Provider<SyncDbHelper> syncDbHelperProvider, javax.inject.Provider<SyncConverter> syncConverterProvider) {
        return new UsageTrackerFactory(module, syncDbHelperProvider, syncConverterProvider);
    }

}
