package com.tallemex.tranair.ui.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fqwireless.taxicommander.R;

/**
 * Requires the fine location permission and the GPS provider turned on.
 */
public class RequireGps implements Requirement {

  /**
   * The system is asked for the permission once; after a refusal the app's settings page is
   * offered instead, so a "don't ask again" cannot loop the request.
   */
  private boolean mAsked;

  /**
   * Permission comes first, then the GPS provider; each unmet one shows its own prompt and stops
   * the chain until the next resume reruns it.
   */
  @Override
  public void check(StartActivity activity) {
    LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      // mAsked lasts as long as this requirement object, so after one refusal every later pass
      // goes to the settings page.
      if (!mAsked) {
        mAsked = true;
        // Once the system dialog closes, the resume reruns the chain and a refusal reaches the
        // branch below.
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
      } else {
        DialogRequirement.show(activity, R.string.require_location_permission, new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
      }
    } else if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      DialogRequirement.show(activity, R.string.require_gps, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    } else {
      activity.nextRequirement();
    }
  }

}
