/*
 * Builds the event bus that carries lists of ZoneInfo through AppModule.provideZoneInfoBus, with
 * an Executor and the Exception bus taken from injected providers. Both the instance get() path
 * and the static provideInstance path end in proxyProvideZoneInfoBus, which turns a null return
 * into a failure.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.ZoneInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideZoneInfoBusFactory implements Factory<EventBus<List<ZoneInfo>>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideZoneInfoBusFactory(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  /**
   * Any reuse of one bus across calls has to come from the module or the providers, since this
   * factory stores no result.
   */
  @Override
  public EventBus<List<ZoneInfo>> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<List<ZoneInfo>> provideInstance(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    // Providers are resolved here at call time, not in the constructor, so building the factory
    // never pulls in an executor or exception bus.
    return proxyProvideZoneInfoBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideZoneInfoBusFactory create(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideZoneInfoBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<List<ZoneInfo>> proxyProvideZoneInfoBus(AppModule instance,
      Executor executor, EventBus<Exception> exceptionBus) {
    // A null from the module method raises a NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideZoneInfoBus(executor, exceptionBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
