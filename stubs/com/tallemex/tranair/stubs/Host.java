/*
 * The host's part, for the tests and the launcher: gives the Robolectric device the state a phone
 * has (location permission, GPS on with a fix, a network, installs from unknown sources, the Play
 * services package), runs the two server stand-ins, and plays the system where Robolectric leaves
 * it to the caller: it starts the services and activities the app asks for and hands results back.
 * It drives the app only as a user or the dispatcher would.
 */
package com.tallemex.tranair.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.start.DialogSafetyAgreement;
import com.tallemex.tranair.ui.start.StartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class Host {

    public static final String UNIT = "TX42";
    public static final long TIMEOUT = 60000;

    public final DispatchStub dispatch;
    public final HttpsStub https;
    public final App app = App.getInstance();
    private final List<ServiceController<?>> mServices = new ArrayList<>();
    public ActivityController<StartActivity> start;

    public Host() throws Exception {
        dispatch = new DispatchStub();
        https = new HttpsStub(dispatch.getUri());
        dispatch.start();
        https.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setGps(true);
        moveTo(39.801727, -89.643604, 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        installPackage("com.google.android.gms");
        // AsyncTasks (the app's geocoding) run at once; their results come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public void stop() {
        for (ServiceController<?> service : mServices) {
            service.destroy();
        }
        idle();
        dispatch.stop();
        https.stop();
    }

    // ---------------------------------------------------------------------------------------------
    // Device

    public void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public void setGps(boolean enabled) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** A GPS fix at the given place and speed (m/s), now. */
    public void moveTo(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    // ---------------------------------------------------------------------------------------------
    // Time and the main looper

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after TIMEOUT. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to send the dispatch command ("LOGON|1234" or a prefix of it). */
    public String awaitSent(String command) {
        return dispatch.awaitMessage(m -> m.startsWith(UNIT + ":") && m.substring(m.indexOf('|') + 1).startsWith(command),
                command, TIMEOUT, Host::idle);
    }

    // ---------------------------------------------------------------------------------------------
    // The system: services, activities, results

    /** Launches the app as the launcher does. */
    public StartActivity launch() {
        start = Robolectric.buildActivity(StartActivity.class, App.newLauncherIntent(app)).setup();
        idle();
        return start.get();
    }

    /** Creates the services the app has asked to start. */
    public void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            for (ServiceController<?> running : mServices) {
                if (running.get().getClass() == type) {
                    // Android gives each start of a service a new, rising start id along with that
                    // start's own intent. Here every start passes id 1, and a service that is
                    // already running gets the intent it was first built with again, not the new
                    // one.
                    running.startCommand(0, 1);
                    return;
                }
            }
            mServices.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the next activity of the given type the app has started; the others started before it
     * (the launcher intent brought to the front again) need nothing from the host.
     */
    public <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component != null && component.getClassName().equals(type.getName())) {
                ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
                idle();
                return controller;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /**
     * Runs the activity that the caller started for a result (taking it from the queue of started
     * activities), lets the user act on it and hands its result back to the caller.
     */
    public <T extends Activity> void forResult(Activity caller, Class<T> type, Consumer<T> user) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null || !request.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("no " + type.getSimpleName() + " started for a result");
        }
        T activity = Robolectric.buildActivity(type, request.intent).setup().get();
        user.accept(activity);
        idle();
        // Android hands the result back only once the started activity finishes. Here it is handed
        // back after the user's actions whether or not the activity finished, and the activity is
        // not destroyed.
        shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        idle();
    }

    /** Types the digits on a keypad screen and presses OK. */
    public static void typeOnKeypad(Activity keypad, String digits) {
        int[] buttons = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char c : digits.toCharArray()) {
            keypad.findViewById(buttons[c - '0']).performClick();
        }
        keypad.findViewById(R.id.button_ok).performClick();
    }

    // ---------------------------------------------------------------------------------------------
    // Dialogs

    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Presses a button (DialogInterface.BUTTON_*) of an AlertDialog shown by a dialog fragment. */
    public static void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    // ---------------------------------------------------------------------------------------------
    // The common way in

    /**
     * With the unit id stored: launches the app, waits for the configuration and the start of the
     * dispatch connection (join and START), up to the safety agreement.
     */
    public StartActivity startToAgreement() {
        StartActivity activity = launch();
        waitFor("MainService started", () -> shadowOf(app).peekNextStartedService() != null);
        startServices();
        dispatch.awaitJoin(UNIT, TIMEOUT, Host::idle);
        awaitSent("START");
        waitFor("safety agreement", () -> dialog(activity, DialogSafetyAgreement.class) != null);
        return activity;
    }

    /**
     * Accepts the safety agreement, types the PIN, and answers the LOGON as dispatch: the map
     * screen opens.
     */
    public MapActivity logOn(StartActivity activity, String pin) {
        press(dialog(activity, DialogSafetyAgreement.class), DialogInterface.BUTTON_POSITIVE);
        forResult(activity, NumericInputActivity.class, keypad -> typeOnKeypad(keypad, pin));
        awaitSent("LOGON|" + pin);
        dispatch.send("3|LOGON");
        waitFor("map screen started", () -> hasStarted(MapActivity.class));
        return startedActivity(MapActivity.class).get();
    }

    private boolean hasStarted(Class<?> type) {
        // peeks without taking: the launcher intents are skipped by startedActivity later
        Intent intent = shadowOf(app).peekNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
            intent = shadowOf(app).peekNextStartedActivity();
        }
        return intent != null;
    }
}
