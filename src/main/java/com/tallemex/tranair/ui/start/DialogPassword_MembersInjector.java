package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

/**
 * Assigns the injected AppSettings to the package-visible mSettings field of a DialogPassword.
 */
public final class DialogPassword_MembersInjector {
  public static void injectMSettings(DialogPassword dialogPassword, AppSettings mSettings) {
    dialogPassword.mSettings = mSettings;
  }
}
