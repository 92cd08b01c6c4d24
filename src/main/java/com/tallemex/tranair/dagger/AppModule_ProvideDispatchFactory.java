/*
 * Builds the Dispatch binding. get() resolves the middleware state, vehicle status, job status and
 * driver buses, plus Sounds, from five providers. It passes them to AppModule.provideDispatch and
 * rejects a null result. The static provideInstance and proxyProvideDispatch steps let the same
 * work run without this object, given either providers or ready values. Nothing is cached, so each
 * get() makes a new Dispatch, and sharing one Dispatch depends on the scoping applied by whatever
 * holds the factory.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MiddlewareState;
import com.tallemex.tranair.dispatch.VehicleStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDispatchFactory implements Factory<Dispatch> {
    private final AppModule module;
    /**
     * The four bus providers differ only in their generic argument, so passing one in another's
     * position is a compile error rather than a silent swap.
     */
    private final Provider<EventBus<MiddlewareState>> middlewareStateBusProvider;
    private final Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider;
    private final Provider<EventBus<JobStatusEvent>> jobStatusBusProvider;
    private final Provider<EventBus<Driver>> driverBusProvider;
    private final Provider<Sounds> soundsProvider;

    public AppModule_ProvideDispatchFactory(AppModule module, Provider<EventBus<MiddlewareState>> middlewareStateBusProvider, Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider, Provider<EventBus<JobStatusEvent>> jobStatusBusProvider, Provider<EventBus<Driver>> driverBusProvider, Provider<Sounds> soundsProvider) {
        this.module = module;
        this.middlewareStateBusProvider = middlewareStateBusProvider;
        this.vehicleStatusBusProvider = vehicleStatusBusProvider;
        this.jobStatusBusProvider = jobStatusBusProvider;
        this.driverBusProvider = driverBusProvider;
        this.soundsProvider = soundsProvider;
    }

    @Override
    public Dispatch get() {
        return provideInstance(module, middlewareStateBusProvider, vehicleStatusBusProvider, jobStatusBusProvider, driverBusProvider, soundsProvider);
    }

    public static Dispatch provideInstance(AppModule module, Provider<EventBus<MiddlewareState>> middlewareStateBusProvider, Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider, Provider<EventBus<JobStatusEvent>> jobStatusBusProvider, Provider<EventBus<Driver>> driverBusProvider, Provider<Sounds> soundsProvider) {
        // Arguments are evaluated left to right, so the middleware state bus is resolved first and
        // Sounds last. Any provider that throws stops construction before Dispatch is created.
        return proxyProvideDispatch(module, middlewareStateBusProvider.get(), vehicleStatusBusProvider.get(), jobStatusBusProvider.get(), driverBusProvider.get(), soundsProvider.get());
    }

    public static AppModule_ProvideDispatchFactory create(AppModule module, Provider<EventBus<MiddlewareState>> middlewareStateBusProvider, Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider, Provider<EventBus<JobStatusEvent>> jobStatusBusProvider, Provider<EventBus<Driver>> driverBusProvider, Provider<Sounds> soundsProvider) {
        return new AppModule_ProvideDispatchFactory(module, middlewareStateBusProvider, vehicleStatusBusProvider, jobStatusBusProvider, driverBusProvider, soundsProvider);
    }

    public static Dispatch proxyProvideDispatch(AppModule instance, EventBus<MiddlewareState> middlewareStateBus, EventBus<VehicleStatus> vehicleStatusBus, EventBus<JobStatusEvent> jobStatusBus, EventBus<Driver> driverBus, Sounds sounds) {
        // A null from provideDispatch raises NullPointerException here with the message, because
        // that method is not annotated @Nullable.
        return Preconditions.checkNotNull(instance.provideDispatch(middlewareStateBus, vehicleStatusBus, jobStatusBus, driverBus, sounds), "Cannot return null from a non-@Nullable @Provides method");
    }
}
