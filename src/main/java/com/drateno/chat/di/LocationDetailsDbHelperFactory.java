/*
 * Dagger factory for LocationDetailsDbHelper with one dependency: each provide call first calls
 * get on the stored WacDatabaseHelper provider, passes that value to the module and null-checks
 * the module's result.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.LocationDetailsDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a LocationDetailsDbHelper through the module from the WacDatabaseHelper that
 * wacDatabaseHelperProvider supplies.
 */
public final class LocationDetailsDbHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

    public LocationDetailsDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public LocationDetailsDbHelper provide() {
        // Whether successive helpers share one database helper depends on the scoping of
        // wacDatabaseHelperProvider, which this class does not control.
        return dagger.internal.Preconditions.checkNotNull(module.provideLocationDetailsDbHelper(wacDatabaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Only stores the module and provider; nothing is built until get or provide runs.
     */
    public static dagger.internal.Factory<LocationDetailsDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        return new LocationDetailsDbHelperFactory(module, wacDatabaseHelperProvider);
    }

}
