/*
 * Dagger factory with no inputs for WacDatabaseHelper, the type that the LocationDetails,
 * MemoDetails, Sync and User database helper factories each take a provider of; a null from the
 * module throws NullPointerException.
 */
package com.drateno.chat.di;

import com.drateno.chat.database.WacDatabaseHelper;

/**
 * The WacDatabaseHelper comes from the module's provideWacDatabaseHelper(), asked again on each call.
 */
public final class WacDatabaseHelperFactory implements dagger.internal.Factory {

    private final AppModule module;

    public WacDatabaseHelperFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public WacDatabaseHelper provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideWacDatabaseHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<WacDatabaseHelper> create(AppModule module) {
        return new WacDatabaseHelperFactory(module);
    }

}
