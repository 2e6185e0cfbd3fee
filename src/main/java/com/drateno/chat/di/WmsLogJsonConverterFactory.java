package com.drateno.chat.di;

import com.drateno.chat.wms.json.WmsLogJsonConverter;

/**
 * Every call asks AppModule for a WmsLogJsonConverter. This factory keeps no instance.
 */
public final class WmsLogJsonConverterFactory implements a.a.b {

    private final AppModule module;

    public WmsLogJsonConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public WmsLogJsonConverter provide() {
        return a.a.c.a(module.provideWmsLogJsonConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<WmsLogJsonConverter> create(AppModule module) {
        return new WmsLogJsonConverterFactory(module);
    }

}
