/*
 * Hands Dagger the HttpClient from AppModule.provideHttpClient through get(), provideInstance and
 * proxyProvideHttpClient, in that order. Nothing is cached in this class, so each get() calls the
 * module method again.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.http.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHttpClientFactory implements Factory<HttpClient> {
    private final AppModule module;

    public AppModule_ProvideHttpClientFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public HttpClient get() {
        return provideInstance(module);
    }

    public static HttpClient provideInstance(AppModule module) {
        return proxyProvideHttpClient(module);
    }

    public static AppModule_ProvideHttpClientFactory create(AppModule module) {
        return new AppModule_ProvideHttpClientFactory(module);
    }

    public static HttpClient proxyProvideHttpClient(AppModule instance) {
        // A null from the module raises a NullPointerException with this message instead of
        // reaching the caller.
        return Preconditions.checkNotNull(instance.provideHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
