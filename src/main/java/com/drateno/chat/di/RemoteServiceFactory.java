package com.drateno.chat.di;

import com.drateno.chat.core.Initializer;

/**
 * Supplies the Initializer from AppModule.provideRemoteService, asking the module again on each
 * call.
 */
public final class RemoteServiceFactory implements a.a.b {
    private final AppModule module;

    public RemoteServiceFactory(AppModule module) {
        this.module = module;
    }

    public static a.a.b<Initializer> create(AppModule module) {
        return new RemoteServiceFactory(module);
    }

    public Initializer provideRemoteService() {
        return a.a.c.a(module.provideRemoteService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideRemoteService();
    }
}
