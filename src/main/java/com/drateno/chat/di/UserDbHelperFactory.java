package com.drateno.chat.di;

import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a UserDbHelper through the module from the WacDatabaseHelper that appScopeProvider
 * supplies.
 */
public final class UserDbHelperFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<WacDatabaseHelper> appScopeProvider;

    public UserDbHelperFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        this.module = module;
        this.appScopeProvider = appScopeProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public UserDbHelper provide() {
        // The helper provider is queried again on every call.
        return a.a.c.a(module.provideUserDbHelper(appScopeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<UserDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        return new UserDbHelperFactory(module, appScopeProvider);
    }

}
