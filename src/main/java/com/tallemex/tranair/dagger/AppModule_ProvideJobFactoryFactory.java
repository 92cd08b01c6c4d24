/*
 * Builds the JobFactory from the job status bus, the job update bus, a SoftMeterFactory and a
 * WaitTimeFactory, resolving each from its provider and passing them to
 * AppModule.provideJobFactory. The call path runs from get() to provideInstance, which resolves
 * the four providers, and then to proxyProvideJobFactory, which calls the module and rejects a
 * null. The constructor stores providers rather than values, so nothing upstream is built until
 * get(). create() gives callers a static way to build the factory.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideJobFactoryFactory implements Factory<JobFactory> {
  private final AppModule module;

  /**
   * JobStatusEvent bus, the module's first argument; the same type is also a dependency of the
   * GpsUpdater factory.
   */
  private final Provider<EventBus<JobStatusEvent>> jobStatusBusProvider;

  /**
   * JobUpdateEvent bus, passed as the module's second argument.
   */
  private final Provider<EventBus<JobUpdateEvent>> jobUpdateBusProvider;

  /**
   * Passed third; the devices.drivers package supplies this type, like WaitTimeFactory below.
   */
  private final Provider<SoftMeterFactory> softMeterFactoryProvider;

  /**
   * Passed fourth, after the soft meter factory.
   */
  private final Provider<WaitTimeFactory> waitTimeFactoryProvider;

  public AppModule_ProvideJobFactoryFactory(
      AppModule module,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<EventBus<JobUpdateEvent>> jobUpdateBusProvider,
      Provider<SoftMeterFactory> softMeterFactoryProvider,
      Provider<WaitTimeFactory> waitTimeFactoryProvider) {
    this.module = module;
    this.jobStatusBusProvider = jobStatusBusProvider;
    this.jobUpdateBusProvider = jobUpdateBusProvider;
    this.softMeterFactoryProvider = softMeterFactoryProvider;
    this.waitTimeFactoryProvider = waitTimeFactoryProvider;
  }

  @Override
  public JobFactory get() {
    return provideInstance(module, jobStatusBusProvider, jobUpdateBusProvider, softMeterFactoryProvider, waitTimeFactoryProvider);
  }

  public static JobFactory provideInstance(
      AppModule module, Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<EventBus<JobUpdateEvent>> jobUpdateBusProvider,
      Provider<SoftMeterFactory> softMeterFactoryProvider,
      Provider<WaitTimeFactory> waitTimeFactoryProvider) {
    // Providers run in argument order on every call. A provider that returns a new object each
    // time therefore yields fresh inputs for every JobFactory requested.
    return proxyProvideJobFactory(module, jobStatusBusProvider.get(), jobUpdateBusProvider.get(), softMeterFactoryProvider.get(), waitTimeFactoryProvider.get());
  }

  public static AppModule_ProvideJobFactoryFactory create(
      AppModule module, Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<EventBus<JobUpdateEvent>> jobUpdateBusProvider,
      Provider<SoftMeterFactory> softMeterFactoryProvider,
      Provider<WaitTimeFactory> waitTimeFactoryProvider) {
    return new AppModule_ProvideJobFactoryFactory(module, jobStatusBusProvider, jobUpdateBusProvider, softMeterFactoryProvider, waitTimeFactoryProvider);
  }

  public static JobFactory proxyProvideJobFactory(
      AppModule instance, EventBus<JobStatusEvent> jobStatusBus,
      EventBus<JobUpdateEvent> jobUpdateBus, SoftMeterFactory softMeterFactory,
      WaitTimeFactory waitTimeFactory) {
    // A null JobFactory from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJobFactory(jobStatusBus, jobUpdateBus, softMeterFactory, waitTimeFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
