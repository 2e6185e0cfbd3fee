package com.drateno.chat.di;

import com.drateno.chat.database.WacDatabaseHelper;

/**
 * The WacDatabaseHelper comes from the module's provideAppScope(), asked again on each call.
 */
public final class WacDatabaseHelperFactory implements a.a.b {

    private final AppModule module;

    public WacDatabaseHelperFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public WacDatabaseHelper provide() {
        return a.a.c.a(module.provideAppScope(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<WacDatabaseHelper> create(AppModule module) {
        return new WacDatabaseHelperFactory(module);
    }

}
