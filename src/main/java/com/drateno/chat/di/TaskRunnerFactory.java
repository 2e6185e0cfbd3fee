/*
 * Adapts AppModule.provideTaskRunner to the Factory interface. The constructor and create capture
 * the module plus providers for the HttpGetClient and the ClientUpdateConverter. provideTaskRunner
 * calls the module with freshly pulled dependencies, and get only forwards to it, so both entry
 * points behave identically.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.converter.ClientUpdateConverter;
import com.drateno.chat.http.HttpGetClient;

/**
 * Supplies the TaskRunner, a ClientUpdateManager, from AppModule.provideTaskRunner.
 */
public final class TaskRunnerFactory implements dagger.internal.Factory {
    private final AppModule module;
    private final javax.inject.Provider<HttpGetClient> httpGetClientProvider;
    private final javax.inject.Provider<ClientUpdateConverter> clientUpdateConverterProvider;

    public TaskRunnerFactory(AppModule module, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<ClientUpdateConverter> clientUpdateConverterProvider) {
        this.module = module;
        this.httpGetClientProvider = httpGetClientProvider;
        this.clientUpdateConverterProvider = clientUpdateConverterProvider;
    }

    /**
     * Returned as Factory<TaskRunner> although the class implements the raw Factory type. Callers
     * therefore see a typed get, while the instance's own get is declared to return Object.
     */
    public static dagger.internal.Factory<TaskRunner> create(AppModule module, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<ClientUpdateConverter> clientUpdateConverterProvider) {
        return new TaskRunnerFactory(module, httpGetClientProvider, clientUpdateConverterProvider);
    }

    /**
     * The HttpGetClient is taken from httpGetClientProvider, then the ClientUpdateConverter from
     * clientUpdateConverterProvider. Both are read on every call.
     */
    public TaskRunner provideTaskRunner() {
        // A null from the module throws NullPointerException with this message instead of being
        // returned.
        return dagger.internal.Preconditions.checkNotNull(module.provideTaskRunner(httpGetClientProvider.get(), clientUpdateConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        // Declared as Object because the raw Factory interface is implemented. The value is always
        // the TaskRunner from provideTaskRunner.
        return provideTaskRunner();
    }
}
