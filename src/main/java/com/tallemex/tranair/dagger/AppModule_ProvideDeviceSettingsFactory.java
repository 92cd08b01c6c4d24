/*
 * Builds DeviceSettings for Dagger from AppModule.provideDeviceSettings. get() calls
 * provideInstance, which takes a Context from the injected provider and passes it to
 * proxyProvideDeviceSettings. That method rejects a null result. Nothing is cached here, so each
 * get() runs the module method again.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.tallemex.tranair.devices.DeviceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDeviceSettingsFactory implements Factory<DeviceSettings> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public AppModule_ProvideDeviceSettingsFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceSettings get() {
        return provideInstance(module, contextProvider);
    }

    public static DeviceSettings provideInstance(AppModule module, Provider<Context> contextProvider) {
        // The Context is taken from the provider at call time, not in the constructor, so the
        // provider is asked only when DeviceSettings is requested.
        return proxyProvideDeviceSettings(module, contextProvider.get());
    }

    public static AppModule_ProvideDeviceSettingsFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideDeviceSettingsFactory(module, contextProvider);
    }

    public static DeviceSettings proxyProvideDeviceSettings(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideDeviceSettings(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
