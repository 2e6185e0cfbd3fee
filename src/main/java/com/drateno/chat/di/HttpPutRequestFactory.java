/*
 * Dagger factory supplying the HttpPutRequest from AppModule.provideHttpPutRequest, one module
 * call per get or provide with a null check; the notification helper, user repository and WMS API
 * factories all depend on a provider of this type.
 */
package com.drateno.chat.di;

import com.drateno.chat.http.HttpPutRequest;

public final class HttpPutRequestFactory implements dagger.internal.Factory {

    private final AppModule module;

    public HttpPutRequestFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public HttpPutRequest provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideHttpPutRequest(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HttpPutRequest> create(AppModule module) {
        return new HttpPutRequestFactory(module);
    }

}
