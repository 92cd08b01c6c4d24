/*
 * Creates the event bus for SelectedJobs values. AppModule.provideSelectedJobBus receives an
 * executor and an exception bus, both drawn from the stored providers when get is called. A null
 * result is turned into a NullPointerException rather than returned.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.SelectedJobs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class AppModule_ProvideSelectedJobBusFactory implements Factory<EventBus<SelectedJobs>> {
    private final AppModule module;

    private final Provider<Executor> executorProvider;

    private final Provider<EventBus<Exception>> exceptionBusProvider;

    public AppModule_ProvideSelectedJobBusFactory(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
        this.exceptionBusProvider = exceptionBusProvider;
    }

    @Override
    public EventBus<SelectedJobs> get() {
        // Each invocation repeats the whole path, provider lookups plus module call, because this
        // class stores no bus.
        return provideInstance(module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<SelectedJobs> provideInstance(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        // The executor provider runs before the exception bus provider; a failure in the first
        // skips the second.
        return proxyProvideSelectedJobBus(module, executorProvider.get(), exceptionBusProvider.get());
    }

    public static AppModule_ProvideSelectedJobBusFactory create(
            AppModule module,
            Provider<Executor> executorProvider,
            Provider<EventBus<Exception>> exceptionBusProvider) {
        return new AppModule_ProvideSelectedJobBusFactory(
                module, executorProvider, exceptionBusProvider);
    }

    public static EventBus<SelectedJobs> proxyProvideSelectedJobBus(
            AppModule instance, Executor executor, EventBus<Exception> exceptionBus) {
        // The module is required to return a non-null bus, and checkNotNull throws with the
        // message below when it does not.
        return Preconditions.checkNotNull(
                instance.provideSelectedJobBus(executor, exceptionBus),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
