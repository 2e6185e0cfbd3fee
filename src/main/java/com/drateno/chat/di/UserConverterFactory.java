/*
 * Dagger factory that builds a UserConverter from an OrganizationConverter, taking the converter
 * from its provider on each provide call and passing it to AppModule.provideUserConverter.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.UserConverter;

public final class UserConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    private final javax.inject.Provider<OrganizationConverter> organizationConverterProvider;

    public UserConverterFactory(AppModule module, javax.inject.Provider<OrganizationConverter> organizationConverterProvider) {
        this.module = module;
        this.organizationConverterProvider = organizationConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public UserConverter provide() {
        // A null UserConverter throws NullPointerException; UserRepositoryFactory takes both this
        // type and the OrganizationConverter as separate providers.
        return dagger.internal.Preconditions.checkNotNull(module.provideUserConverter(organizationConverterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Stores the provider without calling it.
     */
    public static dagger.internal.Factory<UserConverter> create(AppModule module, javax.inject.Provider<OrganizationConverter> organizationConverterProvider) {
        return new UserConverterFactory(module, organizationConverterProvider);
    }

}
