/*
 * Dagger factory for WmsLogJsonConverter that calls AppModule.provideWmsLogJsonConverter on every
 * get or provide and null-checks the result; WmsApiFactory takes a provider of this type as its
 * last dependency.
 */
package com.drateno.chat.di;

import com.drateno.chat.wms.json.WmsLogJsonConverter;

public final class WmsLogJsonConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public WmsLogJsonConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public WmsLogJsonConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideWmsLogJsonConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<WmsLogJsonConverter> create(AppModule module) {
        return new WmsLogJsonConverterFactory(module);
    }

}
