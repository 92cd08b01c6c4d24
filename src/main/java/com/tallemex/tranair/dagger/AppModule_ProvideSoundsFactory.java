/*
 * Builds Sounds for Dagger from AppModule.provideSounds. get() calls provideInstance, which takes
 * a Context from the injected provider and passes it to proxyProvideSounds. That method rejects a
 * null result.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.tallemex.tranair.Sounds;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSoundsFactory implements Factory<Sounds> {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public AppModule_ProvideSoundsFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Sounds get() {
        return provideInstance(module, contextProvider);
    }

    public static Sounds provideInstance(AppModule module, Provider<Context> contextProvider) {
        // The provider is asked for the Context on each call, so every get() runs both the
        // provider and the module again.
        return proxyProvideSounds(module, contextProvider.get());
    }

    public static AppModule_ProvideSoundsFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideSoundsFactory(module, contextProvider);
    }

    public static Sounds proxyProvideSounds(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideSounds(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
