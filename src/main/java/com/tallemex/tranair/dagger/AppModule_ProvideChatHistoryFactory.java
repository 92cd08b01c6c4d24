/*
 * On every get(), resolves Sounds from its provider, passes it to AppModule.provideChatHistory and
 * checks that the result is not null. No ChatHistory is kept between calls.
 */
package com.tallemex.tranair.dagger;

import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.dispatch.ChatHistory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideChatHistoryFactory implements Factory<ChatHistory> {
    private final AppModule module;
    private final Provider<Sounds> soundsProvider;

    public AppModule_ProvideChatHistoryFactory(AppModule module, Provider<Sounds> soundsProvider) {
        this.module = module;
        this.soundsProvider = soundsProvider;
    }

    @Override
    public ChatHistory get() {
        return provideInstance(module, soundsProvider);
    }

    public static ChatHistory provideInstance(AppModule module, Provider<Sounds> soundsProvider) {
        // The static form lets other code build a ChatHistory from the same providers without
        // first creating this factory object.
        return proxyProvideChatHistory(module, soundsProvider.get());
    }

    public static AppModule_ProvideChatHistoryFactory create(AppModule module, Provider<Sounds> soundsProvider) {
        return new AppModule_ProvideChatHistoryFactory(module, soundsProvider);
    }

    public static ChatHistory proxyProvideChatHistory(AppModule instance, Sounds sounds) {
        return Preconditions.checkNotNull(instance.provideChatHistory(sounds), "Cannot return null from a non-@Nullable @Provides method");
    }
}
