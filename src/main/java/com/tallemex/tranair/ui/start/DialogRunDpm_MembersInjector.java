package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

/**
 * Assigns the injected AppSettings to the package-visible mSettings field of a DialogRunDpm.
 */
public final class DialogRunDpm_MembersInjector {
  public static void injectMSettings(DialogRunDpm dialogRunDpm, AppSettings mSettings) {
    dialogRunDpm.mSettings = mSettings;
  }
}
