/*
 * Builds a SoftMeterFactory from AppModule.provideSoftMeterFactory. The module method takes six
 * dependencies: a location bus wrapping Location values, a Dispatch, a JobStatusEvent bus, an
 * Android Context, a SoftMeterUpdateMeterEvent bus and a MeterDisplayEvent bus. The factory stores
 * one provider per dependency and resolves all six only when get is called, then rejects a null
 * result. The last two buses have the same types as those produced by the soft meter update and
 * meter display factories.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSoftMeterFactoryFactory implements Factory<SoftMeterFactory> {
  private final AppModule module;

  /**
   * Its type is EventBus of EventWrapper<Location>, so whatever binding supplies it must match
   * that exact generic type.
   */
  private final Provider<EventBus<EventWrapper<Location>>> locationBusProvider;

  private final Provider<Dispatch> dispatchProvider;

  private final Provider<EventBus<JobStatusEvent>> jobStatusBusProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus<SoftMeterUpdateMeterEvent>> softMeterBusProvider;

  private final Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider;

  /**
   * Only stores references; none of the six providers is called here, so dependency failures
   * surface at get rather than at construction.
   */
  public AppModule_ProvideSoftMeterFactoryFactory(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Context> contextProvider,
      Provider<EventBus<SoftMeterUpdateMeterEvent>> softMeterBusProvider,
      Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
    this.module = module;
    this.locationBusProvider = locationBusProvider;
    this.dispatchProvider = dispatchProvider;
    this.jobStatusBusProvider = jobStatusBusProvider;
    this.contextProvider = contextProvider;
    this.softMeterBusProvider = softMeterBusProvider;
    this.meterDisplayEventBusProvider = meterDisplayEventBusProvider;
  }

  @Override
  public SoftMeterFactory get() {
    // Every call resolves all six dependencies anew and asks the module for a new factory object;
    // nothing is held between calls.
    return provideInstance(
        module,
        locationBusProvider,
        dispatchProvider,
        jobStatusBusProvider,
        contextProvider,
        softMeterBusProvider,
        meterDisplayEventBusProvider);
  }

  public static SoftMeterFactory provideInstance(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Context> contextProvider,
      Provider<EventBus<SoftMeterUpdateMeterEvent>> softMeterBusProvider,
      Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
    // Providers are queried in parameter order: location bus, dispatch, job status bus, context,
    // soft meter update bus, then meter display bus. If one throws, the later providers are never
    // queried and the module method is not called.
    return proxyProvideSoftMeterFactory(
        module,
        locationBusProvider.get(),
        dispatchProvider.get(),
        jobStatusBusProvider.get(),
        contextProvider.get(),
        softMeterBusProvider.get(),
        meterDisplayEventBusProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor. Because each bus provider has its
   * own type argument, mixing up two of them fails to compile rather than wiring the wrong bus.
   */
  public static AppModule_ProvideSoftMeterFactoryFactory create(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Context> contextProvider,
      Provider<EventBus<SoftMeterUpdateMeterEvent>> softMeterBusProvider,
      Provider<EventBus<MeterDisplayEvent>> meterDisplayEventBusProvider) {
    return new AppModule_ProvideSoftMeterFactoryFactory(
        module,
        locationBusProvider,
        dispatchProvider,
        jobStatusBusProvider,
        contextProvider,
        softMeterBusProvider,
        meterDisplayEventBusProvider);
  }

  public static SoftMeterFactory proxyProvideSoftMeterFactory(
      AppModule instance,
      EventBus<EventWrapper<Location>> locationBus,
      Dispatch dispatch,
      EventBus<JobStatusEvent> jobStatusBus,
      Context context,
      EventBus<SoftMeterUpdateMeterEvent> softMeterBus,
      EventBus<MeterDisplayEvent> meterDisplayEventBus) {
    // A null SoftMeterFactory from the module results in a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        instance.provideSoftMeterFactory(
            locationBus,
            dispatch,
            jobStatusBus,
            context,
            softMeterBus,
            meterDisplayEventBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
