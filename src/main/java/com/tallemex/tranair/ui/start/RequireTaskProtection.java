package com.tallemex.tranair.ui.start;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.Config;

/**
 * When the config asks for task protection, requires lock task mode to be permitted (the app made
 * device owner, see DialogRunDpm) unless the user chose to run unprivileged, in which case
 * TranAirActivity falls back to TaskProtectorService.
 */
public class RequireTaskProtection implements Requirement {

  private final AppSettings mSettings;

  public RequireTaskProtection(AppSettings settings) {
    mSettings = settings;
  }

  @Override
  public void check(StartActivity activity) {
    Config config = mSettings.getConfig();
    DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
    // Passes without a config, because the config is only fetched after this chain; protection
    // then applies on a later resume once one is saved. The device policy manager is asked only
    // when the earlier conditions fail.
    if ((config == null) || !config.isTaskProtectionEnabled() || mSettings.isRunUnprivileged()
        || dpm.isLockTaskPermitted(activity.getPackageName())) {
      activity.nextRequirement();
    } else {
      DialogAskKioskMode.show(activity);
    }
  }

}
