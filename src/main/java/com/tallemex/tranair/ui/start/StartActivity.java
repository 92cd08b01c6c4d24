package com.tallemex.tranair.ui.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.MainService;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.payment.OpenEdgeErrorDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeInstallDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeNoDeviceDialog;
import com.tallemex.tranair.ui.payment.OpenEdgeResponseObject;
import com.tallemex.tranair.ui.payment.OpenEdgeUtil;
import com.tallemex.tranair.ui.settings.SettingsActivity;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Launcher. On every resume it runs the start-up requirements in order, then the config, and
 * offers the log on while the vehicle is off. The update and card-payment checks run once per
 * screen. The map opens as soon as the vehicle is logged on.
 */
public class StartActivity extends TranAirActivity {

  private static final String TAG = StartActivity.class.getSimpleName();

  @Inject AppSettings mSettings;
  @Inject LanguageSettings mLanguageSettings;
  @Inject Dispatch mDispatch;
  @Inject ChatHistory mChatHistory;
  @Inject EventBus<VehicleStatus> mVehicleStatusBus;
  /**
   * Checked in list order; the list must hold at least one entry, since checkRequirements starts
   * at index 0.
   */
  @Inject List<Requirement> mRequirements;
  @Inject GpsOdometer mGpsOdometer;
  @Inject EventBus<OdometerReading> mOdometerBus;

  /**
   * Position of the requirement being checked; checkRequirements resets it to 0.
   */
  private int mRequirementIndex;
  /**
   * Belongs to this activity instance, so a recreated screen runs the update and card-payment
   * checks again.
   */
  private boolean mUpdateChecked;
  /**
   * Last status seen since onResume, so the map opens once when the status leaves OFF.
   */
  private VehicleStatus mVehicleStatus;

  /**
   * Opens the map only on a change from not logged on to logged on; repeated logged-on statuses do
   * nothing.
   */
  private final EventReceiver<VehicleStatus> mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
    @Override
    public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus status) {
      boolean wasLoggedOn = isLoggedOn(mVehicleStatus);
      mVehicleStatus = status;
      if (!wasLoggedOn && isLoggedOn(status)) {
        startActivity(new Intent(StartActivity.this, MapActivity.class));
      }
    }
  };

  /**
   * Shows the screen again in the language just chosen in the spinner.
   */
  private final SharedPreferences.OnSharedPreferenceChangeListener mLanguageListener =
      new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
          // Any change reported by the language settings recreates the screen; the key is not
          // looked at.
          recreate();
        }
      };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);

    // Must come before the injected fields are used just below.
    App.getInstance().getInjector().inject(this);

    mLanguageSettings.populateSpinner((Spinner) findViewById(R.id.language_spinner));
    mLanguageSettings.addChangeListener(mLanguageListener);
    ((ListView) findViewById(R.id.chat_list)).setAdapter(mChatHistory.getAdapter());

    findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startSettingsWithPassword();
      }
    });
    findViewById(R.id.exit_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a config there is no admin password to ask, nor task protection to keep.
        if (mSettings.hasConfig()) {
          DialogExitPassword.show(StartActivity.this);
        } else {
          exit();
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Paired with the add in onCreate, so only the live screen is recreated on a later language
    // change.
    mLanguageSettings.removeChangeListener(mLanguageListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cleared on every resume, so the first logged-on status received afterwards opens the map
    // again.
    mVehicleStatus = null;
    mVehicleStatusBus.register(mVehicleStatusReceiver);
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();
    // Runs once the fragments have resumed, so the prompts it adds as fragments can be shown.
    checkRequirements();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Statuses reach this screen only while it is in the foreground; onResume registers again.
    mVehicleStatusBus.unregister(mVehicleStatusReceiver);
  }

  private static boolean isLoggedOn(VehicleStatus status) {
    // Null, OFF and UNKNOWN all count as not logged on.
    return (status != null) && (status != VehicleStatus.OFF) && (status != VehicleStatus.UNKNOWN);
  }

  // =============================================================================================
  // Requirements, config, update and card payment
  // =============================================================================================

  /**
   * Runs the requirements from the first. Each one met calls nextRequirement; an unmet one shows
   * its prompt and the chain stops there until this runs again.
   */
  void checkRequirements() {
    // A prompt left from the last pass is removed, because the chain starts over and may show it
    // again.
    Fragments.dismiss(this, DialogRequirement.class);
    mRequirementIndex = 0;
    mRequirements.get(0).check(this);
  }

  void nextRequirement() {
    // A late answer (RequireGeocoder) while in the background: the next resume starts over.
    if (!isForeground()) {
      return;
    }
    // Example with 3 requirements: calls move the index to 1 and 2, and the call that reaches 3
    // starts the config. A further call reaches 4 and does nothing, so the config is checked once
    // per pass.
    mRequirementIndex++;
    if (mRequirementIndex < mRequirements.size()) {
      Log.debug(TAG, "checking " + mRequirements.get(mRequirementIndex).getClass().getSimpleName());
      mRequirements.get(mRequirementIndex).check(this);
    } else if (mRequirementIndex == mRequirements.size()) {
      Log.debug(TAG, "requirements met");
      // Location is permitted now (RequireGps); App enables the odometer at start only if it was
      // then.
      mGpsOdometer.enable();
      getConfigFragment().checkConfig();
    }
  }

  ConfigFragment getConfigFragment() {
    ConfigFragment fragment = Fragments.getOrAdd(this, ConfigFragment.class);
    // Attached and injected before it is used.
    getSupportFragmentManager().executePendingTransactions();
    return fragment;
  }

  void onConfigSaved() {
    // A download finishing in the background: the next resume comes back here.
    if (!isForeground()) {
      return;
    }
    // A saved config is expected here. The update is offered only until onUpdateChecked first runs
    // on this screen.
    if (!mUpdateChecked && mSettings.getConfig().isDifferentVersion()) {
      DialogAskUpdate.show(this);
    } else {
      onUpdateChecked();
    }
  }

  void onUpdateChecked() {
    // Started on every pass, so each resume that gets this far offers the log on again while
    // logged off.
    startMainService();
    if (!mUpdateChecked) {
      mUpdateChecked = true;
      // Shown after the safety agreement, so it is on top of it.
      checkForOpenEdge();
    }
  }

  public void checkForOpenEdge() {
    if (mSettings.getConfig().usePaymentProcessing()) {
      if (new OpenEdgeUtil(this).isOpenEdgeAppInstalled()) {
        OpenEdgeNoDeviceDialog.show(this);
      } else {
        OpenEdgeInstallDialog.show(this);
      }
    }
  }

  /**
   * Connects to dispatch and, while the vehicle is not logged on, offers the log on.
   */
  private void startMainService() {
    startService(new Intent(this, MainService.class));
    // Read from Dispatch rather than mVehicleStatus, which stays null until the first event after
    // a resume.
    if (!isLoggedOn(mDispatch.getVehicleStatus())) {
      DialogSafetyAgreement.show(this);
    }
  }

  // =============================================================================================
  // Settings and exit
  // =============================================================================================

  void startSettingsWithPassword() {
    // DialogPassword checks against the config's admin password; without a config there is none.
    if (mSettings.hasConfig()) {
      DialogSettingsPassword.show(this);
    } else {
      startSettings();
    }
  }

  void startSettings() {
    startActivity(new Intent(this, SettingsActivity.class));
  }

  void exit() {
    // Task protection ends too; otherwise lock task mode or the protector would keep the app in
    // front.
    stopTaskProtection();
    stopService(new Intent(this, MainService.class));
    finish();
  }

  // =============================================================================================
  // Results: PIN (DialogSafetyAgreement), installer (DialogUpdate), OpenEdge set-up
  // =============================================================================================

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // PIN from the keypad, kept as text so leading zeros survive. The odometer reading follows the
    // log on only when the config prompts for mileage.
    if (requestCode == 1234) {
      if (resultCode == RESULT_OK) {
        mDispatch.logOn(data.getStringExtra("com.tallemex.tranair.EXTRA_INPUT"));
        if (mSettings.getConfig().promptMileage()) {
          mDispatch.logOnOdometerReading(String.valueOf(mGpsOdometer.getRunningOdometer()));
        }
      }
    } else if (requestCode == 13013) {
      // Back from the installer, so the update was not installed: go on without it unless forced,
      // else it is asked for again on resume.
      Log.debug(TAG, "installer result " + resultCode);
      if (!mSettings.getConfig().getForceUpdate()) {
        onUpdateChecked();
      }
    } else if (requestCode == 19) {
      onOpenEdgeSetUp(data);
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void onOpenEdgeSetUp(Intent data) {
    String message = null;
    boolean accepted = false;
    // With no data or no extras, accepted stays false and the generic failure message is shown.
    Bundle bundle = (data != null) ? data.getExtras() : null;
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        if (value == null) {
          continue;
        }
        // Keys match in any case. When both the response and the description are present,
        // whichever is iterated last sets the message.
        if (key.equalsIgnoreCase("response")) {
          try {
            OpenEdgeResponseObject response = OpenEdgeUtil.parseXMLResponse(value.toString(), "Setup");
            message = response.getResponseMessage();
            // Only a parsed success code counts as accepted; a parse error is logged and treated
            // as a failure.
            accepted = OpenEdgeResponseObject.SUCCESS.equalsIgnoreCase(response.getResponseCode());
          } catch (XmlPullParserException | IOException e) {
            Log.warn(TAG, "error parsing OpenEdge set-up response", e);
          }
        } else if (key.equalsIgnoreCase("ClientResponseDescription")) {
          message = value.toString();
        }
        Log.debug(TAG, "key: " + key + " value: " + value);
      }
    }
    if (!accepted) {
      Bundle args = new Bundle();
      args.putString("error", (message != null) ? message : getString(R.string.openedge_setup_failed));
      Fragments.show(this, OpenEdgeErrorDialog.class, args, OpenEdgeErrorDialog.class.getName());
    }
  }

}
