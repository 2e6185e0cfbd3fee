package com.drateno.chat.di;

import com.drateno.chat.http.DefaultHttpBase;

/**
 * Asks AppModule for a DefaultHttpBase on every call. This class caches nothing.
 */
public final class DefaultHttpBaseFactory implements a.a.b {

    private final AppModule module;

    public DefaultHttpBaseFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public DefaultHttpBase provide() {
        return a.a.c.a(module.provideDefaultHttpBase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<DefaultHttpBase> create(AppModule module) {
        return new DefaultHttpBaseFactory(module);
    }

}
