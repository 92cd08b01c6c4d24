/*
 * Asks the user to make the app the device owner by running a dpm command over adb, then checks
 * the result. On confirmation it verifies device ownership, allows the app's package in lock task
 * mode and moves the StartActivity to its next requirement. If ownership is still missing, it
 * shows a toast and opens the dialog again. Declining records that the app runs unprivileged and
 * also moves on.
 */
package com.tallemex.tranair.ui.start;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.DummyAdminReceiver;
import com.tallemex.tranair.ui.Fragments;

import javax.inject.Inject;

public class DialogRunDpm extends DialogFragment {

  private StartActivity mActivity;
  @Inject AppSettings mSettings;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mActivity = (StartActivity) getActivity();
    App.getInstance().getInjector().inject(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);

    String receiverName = DummyAdminReceiver.class.getName();
    // When the receiver's class name begins with the app package, that prefix is removed so the
    // command uses the short form starting with a dot; otherwise the fully qualified name is used.
    if (receiverName.startsWith("com.fqwireless.taxicommander")) {
      receiverName = receiverName.substring("com.fqwireless.taxicommander".length());
    }
    String command = "adb shell dpm set-device-owner com.fqwireless.taxicommander/" + receiverName;
    // The string resource holds a {COMMAND} placeholder, which is replaced with the built command.
    String text = mActivity.getString(R.string.run_dpm).replace("{COMMAND}", command);

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(text)
        .setPositiveButton(R.string.dpm_success, new OnClickListener() {
          @TargetApi(Build.VERSION_CODES.LOLLIPOP)
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DevicePolicyManager dpm = (DevicePolicyManager) mActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // setLockTaskPackages needs device owner rights, so it is called only after this
            // check; the annotation marks it as a Lollipop-level API.
            if (dpm.isDeviceOwnerApp("com.fqwireless.taxicommander")) {
              ComponentName adminComp = new ComponentName(mActivity, DummyAdminReceiver.class);
              dpm.setLockTaskPackages(adminComp, new String[] { "com.fqwireless.taxicommander" });
              mActivity.nextRequirement();
            } else {
              Toast.makeText(mActivity, R.string.run_dpm_again, Toast.LENGTH_SHORT).show();
              // Shown again under its class-name tag, because the button click closes the current
              // dialog.
              Fragments.show(mActivity, DialogRunDpm.class, DialogRunDpm.class.getName());
            }
          }
        })
        .setNegativeButton(R.string.dpm_cancel, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mSettings.setRunUnprivileged(true);
            mActivity.nextRequirement();
          }
        });

    return builder.create();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Dismissed whenever the host pauses, including on rotation, instead of being kept across it.
    dismiss();
  }

  public static void show(StartActivity activity) {
    Fragments.show(activity, DialogRunDpm.class);
  }

}
