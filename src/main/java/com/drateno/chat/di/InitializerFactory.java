package com.drateno.chat.di;

import com.drateno.chat.core.Initializer;

/**
 * Supplies the Initializer from AppModule.provideRemoteService, asking the module again on each
 * call.
 */
public final class InitializerFactory implements dagger.internal.Factory {
    private final AppModule module;

    public InitializerFactory(AppModule module) {
        this.module = module;
    }

    public static dagger.internal.Factory<Initializer> create(AppModule module) {
        return new InitializerFactory(module);
    }

    public Initializer provideRemoteService() {
        return dagger.internal.Preconditions.checkNotNull(module.provideRemoteService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideRemoteService();
    }
}
