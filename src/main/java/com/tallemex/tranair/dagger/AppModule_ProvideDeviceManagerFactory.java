/*
 * Builds DeviceManager by resolving its settings, context and component providers on each get()
 * and calling AppModule.provideDeviceManager with them. The component provider yields the
 * AppComponent that contains this binding, so DeviceManager depends on the graph itself. No
 * instance is cached here, so each get() yields a fresh DeviceManager.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.DeviceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDeviceManagerFactory implements Factory<DeviceManager> {
    private final AppModule module;
    private final Provider<DeviceSettings> deviceSettingsProvider;
    private final Provider<Context> contextProvider;
    /**
     * Held as a Provider, so the component is fetched only when get() runs, not when this factory
     * is constructed.
     */
    private final Provider<AppComponent> appComponentProvider;

    public AppModule_ProvideDeviceManagerFactory(AppModule module, Provider<DeviceSettings> deviceSettingsProvider, Provider<Context> contextProvider, Provider<AppComponent> appComponentProvider) {
        this.module = module;
        this.deviceSettingsProvider = deviceSettingsProvider;
        this.contextProvider = contextProvider;
        this.appComponentProvider = appComponentProvider;
    }

    @Override
    public DeviceManager get() {
        return provideInstance(module, deviceSettingsProvider, contextProvider, appComponentProvider);
    }

    public static DeviceManager provideInstance(AppModule module, Provider<DeviceSettings> deviceSettingsProvider, Provider<Context> contextProvider, Provider<AppComponent> appComponentProvider) {
        return proxyProvideDeviceManager(module, deviceSettingsProvider.get(), contextProvider.get(), appComponentProvider.get());
    }

    public static AppModule_ProvideDeviceManagerFactory create(AppModule module, Provider<DeviceSettings> deviceSettingsProvider, Provider<Context> contextProvider, Provider<AppComponent> appComponentProvider) {
        return new AppModule_ProvideDeviceManagerFactory(module, deviceSettingsProvider, contextProvider, appComponentProvider);
    }

    public static DeviceManager proxyProvideDeviceManager(AppModule instance, DeviceSettings deviceSettings, Context context, AppComponent component) {
        // The arguments follow provideDeviceManager's order: settings, then context, then
        // component. A null result throws NullPointerException with the message.
        return Preconditions.checkNotNull(instance.provideDeviceManager(deviceSettings, context, component), "Cannot return null from a non-@Nullable @Provides method");
    }
}
