/*
 * Downloads the update package named in the stored config to the public downloads folder while
 * showing horizontal progress, then hands the file to the package installer. The download starts
 * in onCreate, and the instance is retained so rotation neither restarts nor cancels it; a real
 * pause dismisses the dialog and cancels the download. The cancel button exists only when the
 * config does not force the update, and it tells the activity the update check is done. On failure
 * the downloaded file is deleted.
 */
package com.tallemex.tranair.ui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.fqwireless.taxicommander.R;
import com.tallemex.async.AsyncHandle;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.ui.Fragments;

import java.io.File;

import javax.inject.Inject;

/**
 * Handles download of APK update.
 */
public class DialogUpdate extends DialogFragment {

  private static final String TAG = "DialogUpdate";

  /**
   * Pending download handle; null after cancelDownload.
   */
  private AsyncHandle<HttpResponse> mDownloadAsync;
  private StartActivity mActivity;

  @Inject HttpClient mHttpClient;
  @Inject AppSettings mSettings;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Retained: attached again to the new activity after each rotation.
    mActivity = (StartActivity) getActivity();
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    App.getInstance().getInjector().inject(this);
    setCancelable(false);
    setRetainInstance(true);
    // Runs once per fragment instance; because the instance is retained, a rotation does not call
    // onCreate again, so the download is not restarted.
    startDownload();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMessage(getContext().getString(R.string.downloading_update));
    if (!mSettings.getConfig().getForceUpdate()) {
      dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          cancelDownload();
          mActivity.onUpdateChecked();
        }
      });
    }
    dialog.setMax(100);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setIndeterminate(false);
    return dialog;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Rotation keeps the download running; any other pause, such as leaving the app, dismisses the
    // dialog and cancels the download.
    if (!mActivity.isChangingConfigurations()) {
      dismiss(); // hide and dispose
      cancelDownload();
    }
  }



  private void startDownload() {
    final File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "update.apk");
    Log.debug(TAG, tempFile.getAbsolutePath());
    mDownloadAsync = mHttpClient.download(getContext().getApplicationContext(), mSettings.getConfig().getUpdateUri().toString(),
        tempFile, new AsyncHandle.Callback<HttpResponse>() {
          @Override
          public void onProgress(AsyncHandle<HttpResponse> handle, long bytesDone, long bytesTotal) {
            Log.debug(TAG, bytesDone + "/" + bytesTotal);
            ProgressDialog dialog = (ProgressDialog) getDialog();
            if (dialog != null) {
              // Converts progress to a percent; for example, 512 of 2048 bytes gives 25. Float
              // division keeps the long division from truncating to zero.
              dialog.setProgress((int)(bytesDone / (float)bytesTotal * 100));
            }
          }
          @Override
          public void onFinished(AsyncHandle<HttpResponse> handle) {
            if (handle.getState() == AsyncHandle.State.SUCCESS) {
              install(tempFile);
            } else {
              tempFile.delete();
            }
            // Dismissed after both outcomes; after success, the installer's result returns to
            // StartActivity under request code 13013.
            dismiss();
          }
        });
  }


  private void cancelDownload() {
    if (mDownloadAsync!= null) {
      mDownloadAsync.cancel(true);
      mDownloadAsync = null;
    }
  }

  private void install(File file) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    mActivity.startActivityForResult(intent, 13013);
  }

  /**
   * Common entry point for starting this dialog from an activity.
   * @param activity the caller to which this dialog's results will be sent
   */
  public static void show(StartActivity activity) {
    Fragments.show(activity, DialogUpdate.class);
  }
}
