/*
 * Static setters that each assign one dependency to a package-private field of
 * ClearButtonsFragment; the fields are not private so that this class, in the same package, can
 * reach them. The fragment uses these fields from its receivers, onResume and click handlers, so
 * they need values before those run.
 */
package com.tallemex.tranair.ui.map;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;

@SuppressWarnings("unused")
public final class ClearButtonsFragment_MembersInjector {
  /**
   * Each setter writes its one field directly, with no checks and no other effect on the fragment.
   */
  public static void injectMDispatch(ClearButtonsFragment instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMVehicleStatusBus(ClearButtonsFragment instance,
      EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  public static void injectMLocationBus(ClearButtonsFragment instance,
      EventBus<EventWrapper<Location>> mLocationBus) {
    instance.mLocationBus = mLocationBus;
  }

  public static void injectMLanguageSettings(ClearButtonsFragment instance,
      LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMSettings(ClearButtonsFragment instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
