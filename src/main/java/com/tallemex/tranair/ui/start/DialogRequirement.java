/*
 * Builds a non-cancelable message dialog from two arguments that show() packs: a string resource
 * id for the text and an optional settings Intent. With an Intent, the one button launches it.
 * With no Intent, or when no activity can handle it, a retry asks the StartActivity to run
 * checkRequirements again. Each show uses the class name as the fragment tag.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.ui.Fragments;

/**
 * Tells which requirement is unmet and offers the system setting that meets it (or a retry when
 * there is none). The requirements are checked again when the activity resumes.
 */
public class DialogRequirement extends DialogFragment {

  private static final String TAG = "DialogRequirement";

  private StartActivity mActivity;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    mActivity = (StartActivity) getActivity();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);
    // This is null when show() was given a null Intent, which selects the retry path below.
    final Intent settings = getArguments().getParcelable("settings");

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setMessage(getArguments().getInt("message"));
    if (settings != null) {
      builder.setPositiveButton(R.string.open_settings, new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          try {
            mActivity.startActivity(settings);
          } catch (ActivityNotFoundException e) {
            Log.warn(TAG, "no activity for " + settings, e);
            // Falling back to a retry keeps start-up from stalling when no activity handles the
            // settings Intent.
            retry();
          }
        }
      });
    } else {
      builder.setNeutralButton(R.string.retry, new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          retry();
        }
      });
    }
    return builder.create();
  }

  private void retry() {
    // The check is posted to the current thread's Looper rather than run directly, so
    // checkRequirements runs after this click callback has returned.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        mActivity.checkRequirements();
      }
    });
  }

  /**
   * @param settings the system setting to open, or null to offer a retry
   */
  public static void show(StartActivity activity, int messageId, Intent settings) {
    Bundle args = new Bundle();
    args.putInt("message", messageId);
    args.putParcelable("settings", settings);
    Fragments.show(activity, DialogRequirement.class, args, DialogRequirement.class.getName());
  }

}
