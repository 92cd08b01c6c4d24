/*
 * Builds the EventBus<Driver> by resolving an Executor and the exception EventBus from their
 * providers and passing both to AppModule.provideDriverBus. The instance get() path and the static
 * provideInstance path share one body. create() and the constructor only store the module and
 * providers, so nothing is resolved until get() runs.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Driver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideDriverBusFactory implements Factory<EventBus<Driver>> {
  /**
   * Module whose provideDriverBus method builds the bus; it is held for the factory's lifetime and
   * used on every get().
   */
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideDriverBusFactory(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  @Override
  public EventBus<Driver> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<Driver> provideInstance(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    // Both providers are resolved on every call, executor first. Any scoping or caching therefore
    // lies with the providers or the component, not with this factory.
    return proxyProvideDriverBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideDriverBusFactory create(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideDriverBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<Driver> proxyProvideDriverBus(
      AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
    // A null from the module fails here as a NullPointerException carrying this message, so
    // injection sites never receive a null bus.
    return Preconditions.checkNotNull(instance.provideDriverBus(executor, exceptionBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
