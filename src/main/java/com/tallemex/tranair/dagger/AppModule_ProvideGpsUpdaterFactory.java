/*
 * Assembles the GpsUpdater from five resolved dependencies: the location bus, the VehicleStatus
 * bus, the JobStatusEvent bus, the Dispatch object and AppSettings. get() passes the stored
 * providers to provideInstance, which calls each provider once and hands the values to
 * proxyProvideGpsUpdater. That method invokes AppModule.provideGpsUpdater and turns a null result
 * into a NullPointerException. create() and the constructor do the same thing and resolve nothing.
 * The factory holds only its six final references, so one instance can serve repeated get() calls.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.VehicleStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGpsUpdaterFactory implements Factory<GpsUpdater> {
  private final AppModule module;

  private final Provider<EventBus<EventWrapper<Location>>> locationBusProvider;

  /**
   * Supplies the bus of VehicleStatus values passed as the updater's second argument.
   */
  private final Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider;

  /**
   * The JobFactory factory also takes this JobStatusEvent bus type. Whether the two receive one
   * shared instance depends on how the component scopes it.
   */
  private final Provider<EventBus<JobStatusEvent>> jobStatusBusProvider;

  /**
   * Dispatch is resolved on each get() like the buses; its construction happens outside this
   * class.
   */
  private final Provider<Dispatch> dispatchProvider;

  private final Provider<AppSettings> settingsProvider;

  public AppModule_ProvideGpsUpdaterFactory(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.locationBusProvider = locationBusProvider;
    this.vehicleStatusBusProvider = vehicleStatusBusProvider;
    this.jobStatusBusProvider = jobStatusBusProvider;
    this.dispatchProvider = dispatchProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public GpsUpdater get() {
    return provideInstance(module, locationBusProvider, vehicleStatusBusProvider, jobStatusBusProvider, dispatchProvider, settingsProvider);
  }

  public static GpsUpdater provideInstance(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<AppSettings> settingsProvider) {
    // The five providers are resolved in parameter order. A throwing provider aborts before
    // provideGpsUpdater runs and before any later provider is touched.
    return proxyProvideGpsUpdater(module, locationBusProvider.get(), vehicleStatusBusProvider.get(), jobStatusBusProvider.get(), dispatchProvider.get(), settingsProvider.get());
  }

  public static AppModule_ProvideGpsUpdaterFactory create(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<VehicleStatus>> vehicleStatusBusProvider,
      Provider<EventBus<JobStatusEvent>> jobStatusBusProvider,
      Provider<Dispatch> dispatchProvider,
      Provider<AppSettings> settingsProvider) {
    return new AppModule_ProvideGpsUpdaterFactory(module, locationBusProvider, vehicleStatusBusProvider, jobStatusBusProvider, dispatchProvider, settingsProvider);
  }

  public static GpsUpdater proxyProvideGpsUpdater(
      AppModule instance, EventBus<EventWrapper<Location>> locationBus,
      EventBus<VehicleStatus> vehicleStatusBus, EventBus<JobStatusEvent> jobStatusBus,
      Dispatch dispatch, AppSettings settings) {
    // The null check covers only the module's result; the inputs passed in are not checked here.
    return Preconditions.checkNotNull(instance.provideGpsUpdater(locationBus, vehicleStatusBus, jobStatusBus, dispatch, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
