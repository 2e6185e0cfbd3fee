/*
 * Dagger factory that returns the result of calling AppModule.provideHttpGetClient again on each
 * call, rejecting null with a NullPointerException; UserRepositoryFactory and WmsApiFactory take
 * their HttpGetClient through a provider of this type.
 */
package com.drateno.chat.di;

import com.drateno.chat.http.HttpGetClient;

public final class HttpGetClientFactory implements dagger.internal.Factory {

    private final AppModule module;

    public HttpGetClientFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public HttpGetClient provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideHttpGetClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HttpGetClient> create(AppModule module) {
        return new HttpGetClientFactory(module);
    }

}
