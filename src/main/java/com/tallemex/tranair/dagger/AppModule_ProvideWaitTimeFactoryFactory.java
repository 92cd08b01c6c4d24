/*
 * Builds a WaitTimeFactory from AppModule.provideWaitTimeFactory. The module method takes five
 * dependencies: a Dispatch, a JobStatusEvent bus, an Android Context, a WaitTimeUpdateEvent bus
 * and a MeterDisplayEvent bus. Each dependency has a stored provider that is resolved only when
 * get runs, and a null result is rejected with a NullPointerException. Unlike the soft meter
 * factory, no location bus is involved.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideWaitTimeFactoryFactory implements Factory<WaitTimeFactory> {
    private final AppModule module;

    private final Provider<Dispatch> dispatchProvider;

    private final Provider<EventBus<JobStatusEvent>> jobStatusBusProvider;

    private final Provider<Context> contextProvider;

    /**
     * Carries WaitTimeUpdateEvent values, which are distinct from the SoftMeterUpdateMeterEvent
     * bus used by the soft meter factory.
     */
    private final Provider<EventBus<WaitTimeUpdateEvent>> waitTimeMeterBusProvider;

    private final Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider;

    /**
     * Stores the five providers without calling them, so a dependency that cannot be built fails
     * later, at get.
     */
    public AppModule_ProvideWaitTimeFactoryFactory(
            AppModule module,
            Provider<Dispatch> dispatchProvider,
            Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
            Provider<Context> contextProvider,
            Provider<EventBus<WaitTimeUpdateEvent>> waitTimeMeterBusProvider,
            Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
        this.module = module;
        this.dispatchProvider = dispatchProvider;
        this.jobStatusBusProvider = jobStatusBusProvider;
        this.contextProvider = contextProvider;
        this.waitTimeMeterBusProvider = waitTimeMeterBusProvider;
        this.meterDisplayEventBusProvider = meterDisplayEventBusProvider;
    }

    @Override
    public WaitTimeFactory get() {
        // Every call resolves all five dependencies again and asks the module for a new
        // WaitTimeFactory; nothing is cached here.
        return provideInstance(
                module, dispatchProvider, jobStatusBusProvider, contextProvider, waitTimeMeterBusProvider, meterDisplayEventBusProvider);
    }

    public static WaitTimeFactory provideInstance(
            AppModule module,
            Provider<Dispatch> dispatchProvider,
            Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
            Provider<Context> contextProvider,
            Provider<EventBus<WaitTimeUpdateEvent>> waitTimeMeterBusProvider,
            Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
        // The providers are called in parameter order: dispatch, job status bus, context, wait
        // time bus, then meter display bus. If an earlier one throws, the rest are skipped and the
        // module method is never called.
        return proxyProvideWaitTimeFactory(
                module,
                dispatchProvider.get(),
                jobStatusBusProvider.get(),
                contextProvider.get(),
                waitTimeMeterBusProvider.get(),
                meterDisplayEventBusProvider.get());
    }

    public static AppModule_ProvideWaitTimeFactoryFactory create(
            AppModule module,
            Provider<Dispatch> dispatchProvider,
            Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
            Provider<Context> contextProvider,
            Provider<EventBus<WaitTimeUpdateEvent>> waitTimeMeterBusProvider,
            Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
        // Takes the same arguments in the same order as the constructor. The distinct generic
        // types of the three bus providers make a swapped pair a compile error.
        return new AppModule_ProvideWaitTimeFactoryFactory(
                module, dispatchProvider, jobStatusBusProvider, contextProvider, waitTimeMeterBusProvider, meterDisplayEventBusProvider);
    }

    public static WaitTimeFactory proxyProvideWaitTimeFactory(
            AppModule instance,
            Dispatch dispatch,
            EventBus<JobStatusEvent> jobStatusBus,
            Context context,
            EventBus<WaitTimeUpdateEvent> waitTimeMeterBus,
            EventBus<MeterDisplayEvent> meterDisplayEventBus) {
        // A null WaitTimeFactory from the module method results in a NullPointerException with the
        // message below.
        return Preconditions.checkNotNull(
                instance.provideWaitTimeFactory(dispatch, jobStatusBus, context, waitTimeMeterBus, meterDisplayEventBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
