package com.drateno.chat.di;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.http.HttpGetClient;

/**
 * Supplies the TaskRunner, a ClientUpdateManager, from AppModule.provideSyncData.
 */
public final class SyncDataFactory implements a.a.b {
    private final AppModule module;
    private final javax.a.a_2<HttpGetClient> scopeProvider;
    private final javax.a.a_2<ClientUpdateConverter> authProvider;

    public SyncDataFactory(AppModule module, javax.a.a_2<HttpGetClient> scopeProvider, javax.a.a_2<ClientUpdateConverter> authProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.authProvider = authProvider;
    }

    public static a.a.b<TaskRunner> create(AppModule module, javax.a.a_2<HttpGetClient> scopeProvider, javax.a.a_2<ClientUpdateConverter> authProvider) {
        return new SyncDataFactory(module, scopeProvider, authProvider);
    }

    /**
     * The HttpGetClient is taken from scopeProvider, then the ClientUpdateConverter from
     * authProvider. Both are read on every call.
     */
    public TaskRunner provideSyncData() {
        return a.a.c.a(module.provideSyncData(scopeProvider.b(), authProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideSyncData();
    }
}
