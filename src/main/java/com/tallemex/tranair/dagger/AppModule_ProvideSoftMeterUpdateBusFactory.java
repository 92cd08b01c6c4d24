/*
 * Supplies the event bus for SoftMeterUpdateMeterEvent values by calling
 * AppModule.provideSoftMeterUpdateBus with an executor and an exception bus. Both come from
 * providers stored at construction and are resolved only inside get. The bus is returned only
 * after a non-null check.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideSoftMeterUpdateBusFactory implements Factory<EventBus<SoftMeterUpdateMeterEvent>> {
    private final AppModule module;

    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideSoftMeterUpdateBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<SoftMeterUpdateMeterEvent> get() {
        // The stored module and providers are passed through unchanged, and no bus is remembered,
        // so each call produces whatever the module returns this time.
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<SoftMeterUpdateMeterEvent> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // The executor is resolved first and the exception bus second. An exception from either
        // provider propagates before the module method runs.
        return proxyProvideSoftMeterUpdateBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideSoftMeterUpdateBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideSoftMeterUpdateBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<SoftMeterUpdateMeterEvent> proxyProvideSoftMeterUpdateBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // If provideSoftMeterUpdateBus returns null, the caller gets a NullPointerException with
        // this message instead of a null bus.
        return Preconditions.checkNotNull(
                instance.provideSoftMeterUpdateBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
