/*
 * Downloads or loads a per-unit configuration, stores it in the settings and tells the hosting
 * StartActivity once it is in place. checkConfig is the entry point: it reuses a config already
 * saved by this fragment or calls updateConfig. updateConfig either posts a device report to the
 * config server asynchronously or reads a bundled JSON asset named after the unit id. Both paths
 * end in saveConfig, which sets the saved flag and calls onConfigSaved; a failed or unparsable
 * download shows DialogConfigError instead. Because the fragment is retained, the pending download
 * handle survives activity recreation.
 */
package com.tallemex.tranair.ui.start;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.config.ReportBuilder;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.util.IO;

import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;

/*
 *  Headless fragment that downloads a server config and retains it across activity restarts.
 */
public class ConfigFragment extends Fragment {

  private static final String TAG = "ConfigFragment";

  /**
   * Set by injection in onCreate and null until then, so checkConfig and updateConfig must not run
   * before onCreate.
   */
  @Inject AppSettings mSettings;
  @Inject ObjectMapper mMapper;
  @Inject HttpClient mClient;

  /**
   * True once this fragment has stored a config. It is carried through the saved state bundle so a
   * recreated fragment can skip fetching while the settings still hold a config.
   */
  private boolean mConfigSaved;
  /**
   * Non-null while a remote download is pending; updateConfig ignores calls while it is set.
   */
  private AsyncHandle<HttpResponse> mDownloadAsync;

  public ConfigFragment() {
    // Retaining the instance keeps mDownloadAsync and its callback across configuration changes
    // instead of starting a second download.
    setRetainInstance(true);
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    if (savedState != null) {
      mConfigSaved = savedState.getBoolean("configSaved");
    }
    App.getInstance().getInjector().inject(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("configSaved", mConfigSaved);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs only on real destruction, not on rotation, because the instance is retained; any
    // pending download is cancelled and the handle dropped.
    if (mDownloadAsync != null) {
      mDownloadAsync.cancel(true);
      mDownloadAsync = null;
    }
  }

  private StartActivity getStartActivity() {
    return (StartActivity) getActivity();
  }

  void checkConfig() {
    // Fetches when this fragment never saved a config or the settings have none. For example, a
    // restored flag of true with cleared settings still triggers an update.
    if (!mConfigSaved || !mSettings.hasConfig()) {
      updateConfig(false);
    } else {
      getStartActivity().onConfigSaved();
    }
  }


  void updateConfig(boolean forceRemote) {
    if (mDownloadAsync == null) { // not currently downloading config...
      String unitId = mSettings.getUnitId();
      // forceRemote, passed as true by the error dialog's retry, skips the asset check; otherwise
      // a bundled config/<unitId>.json is used instead of the network.
      if (forceRemote || !localConfigExists(unitId)) {
        Log.debug(TAG, "getting remote config for " + unitId);
        String report = new ReportBuilder(getContext(), mSettings).buildReport();
        Log.debug(TAG, "sending report: " + report);
        mDownloadAsync =
            mClient.post(getContext(), "https://config-server.example/endpoint.php", report, new CallbackAdapter<HttpResponse>() {
              @Override
              public void onFinished(AsyncHandle<HttpResponse> handle) {
                // Cleared before the result is handled so that a retry from the error dialog is
                // not blocked by the in-progress guard.
                mDownloadAsync = null;
                if (handle.getState() == AsyncHandle.State.SUCCESS) {
                  HttpResponse result = handle.getResult();
                  try {
                    String json = result.getBody();
                    Log.debug(TAG, "received config: " + json);
                    Config config = mMapper.readValue(json, Config.class);
                    saveConfig(config);
                  } catch (IOException e) {
                    Log.debug(TAG, "error parsing config", e);
                    Fragments.show(getActivity(), DialogConfigError.class);
                  }
                } else {
                  // Logging happens only when an error object is present; the error dialog is
                  // shown for every non-success state.
                  if (handle.getError() != null) {
                    Log.debug(TAG, "error getting config", handle.getError());
                  }
                  Fragments.show(getActivity(), DialogConfigError.class);
                }
              }
            });
      } else {
        Log.debug(TAG, "reading local config for " + unitId);
        // getLocalConfig throws a RuntimeException if the asset cannot be opened or parsed, even
        // after localConfigExists returned true.
        saveConfig(getLocalConfig(unitId));
      }
    }
  }

  private void saveConfig(Config config) {
    Log.debug(TAG, "saving config");
    // The settings are written before onConfigSaved is called, so the activity sees the stored
    // config.
    mSettings.setConfig(config);
    mConfigSaved = true;
    PreferenceManager.getDefaultSharedPreferences(getContext());
    Log.debug(TAG, "distance unit " + mSettings.getDistanceUnitType());
    getStartActivity().onConfigSaved();
  }

  private boolean localConfigExists(String unitId) {
    String name = unitId + ".json";
    try {
      // Lists the config asset folder and matches the exact file name; if the folder cannot be
      // listed, this counts as no local config and the remote fetch is used.
      return Arrays.asList(getContext().getAssets().list("config")).contains(name);
    } catch (IOException e) {
      Log.warn(TAG, "error reading config asset", e);
      return false;
    }
  }

  private Config getLocalConfig(String unitId) {
    String assetName = "config/" + unitId + ".json";
    try {
      String json = IO.readFully(getContext().getAssets().open(assetName));
      return mMapper.readValue(json, Config.class);
    } catch (IOException e) {
      throw new RuntimeException("error reading config asset", e);
    }
  }
}
