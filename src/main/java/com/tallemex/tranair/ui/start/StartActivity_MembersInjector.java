/*
 * Each static method writes one dependency straight into a package-private field of the given
 * StartActivity. Nothing checks for null or for an earlier value, so a second call simply replaces
 * the first.
 */
package com.tallemex.tranair.ui.start;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;

import java.util.List;

/**
 * Assigns StartActivity's own injected fields; the TranAirActivity ones are assigned by
 * TranAirActivity_MembersInjector.
 */
public final class StartActivity_MembersInjector {
  /**
   * These methods can reach the fields only because those fields are package-private and this
   * class sits in StartActivity's package.
   */
  public static void injectMSettings(StartActivity instance, AppSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMLanguageSettings(StartActivity instance, LanguageSettings mLanguageSettings) {
    instance.mLanguageSettings = mLanguageSettings;
  }

  public static void injectMDispatch(StartActivity instance, Dispatch mDispatch) {
    instance.mDispatch = mDispatch;
  }

  public static void injectMChatHistory(StartActivity instance, ChatHistory mChatHistory) {
    instance.mChatHistory = mChatHistory;
  }

  public static void injectMVehicleStatusBus(
      StartActivity instance, EventBus<VehicleStatus> mVehicleStatusBus) {
    instance.mVehicleStatusBus = mVehicleStatusBus;
  }

  /**
   * The list order is the order in which checkRequirements and nextRequirement walk the
   * requirements. checkRequirements reads element 0 without a check, so the list must hold at
   * least one requirement.
   */
  public static void injectMRequirements(StartActivity instance, List<Requirement> mRequirements) {
    instance.mRequirements = mRequirements;
  }

  /**
   * StartActivity enables this odometer once every requirement is met, and reads its running total
   * when it sends the log-on mileage.
   */
  public static void injectMGpsOdometer(StartActivity instance, GpsOdometer mGpsOdometer) {
    instance.mGpsOdometer = mGpsOdometer;
  }

  public static void injectMOdometerBus(
      StartActivity instance, EventBus<OdometerReading> mOdometerBus) {
    instance.mOdometerBus = mOdometerBus;
  }
}
