/*
 * Moves the activity to its next requirement only when there is an active network that reports
 * connected. Otherwise it shows DialogRequirement with the wireless settings screen.
 */
package com.tallemex.tranair.ui.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.fqwireless.taxicommander.R;

/**
 * Requires a connected network.
 */
public class RequireNetwork implements Requirement {

  @Override
  public void check(StartActivity activity) {
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when there is no default network, so the null test must
    // come before isConnected.
    NetworkInfo network = manager.getActiveNetworkInfo();
    if ((network != null) && network.isConnected()) {
      activity.nextRequirement();
    } else {
      DialogRequirement.show(activity, R.string.require_network, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
  }

}
