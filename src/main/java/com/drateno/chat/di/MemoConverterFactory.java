/*
 * Dagger factory that hands back AppModule.provideMemoConverter's result on every get or provide
 * call, with a NullPointerException in place of a null value; no other dependency is needed to
 * build it.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.MemoConverter;

public final class MemoConverterFactory implements dagger.internal.Factory {

    private final AppModule module;

    public MemoConverterFactory(AppModule module) {
        this.module = module;
    }

    // Provider entry point.
    @Override
    public Object get() {
        return provide();
    }

    public MemoConverter provide() {
        return dagger.internal.Preconditions.checkNotNull(module.provideMemoConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MemoConverter> create(AppModule module) {
        return new MemoConverterFactory(module);
    }

}
