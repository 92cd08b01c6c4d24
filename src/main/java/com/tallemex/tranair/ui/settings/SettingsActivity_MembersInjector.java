/*
 * Assigns SettingsActivity's two injected settings fields directly, and it sits in the same
 * package because those fields are package-private.
 */
package com.tallemex.tranair.ui.settings;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.DeviceSettings;

public final class SettingsActivity_MembersInjector {
  public static void injectMAppSettings(SettingsActivity instance, AppSettings mAppSettings) {
    instance.mAppSettings = mAppSettings;
  }

  public static void injectMDeviceSettings(SettingsActivity instance, DeviceSettings mDeviceSettings) {
    instance.mDeviceSettings = mDeviceSettings;
  }
}
