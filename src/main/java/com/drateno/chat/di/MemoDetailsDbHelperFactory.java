/*
 * Dagger factory for MemoDetailsDbHelper that resolves its single input lazily: the
 * WacDatabaseHelper provider is only called inside provide, right before the module method.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.MemoDetailsDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Builds a MemoDetailsDbHelper through the module on top of the WacDatabaseHelper from
 * wacDatabaseHelperProvider.
 */
public final class MemoDetailsDbHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;

    public MemoDetailsDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public MemoDetailsDbHelper provide() {
        // A null from provideMemoDetailsDbHelper throws NullPointerException with the message
        // shown; a failure in the provider surfaces before the module is reached.
        return dagger.internal.Preconditions.checkNotNull(module.provideMemoDetailsDbHelper(wacDatabaseHelperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static alternative to the constructor with the same two arguments.
     */
    public static dagger.internal.Factory<MemoDetailsDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider) {
        return new MemoDetailsDbHelperFactory(module, wacDatabaseHelperProvider);
    }

}
