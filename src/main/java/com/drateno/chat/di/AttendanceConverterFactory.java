/*
 * Connects one AppModule to the dagger Factory interface for AttendanceConverter. Every get runs
 * provideAttendanceConverter again, and nothing is stored beyond the module.
 */
package com.drateno.chat.di;

import com.drateno.chat.converter.AttendanceConverter;

/**
 * Supplies AttendanceConverter through AppModule.provideAttendanceConverter, a new one per call.
 */
public final class AttendanceConverterFactory implements dagger.internal.Factory {
    private final AppModule module;

    public AttendanceConverterFactory(AppModule module) {
        this.module = module;
    }

    public static dagger.internal.Factory<AttendanceConverter> create(AppModule module) {
        return new AttendanceConverterFactory(module);
    }

    public AttendanceConverter provideAttendanceConverter() {
        // A null module result raises NullPointerException here, so callers never receive null.
        return dagger.internal.Preconditions.checkNotNull(module.provideAttendanceConverter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provideAttendanceConverter();
    }
}
