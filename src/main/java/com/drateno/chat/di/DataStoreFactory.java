package com.drateno.chat.di;

import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Supplies AttendanceDbHelper through AppModule.provideDataStore, using the WacDatabaseHelper from
 * scopeProvider.
 */
public final class DataStoreFactory implements a.a.b {
    private final AppModule module;
    private final javax.a.a_2<WacDatabaseHelper> scopeProvider;

    public DataStoreFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> scopeProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
    }

    public static a.a.b<AttendanceDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> scopeProvider) {
        return new DataStoreFactory(module, scopeProvider);
    }

    /**
     * scopeProvider is read on each call, so AttendanceDbHelpers share one database helper only if
     * that provider reuses it.
     */
    public AttendanceDbHelper provideDataStore() {
        return a.a.c.a(module.provideDataStore(scopeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideDataStore();
    }
}
