/*
 * Builds the EventBus<String> binding. On each get() it resolves the executor and exception bus
 * providers and passes them to AppModule.provideBookBus. Nothing is cached here, so repeated get()
 * calls produce new buses unless the holder wraps this factory in a scoping provider.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideBookBusFactory implements Factory<EventBus<String>> {
    private final AppModule module;
    private final Provider<Executor> executorProvider;
    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideBookBusFactory(AppModule module, Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<String> get() {
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<String> provideInstance(AppModule module, Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
        // Java evaluates these arguments left to right, so the executor is obtained before the
        // exception bus.
        return proxyProvideBookBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideBookBusFactory create(AppModule module, Provider<Executor> executorProvider, Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideBookBusFactory(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<String> proxyProvideBookBus(AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // A null from provideBookBus fails here with NullPointerException instead of reaching a
        // consumer.
        return Preconditions.checkNotNull(instance.provideBookBus(executor, exceptionBus), "Cannot return null from a non-@Nullable @Provides method");
    }
}
