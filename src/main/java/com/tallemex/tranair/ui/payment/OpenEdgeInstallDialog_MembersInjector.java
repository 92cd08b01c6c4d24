package com.tallemex.tranair.ui.payment;

import com.tallemex.tranair.AppSettings;

/**
 * Injects dependencies into fields annotated with javax.inject.Inject
 */
public final class OpenEdgeInstallDialog_MembersInjector {
  /**
   * Sets mSettings directly, which works because the field is package-private.
   */
  public static void injectMSettings(OpenEdgeInstallDialog instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
