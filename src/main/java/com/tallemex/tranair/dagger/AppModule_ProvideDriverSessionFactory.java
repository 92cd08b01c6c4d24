/*
 * Supplies the DriverSession by resolving the location EventBus and AppSettings and handing them
 * to AppModule.provideDriverSession. get() delegates to the static provideInstance, which resolves
 * the providers and calls proxyProvideDriverSession. That last static entry lets a caller that
 * already holds both values skip the providers entirely. create() is equivalent to the
 * constructor.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.session.DriverSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDriverSessionFactory implements Factory<DriverSession> {
  private final AppModule module;

  /**
   * Resolved again on each get(); this class keeps no reference to the bus it passes on.
   */
  private final Provider<EventBus<EventWrapper<Location>>> locationBusProvider;

  private final Provider<AppSettings> settingsProvider;

  public AppModule_ProvideDriverSessionFactory(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.locationBusProvider = locationBusProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public DriverSession get() {
    return provideInstance(module, locationBusProvider, settingsProvider);
  }

  public static DriverSession provideInstance(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<AppSettings> settingsProvider) {
    // The location bus is requested before settings. If either provider throws, the module method
    // is never reached.
    return proxyProvideDriverSession(module, locationBusProvider.get(), settingsProvider.get());
  }

  public static AppModule_ProvideDriverSessionFactory create(
      AppModule module,
      Provider<EventBus<EventWrapper<Location>>> locationBusProvider,
      Provider<AppSettings> settingsProvider) {
    return new AppModule_ProvideDriverSessionFactory(module, locationBusProvider, settingsProvider);
  }

  public static DriverSession proxyProvideDriverSession(
      AppModule instance, EventBus<EventWrapper<Location>> locationBus, AppSettings settings) {
    // A null session from the module becomes a NullPointerException with this message, so every
    // DriverSession handed out is non-null.
    return Preconditions.checkNotNull(instance.provideDriverSession(locationBus, settings),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
