/*
 * Produces a StickyEventBus carrying EventWrapper<Location> values from
 * AppModule.provideStickyLocationBus. As with the other bus factories, it is given an executor and
 * an exception bus, resolved from stored providers each time get runs, and the result must be
 * non-null.
 */
package com.tallemex.tranair.dagger;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * The declared product type is StickyEventBus rather than plain EventBus, so consumers that ask
 * for the sticky type are served by this factory.
 */
public final class AppModule_ProvideStickyLocationBusFactory
    implements Factory<StickyEventBus<EventWrapper<Location>>> {
  private final AppModule module;

  private final Provider<Executor> executorProvider;

  private final Provider<EventBus<Exception>> exceptionBusProvider;

  public AppModule_ProvideStickyLocationBusFactory(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
    this.exceptionBusProvider = exceptionBusProvider;
  }

  @Override
  public StickyEventBus<EventWrapper<Location>> get() {
    // No instance is kept, so every call resolves the providers and calls the module method again.
    return provideInstance(module, executorProvider, exceptionBusProvider);
  }

  public static StickyEventBus<EventWrapper<Location>> provideInstance(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    // The executor provider is asked before the exception bus provider, since Java evaluates
    // arguments left to right.
    return proxyProvideStickyLocationBus(module, executorProvider.get(), exceptionBusProvider.get());
  }

  public static AppModule_ProvideStickyLocationBusFactory create(
      AppModule module,
      Provider<Executor> executorProvider,
      Provider<EventBus<Exception>> exceptionBusProvider) {
    return new AppModule_ProvideStickyLocationBusFactory(
        module, executorProvider, exceptionBusProvider);
  }

  public static StickyEventBus<EventWrapper<Location>> proxyProvideStickyLocationBus(
      AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
    // A null bus from the module method triggers a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideStickyLocationBus(executor, exceptionBus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
