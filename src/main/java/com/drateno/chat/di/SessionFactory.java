package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;
import com.drateno.chat.database.ChatDbHelper;
import com.drateno.chat.database.WacDatabaseHelper;

/**
 * Supplies ChatDbHelper through AppModule.provideSession. scopeProvider supplies the
 * WacDatabaseHelper and authProvider supplies the AttachmentConverter.
 */
public final class SessionFactory implements a.a.b {
    private final AppModule module;
    private final javax.a.a_2<WacDatabaseHelper> scopeProvider;
    private final javax.a.a_2<AttachmentConverter> authProvider;

    public SessionFactory(AppModule module, javax.a.a_2<WacDatabaseHelper> scopeProvider, javax.a.a_2<AttachmentConverter> authProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.authProvider = authProvider;
    }

    public static a.a.b<ChatDbHelper> create(AppModule module, javax.a.a_2<WacDatabaseHelper> scopeProvider, javax.a.a_2<AttachmentConverter> authProvider) {
        return new SessionFactory(module, scopeProvider, authProvider);
    }

    /**
     * Both providers are read on each call, database helper first, so sharing one database helper
     * across ChatDbHelpers depends on scopeProvider.
     */
    public ChatDbHelper provideSession() {
        return a.a.c.a(module.provideSession(scopeProvider.b(), authProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideSession();
    }
}
