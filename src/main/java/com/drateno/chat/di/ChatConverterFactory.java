package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.converter.ChatConverter;

/**
 * Supplies ChatConverter through AppModule.provideChatConverter; storeProvider holds the source of its
 * AttachmentConverter.
 */
public final class ChatConverterFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<AttachmentConverter> storeProvider;

    public ChatConverterFactory(AppModule module, javax.inject.Provider<AttachmentConverter> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static dagger.internal.Factory<ChatConverter> create(AppModule module, javax.inject.Provider<AttachmentConverter> storeProvider) {
        return new ChatConverterFactory(module, storeProvider);
    }

    /**
     * storeProvider is read on each call, so two ChatConverters share one AttachmentConverter only
     * if that provider returns the same object.
     */
    public ChatConverter provideChatConverter() {
        return dagger.internal.Preconditions.checkNotNull(module.provideChatConverter(storeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideChatConverter();
    }
}
