/*
 * Builds the LocationPump from an Android Context and the StickyEventBus of location wrappers via
 * AppModule.provideLocationPump. It asks for the sticky bus type directly, unlike the location
 * consumers in this package, which take the plain EventBus type from
 * AppModule_ProvideLocationBusFactory. get(), provideInstance and proxyProvideLocationPump form a
 * chain: the first supplies the stored providers, the second resolves them, and the third calls
 * the module and checks for null.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;
import android.location.Location;

import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;
import com.tallemex.tranair.LocationPump;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocationPumpFactory implements Factory<LocationPump> {
  private final AppModule module;

  /**
   * Android Context passed as the module's first argument; it is resolved on each get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider;

  public AppModule_ProvideLocationPumpFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationBusProvider = locationBusProvider;
  }

  @Override
  public LocationPump get() {
    return provideInstance(module, contextProvider, locationBusProvider);
  }

  public static LocationPump provideInstance(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    // The Context is resolved before the bus. If either provider throws, no pump is built.
    return proxyProvideLocationPump(module, contextProvider.get(), locationBusProvider.get());
  }

  public static AppModule_ProvideLocationPumpFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<StickyEventBus<EventWrapper<Location>>> locationBusProvider) {
    return new AppModule_ProvideLocationPumpFactory(module, contextProvider, locationBusProvider);
  }

  public static LocationPump proxyProvideLocationPump(
      AppModule instance, Context context, StickyEventBus<EventWrapper<Location>> locationBus) {
    // A null pump from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideLocationPump(context, locationBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
