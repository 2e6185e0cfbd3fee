package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.converter.ChatConverter;

/**
 * Supplies ChatConverter through AppModule.provideAuthStore; storeProvider holds the source of its
 * AttachmentConverter.
 */
public final class AuthStoreFactory implements a.a.b {
    private final AppModule module;
    private final javax.a.a_2<AttachmentConverter> storeProvider;

    public AuthStoreFactory(AppModule module, javax.a.a_2<AttachmentConverter> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static a.a.b<ChatConverter> create(AppModule module, javax.a.a_2<AttachmentConverter> storeProvider) {
        return new AuthStoreFactory(module, storeProvider);
    }

    /**
     * storeProvider is read on each call, so two ChatConverters share one AttachmentConverter only
     * if that provider returns the same object.
     */
    public ChatConverter provideAuthStore() {
        return a.a.c.a(module.provideAuthStore(storeProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideAuthStore();
    }
}
