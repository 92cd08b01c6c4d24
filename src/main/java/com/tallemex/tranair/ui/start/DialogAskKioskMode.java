/*
 * Presents a non-cancelable two-button choice to the StartActivity that hosts it. Setting up kiosk
 * mode hands off to DialogRunDpm. Skipping records the unprivileged choice in AppSettings and
 * moves the activity on to its next requirement. The activity and settings are captured in
 * onCreate, before onCreateDialog builds the buttons that use them.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

/**
 * Asks whether to set up kiosk mode (lock task mode, which needs the app as device owner: see
 * DialogRunDpm) or to run unprivileged.
 */
public class DialogAskKioskMode extends DialogFragment {

  private StartActivity mActivity;
  @Inject AppSettings mSettings;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Because of this cast, only a StartActivity can host the dialog; any other activity makes
    // this line throw ClassCastException.
    mActivity = (StartActivity) getActivity();
    App.getInstance().getInjector().inject(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);

    return new AlertDialog.Builder(mActivity).setTitle(R.string.kiosk_mode_title).setMessage(R.string.kiosk_mode_text)
        .setPositiveButton(R.string.kiosk_mode_set_up, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DialogRunDpm.show(mActivity);
          }
        })
        .setNegativeButton(R.string.kiosk_mode_skip, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The flag is saved before moving on, so RequireTaskProtection, which reads it, lets
            // later checks pass instead of asking again.
            mSettings.setRunUnprivileged(true);
            mActivity.nextRequirement();
          }
        })
        .create();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The dialog is dismissed on every pause, so it does not stay open behind another screen.
    dismiss();
  }

  public static void show(StartActivity activity) {
    Fragments.show(activity, DialogAskKioskMode.class);
  }

}
