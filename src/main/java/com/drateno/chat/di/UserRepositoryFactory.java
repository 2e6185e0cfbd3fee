package com.drateno.chat.di;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.UserConverter;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.http.HttpPutRequest;

/**
 * Builds a UserRepository from POST, PUT and GET HTTP clients, a user converter, a user database
 * helper and an organization converter.
 */
public final class UserRepositoryFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<HttpPostRequest> httpPostRequestProvider;

    private final javax.a.a_2<HttpPutRequest> httpPutRequestProvider;

    private final javax.a.a_2<HttpGetClient> httpGetClientProvider;

    private final javax.a.a_2<UserConverter> userConverterProvider;

    private final javax.a.a_2<UserDbHelper> userDbHelperProvider;

    private final javax.a.a_2<OrganizationConverter> organizationConverterProvider;

    /**
     * The argument order matches provideUserRepository, and swapping two providers of the same
     * shape would still compile.
     */
    public UserRepositoryFactory(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<UserConverter> userConverterProvider, javax.a.a_2<UserDbHelper> userDbHelperProvider, javax.a.a_2<OrganizationConverter> organizationConverterProvider) {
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
    public Object b() {
        return provide();
    }

    public UserRepository provide() {
        // All six providers are asked on every call, in argument order, before the module method
        // runs.
        return a.a.c.a(module.provideUserRepository(httpPostRequestProvider.b(), httpPutRequestProvider.b(), httpGetClientProvider.b(), userConverterProvider.b(), userDbHelperProvider.b(), organizationConverterProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * OrganizationConverter is passed here directly, and UserConverterFactory takes one too.
     * Whether both get the same instance depends on the providers wired in.
     */
    public static a.a.b<UserRepository> create(AppModule module, javax.a.a_2<HttpPostRequest> httpPostRequestProvider, javax.a.a_2<HttpPutRequest> httpPutRequestProvider, javax.a.a_2<HttpGetClient> httpGetClientProvider, javax.a.a_2<UserConverter> userConverterProvider, javax.a.a_2<UserDbHelper> userDbHelperProvider, javax.a.a_2<OrganizationConverter> organizationConverterProvider) {
        return new UserRepositoryFactory(module, httpPostRequestProvider, httpPutRequestProvider, httpGetClientProvider, userConverterProvider, userDbHelperProvider, organizationConverterProvider);
    }

}
