/*
 * Assigns the injected AppSettings to the package-visible mSettings field of a DialogAskUpdate.
 */
package com.tallemex.tranair.ui.start;

import com.tallemex.tranair.AppSettings;

public final class DialogAskUpdate_MembersInjector {
  public static void injectMSettings(DialogAskUpdate dialogAskUpdate, AppSettings mSettings) {
    dialogAskUpdate.mSettings = mSettings;
  }
}
