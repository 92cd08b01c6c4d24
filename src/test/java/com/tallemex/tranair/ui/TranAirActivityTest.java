/*
 * Opens the common options menu from the start screen's status bar and fires three items on the
 * menu held by the activity's shadow. Sync must make the app send START, send log must upload a
 * log to the https stub, and crash must throw a RuntimeException out of the menu call.
 */
package com.tallemex.tranair.ui;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: the common menu, opened from the status bar: sync sends START, send log uploads the
 * log, crash throws.
 */
@RunWith(RobolectricTestRunner.class)
public class TranAirActivityTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void menuSyncsSendsLogAndCrashes() {
        StartActivity start = mHost.startToAgreement();
        // The menu icon is found as the last child of the status bar text's parent.
        ViewGroup bar = (ViewGroup) start.findViewById(R.id.status_bar_text).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // the menu icon
        // The menu is taken from the activity's shadow, so its items can be fired directly.
        Menu menu = shadowOf(start).getOptionsMenu();

        menu.performIdentifierAction(R.id.item_sync, 0);
        mHost.awaitSent("START");
        menu.performIdentifierAction(R.id.item_send_log, 0);
        Host.waitFor("log uploaded", () -> !mHost.https.getLogs().isEmpty());
        // The upload must carry the unit id element followed directly by the dump element.
        assertTrue(mHost.https.getLogs().get(0).contains("<unit-id>TX42</unit-id><dump>2.125.00"));
        // The exception must come out of the menu call itself.
        assertThrows(RuntimeException.class, () -> menu.performIdentifierAction(R.id.item_crash, 0));
    }
}
