/*
 * Dagger factory whose get simply delegates to provide, which asks
 * AppModule.provideHttpPostRequest for a value on every call and throws NullPointerException if it
 * is null; the repository and WMS API factories consume this type.
 */
package com.drateno.chat.di;

import com.drateno.chat.http.HttpPostRequest;

public final class HttpPostRequestFactory implements dagger.internal.Factory {

    private final AppModule module;

    public HttpPostRequestFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public HttpPostRequest provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideHttpPostRequest(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HttpPostRequest> create(AppModule module) {
        return new HttpPostRequestFactory(module);
    }

}
