/*
 * Builds the event bus for VehicleStatus values. The stored executor and exception bus providers
 * are resolved on each get call and passed to AppModule.provideVehicleStatusBus through the static
 * proxy. The proxy refuses a null result by throwing.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.VehicleStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideVehicleStatusBusFactory implements Factory<EventBus<VehicleStatus>> {
    private final AppModule module;

    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    /**
     * Just stores its arguments; no provider is called and no bus is created until get.
     */
    public AppModule_ProvideVehicleStatusBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<VehicleStatus> get() {
        // Delegates to the static path, so each call yields a fresh module call rather than a
        // shared bus held by this class.
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<VehicleStatus> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // Executor first, exception bus second; if resolving either throws, the module method is
        // not invoked.
        return proxyProvideVehicleStatusBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideVehicleStatusBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideVehicleStatusBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<VehicleStatus> proxyProvideVehicleStatusBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // The module must return a non-null bus, and a null triggers a NullPointerException with
        // this message.
        return Preconditions.checkNotNull(
                instance.provideVehicleStatusBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
