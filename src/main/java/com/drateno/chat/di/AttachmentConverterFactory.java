/*
 * Binds one AppModule and turns each get into a call to provideAttachmentConverter, keeping no
 * result between calls.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.AttachmentConverter;

/**
 * Supplies AttachmentConverter through AppModule.provideAttachmentConverter, creating one on every call.
 */
public final class AttachmentConverterFactory implements dagger.internal.Factory {
    private final AppModule module;

    public AttachmentConverterFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Same as the constructor; callers can hold the result as Factory<AttachmentConverter>.
     */
    public static dagger.internal.Factory<AttachmentConverter> create(AppModule module) {
        return new AttachmentConverterFactory(module);
    }

    public AttachmentConverter provideAttachmentConverter() {
        // checkNotNull turns a null from the module into a NullPointerException carrying this
        // message.
        return dagger.internal.Preconditions.checkNotNull(module.provideAttachmentConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideAttachmentConverter();
    }
}
