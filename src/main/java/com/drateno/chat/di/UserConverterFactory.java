package com.drateno.chat.di;

import com.drateno.chat.converter.OrganizationConverter;
import com.drateno.chat.converter.UserConverter;

/**
 * Builds a UserConverter on top of an OrganizationConverter taken from its provider.
 */
public final class UserConverterFactory implements a.a.b {

    private final AppModule module;

    private final javax.a.a_2<OrganizationConverter> organizationConverterProvider;

    public UserConverterFactory(AppModule module, javax.a.a_2<OrganizationConverter> organizationConverterProvider) {
        this.module = module;
        this.organizationConverterProvider = organizationConverterProvider;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public UserConverter provide() {
        // The organization converter is fetched on every call, before the module method runs.
        return a.a.c.a(module.provideUserConverter(organizationConverterProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<UserConverter> create(AppModule module, javax.a.a_2<OrganizationConverter> organizationConverterProvider) {
        return new UserConverterFactory(module, organizationConverterProvider);
    }

}
