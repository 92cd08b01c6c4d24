package com.tallemex.tranair.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.fqwireless.taxicommander.R;

/**
 * Requires that packages from unknown sources may be installed, so that DialogUpdate can hand its
 * download to the installer.
 */
public class RequireUnknownSources implements Requirement {

  @Override
  @SuppressWarnings("deprecation")
  public void check(StartActivity activity) {
    boolean allowed;
    Intent settings;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      allowed = activity.getPackageManager().canRequestPackageInstalls();
      settings = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
          Uri.fromParts("package", activity.getPackageName(), null));
    } else {
      allowed = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
      settings = new Intent(Settings.ACTION_SECURITY_SETTINGS);
    }
    if (allowed) {
      activity.nextRequirement();
    } else {
      DialogRequirement.show(activity, R.string.require_unknown_sources, settings);
    }
  }

}
