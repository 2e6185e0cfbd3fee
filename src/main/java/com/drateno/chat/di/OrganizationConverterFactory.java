package com.drateno.chat.di;

import com.drateno.chat.converter.OrganizationConverter;

/**
 * Each call asks AppModule for an OrganizationConverter again, and nothing is cached here.
 */
public final class OrganizationConverterFactory implements a.a.b {

    private final AppModule module;

    public OrganizationConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public OrganizationConverter provide() {
        return a.a.c.a(module.provideOrganizationConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<OrganizationConverter> create(AppModule module) {
        return new OrganizationConverterFactory(module);
    }

}
