/*
 * Wraps AppModule.provideApplicationJsonConverter as a dagger Factory. The constructor or create
 * binds one module, and both get and provideApplicationJsonConverter call into it without caching
 * the result.
 */
package com.drateno.chat.di;

import com.drateno.chat.wms.json.ApplicationJsonConverter;

/**
 * Supplies ApplicationJsonConverter through AppModule.provideApplicationJsonConverter, asking the module again on
 * every call.
 */
public final class ApplicationJsonConverterFactory implements dagger.internal.Factory {
    private final AppModule module;

    public ApplicationJsonConverterFactory(AppModule module) {
        this.module = module;
    }

    public static dagger.internal.Factory<ApplicationJsonConverter> create(AppModule module) {
        return new ApplicationJsonConverterFactory(module);
    }

    public ApplicationJsonConverter provideApplicationJsonConverter() {
        // A null from the module throws NullPointerException with this message instead of being
        // handed on.
        return dagger.internal.Preconditions.checkNotNull(module.provideApplicationJsonConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideApplicationJsonConverter();
    }
}
