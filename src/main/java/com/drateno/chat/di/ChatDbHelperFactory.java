package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Supplies ChatDbHelper through AppModule.provideChatDbHelper. scopeProvider supplies the
 * WacDatabaseHelper and authProvider supplies the AttachmentConverter.
 */
public final class ChatDbHelperFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<WacDatabaseHelper> scopeProvider;
    private final javax.inject.Provider<AttachmentConverter> authProvider;

    public ChatDbHelperFactory(AppModule module, javax.inject.Provider<WacDatabaseHelper> scopeProvider, javax.inject.Provider<AttachmentConverter> authProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.authProvider = authProvider;
    }

    public static dagger.internal.Factory<ChatDbHelper> create(AppModule module, javax.inject.Provider<WacDatabaseHelper> scopeProvider, javax.inject.Provider<AttachmentConverter> authProvider) {
        return new ChatDbHelperFactory(module, scopeProvider, authProvider);
    }

    /**
     * Both providers are read on each call, database helper first, so sharing one database helper
     * across ChatDbHelpers depends on scopeProvider.
     */
    public ChatDbHelper provideChatDbHelper() {
        return dagger.internal.Preconditions.checkNotNull(module.provideChatDbHelper(scopeProvider.get(), authProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideChatDbHelper();
    }
}
