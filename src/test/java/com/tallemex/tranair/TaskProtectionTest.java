/*
 * Checks when the app relaunches itself and how exit ends that. One test broadcasts boot and
 * package-replaced and counts StartActivity launches. Another makes the app a device owner allowed
 * to lock its task and expects lock task mode in place of the relaunching service. A third runs
 * unprivileged, so TaskProtectorService relaunches the screen at once and every 3 s. Each test
 * ends by exiting with the admin password from the config served in setUp.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.DialogExitPassword;
import com.tallemex.tranair.ui.start.StartActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 18 and 21: the app comes back after boot and update; task protection locks the task, or
 * without lock task mode relaunches the app every 3 s; exit with the admin password ends it and
 * the dispatch service.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProtectionTest {

    private Host mHost;
    private AppSettings mSettings;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        mSettings = new AppSettings(mHost.app, new ObjectMapper());
        mSettings.setUnitId(Host.UNIT);
        // The served config turns task protection on and stores the admin password as the SHA-256
        // hash of "secret", which exitWith must match.
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"taskProtection\":true,\"adminPassword\":\""
                + TestConfigs.sha256("secret") + "\""));
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    /** How many intents for the class the queue (started activities, services...) holds; empties it. */
    private static int count(Supplier<Intent> queue, Class<?> type) {
        // Each get removes one intent, so the loop empties the queue and a later call sees only
        // newer intents. For example, two StartActivity starts and one other start give 2 and
        // leave the queue empty.
        int count = 0;
        for (Intent intent = queue.get(); intent != null; intent = queue.get()) {
            count += type.getName().equals(intent.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    private int launches() {
        return count(shadowOf(mHost.app)::getNextStartedActivity, StartActivity.class);
    }

    /** The start saves the config; the screen comes to the front again and protection applies. */
    private StartActivity startProtected() {
        StartActivity start = mHost.startToAgreement();
        // Pausing and resuming runs onResumeFragments again, which restarts the requirement chain
        // now that a config is saved.
        mHost.start.pause().resume();
        Host.idle();
        return start;
    }

    private static void exitWith(StartActivity start, String password) {
        start.findViewById(R.id.exit_button).performClick();
        Host.idle();
        DialogExitPassword prompt = Host.dialog(start, DialogExitPassword.class);
        ((EditText) shadowOf((AlertDialog) prompt.getDialog()).getView()).setText(password);
        Host.press(prompt, DialogInterface.BUTTON_POSITIVE);
    }

    private void broadcast(String action) {
        mHost.app.sendBroadcast(new Intent(action));
        Host.idle();
    }

    @Test
    public void updateAndBootWithProtectionRelaunch() throws Exception {
        // With no config saved, boot launches nothing, while a package replacement launches the
        // screen once anyway.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("no saved config", 0, launches());
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(1, launches());
        // false comes first: boot launches the screen only when the saved config has
        // taskProtection true, so the counts are 0 and then 1.
        for (boolean protection : new boolean[] {false, true}) {
            // The dispatch placeholder is set to the test server's URI because a config without a
            // valid dispatch URI fails to parse.
            mSettings.setConfig(new ObjectMapper().readValue(TestConfigs.tx42("\"taskProtection\":" + protection)
                    .replace("{DISPATCH}", mHost.dispatch.getUri()), Config.class));
            broadcast(Intent.ACTION_BOOT_COMPLETED);
            assertEquals(protection ? 1 : 0, launches());
        }
    }

    @Test
    public void lockTaskWhenPermittedUntilExit() {
        DevicePolicyManager dpm = (DevicePolicyManager) mHost.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(mHost.app, DummyAdminReceiver.class);
        // Making the app device owner and allowing its package is what lets the task be locked in
        // this test.
        shadowOf(dpm).setDeviceOwner(admin);
        dpm.setLockTaskPackages(admin, new String[] {mHost.app.getPackageName()});
        ActivityManager am = (ActivityManager) mHost.app.getSystemService(Context.ACTIVITY_SERVICE);

        StartActivity start = startProtected();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        // While the task is locked, the relaunching service is not started.
        assertEquals(0, count(shadowOf(mHost.app)::getNextStartedService, TaskProtectorService.class));

        exitWith(start, "wrong");
        // A wrong password leaves the task locked and the screen open.
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, am.getLockTaskModeState());
        assertFalse(start.isFinishing());
        exitWith(start, "secret");
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
        // The right password ends lock task mode, stops MainService and finishes the screen, in
        // line with StartActivity.exit.
        assertEquals(1, count(shadowOf(mHost.app)::getNextStoppedService, MainService.class));
        assertTrue(start.isFinishing());
    }

    @Test
    public void protectorRelaunchesEvery3sUntilExit() {
        // Takes the unprivileged path, so protection uses the relaunching service instead of lock
        // task mode.
        mSettings.setRunUnprivileged(true);
        StartActivity start = startProtected();
        assertEquals(1, count(shadowOf(mHost.app)::getNextStartedService, TaskProtectorService.class));
        // Drains the launches made so far, so the next counts start from zero.
        launches();
        ServiceController<TaskProtectorService> protector =
                Robolectric.buildService(TaskProtectorService.class).create().startCommand(0, 1);
        assertEquals("at once", 1, launches());
        // Nine seconds of main looper time give launches at 3, 6 and 9 s, hence 3.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(3, launches());

        // Clears stop records made before exit, so the later count sees only the stop that exit
        // causes.
        count(shadowOf(mHost.app)::getNextStoppedService, TaskProtectorService.class);
        exitWith(start, "secret");
        assertTrue(start.isFinishing());
        assertEquals(1, count(shadowOf(mHost.app)::getNextStoppedService, TaskProtectorService.class));
        // Once the service is destroyed, another 9 s brings no launch, so its repeating relaunch
        // has ended.
        protector.destroy();
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, launches());
    }
}
