/*
 * Dagger factory for UserDbHelper whose only input, the WacDatabaseHelper, is requested from its
 * provider each time provide runs and passed straight to AppModule.provideUserDbHelper.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a UserDbHelper through the module from the WacDatabaseHelper that wacDatabaseHelperProvider
 * supplies.
 */
public final class UserDbHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

    public UserDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public UserDbHelper provide() {
        // The module's result is null-checked with NullPointerException; the WacDatabaseHelper
        // argument is passed on without a check here.
        return dagger.internal.Preconditions.checkNotNull(module.provideUserDbHelper(wacDatabaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Same as calling the constructor with these arguments.
     */
    public static dagger.internal.Factory<UserDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        return new UserDbHelperFactory(module, wacDatabaseHelperProvider);
    }

}
