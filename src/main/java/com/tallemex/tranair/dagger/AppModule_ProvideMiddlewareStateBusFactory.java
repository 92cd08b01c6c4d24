/*
 * Supplies the event bus for MiddlewareState values. The module's provideMiddlewareStateBus
 * receives an executor and an exception bus, and its result is checked for null before it is
 * returned. The providers are stored at construction and only queried when get runs, so building
 * the factory resolves nothing.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.MiddlewareState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideMiddlewareStateBusFactory implements Factory<EventBus<MiddlewareState>> {
    private final AppModule module;

    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideMiddlewareStateBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<MiddlewareState> get() {
        // Each call goes through the static path with the stored fields, so it leads to a fresh
        // module call rather than a remembered bus.
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<MiddlewareState> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // The executor is fetched first, then the exception bus, matching the parameter order of
        // the module method.
        return proxyProvideMiddlewareStateBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideMiddlewareStateBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideMiddlewareStateBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<MiddlewareState> proxyProvideMiddlewareStateBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // A null from the module method ends in a NullPointerException carrying the message below.
        return Preconditions.checkNotNull(
                instance.provideMiddlewareStateBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
