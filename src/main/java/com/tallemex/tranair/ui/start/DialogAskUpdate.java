/*
 * Builds a non-cancelable prompt for the hosting StartActivity. "Update now" opens DialogUpdate.
 * "Later", when present, calls onUpdateChecked on the activity. The config's force-update flag
 * decides whether that second button exists.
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
 * Offers the update named by the config; "later" is not offered when the config forces it.
 */
public class DialogAskUpdate extends DialogFragment {

  private StartActivity mActivity;
  @Inject AppSettings mSettings;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // Only a StartActivity may host this dialog; with any other activity the cast fails.
    mActivity = (StartActivity) getActivity();
    App.getInstance().getInjector().inject(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.update_title)
        .setMessage(R.string.update_text)
        .setPositiveButton(R.string.update_now, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DialogUpdate.show(mActivity);
          }
        });
    // When getForceUpdate() is true, no negative button is added. Because setCancelable(false)
    // blocks back presses and outside taps, the update button is then the only way to close the
    // dialog.
    if (!mSettings.getConfig().getForceUpdate()) {
      builder.setNegativeButton(R.string.update_later, new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mActivity.onUpdateChecked();
        }
      });
    }
    return builder.create();
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }

  public static void show(StartActivity activity) {
    Fragments.show(activity, DialogAskUpdate.class);
  }

}
