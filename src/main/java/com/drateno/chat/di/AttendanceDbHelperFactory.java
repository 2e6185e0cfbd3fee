/*
 * Builds an AttendanceDbHelper on each request by fetching a WacDatabaseHelper from the stored
 * provider and passing it to the module. The factory holds only the module and that provider.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.AttendanceDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Supplies AttendanceDbHelper through AppModule.provideAttendanceDbHelper, using the WacDatabaseHelper from
 * wacDatabaseHelperProvider.
 */
public final class AttendanceDbHelperFactory implements dagger.internal.Factory {
    private final AppModule module;
    /**
     * Not read at construction, so creating the factory builds no database helper.
     */
    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

    public AttendanceDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    }

    public static dagger.internal.Factory<AttendanceDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        return new AttendanceDbHelperFactory(module, wacDatabaseHelperProvider);
    }

    /**
     * wacDatabaseHelperProvider is read on each call, so AttendanceDbHelpers share one database helper only if
     * that provider reuses it.
     */
    public AttendanceDbHelper provideAttendanceDbHelper() {
        // The provider runs first, and if it throws, the module is never called. A null from the
        // module becomes a NullPointerException.
        return dagger.internal.Preconditions.checkNotNull(module.provideAttendanceDbHelper(wacDatabaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideAttendanceDbHelper();
    }
}
