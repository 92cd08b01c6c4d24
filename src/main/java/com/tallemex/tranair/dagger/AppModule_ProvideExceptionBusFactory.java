/*
 * Resolves an Executor and passes it to AppModule.provideExceptionBus to obtain an
 * EventBus<Exception>. The driver, job status and job update bus factories in this package take
 * that bus type as a dependency. Calls flow from get() to provideInstance to
 * proxyProvideExceptionBus.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideExceptionBusFactory
    implements Factory<EventBus<Exception>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  public AppModule_ProvideExceptionBusFactory(AppModule module,
      Provider<Executor> executorProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
  }

  @Override
  public EventBus<Exception> get() {
    return provideInstance(module, executorProvider);
  }

  public static EventBus<Exception> provideInstance(AppModule module,
      Provider<Executor> executorProvider) {
    // The executor is fetched anew on every get(), so whether consumers share one bus depends on
    // how the component scopes this binding.
    return proxyProvideExceptionBus(module, executorProvider.get());
  }

  public static AppModule_ProvideExceptionBusFactory create(AppModule module,
      Provider<Executor> executorProvider) {
    return new AppModule_ProvideExceptionBusFactory(module, executorProvider);
  }

  public static EventBus<Exception> proxyProvideExceptionBus(AppModule instance,
      Executor executor) {
    // A null bus from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideExceptionBus(executor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
