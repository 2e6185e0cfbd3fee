package com.drateno.chat.di;

import com.drateno.chat.database.SyncDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a SyncDbHelper through the module from the WacDatabaseHelper that appScopeProvider
 * supplies.
 */
public final class SyncDbHelperFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<WacDatabaseHelper> appScopeProvider;

    public SyncDbHelperFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        this.module = module;
        this.appScopeProvider = appScopeProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public SyncDbHelper provide() {
        // The database helper is fetched anew each time.
        return a.a.c.a(module.provideSyncDbHelper(appScopeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<SyncDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        return new SyncDbHelperFactory(module, appScopeProvider);
    }

}
