/*
 * Produces the event bus for OdometerReading values. The factory holds the module and providers
 * for an executor and an exception bus from construction. get resolves both providers, passes them
 * through the static proxy to AppModule.provideOdometerBus, and returns the bus only when it is
 * non-null.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.OdometerReading;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideOdometerBusFactory implements Factory<EventBus<OdometerReading>> {
    private final AppModule module;

    /**
     * Queried on each get call, not at construction, so whatever executor it yields at that moment
     * is the one the bus receives.
     */
    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideOdometerBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<OdometerReading> get() {
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<OdometerReading> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // The argument order fixes the call order: the executor provider, then the exception bus
        // provider, then the module method.
        return proxyProvideOdometerBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideOdometerBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideOdometerBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<OdometerReading> proxyProvideOdometerBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // A null from the module yields a NullPointerException with this message rather than a
        // null bus.
        return Preconditions.checkNotNull(
                instance.provideOdometerBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
