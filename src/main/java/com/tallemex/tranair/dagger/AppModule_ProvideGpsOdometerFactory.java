/*
 * Builds the GpsOdometer from three dependencies: the location event bus, the OdometerReading bus
 * and AppSettings. All three are resolved from providers and passed in that order to
 * AppModule.provideGpsOdometer. get() forwards to the static provideInstance, which resolves the
 * providers and delegates to proxyProvideGpsOdometer for the module call and null check. The
 * constructor only stores references, so a failing provider surfaces on get(), not at create().
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideGpsOdometerFactory implements Factory<GpsOdometer> {
  private final AppModule module;

  /**
   * Same location bus type that the DriverSession and GpsUpdater factories consume.
   */
  private final Provider<EventBus<EventWrapper<Location>>> locationBusProvider;

  /**
   * Bus of OdometerReading values, passed to the module as the second argument.
   */
  private final Provider<EventBus<OdometerReading>> odometerBusProvider;

  private final Provider<AppSettings> settingsProvider;

  public AppModule_ProvideGpsOdometerFactory(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<OdometerReading>> odometerBusProvider,
      Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.locationBusProvider = locationBusProvider;
    this.odometerBusProvider = odometerBusProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public GpsOdometer get() {
    return provideInstance(module, locationBusProvider, odometerBusProvider, settingsProvider);
  }

  public static GpsOdometer provideInstance(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<OdometerReading>> odometerBusProvider,
      Provider<AppSettings> settingsProvider) {
    // Each provider's get() runs once per call here: locations first, then odometer readings, then
    // settings. An exception from any of them stops the later ones.
    return proxyProvideGpsOdometer(module, locationBusProvider.get(), odometerBusProvider.get(),
        settingsProvider.get());
  }

  public static AppModule_ProvideGpsOdometerFactory create(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<EventBus<OdometerReading>> odometerBusProvider,
      Provider<AppSettings> settingsProvider) {
    return new AppModule_ProvideGpsOdometerFactory(module, locationBusProvider, odometerBusProvider,
        settingsProvider);
  }

  public static GpsOdometer proxyProvideGpsOdometer(
      AppModule instance,
      EventBus<EventWrapper<Location>> locationBus,
      EventBus<OdometerReading> odometerBus,
      AppSettings settings) {
    // A null odometer from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideGpsOdometer(locationBus, odometerBus, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
