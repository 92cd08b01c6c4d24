/*
 * Creates the Middleware by taking the MiddlewareState bus, a MessageInterpreter and AppSettings
 * from providers and passing them to ServiceModule.provideMiddleware, which returns a SocketIO
 * connection. Resolution happens in provideInstance on every get(), and proxyProvideMiddleware
 * refuses a null result. Because the interpreter is one of the inputs, getting a middleware also
 * requires an interpreter to be available first.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.dispatch.MiddlewareState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideMiddlewareFactory implements Factory<Middleware> {
  private final ServiceModule module;

  private final Provider<EventBus<MiddlewareState>> middlewareStateBusProvider;

  private final Provider<MessageInterpreter> interpreterProvider;

  private final Provider<AppSettings> appSettingsProvider;

  public ServiceModule_ProvideMiddlewareFactory(ServiceModule module,
      Provider<EventBus<MiddlewareState>> middlewareStateBusProvider,
      Provider<MessageInterpreter> interpreterProvider, Provider<AppSettings> appSettingsProvider) {
    this.module = module;
    this.middlewareStateBusProvider = middlewareStateBusProvider;
    this.interpreterProvider = interpreterProvider;
    this.appSettingsProvider = appSettingsProvider;
  }

  /**
   * Each call produces a fresh SocketIO, because provideMiddleware always constructs one and this
   * factory caches nothing.
   */
  @Override
  public Middleware get() {
    return provideInstance(module, middlewareStateBusProvider, interpreterProvider, appSettingsProvider);
  }

  public static Middleware provideInstance(ServiceModule module,
      Provider<EventBus<MiddlewareState>> middlewareStateBusProvider,
      Provider<MessageInterpreter> interpreterProvider, Provider<AppSettings> appSettingsProvider) {
    // Resolution order is the state bus, then the interpreter, then the settings, whose values are
    // read only later, inside provideMiddleware.
    return proxyProvideMiddleware(module, middlewareStateBusProvider.get(), interpreterProvider.get(), appSettingsProvider.get());
  }

  public static ServiceModule_ProvideMiddlewareFactory create(ServiceModule module,
      Provider<EventBus<MiddlewareState>> middlewareStateBusProvider,
      Provider<MessageInterpreter> interpreterProvider, Provider<AppSettings> appSettingsProvider) {
    // Stores the providers without resolving them, so creating the factory opens no connection.
    return new ServiceModule_ProvideMiddlewareFactory(module, middlewareStateBusProvider, interpreterProvider, appSettingsProvider);
  }

  public static Middleware proxyProvideMiddleware(ServiceModule instance,
      EventBus<MiddlewareState> state, MessageInterpreter interpreter, AppSettings settings) {
    // A null from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideMiddleware(state, interpreter, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
