/*
 * Assigns each injected dependency of SoftMeterDisplayFragment straight onto a given instance: the
 * app settings and the five event buses it listens to or broadcasts on. There is one static method
 * per field. The fields are package-private, so these methods work only from the same package.
 * Each method only assigns; the fragment still registers its receivers itself in onResume.
 */
package com.tallemex.tranair.ui.map;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.SoftMeterUpdateMeterEvent;
import com.tallemex.tranair.devices.drivers.WaitTimeUpdateEvent;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

public final class SoftMeterDisplayFragment_MembersInjector {
  /**
   * Must run before the fragment's settings read, which uses this field right after injection in
   * onCreate.
   */
  public static void injectMAppSettings(
      SoftMeterDisplayFragment instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMSoftMeterStatusBus(
      SoftMeterDisplayFragment instance,
      EventBus<SoftMeterUpdateMeterEvent> mSoftMeterStatusBus) {
    instance.mSoftMeterStatusBus = mSoftMeterStatusBus;
  }

  public static void injectMSelectedJobBus(
      SoftMeterDisplayFragment instance, EventBus<SelectedJobs> mSelectedJobBus) {
    instance.mSelectedJobBus = mSelectedJobBus;
  }

  public static void injectMJobStatusBus(
      SoftMeterDisplayFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
    instance.mJobStatusBus = mJobStatusBus;
  }

  public static void injectMMeterDisplayBus(
      SoftMeterDisplayFragment instance, EventBus<MeterDisplayEvent> mMeterDisplayBus) {
    instance.mMeterDisplayBus = mMeterDisplayBus;
  }

  public static void injectMWaitTimeStatusBus(
      SoftMeterDisplayFragment instance, EventBus<WaitTimeUpdateEvent> mWaitTimeStatusBus) {
    instance.mWaitTimeStatusBus = mWaitTimeStatusBus;
  }
}
