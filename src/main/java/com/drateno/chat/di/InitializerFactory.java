/*
 * Wraps AppModule.provideInitializer for the dependency graph. The constructor and create both
 * capture the module, and get forwards to provideInitializer, so the two entry points always give
 * the same result.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.Initializer;

/**
 * Supplies the Initializer from AppModule.provideInitializer, asking the module again on each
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

    public Initializer provideInitializer() {
        // checkNotNull throws NullPointerException with this message when the module returns null,
        // so get never hands out null.
        return dagger.internal.Preconditions.checkNotNull(module.provideInitializer(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideInitializer();
    }
}
