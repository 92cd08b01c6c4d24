/*
 * Static helpers that each assign one injected field of a TranAirActivity from a supplied value,
 * for use by dependency injection.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;

public final class TranAirActivity_MembersInjector {
  /**
   * These helpers write straight into the activity's fields. That is why those fields are
   * package-private and this class sits in the same package.
   */
  public static void injectMSettings(TranAirActivity instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMLanguageSettings(
      TranAirActivity instance, LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMLogSender(TranAirActivity instance, LogSender mLogSender) {
    instance.mLogSender = mLogSender;
  }

  public static void injectMDispatch(TranAirActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMDriverBus(TranAirActivity instance, EventBus<Driver> mDriverBus) {
    instance.mDriverBus = mDriverBus;
  }
}
