/*
 * Dagger factory for SyncDbHelper in which the WacDatabaseHelper is fetched from its provider
 * inside each provide call, not at construction, then handed to AppModule.provideSyncDbHelper.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.SyncDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a SyncDbHelper through the module from the WacDatabaseHelper that wacDatabaseHelperProvider
 * supplies.
 */
public final class SyncDbHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

    public SyncDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public SyncDbHelper provide() {
        // A null SyncDbHelper from the module throws NullPointerException; UsageTrackerFactory
        // reaches this type through its own SyncDbHelper provider.
        return dagger.internal.Preconditions.checkNotNull(module.provideSyncDbHelper(wacDatabaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the two arguments without calling the provider.
     */
    public static dagger.internal.Factory<SyncDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        return new SyncDbHelperFactory(module, wacDatabaseHelperProvider);
    }

}
