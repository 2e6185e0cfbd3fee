package com.drateno.chat.di;

import com.drateno.chat.converter.SyncConverter;

/**
 * SyncConverter is requested from AppModule on each call. Sharing is decided by the module alone.
 */
public final class SyncConverterFactory implements a.a.b {

    private final AppModule module;

    public SyncConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public SyncConverter provide() {
        return a.a.c.a(module.provideSyncConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<SyncConverter> create(AppModule module) {
        return new SyncConverterFactory(module);
    }

}
