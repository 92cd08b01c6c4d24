/*
 * Yields the list of Requirement objects that AppModule.provideRequirementsList builds from
 * AppSettings and LanguageSettings. Both settings objects come from their providers at each get
 * call, so the module method sees whatever those providers hand out at that time. The list it
 * returns must not be null.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.ui.start.Requirement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class AppModule_ProvideRequirementsListFactory implements Factory<List<Requirement>> {
    private final AppModule module;

    private final Provider<AppSettings> appSettingsProvider;

    private final Provider<LanguageSettings> languageSettingsProvider;

    public AppModule_ProvideRequirementsListFactory(
            AppModule module,
            Provider<AppSettings> appSettingsProvider,
            Provider<LanguageSettings> languageSettingsProvider) {
        this.module = module;
        this.appSettingsProvider = appSettingsProvider;
        this.languageSettingsProvider = languageSettingsProvider;
    }

    @Override
    public List<Requirement> get() {
        // Each call rebuilds the list through the module rather than returning an earlier one.
        return provideInstance(module, appSettingsProvider, languageSettingsProvider);
    }

    public static List<Requirement> provideInstance(
            AppModule module,
            Provider<AppSettings> appSettingsProvider,
            Provider<LanguageSettings> languageSettingsProvider) {
        // App settings are resolved before language settings. If either provider throws, the
        // module method is not called.
        return proxyProvideRequirementsList(
                module, appSettingsProvider.get(), languageSettingsProvider.get());
    }

    public static AppModule_ProvideRequirementsListFactory create(
            AppModule module,
            Provider<AppSettings> appSettingsProvider,
            Provider<LanguageSettings> languageSettingsProvider) {
        return new AppModule_ProvideRequirementsListFactory(
                module, appSettingsProvider, languageSettingsProvider);
    }

    public static List<Requirement> proxyProvideRequirementsList(
            AppModule instance,
            AppSettings appSettings,
            LanguageSettings languageSettings) {
        // An empty list passes this check; only a null result throws, as a NullPointerException
        // with the message below.
        return Preconditions.checkNotNull(
                instance.provideRequirementsList(appSettings, languageSettings),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
