/*
 * Static setters that assign each injected field of a MapActivity directly. This works because
 * those fields are package-private and this class shares the package. Each setter writes one
 * field, and MapActivity uses these fields only after onCreate has run injection.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;

public final class MapActivity_MembersInjector {
  public static void injectMVehicleStatusBus(
      MapActivity instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  /**
   * This String bus carries the text that MapActivity shows in place of the empty job-list
   * message.
   */
  public static void injectMBookBus(MapActivity instance, EventBus<String> mBookBus) {
    instance.mBookBus = mBookBus;
  }

  public static void injectMDispatch(MapActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMAppSettings(MapActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMOdometerBus(
      MapActivity instance, EventBus<OdometerReading> mOdometerBus) {
    instance.mOdometerBus = mOdometerBus;
  }
}
