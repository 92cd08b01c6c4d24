/*
 * Fills the injectable fields of a GpsOdometer. injectMembers first runs the Device injector on
 * the same object, then sets the location bus and the odometer bus from their providers. The three
 * collaborators are fixed at construction, and create is only a static route to the constructor.
 * Each injectMembers call asks both providers again, so whether odometers share one bus depends on
 * how those providers are bound.
 */
package com.tallemex.tranair.devices.drivers;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.devices.Device;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GpsOdometer_MembersInjector implements MembersInjector<GpsOdometer> {
  private final MembersInjector<Device> supertypeInjector;
  private final Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider;
  private final Provider<EventBus<OdometerReading>> mOdometerBusProvider;

  public GpsOdometer_MembersInjector(
      MembersInjector<Device> supertypeInjector,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider goes unnoticed
    // until injectMembers dereferences it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mLocationBusProvider != null;
    this.mLocationBusProvider = mLocationBusProvider;
    assert mOdometerBusProvider != null;
    this.mOdometerBusProvider = mOdometerBusProvider;
  }

  @Override
  public void injectMembers(GpsOdometer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Device-level fields are filled before the subclass fields, so inherited members are in
    // place first.
    supertypeInjector.injectMembers(instance);
    instance.mLocationBus = mLocationBusProvider.get();
    instance.mOdometerBus = mOdometerBusProvider.get();
  }

  public static MembersInjector<GpsOdometer> create(
      MembersInjector<Device> supertypeInjector,
      Provider<EventBus<EventWrapper<Location>>> mLocationBusProvider,
      Provider<EventBus<OdometerReading>> mOdometerBusProvider) {
    return new GpsOdometer_MembersInjector(
        supertypeInjector, mLocationBusProvider, mOdometerBusProvider);
  }
}
