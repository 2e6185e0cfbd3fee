package com.drateno.chat.di;

import com.drateno.chat.database.MemoDetailsDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a MemoDetailsDbHelper through the module on top of the WacDatabaseHelper from
 * appScopeProvider.
 */
public final class MemoDetailsDbHelperFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<WacDatabaseHelper> appScopeProvider;

    public MemoDetailsDbHelperFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        this.module = module;
        this.appScopeProvider = appScopeProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public MemoDetailsDbHelper provide() {
        // The helper provider is queried anew each time provide() runs.
        return a.a.c.a(module.provideMemoDetailsDbHelper(appScopeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<MemoDetailsDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> appScopeProvider) {
        return new MemoDetailsDbHelperFactory(module, appScopeProvider);
    }

}
