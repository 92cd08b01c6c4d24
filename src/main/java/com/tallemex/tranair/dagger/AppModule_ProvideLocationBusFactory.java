/*
 * Exposes location events as a plain EventBus<EventWrapper<Location>> by passing a resolved
 * StickyEventBus of the same event type to AppModule.provideLocationBus. The DriverSession,
 * GpsOdometer and GpsUpdater factories take the plain EventBus type, while the LocationPump
 * factory takes the StickyEventBus type. Within this package, this binding connects those two
 * types.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocationBusFactory
    implements Factory<EventBus<EventWrapper<Location>>> {
  private final AppModule module;

  /**
   * The only dependency; its value goes straight to the module unchanged by this class.
   */
  private final Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider;

  public AppModule_ProvideLocationBusFactory(
      AppModule module,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    this.module = module;
    this.locationBusProvider = locationBusProvider;
  }

  @Override
  public EventBus<EventWrapper<Location>> get() {
    return provideInstance(module, locationBusProvider);
  }

  public static EventBus<EventWrapper<Location>> provideInstance(
      AppModule module,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    // The sticky bus provider is resolved on every get(); sharing one bus with the LocationPump
    // depends on the component's scoping.
    return proxyProvideLocationBus(module, locationBusProvider.get());
  }

  public static AppModule_ProvideLocationBusFactory create(
      AppModule module,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    return new AppModule_ProvideLocationBusFactory(module, locationBusProvider);
  }

  public static EventBus<EventWrapper<Location>> proxyProvideLocationBus(
      AppModule instance, StickyEventBus<EventWrapper<Location>> locationBus) {
    // A null from provideLocationBus throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLocationBus(locationBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
