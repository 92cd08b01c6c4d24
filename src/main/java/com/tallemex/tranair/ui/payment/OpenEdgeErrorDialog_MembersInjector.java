/*
 * Supplies OpenEdgeErrorDialog's settings field. It first runs the DialogFragment injector on the
 * same instance, then assigns AppSettings from its provider.
 */
package com.tallemex.tranair.ui.payment;

import android.support.v4.app.DialogFragment;

import com.tallemex.tranair.AppSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenEdgeErrorDialog_MembersInjector implements MembersInjector<OpenEdgeErrorDialog> {
  private final MembersInjector<DialogFragment> supertypeInjector;
  private final Provider<AppSettings> mSettingsProvider;

  public OpenEdgeErrorDialog_MembersInjector(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AppSettings> mSettingsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    // With assertions off, a null provider is stored silently and only fails when injectMembers
    // calls get.
    assert mSettingsProvider != null;
    this.mSettingsProvider = mSettingsProvider;
  }

  @Override
  public void injectMembers(OpenEdgeErrorDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // A fresh get on each call, so the dialog sees whatever instance the provider's binding
    // returns.
    instance.mSettings = mSettingsProvider.get();
  }

  public static MembersInjector<OpenEdgeErrorDialog> create(
      MembersInjector<DialogFragment> supertypeInjector,
      Provider<AppSettings> mSettingsProvider) {
    return new OpenEdgeErrorDialog_MembersInjector(supertypeInjector, mSettingsProvider);
  }
}
