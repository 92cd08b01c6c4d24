/*
 * Gives Dagger the Executor from AppModule.provideMainThreadExecutor. get() delegates through
 * provideInstance to proxyProvideMainThreadExecutor, which calls the module on every request.
 */
package com.tallemex.tranair.dagger;

import java.util.concurrent.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMainThreadExecutorFactory implements Factory<Executor> {
    private final AppModule module;

    public AppModule_ProvideMainThreadExecutorFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Executor get() {
        return provideInstance(module);
    }

    public static Executor provideInstance(AppModule module) {
        return proxyProvideMainThreadExecutor(module);
    }

    public static AppModule_ProvideMainThreadExecutorFactory create(AppModule module) {
        return new AppModule_ProvideMainThreadExecutorFactory(module);
    }

    public static Executor proxyProvideMainThreadExecutor(AppModule instance) {
        // The null check makes a null executor fail at once with a NullPointerException when it is
        // injected. Otherwise the failure would come later, when a command is executed.
        return Preconditions.checkNotNull(instance.provideMainThreadExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
