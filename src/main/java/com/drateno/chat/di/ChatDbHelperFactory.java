/*
 * Produces a ChatDbHelper on each request from a WacDatabaseHelper and an AttachmentConverter.
 * Both are fetched from stored providers and handed to AppModule.provideChatDbHelper. Nothing is
 * resolved at construction and nothing is kept between calls.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Supplies ChatDbHelper through AppModule.provideChatDbHelper. wacDatabaseHelperProvider supplies the
 * WacDatabaseHelper and attachmentConverterProvider supplies the AttachmentConverter.
 */
public final class ChatDbHelperFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider;
    /**
     * ChatDbHelpers share one AttachmentConverter only if this provider keeps returning the same
     * object.
     */
    private final javax.inject.Provider<AttachmentConverter> attachmentConverterProvider;

    public ChatDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider, javax.inject.Provider<AttachmentConverter> attachmentConverterProvider) {
        this.module = module;
        this.wacDatabaseHelperProvider = wacDatabaseHelperProvider;
        this.attachmentConverterProvider = attachmentConverterProvider;
    }

    /**
     * Static counterpart of the constructor, taking the same three arguments in the same order.
     */
    public static dagger.internal.Factory<ChatDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> wacDatabaseHelperProvider, javax.inject.Provider<AttachmentConverter> attachmentConverterProvider) {
        return new ChatDbHelperFactory(module, wacDatabaseHelperProvider, attachmentConverterProvider);
    }

    /**
     * Both providers are read on each call, database helper first, so sharing one database helper
     * across ChatDbHelpers depends on wacDatabaseHelperProvider.
     */
    public ChatDbHelper provideChatDbHelper() {
        // Java evaluates arguments left to right, so if wacDatabaseHelperProvider throws,
        // attachmentConverterProvider is never read and the module is not called. A null from
        // provideChatDbHelper raises NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(module.provideChatDbHelper(wacDatabaseHelperProvider.get(), attachmentConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideChatDbHelper();
    }
}
