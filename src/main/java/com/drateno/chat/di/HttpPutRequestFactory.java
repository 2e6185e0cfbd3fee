package com.drateno.chat.di;

import com.drateno.chat.http.HttpPutRequest;

/**
 * HttpPutRequest comes from AppModule on each call. Nothing is stored in this factory.
 */
public final class HttpPutRequestFactory implements a.a.b {

    private final AppModule module;

    public HttpPutRequestFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public HttpPutRequest provide() {
        return a.a.c.a(module.provideHttpPutRequest(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<HttpPutRequest> create(AppModule module) {
        return new HttpPutRequestFactory(module);
    }

}
