package com.drateno.chat.di;

import com.drateno.chat.database.LocationDetailsDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a LocationDetailsDbHelper through the module from the WacDatabaseHelper that
 * appScopeProvider supplies.
 */
public final class LocationDetailsDbHelperFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<WacDatabaseHelper> appScopeProvider;

    public LocationDetailsDbHelperFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        this.module = module;
        this.appScopeProvider = appScopeProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public LocationDetailsDbHelper provide() {
        // The database helper is taken from its provider on every call, before the module method
        // runs.
        return a.a.c.a(module.provideLocationDetailsDbHelper(appScopeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<LocationDetailsDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        return new LocationDetailsDbHelperFactory(module, appScopeProvider);
    }

}
