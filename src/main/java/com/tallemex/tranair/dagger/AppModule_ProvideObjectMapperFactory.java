/*
 * Supplies a Jackson ObjectMapper from AppModule.provideObjectMapper. The module method receives a
 * JobDeserializer taken from the stored provider on every get call. A null mapper is rejected with
 * a NullPointerException.
 */
package com.tallemex.tranair.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.dispatch.JobDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideObjectMapperFactory implements Factory<ObjectMapper> {
  private final AppModule module;

  private final Provider<JobDeserializer> jobDeserializerProvider;

  public AppModule_ProvideObjectMapperFactory(
      AppModule module, Provider<JobDeserializer> jobDeserializerProvider) {
    this.module = module;
    this.jobDeserializerProvider = jobDeserializerProvider;
  }

  @Override
  public ObjectMapper get() {
    // No mapper is kept between calls, so each call fetches a deserializer and asks the module for
    // a mapper again.
    return provideInstance(module, jobDeserializerProvider);
  }

  public static ObjectMapper provideInstance(
      AppModule module, Provider<JobDeserializer> jobDeserializerProvider) {
    return proxyProvideObjectMapper(module, jobDeserializerProvider.get());
  }

  public static AppModule_ProvideObjectMapperFactory create(
      AppModule module, Provider<JobDeserializer> jobDeserializerProvider) {
    // Only stores the two arguments; the deserializer provider is not queried until get runs.
    return new AppModule_ProvideObjectMapperFactory(module, jobDeserializerProvider);
  }

  public static ObjectMapper proxyProvideObjectMapper(
      AppModule instance, JobDeserializer jobDeserializer) {
    // The module method must not return null, and checkNotNull enforces this with the message
    // below.
    return Preconditions.checkNotNull(
        instance.provideObjectMapper(jobDeserializer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
