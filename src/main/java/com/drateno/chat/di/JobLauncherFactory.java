package com.drateno.chat.di;

import com.drateno.chat.core.JobLauncher;

/**
 * The JobLauncher comes from the module's provideDataStore(), asked again on each call.
 */
public final class JobLauncherFactory implements a.a.b {

    private final AppModule module;

    public JobLauncherFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object b() {
        return provide();
    }

    public JobLauncher provide() {
        return a.a.c.a(module.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b<JobLauncher> create(AppModule module) {
        return new JobLauncherFactory(module);
    }

}
