package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;

/**
 * Supplies AttachmentConverter through AppModule.provideAuthHelper, creating one on every call.
 */
public final class AuthHelperFactory implements a.a.b {
    private final AppModule module;

    public AuthHelperFactory(AppModule module) {
        this.module = module;
    }

    public static a.a.b<AttachmentConverter> create(AppModule module) {
        return new AuthHelperFactory(module);
    }

    public AttachmentConverter provideAuthHelper() {
        return a.a.c.a(module.provideAuthHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideAuthHelper();
    }
}
