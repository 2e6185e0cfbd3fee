/*
 * Makes a ChatConverter on each request: an AttachmentConverter is taken from the stored provider
 * and handed to AppModule.provideChatConverter, with no caching in this class.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.converter.ChatConverter;

/**
 * Supplies ChatConverter through AppModule.provideChatConverter; attachmentConverterProvider holds the source of its
 * AttachmentConverter.
 */
public final class ChatConverterFactory implements dagger.internal.Factory {
    private final AppModule module;
    /**
     * Left unresolved until provideChatConverter runs, so building this factory creates no
     * AttachmentConverter.
     */
    private final javax.inject.Provider<AttachmentConverter> attachmentConverterProvider;

    public ChatConverterFactory(AppModule module, javax.inject.Provider<AttachmentConverter> attachmentConverterProvider) {
        this.module = module;
        this.attachmentConverterProvider = attachmentConverterProvider;
    }

    public static dagger.internal.Factory<ChatConverter> create(AppModule module, javax.inject.Provider<AttachmentConverter> attachmentConverterProvider) {
        return new ChatConverterFactory(module, attachmentConverterProvider);
    }

    /**
     * attachmentConverterProvider is read on each call, so two ChatConverters share one AttachmentConverter only
     * if that provider returns the same object.
     */
    public ChatConverter provideChatConverter() {
        // If the provider throws, provideChatConverter on the module never runs. A null result
        // throws NullPointerException instead of being returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideChatConverter(attachmentConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideChatConverter();
    }
}
