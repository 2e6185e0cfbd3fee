package com.drateno.chat.di;

import com.drateno.chat.database.LocationDetailsDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a LocationDetailsDbHelper through the module from the WacDatabaseHelper that
 * appScopeProvider supplies.
 */
public final class LocationDetailsDbHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<WacDatabaseHelper> appScopeProvider;

    public LocationDetailsDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> appScopeProvider) {
        this.module = module;
        this.appScopeProvider = appScopeProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public LocationDetailsDbHelper provide() {
        // The database helper is taken from its provider on every call, before the module method
        // runs.
        return dagger.internal.Preconditions.checkNotNull(module.provideLocationDetailsDbHelper(appScopeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<LocationDetailsDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> appScopeProvider) {
        return new LocationDetailsDbHelperFactory(module, appScopeProvider);
    }

}
