/*
 * Creates the LogSender from AppSettings, an HttpClient and an Android Context by resolving each
 * through its provider and calling AppModule.provideLogSender. HttpClient comes from the app's own
 * com.tallemex.http package rather than from the platform. get() hands the stored providers to
 * provideInstance, which resolves them and delegates to proxyProvideLogSender for the module call
 * and null check.
 */
package com.tallemex.tranair.dagger;

import android.content.Context;

import com.tallemex.http.HttpClient;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LogSender;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLogSenderFactory
    implements Factory<LogSender> {
  private final AppModule module;

  /**
   * Settings provider; its value becomes the module's first argument.
   */
  private final Provider<AppSettings> appSettingsProvider;

  /**
   * HTTP client, passed to the module as the second argument.
   */
  private final Provider<HttpClient> httpClientProvider;

  /**
   * Context, passed last.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLogSenderFactory(AppModule module,
      Provider<AppSettings> appSettingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.appSettingsProvider = appSettingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LogSender get() {
    return provideInstance(module, appSettingsProvider, httpClientProvider, contextProvider);
  }

  public static LogSender provideInstance(AppModule module,
      Provider<AppSettings> appSettingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<Context> contextProvider) {
    // The providers are resolved in order (settings, then client, then context), each once per
    // get() and without caching here.
    return proxyProvideLogSender(module, appSettingsProvider.get(), httpClientProvider.get(),
        contextProvider.get());
  }

  public static AppModule_ProvideLogSenderFactory create(AppModule module,
      Provider<AppSettings> appSettingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideLogSenderFactory(module, appSettingsProvider, httpClientProvider,
        contextProvider);
  }

  public static LogSender proxyProvideLogSender(AppModule instance, AppSettings appSettings,
      HttpClient httpClient, Context context) {
    // A null LogSender from the module throws NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(instance.provideLogSender(appSettings, httpClient, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
