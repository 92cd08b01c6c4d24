/*
 * Builds LanguageSettings for Dagger from AppModule.provideLanguageSettings. get() calls
 * provideInstance, which takes a Context from the injected provider and hands it to
 * proxyProvideLanguageSettings. That method rejects a null result. Nothing is cached here, so
 * every get() asks both the provider and the module again.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.tallemex.tranair.LanguageSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLanguageSettingsFactory implements Factory<LanguageSettings> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public AppModule_ProvideLanguageSettingsFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LanguageSettings get() {
        return provideInstance(module, contextProvider);
    }

    public static LanguageSettings provideInstance(AppModule module, Provider<Context> contextProvider) {
        // The Context is fetched only when LanguageSettings is requested, not when the factory is
        // built, so the provider is never asked by a factory that goes unused.
        return proxyProvideLanguageSettings(module, contextProvider.get());
    }

    public static AppModule_ProvideLanguageSettingsFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideLanguageSettingsFactory(module, contextProvider);
    }

    public static LanguageSettings proxyProvideLanguageSettings(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideLanguageSettings(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
