package com.drateno.chat.di;

import com.drateno.chat.core.JobLauncher;

/**
 * The JobLauncher comes from the module's provideJobLauncher(), asked again on each call.
 */
public final class JobLauncherFactory implements dagger.internal.Factory {

    private final AppModule module;

    public JobLauncherFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public JobLauncher provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideJobLauncher(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<JobLauncher> create(AppModule module) {
        return new JobLauncherFactory(module);
    }

}
