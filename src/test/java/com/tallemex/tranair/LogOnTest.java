/*
 * Each test gets a fresh Host with a valid unit id saved, and Host is stopped afterwards. The
 * first test runs the start up to the safety agreement, enters a PIN and expects the map screen.
 * The second checks that the PIN keypad keeps its typed text through recreation.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;
import com.tallemex.tranair.ui.start.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 6 and 7: the start sequence connects to dispatch (join, START); the PIN typed after the
 * safety agreement logs on; dispatch's LOGON opens the map screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogOnTest {

    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        // The unit id must be valid and set first, because AppSettings refuses a config whose unit
        // differs from the saved id.
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void pinLogsOnAndDispatchReplyOpensTheMap() {
        StartActivity start = mHost.startToAgreement();
        // StartActivity opens the map only when the vehicle status moves from null, OFF or UNKNOWN
        // to any other value. A non-null result therefore means dispatch answered the log on.
        MapActivity map = mHost.logOn(start, "4321");
        assertNotNull(map);
    }

    @Test
    public void pinStartingWithZeroOutlivesTurningTheScreen() {
        ActivityController<NumericInputActivity> keypad = Robolectric.buildActivity(NumericInputActivity.class,
                new Intent(mHost.app, NumericInputActivity.class).putExtra("com.tallemex.tranair.EXTRA_HINT", "PIN")).setup();
        // Typing 0 then 7 gives text that a numeric value would turn into 7. Expecting "07" after
        // recreate shows the input is kept as text.
        keypad.get().findViewById(R.id.button_0).performClick();
        keypad.get().findViewById(R.id.button_7).performClick();
        keypad.recreate();
        assertEquals("07", ((TextView) keypad.get().findViewById(R.id.text_input)).getText().toString());
    }
}
