package com.drateno.chat.di;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.http.HttpGetClient;

/**
 * Supplies the TaskRunner, a ClientUpdateManager, from AppModule.provideTaskRunner.
 */
public final class TaskRunnerFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<HttpGetClient> scopeProvider;
    private final javax.inject.Provider<ClientUpdateConverter> authProvider;

    public TaskRunnerFactory(AppModule module, javax.inject.Provider<HttpGetClient> scopeProvider, javax.inject.Provider<ClientUpdateConverter> authProvider) {
        this.module = module;
        this.scopeProvider = scopeProvider;
        this.authProvider = authProvider;
    }

    public static dagger.internal.Factory<TaskRunner> create(AppModule module, javax.inject.Provider<HttpGetClient> scopeProvider, javax.inject.Provider<ClientUpdateConverter> authProvider) {
        return new TaskRunnerFactory(module, scopeProvider, authProvider);
    }

    /**
     * The HttpGetClient is taken from scopeProvider, then the ClientUpdateConverter from
     * authProvider. Both are read on every call.
     */
    public TaskRunner provideTaskRunner() {
        return dagger.internal.Preconditions.checkNotNull(module.provideTaskRunner(scopeProvider.get(), authProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideTaskRunner();
    }
}
