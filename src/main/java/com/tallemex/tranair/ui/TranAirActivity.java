/*
 * Base activity shared by the app's screens. On creation it injects its dependencies, applies the
 * saved language, forces immersive full-screen mode and keeps the screen on. Full-screen flags are
 * reapplied whenever the system bars become visible or the window regains focus. Between onResume
 * and onPause it listens on the driver event bus to fill the status bar text, and on each resume
 * it applies or removes task protection according to the current config. It also supplies a common
 * options menu and a receiver unregister that tolerates receivers that were never registered.
 */
package com.tallemex.tranair.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LanguageSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.LogSender;
import com.tallemex.tranair.TaskProtectorService;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Driver;

import javax.inject.Inject;

/**
 * Base Activity for all TranAir Activities
 *
 */
@SuppressLint("Registered")
abstract public class TranAirActivity extends FragmentActivity {
    private static final String TAG = TranAirActivity.class.getSimpleName();

    /**
     * These fields are null until the injector runs in onCreate, so nothing may use them before
     * that call.
     */
    @Inject AppSettings mSettings;
    @Inject LanguageSettings mLanguageSettings;
    @Inject LogSender mLogSender;
    @Inject Dispatch mDispatch;
    @Inject EventBus<Driver> mDriverBus;

    /**
     * True from onResumeFragments until onPause; read through isForeground.
     */
    private boolean mForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the next line and the later lifecycle methods all use
        // the injected fields.
        App.getInstance().getInjector().inject(this);
        mLanguageSettings.updateContext(this);

        // A visibility of SYSTEM_UI_FLAG_VISIBLE (zero) means the system bars have been revealed,
        // for example by a swipe, so full-screen mode is restored at once.
        View.OnSystemUiVisibilityChangeListener listener = new View
                .OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    enableFullScreenMode();
                }
            }
        };

        enableFullScreenMode();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
        // Keeps the display on while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so the decor view no longer holds this activity's anonymous listener
        // after destruction.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    public boolean isForeground() {
        return mForeground;
    }

    /** apply task protection and listen for driver updates
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so a config change takes effect the next time a screen
        // comes to the front.
        setTaskProtection();
        // Paired with the unregister in onPause, so only a resumed activity updates its status
        // text.
        mDriverBus.register(mDriverReceiver);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Set here rather than in onResume, so the flag turns true only once the fragments have
        // also been resumed.
        mForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDriverBus.unregister(mDriverReceiver);
        mForeground = false;
    }

    // =============================================================================================
    // Enabling Full Screen Mode
    // =============================================================================================

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns after dialogs or menus close, and these can clear the immersive flags.
        if (hasFocus)
            enableFullScreenMode();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableFullScreenMode() {
        // Low profile plus hidden status and navigation bars. The layout flags let content be laid
        // out as if the bars were absent, so it does not jump when they appear. IMMERSIVE_STICKY
        // makes bars revealed by a swipe hide again on their own.
        int flags = 0;
        flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        final int finalFlags = flags;

        // Applied now and once more from the view's message queue, so the flags are set again
        // after any pending layout or focus work that may reset them.
        getWindow().getDecorView().setSystemUiVisibility(finalFlags);
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(finalFlags);
            }
        });
    }


    /** unregister receiver safely, without crashing if receiver is not registered
     */
    @Override public void unregisterReceiver(BroadcastReceiver receiver) {
        // Android throws IllegalArgumentException for a receiver that is not registered. Here that
        // is only logged, so repeated or unmatched unregister calls do not crash.
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.debug(TAG, "receiver not registered", e);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Every subclass gets the common menu items; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /** handle common menu operations
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including items handed to the superclass in the default
        // branch.
        switch (item.getItemId()) {
            case R.id.item_sync:
                mDispatch.start();
                break;
            case R.id.item_send_log:
                mLogSender.send();
                break;
            case R.id.item_crash:
                // Throws on purpose, so the crash path can be triggered from the menu.
                throw new RuntimeException("simulated crash");
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }

    // =============================================================================================
    // Task Protection
    // =============================================================================================

    private final EventReceiver<Driver> mDriverReceiver = new EventReceiver<Driver>() {
        @Override
        public void onEvent(EventBus<Driver> bus, Driver driver) {
            Log.debug(TAG, "received driver");
            // The view is looked up again on each event and may be null when the current layout
            // has no status_bar_text view. A null driver clears the text.
            TextView status = (TextView) findViewById(R.id.status_bar_text);
            if (status != null) status.setText((driver == null) ? "" : driver.getHeader());
        }
    };

    protected void setTaskProtection() {
        Config config = mSettings.getConfig();
        // A missing config counts as disabled, so protection is stopped.
        if ((config != null) && config.isTaskProtectionEnabled()) {
            Log.debug(TAG, "startTaskProtection");
            startTaskProtection();
        } else {
            Log.debug(TAG, "stopTaskProtection");
            stopTaskProtection();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startTaskProtection() {
        DevicePolicyManager manager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // When device policy permits lock task mode for this package, the task is locked directly,
        // skipping startLockTask if it is already locked. Otherwise protection falls back to
        // TaskProtectorService.
        if (manager.isLockTaskPermitted(getPackageName())) {
            if (!isTaskLocked()) {
                startLockTask();
            }
        } else {
            startService(new Intent(this, TaskProtectorService.class));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopTaskProtection() {
        if (isTaskLocked()) {
            stopLockTask();
        }
        // The service is stopped whether or not lock task mode was active, which covers whichever
        // path startTaskProtection took.
        stopService(new Intent(this, TaskProtectorService.class));
    }


    @TargetApi(Build.VERSION_CODES.M)
    private boolean isTaskLocked() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int state = manager.getLockTaskModeState();
        // Both the locked mode set through policy and screen pinning count as locked.
        return (state == ActivityManager.LOCK_TASK_MODE_LOCKED) || (state == ActivityManager.LOCK_TASK_MODE_PINNED);
    }

}
