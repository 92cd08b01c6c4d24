/*
 * Builds the event bus for MeterDisplayEvent values by passing an executor and an exception bus to
 * AppModule.provideMeterDisplayUpdateBus. The constructor or create only stores the module and the
 * two providers. Each get call resolves both providers, hands the results to the static proxy, and
 * gets back the module's bus only if it is non-null.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideMeterDisplayUpdateBusFactory implements Factory<EventBus<MeterDisplayEvent>> {
    private final AppModule module;

    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideMeterDisplayUpdateBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<MeterDisplayEvent> get() {
        // Nothing is cached here, so every call asks both providers again and invokes the module
        // method again.
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<MeterDisplayEvent> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // Java evaluates arguments left to right, so the executor provider is asked before the
        // exception bus provider. If either one throws, the module method is never reached.
        return proxyProvideMeterDisplayUpdateBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideMeterDisplayUpdateBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideMeterDisplayUpdateBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<MeterDisplayEvent> proxyProvideMeterDisplayUpdateBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // If the module method returns null, checkNotNull throws a NullPointerException with the
        // message below instead of handing null to the caller.
        return Preconditions.checkNotNull(
                instance.provideMeterDisplayUpdateBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
