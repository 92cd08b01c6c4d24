/*
 * Assigns the injected AppSettings to the package-visible mSettings field of a DialogAskKioskMode.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

public final class DialogAskKioskMode_MembersInjector {
  public static void injectMSettings(DialogAskKioskMode dialogAskKioskMode, AppSettings mSettings) {
    dialogAskKioskMode.mSettings = mSettings;
  }
}
