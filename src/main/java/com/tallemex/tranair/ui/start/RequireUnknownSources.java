package com.tallemex.tranair.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fqwireless.taxicommander.R;

/**
 * Requires that packages from unknown sources may be installed, so that DialogUpdate can hand its
 * download to the installer.
 */
public class RequireUnknownSources implements Requirement {

  @Override
  public void check(StartActivity activity) {
    if (activity.getPackageManager().canRequestPackageInstalls()) {
      activity.nextRequirement();
    } else {
      // Opens this app's own unknown-sources entry; granting it there lets the chain pass on the
      // next resume.
      DialogRequirement.show(activity, R.string.require_unknown_sources, new Intent(
          Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", activity.getPackageName(), null)));
    }
  }

}
