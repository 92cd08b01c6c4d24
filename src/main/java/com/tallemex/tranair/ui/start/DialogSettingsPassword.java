/*
 * Admin password dialog; a correct entry opens the settings screen of the hosting StartActivity,
 * and show opens it through the shared fragment helper.
 */
package com.tallemex.tranair.ui.start;

import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.ui.Fragments;

public class DialogSettingsPassword extends DialogPassword {
  @Override
  protected void onCorrectPassword() {
    StartActivity activity = (StartActivity) getActivity();
    activity.startSettings();
  }

  public static void show(FragmentActivity activity) {
    Fragments.show(activity, DialogSettingsPassword.class);
  }

}
