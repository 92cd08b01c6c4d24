package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

/**
 * Assigns the injected AppSettings to the package-visible mSettings field of a DialogConfigError.
 */
public final class DialogConfigError_MembersInjector {
  public static void injectMSettings(DialogConfigError dialogConfigError, AppSettings mSettings) {
    dialogConfigError.mSettings = mSettings;
  }
}
