package com.drateno.chat.di;

import com.drateno.chat.converter.AttendanceConverter;

/**
 * Supplies AttendanceConverter through AppModule.provideDeviceHelper, a new one per call.
 */
public final class DeviceHelperFactory implements a.a.b {
    private final AppModule module;

    public DeviceHelperFactory(AppModule module) {
        this.module = module;
    }

    public static a.a.b<AttendanceConverter> create(AppModule module) {
        return new DeviceHelperFactory(module);
    }

    public AttendanceConverter provideDeviceHelper() {
        return a.a.c.a(module.provideDeviceHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object b() {
        return provideDeviceHelper();
    }
}
