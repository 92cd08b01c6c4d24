/*
 * Supplies the event bus for WaitTimeUpdateEvent by taking an Executor and the Exception bus from
 * their providers and passing them to AppModule.provideWaitTimeUpdateBus. Calls to get() go
 * through the static provideInstance, which resolves both providers and hands the results to
 * proxyProvideWaitTimeUpdateBus, where a null bus is rejected.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideWaitTimeUpdateBusFactory implements Factory<EventBus<WaitTimeUpdateEvent>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideWaitTimeUpdateBusFactory(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  /**
   * Nothing is cached here, so each call resolves the providers and calls the module method again.
   */
  @Override
  public EventBus<WaitTimeUpdateEvent> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<WaitTimeUpdateEvent> provideInstance(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    // Java evaluates arguments left to right, so the executor is resolved before the exception
    // bus.
    return proxyProvideWaitTimeUpdateBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideWaitTimeUpdateBusFactory create(AppModule module,
      Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideWaitTimeUpdateBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<WaitTimeUpdateEvent> proxyProvideWaitTimeUpdateBus(AppModule instance,
      Executor executor, EventBus<Exception> exceptionBus) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideWaitTimeUpdateBus(executor, exceptionBus), "Cannot return null from a non-@Nullable @Provides method");
  }
}
