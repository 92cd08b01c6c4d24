/*
 * Produces the JobDeserializer by resolving a JobFactory from its provider and passing it to
 * AppModule.provideJobDeserializer. get() forwards to provideInstance, which resolves the provider
 * and delegates to proxyProvideJobDeserializer for the module call and null check.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.dispatch.JobDeserializer;
import com.tallemex.tranair.dispatch.JobFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideJobDeserializerFactory implements Factory<JobDeserializer> {
  private final AppModule module;

  private final Provider<JobFactory> jobFactoryProvider;

  public AppModule_ProvideJobDeserializerFactory(
      AppModule module,
      Provider<JobFactory> jobFactoryProvider) {
    this.module = module;
    this.jobFactoryProvider = jobFactoryProvider;
  }

  @Override
  public JobDeserializer get() {
    return provideInstance(module, jobFactoryProvider);
  }

  public static JobDeserializer provideInstance(
      AppModule module,
      Provider<JobFactory> jobFactoryProvider) {
    // The JobFactory is requested every time get() runs, so each deserializer request also
    // triggers that provider.
    return proxyProvideJobDeserializer(module, jobFactoryProvider.get());
  }

  public static AppModule_ProvideJobDeserializerFactory create(
      AppModule module,
      Provider<JobFactory> jobFactoryProvider) {
    return new AppModule_ProvideJobDeserializerFactory(module, jobFactoryProvider);
  }

  public static JobDeserializer proxyProvideJobDeserializer(AppModule instance,
      JobFactory jobFactory) {
    // A null from provideJobDeserializer throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideJobDeserializer(jobFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
