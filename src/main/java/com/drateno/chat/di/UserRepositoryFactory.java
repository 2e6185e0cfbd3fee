/*
 * Dagger factory that assembles a UserRepository from six inputs: POST, PUT and GET HTTP clients,
 * a UserConverter, a UserDbHelper and an OrganizationConverter. Each is held as a provider and
 * resolved only inside provide, so constructing this factory creates none of those objects. The
 * module method receives the six values, and its result is null-checked before it is returned.
 */
package com.drateno.chat.di;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.UserConverter;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;

public final class UserRepositoryFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<HttpPostRequest> httpPostRequestProvider;

    private final javax.inject.Provider<HttpPutRequest> httpPutRequestProvider;

    private final javax.inject.Provider<HttpGetClient> httpGetClientProvider;

    private final javax.inject.Provider<UserConverter> userConverterProvider;

    private final javax.inject.Provider<UserDbHelper> userDbHelperProvider;

    private final javax.inject.Provider<OrganizationConverter> organizationConverterProvider;

    public UserRepositoryFactory(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<UserConverter> userConverterProvider, javax.inject.Provider<UserDbHelper> userDbHelperProvider, javax.inject.Provider<OrganizationConverter> organizationConverterProvider) {
        this.module = module;
        this.httpPostRequestProvider = httpPostRequestProvider;
        this.httpPutRequestProvider = httpPutRequestProvider;
        this.httpGetClientProvider = httpGetClientProvider;
        this.userConverterProvider = userConverterProvider;
        this.userDbHelperProvider = userDbHelperProvider;
        this.organizationConverterProvider = organizationConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public UserRepository provide() {
        // Arguments are evaluated left to right, so the POST provider runs first and the
        // OrganizationConverter provider last; an exception from any provider skips the remaining
        // ones and the module call.
        return dagger.internal.Preconditions.checkNotNull(module.provideUserRepository(httpPostRequestProvider.get(), httpPutRequestProvider.get(), httpGetClientProvider.get(), userConverterProvider.get(), userDbHelperProvider.get(), organizationConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes the module and the six providers in the same order as the constructor and returns a
     * new factory each time it is called.
     */
    public static dagger.internal.Factory<UserRepository> create(AppModule module, javax.inject.Provider<HttpPostRequest> httpPostRequestProvider, javax.inject.Provider<HttpPutRequest> httpPutRequestProvider, javax.inject.Provider<HttpGetClient> httpGetClientProvider, javax.inject.Provider<UserConverter> userConverterProvider, javax.inject.Provider<UserDbHelper> userDbHelperProvider, javax.inject.Provider<OrganizationConverter> organizationConverterProvider) {
        return new UserRepositoryFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, userConverterProvider, userDbHelperProvider, organizationConverterProvider);
    }

}
