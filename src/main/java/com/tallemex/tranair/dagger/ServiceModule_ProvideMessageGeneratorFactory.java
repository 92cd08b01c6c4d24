/*
 * Produces a MessageGenerator by resolving a Middleware, an ObjectMapper and a ChatHistory from
 * providers and handing them to ServiceModule.provideMessageGenerator. The static provideInstance
 * does the resolving, and proxyProvideMessageGenerator calls the module and checks the result for
 * null. The get() method and the static path share this code, so both apply the same null check.
 */
package com.tallemex.tranair.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.Middleware;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideMessageGeneratorFactory implements Factory<MessageGenerator> {
  private final ServiceModule module;

  private final Provider<Middleware> middlewareProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<ChatHistory> chatHistoryProvider;

  public ServiceModule_ProvideMessageGeneratorFactory(ServiceModule module,
      Provider<Middleware> middlewareProvider, Provider<ObjectMapper> mapperProvider,
      Provider<ChatHistory> chatHistoryProvider) {
    this.module = module;
    this.middlewareProvider = middlewareProvider;
    this.mapperProvider = mapperProvider;
    this.chatHistoryProvider = chatHistoryProvider;
  }

  /**
   * The module is asked for a generator on every call, and nothing is cached in this factory.
   */
  @Override
  public MessageGenerator get() {
    return provideInstance(module, middlewareProvider, mapperProvider, chatHistoryProvider);
  }

  public static MessageGenerator provideInstance(ServiceModule module,
      Provider<Middleware> middlewareProvider, Provider<ObjectMapper> mapperProvider,
      Provider<ChatHistory> chatHistoryProvider) {
    // Arguments are resolved left to right: the middleware first, then the mapper, then the chat
    // history.
    return proxyProvideMessageGenerator(module, middlewareProvider.get(), mapperProvider.get(), chatHistoryProvider.get());
  }

  public static ServiceModule_ProvideMessageGeneratorFactory create(ServiceModule module,
      Provider<Middleware> middlewareProvider, Provider<ObjectMapper> mapperProvider,
      Provider<ChatHistory> chatHistoryProvider) {
    // create only stores the providers, and none of them is resolved until get() runs.
    return new ServiceModule_ProvideMessageGeneratorFactory(module, middlewareProvider, mapperProvider, chatHistoryProvider);
  }

  public static MessageGenerator proxyProvideMessageGenerator(ServiceModule instance,
      Middleware middleware, ObjectMapper mapper, ChatHistory chats) {
    // Rejects a null generator from the module with a NullPointerException that carries this
    // message.
    return Preconditions.checkNotNull(instance.provideMessageGenerator(middleware, mapper, chats), "Cannot return null from a non-@Nullable @Provides method");
  }
}
