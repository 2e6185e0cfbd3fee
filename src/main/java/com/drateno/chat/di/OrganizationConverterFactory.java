/*
 * Dagger factory for OrganizationConverter that calls AppModule.provideOrganizationConverter on
 * each get or provide and null-checks the result; UserConverterFactory and UserRepositoryFactory
 * both take a provider of this type as an input.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.OrganizationConverter;

public final class OrganizationConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public OrganizationConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public OrganizationConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideOrganizationConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<OrganizationConverter> create(AppModule module) {
        return new OrganizationConverterFactory(module);
    }

}
