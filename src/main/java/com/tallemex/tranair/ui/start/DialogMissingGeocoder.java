/*
 * Non-cancellable dialog reporting that no geocoder result was available, with a single retry
 * button that reruns the activity's requirement checks.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.ui.Fragments;

public class DialogMissingGeocoder extends DialogFragment {

  /**
   * Captured in onCreate by casting the host, so this dialog must be hosted by a StartActivity.
   */
  StartActivity mActivity;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mActivity = (StartActivity) getActivity();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(R.string.missing_geocoder).setNeutralButton(R.string.retry, new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The check is posted to the current thread's message queue, so checkRequirements runs
        // after the click has been handled and the dialog has closed.
        new Handler().post(new Runnable() {
          @Override
          public void run() {
            mActivity.checkRequirements();
          }
        });
      }
    });

    return builder.create();
  }

  public static void show(StartActivity activity) {
    Fragments.show(activity, DialogMissingGeocoder.class);
  }

}
