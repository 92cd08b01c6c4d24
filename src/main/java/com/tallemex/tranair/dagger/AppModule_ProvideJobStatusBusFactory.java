/*
 * Obtains the EventBus<JobStatusEvent> from AppModule.provideJobStatusBus, giving it an Executor
 * and the exception bus, both resolved through providers when get() runs. It has the same shape as
 * the driver and job update bus factories. get() forwards to provideInstance, which resolves the
 * inputs and passes them to proxyProvideJobStatusBus for the module call and null check.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideJobStatusBusFactory
    implements Factory<EventBus<JobStatusEvent>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  /**
   * Carries the same EventBus<Exception> type that AppModule_ProvideExceptionBusFactory produces;
   * its value becomes the module's second argument.
   */
  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideJobStatusBusFactory(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  @Override
  public EventBus<JobStatusEvent> get() {
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<JobStatusEvent> provideInstance(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    // The executor is looked up before the exception bus, and every get() repeats both lookups.
    return proxyProvideJobStatusBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideJobStatusBusFactory create(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideJobStatusBusFactory(module, executorProvider, exceptionBusProvider);
  }

  public static EventBus<JobStatusEvent> proxyProvideJobStatusBus(
      AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
    // A null bus from provideJobStatusBus fails here as a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJobStatusBus(executor, exceptionBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
