package com.drateno.chat.di;

import com.drateno.chat.converter.LocationConverter;

/**
 * LocationConverter is fetched from AppModule on every provide(), and no copy is kept here.
 */
public final class LocationConverterFactory implements a.a.b {

    private final AppModule module;

    public LocationConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public LocationConverter provide() {
        return a.a.c.a(module.provideLocationConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<LocationConverter> create(AppModule module) {
        return new LocationConverterFactory(module);
    }

}
