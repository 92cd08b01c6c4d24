/*
 * Builds the MessageInterpreter by resolving ten providers, among them the dispatch, the JSON
 * mapper, the job factory, the GPS updater, three event buses and the settings, and passing the
 * values to ServiceModule.provideMessageInterpreter. The instance method get() and the static
 * provideInstance share one path. provideInstance resolves every provider and then calls
 * proxyProvideMessageInterpreter, which calls the module and fails on a null result. The providers
 * are held from construction onward but are only resolved when an interpreter is requested.
 */
package com.tallemex.tranair.dagger;

import com.eldefen.event.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.JobFactory;
import com.tallemex.tranair.dispatch.MessageInterpreter;
import com.tallemex.tranair.dispatch.ZoneInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class ServiceModule_ProvideMessageInterpreterFactory implements Factory<MessageInterpreter> {
  private final ServiceModule module;

  private final Provider<Dispatch> dispatchProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<JobFactory> jobFactoryProvider;

  private final Provider<LogSender> logSenderProvider;

  private final Provider<GpsUpdater> gpsUpdaterProvider;

  private final Provider<ChatHistory> chatHistoryProvider;

  private final Provider<EventBus<Driver>> driverBusProvider;

  /**
   * Feeds the zoneBus parameter of the module method, and has the same type as the bus that
   * AppModule_ProvideZoneInfoBusFactory supplies.
   */
  private final Provider<EventBus<List<ZoneInfo>>> zoneInfoBusProvider;

  private final Provider<EventBus<String>> bookBusProvider;

  private final Provider<AppSettings> settingsProvider;

  /**
   * Each of the ten providers has a distinct generic type, so passing two of them in swapped
   * positions fails to compile rather than mixing up dependencies.
   */
  public ServiceModule_ProvideMessageInterpreterFactory(ServiceModule module,
      Provider<Dispatch> dispatchProvider, Provider<ObjectMapper> mapperProvider,
      Provider<JobFactory> jobFactoryProvider, Provider<LogSender> logSenderProvider,
      Provider<GpsUpdater> gpsUpdaterProvider, Provider<ChatHistory> chatHistoryProvider,
      Provider<EventBus<Driver>> driverBusProvider,
      Provider<EventBus<List<ZoneInfo>>> zoneInfoBusProvider,
      Provider<EventBus<String>> bookBusProvider, Provider<AppSettings> settingsProvider) {
    this.module = module;
    this.dispatchProvider = dispatchProvider;
    this.mapperProvider = mapperProvider;
    this.jobFactoryProvider = jobFactoryProvider;
    this.logSenderProvider = logSenderProvider;
    this.gpsUpdaterProvider = gpsUpdaterProvider;
    this.chatHistoryProvider = chatHistoryProvider;
    this.driverBusProvider = driverBusProvider;
    this.zoneInfoBusProvider = zoneInfoBusProvider;
    this.bookBusProvider = bookBusProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * A new interpreter is requested from the module on each call, because this factory keeps no
   * reference to one it has already built.
   */
  @Override
  public MessageInterpreter get() {
    return provideInstance(module, dispatchProvider, mapperProvider, jobFactoryProvider, logSenderProvider, gpsUpdaterProvider, chatHistoryProvider, driverBusProvider, zoneInfoBusProvider, bookBusProvider, settingsProvider);
  }

  public static MessageInterpreter provideInstance(ServiceModule module,
      Provider<Dispatch> dispatchProvider, Provider<ObjectMapper> mapperProvider,
      Provider<JobFactory> jobFactoryProvider, Provider<LogSender> logSenderProvider,
      Provider<GpsUpdater> gpsUpdaterProvider, Provider<ChatHistory> chatHistoryProvider,
      Provider<EventBus<Driver>> driverBusProvider,
      Provider<EventBus<List<ZoneInfo>>> zoneInfoBusProvider,
      Provider<EventBus<String>> bookBusProvider, Provider<AppSettings> settingsProvider) {
    // All ten providers are resolved eagerly and in argument order, so any one provider that
    // throws stops the interpreter from being built, and the providers after it are not resolved.
    return proxyProvideMessageInterpreter(module, dispatchProvider.get(), mapperProvider.get(), jobFactoryProvider.get(), logSenderProvider.get(), gpsUpdaterProvider.get(), chatHistoryProvider.get(), driverBusProvider.get(), zoneInfoBusProvider.get(), bookBusProvider.get(), settingsProvider.get());
  }

  public static ServiceModule_ProvideMessageInterpreterFactory create(ServiceModule module,
      Provider<Dispatch> dispatchProvider, Provider<ObjectMapper> mapperProvider,
      Provider<JobFactory> jobFactoryProvider, Provider<LogSender> logSenderProvider,
      Provider<GpsUpdater> gpsUpdaterProvider, Provider<ChatHistory> chatHistoryProvider,
      Provider<EventBus<Driver>> driverBusProvider,
      Provider<EventBus<List<ZoneInfo>>> zoneInfoBusProvider,
      Provider<EventBus<String>> bookBusProvider, Provider<AppSettings> settingsProvider) {
    // Only wraps the providers in a new factory, without resolving any of them.
    return new ServiceModule_ProvideMessageInterpreterFactory(module, dispatchProvider, mapperProvider, jobFactoryProvider, logSenderProvider, gpsUpdaterProvider, chatHistoryProvider, driverBusProvider, zoneInfoBusProvider, bookBusProvider, settingsProvider);
  }

  public static MessageInterpreter proxyProvideMessageInterpreter(ServiceModule instance, Dispatch dispatch,
      ObjectMapper mapper, JobFactory jobFactory, LogSender logSender, GpsUpdater gpsUpdater, ChatHistory chatHistory,
      EventBus<Driver> driverBus, EventBus<List<ZoneInfo>> zoneBus, EventBus<String> bookBus,
      AppSettings settings) {
    // The module's result is checked for null here, so a null interpreter surfaces as a
    // NullPointerException with this message rather than later, inside the middleware.
    return Preconditions.checkNotNull(instance.provideMessageInterpreter(dispatch, mapper, jobFactory, logSender, gpsUpdater, chatHistory, driverBus, zoneBus, bookBus, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
