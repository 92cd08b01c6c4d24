/*
 * Drives the map screen's vehicle status panel end to end against the Host stub, which records
 * every sent message and feeds dispatch replies. Each test logs on through the host, presses panel
 * buttons, and checks the protocol message each button sends. It also checks how the screen reacts
 * to the reply it is fed. The set-up saves the unit ID and registers a config with mileage
 * prompting on, and both tests depend on that prompt. The tear-down stops the host so nothing
 * carries over between tests.
 */
package com.tallemex.tranair.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.config.TestConfigs;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.input.NumericInputActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Job 11: the vehicle status panel of the map screen; busy/ready, flag, zones and bid, book, and
 * log off with the mileage prompt; the map screen's own mileage prompt and the Busy blinker.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearButtonsFragmentTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // A fresh host per test; the unit ID is saved and the config registered before any test
        // calls logOn.
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
        mHost.https.putConfig(Host.UNIT, TestConfigs.tx42("\"promptMileage\":true"));
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void panelSendsStatusFlagZonesBookAndLogOff() {
        // Logging on with promptMileage opens the odometer keypad; answering 1000 lets the log-on
        // finish so the panel can appear.
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        mHost.forResult(map, NumericInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "1000"));
        // with promptMileage the LOGON reply makes the vehicle busy
        Host.waitFor("panel", () -> map.findViewById(R.id.busy_ready_button) != null);
        Button busyReady = map.findViewById(R.id.busy_ready_button);
        // The button starts as Ready and changes only after dispatch answers, so the Busy label is
        // awaited after the CLEAR reply is fed, not right after the click.
        Host.waitFor("ready label", () -> busyReady.getText().equals(map.getString(R.string.ready)));
        busyReady.performClick();
        mHost.awaitSent("CLEAR");
        mHost.dispatch.send("6|CLEAR");
        Host.waitFor("busy label", () -> busyReady.getText().equals(map.getString(R.string.busy)));
        busyReady.performClick();
        mHost.awaitSent("BUSY");

        map.findViewById(R.id.flag_button).performClick();
        // The flag message carries the current location's address inside JSON, so only a fragment
        // of it is checked.
        assertTrue(mHost.awaitSent("FLAGM|").contains("\"address\":\"100 Main St, Springfield"));

        map.findViewById(R.id.zones_button).performClick();
        mHost.awaitSent("ZONEA");
        // The reply lists zones separated by ^, with the job count as the second field of each
        // entry: Z1 shows 3 jobs and Z2 shows 0.
        mHost.dispatch.send("15|ZONEA|Z1,3,5^Z2,0,2");
        ListView list = Host.dialog(map, ZonesDialog.class).getDialog().findViewById(R.id.zones_list);
        Host.waitFor("zones listed", () -> list.getAdapter().getCount() == 2);
        TextView jobs = list.getAdapter().getView(0, null, list).findViewById(R.id.jobs);
        assertEquals("3", jobs.getText().toString());
        // Thirty seconds of main-looper time make the open dialog ask again, seen as a second
        // ZONEA.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        mHost.awaitSent("ZONEA");
        list.performItemClick(null, 1, 1); // Z2 has no jobs: no bid
        // Z2 is clicked first, so a bid from it would come before the Z1 bid that is awaited.
        list.performItemClick(null, 0, 0);
        assertTrue(mHost.awaitSent("BID|").endsWith("|BID|Z1"));

        map.findViewById(R.id.book_button).performClick();
        // Book opens the keypad, and the typed 12345 goes into the BOOK message.
        mHost.forResult(map, NumericInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "12345"));
        mHost.awaitSent("BOOK|12345");
        mHost.dispatch.send("16|BOOK|You are #2 in Z1");
        TextView noJob = map.findViewById(R.id.job_list_empty);
        // The BOOK reply text appears in the empty job list's placeholder view.
        Host.waitFor("book reply", () -> noJob.getText().toString().equals("You are #2 in Z1"));

        map.findViewById(R.id.log_off_button).performClick();
        // Idling first lets the confirmation fragment attach before the fragment list is scanned
        // for it.
        Host.idle();
        for (Fragment dialog : map.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof LogOffDialog) { // shown without a tag
                Host.press((LogOffDialog) dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        // Confirming log-off asks for mileage again. SMILE with 1012 and LOGOF must both go out,
        // and the screen closes only once dispatch echoes LOGOF.
        mHost.forResult(map, NumericInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "1012"));
        mHost.awaitSent("SMILE|1012");
        mHost.awaitSent("LOGOF");
        mHost.dispatch.send("4|LOGOF");
        Host.waitFor("map closed", map::isFinishing);
    }

    @Test
    public void mapScreenAsksTheOdometerOnceTakesALongReadingAndBlinksBusy() {
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        // another map screen, shown, covered and shown again at once, then turned
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class)
                .create().start().resume().pause().resume().visible();
        Host.idle();
        View busy = screen.get().findViewById(R.id.busy_text);
        // The Busy text blinks: visible at first, hidden after 750 ms of main-looper time.
        assertEquals(View.VISIBLE, busy.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
        assertEquals(View.INVISIBLE, busy.getVisibility());
        // Recreating the screen must not prompt again either.
        screen.recreate();
        // 12345678901 is above Integer.MAX_VALUE (2147483647), so the reading only survives if it
        // is not held as an int; the odometer is checked within 0.5.
        mHost.forResult(map, NumericInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "12345678901"));
        assertEquals(12345678901.0, mHost.app.getGpsOdometer().getRunningOdometer(), 0.5);
        int prompts = 0; // only the other screen's first one
        // Drains every activity the map screen started for result and counts the keypad ones.
        for (IntentForResult started; (started = shadowOf(map).getNextStartedActivityForResult()) != null; ) {
            prompts += started.intent.getComponent().getClassName().equals(NumericInputActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, prompts);
    }
}
