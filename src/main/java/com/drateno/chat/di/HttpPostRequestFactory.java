package com.drateno.chat.di;

import com.drateno.chat.http.HttpPostRequest;

/**
 * Every call asks AppModule for an HttpPostRequest again. Whether it is shared is up to the
 * module.
 */
public final class HttpPostRequestFactory implements a.a.b {

    private final AppModule module;

    public HttpPostRequestFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public HttpPostRequest provide() {
        return a.a.c.a(module.provideHttpPostRequest(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<HttpPostRequest> create(AppModule module) {
        return new HttpPostRequestFactory(module);
    }

}
