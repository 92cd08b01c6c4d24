/*
 * Obtains the EventBus<JobUpdateEvent> by passing a resolved Executor and exception bus to
 * AppModule.provideJobUpdateBus. It mirrors the job status bus factory, differing only in event
 * type and module method. The JobFactory factory declares this bus type as its second dependency.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.JobUpdateEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideJobUpdateBusFactory
    implements Factory<EventBus<JobUpdateEvent>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  /**
   * Exception bus, resolved per get() and handed to the module after the executor.
   */
  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideJobUpdateBusFactory(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  @Override
  public EventBus<JobUpdateEvent> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<JobUpdateEvent> provideInstance(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    // No value is cached between calls; each get() resolves both providers and calls the module
    // again.
    return proxyProvideJobUpdateBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideJobUpdateBusFactory create(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideJobUpdateBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<JobUpdateEvent> proxyProvideJobUpdateBus(
      AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
    // A null from the module becomes a NullPointerException with this message, so the job update
    // bus is never null at injection sites.
    return Preconditions.checkNotNull(instance.provideJobUpdateBus(executor, exceptionBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
