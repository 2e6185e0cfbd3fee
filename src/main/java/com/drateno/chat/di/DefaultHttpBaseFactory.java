/*
 * Dagger factory for DefaultHttpBase: get and provide both call AppModule.provideDefaultHttpBase
 * anew each time, and a null from the module becomes a NullPointerException carrying the quoted
 * message rather than being handed out.
 */
package com.drateno.chat.di;

import com.drateno.chat.http.DefaultHttpBase;

public final class DefaultHttpBaseFactory implements dagger.internal.Factory {

    private final AppModule module;

    public DefaultHttpBaseFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public DefaultHttpBase provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideDefaultHttpBase(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<DefaultHttpBase> create(AppModule module) {
        return new DefaultHttpBaseFactory(module);
    }

}
