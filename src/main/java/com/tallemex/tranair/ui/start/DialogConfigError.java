/*
 * Shown when the config cannot be fetched or parsed, this dialog offers a retry and the
 * password-protected settings screen. When the settings already hold a config, it also offers to
 * continue with that config. It cannot be cancelled, and thirty seconds after it appears it
 * dismisses itself and retries. Every retry goes through the activity's ConfigFragment with
 * forceRemote set, so a bundled asset is not used in place of the failed download.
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
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;

import javax.inject.Inject;

public class DialogConfigError extends DialogFragment {

  private StartActivity mActivity;
  private Handler mHandler;
  private Runnable mTimeoutTask;

  @Inject AppSettings mSettings;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    setCancelable(false);
    mActivity = (StartActivity) getActivity();
    mHandler = new Handler();
    // The automatic retry dismisses first, so the dialog does not stay up while the new download
    // runs; a new failure shows a fresh dialog.
    mTimeoutTask = new Runnable() {
      @Override
      public void run() {
        dismiss();
        retry();
      }
    };
    App.getInstance().getInjector().inject(this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(false);

    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(R.string.config_error)
        .setNegativeButton(R.string.retry, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            retry();
          }
        })
        .setNeutralButton(R.string.settings, new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mActivity.startSettingsWithPassword();
          }
        });

    // The fallback button exists only when a previous config is stored; otherwise the user can
    // only retry or open settings.
    if (mSettings.hasConfig()) {
      builder.setMessage(R.string.config_error_fallback).setPositiveButton(R.string.use_previous, new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          mActivity.onConfigSaved();
        }
      });
    } else {
      builder.setMessage(R.string.config_error_no_fallback);
    }

    Dialog dialog = builder.create();
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // The 30000 ms timer starts only once the dialog is actually shown.
        mHandler.postDelayed(mTimeoutTask, 30000);
      }
    });
    return dialog;
  }

  @Override
  public void onPause() {
    super.onPause();
    dismiss();
  }

  private void retry() {
    mActivity.getConfigFragment().updateConfig(true);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the pending timer so it cannot call dismiss or retry on a destroyed fragment.
    mHandler.removeCallbacks(mTimeoutTask);
  }

}
