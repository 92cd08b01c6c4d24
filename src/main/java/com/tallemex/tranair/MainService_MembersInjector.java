/*
 * Static helpers, one per injected field, that assign a dependency straight into MainService's
 * package-visible field. They are called when MainService's onCreate asks the service component to
 * inject it, and each writes exactly one field with no checks.
 */
package com.tallemex.tranair;

import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.session.DriverSession;

/**
 * The methods share no state and can be called in any order; each overwrites whatever value its
 * field already holds.
 */
public final class MainService_MembersInjector {
  /**
   * The field is written as given, including null, and MainService reads it immediately after
   * injection.
   */
  public static void injectMDispatch(MainService instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMGenerator(MainService instance, MessageGenerator mGenerator) {
    instance.mGenerator = mGenerator;
  }

  public static void injectMMiddleware(MainService instance, Middleware mMiddleware) {
    instance.mMiddleware = mMiddleware;
  }

  public static void injectMLocationPump(MainService instance, LocationPump mLocationPump) {
    instance.mLocationPump = mLocationPump;
  }

  public static void injectMGpsUpdater(MainService instance, GpsUpdater mGpsUpdater) {
    instance.mGpsUpdater = mGpsUpdater;
  }

  public static void injectMGpsOdometer(MainService instance, GpsOdometer mGpsOdometer) {
    instance.mGpsOdometer = mGpsOdometer;
  }

  public static void injectMDeviceManager(MainService instance, DeviceManager mDeviceManager) {
    instance.mDeviceManager = mDeviceManager;
  }

  public static void injectMDriverSession(MainService instance, DriverSession mDriverSession) {
    instance.mDriverSession = mDriverSession;
  }
}
