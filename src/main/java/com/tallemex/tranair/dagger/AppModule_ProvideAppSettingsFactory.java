/*
 * Adapts AppModule.provideAppSettings to Dagger's Factory interface. get() asks the context and
 * mapper providers for their values, passes them to the module method and rejects a null result.
 * The factory keeps no instance, so each get() calls the module method again. Single-instance
 * behaviour has to come from whatever holds this factory.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAppSettingsFactory implements Factory<AppSettings> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<ObjectMapper> mapperProvider;

    public AppModule_ProvideAppSettingsFactory(AppModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.mapperProvider = mapperProvider;
    }

    @Override
    public AppSettings get() {
        return provideInstance(module, contextProvider, mapperProvider);
    }

    public static AppSettings provideInstance(AppModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
        return proxyProvideAppSettings(module, contextProvider.get(), mapperProvider.get());
    }

    public static AppModule_ProvideAppSettingsFactory create(AppModule module, Provider<Context> contextProvider, Provider<ObjectMapper> mapperProvider) {
        return new AppModule_ProvideAppSettingsFactory(module, contextProvider, mapperProvider);
    }

    public static AppSettings proxyProvideAppSettings(AppModule instance, Context context, ObjectMapper mapper) {
        // Preconditions.checkNotNull throws NullPointerException with this message if the module
        // method returns null, because that method is not marked @Nullable.
        return Preconditions.checkNotNull(instance.provideAppSettings(context, mapper), "Cannot return null from a non-@Nullable @Provides method");
    }
}
