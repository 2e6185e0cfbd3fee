package com.drateno.chat.di;

import com.drateno.chat.wms.json.ApplicationJsonConverter;

/**
 * Supplies ApplicationJsonConverter through AppModule.provideWmsStore, asking the module again on
 * every call.
 */
public final class WmsStoreFactory implements a.a.b {
    private final AppModule module;

    public WmsStoreFactory(AppModule module) {
        this.module = module;
    }

    public static a.a.b<ApplicationJsonConverter> create(AppModule module) {
        return new WmsStoreFactory(module);
    }

    public ApplicationJsonConverter provideWmsStore() {
        return a.a.c.a(module.provideWmsStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideWmsStore();
    }
}
