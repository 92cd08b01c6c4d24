/*
 * Passes, by calling nextRequirement, when the package manager knows the Play services package.
 * Otherwise it shows DialogRequirement with only a retry, because no settings Intent is given.
 */
package com.tallemex.tranair.ui.start;

import android.content.pm.PackageManager;

import com.fqwireless.taxicommander.R;

/**
 * Requires the Google Play services package, which the map needs.
 */
public class RequireGooglePlayServices implements Requirement {

  @Override
  public void check(StartActivity activity) {
    try {
      activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      activity.nextRequirement();
    } catch (PackageManager.NameNotFoundException e) {
      DialogRequirement.show(activity, R.string.require_play_services, null);
    }
  }

}
