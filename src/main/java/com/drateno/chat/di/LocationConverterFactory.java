/*
 * Dagger factory returning whatever AppModule.provideLocationConverter gives on each get or
 * provide call; it has no inputs of its own, and a null result stops with a NullPointerException
 * instead of reaching the caller.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.LocationConverter;

public final class LocationConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public LocationConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public LocationConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideLocationConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<LocationConverter> create(AppModule module) {
        return new LocationConverterFactory(module);
    }

}
