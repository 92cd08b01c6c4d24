/*
 * Admin password dialog; a correct entry makes the hosting StartActivity exit, and show opens it
 * through the shared fragment helper.
 */
package com.tallemex.tranair.ui.start;

import android.support.v4.app.FragmentActivity;

import com.tallemex.tranair.ui.Fragments;

public class DialogExitPassword extends DialogPassword {
  @Override
  protected void onCorrectPassword() {
    StartActivity activity = (StartActivity) getActivity();
    activity.exit();
  }

  public static void show(FragmentActivity activity) {
    Fragments.show(activity, DialogExitPassword.class);
  }

}
