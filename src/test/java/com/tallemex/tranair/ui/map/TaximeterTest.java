/*
 * Checks the soft meter on a loaded metered job. The host feeds GPS fixes, the main-looper clock
 * is advanced, and the test reads the fare text and the pricing items the meter fills. A dispatch
 * update or delete arrives while the wait timer runs, to check what carries over. The expected
 * fares imply a $3.50 flag, $0.50 per fifth of a mile and $0.50 per wait minute beyond the
 * included ones.
 */
package com.tallemex.tranair.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.stubs.Host;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: a metered job loaded by dispatch; GPS fixes run the soft meter shown on the map screen,
 * wait time counts while the driver waits (also over a job update), and the fare goes into the
 * pricing at the destination.
 */
@RunWith(RobolectricTestRunner.class)
public class TaximeterTest {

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

    private static void seconds(int seconds) {
        // Advances the main looper's clock and runs every timer that falls due, instead of
        // sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Logs on, offers job 1001 and loads it, up to the meter showing the flag fare. */
    private MapActivity mapWithTheJobLoaded(String json) {
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        mHost.dispatch.send("9|JOBM|" + json);
        // The LOADM reply loads the job, which shows the meter; the flag fare is the first amount
        // it displays.
        mHost.dispatch.send("a|LOADM|1001");
        TextView fare = map.findViewById(R.id.meter_rate_text);
        Button wait = map.findViewById(R.id.meter_display_wait_button);
        Host.waitFor("meter shown", () -> wait.isShown() && text(fare).equals("$3.50"));
        return map;
    }

    @Test
    public void meterAndWaitTimeRunWhileLoadedAndPriceTheTripAtTheDestination() throws Exception {
        String json = new String(getClass().getResourceAsStream("/job1001.json").readAllBytes(), "UTF-8");
        MapActivity map = mapWithTheJobLoaded(json);
        TextView fare = map.findViewById(R.id.meter_rate_text);
        Button meter = map.findViewById(R.id.meter_display_button);
        Button wait = map.findViewById(R.id.meter_display_wait_button);
        Job job = map.mDispatch.getJob("1001");

        // Each step waits 30 s, then moves 0.004 degrees of latitude and -0.0034 of longitude at
        // 20 m/s.
        for (int i = 1; i <= 10; i++) { // 3.3 mi towards the destination at 20 m/s
            seconds(30);
            mHost.moveTo(39.801727 + i * 0.004, -89.643604 - i * 0.0034, 20);
        }
        // $11.50 minus the $3.50 flag leaves $8.00, which at $0.50 a fifth is 16 fifths.
        assertEquals("$11.50", text(fare)); // the flag and 16 fifths of a mile
        // The first press hides the fare and relabels the button Meter; the second shows the fare
        // again, labeled Hide.
        meter.performClick();
        assertEquals(View.INVISIBLE, fare.getVisibility());
        assertEquals("Meter", text(meter));
        meter.performClick();
        Host.idle();
        assertTrue(fare.isShown());
        assertEquals("Hide", text(meter));

        // Starting the wait relabels the button Resume, disables the meter button, and switches
        // the fare text to the wait charge.
        wait.performClick();
        assertEquals("Resume", text(wait));
        assertFalse(meter.isEnabled());
        seconds(200);
        assertEquals("$0.50", text(fare)); // 3 minutes, 2 of them free
        // A JOBM update for the loaded job must leave the wait timer running; the ACK for message
        // b shows the update was handled.
        mHost.dispatch.send("b|JOBM|" + json.replace("assigned", "loaded"));
        mHost.dispatch.awaitMessage(Host.UNIT + ":ACK|b", Host.TIMEOUT, Host::idle);
        Host.idle();
        assertTrue(job.isWaitTimeRunning());
        // 120 s more makes 320 s, which is 5 whole minutes; with 2 included, 3 are charged at
        // $0.50, giving $1.50.
        seconds(120);
        assertEquals("$1.50", text(fare));
        wait.performClick();
        Host.idle();
        assertEquals("Wait", text(wait));
        // Resuming shows the meter plus the wait: $11.50 + $1.50 = $13.00.
        assertEquals("$13.00", text(fare)); // meter and wait

        mHost.dispatch.send("c|DEST|1001");
        Host.waitFor("fare in the pricing", () -> job.getPricingItem("M1").isValid());
        // M1 comes out $0.50 above the $11.50 shown, one fifth more than the display counted.
        assertEquals("12.00", job.getPricingItem("M1").getSubtotal().toString()); // the last fifth counts
        assertEquals("1.50", job.getPricingItem("W1").getSubtotal().toString());
    }

    @Test
    public void anUpdateBringsNewRatesAndACancelStopsTheWait() throws Exception {
        String json = new String(getClass().getResourceAsStream("/job1001.json").readAllBytes(), "UTF-8");
        MapActivity map = mapWithTheJobLoaded(json);
        TextView fare = map.findViewById(R.id.meter_rate_text);
        Button wait = map.findViewById(R.id.meter_display_wait_button);
        Job job = map.mDispatch.getJob("1001");

        // The update raises the flag to $4.00 and drops the included wait minutes to 0.
        mHost.dispatch.send("b|JOBM|" + json.replace("assigned", "loaded").replace("\"flag\":3.50", "\"flag\":4.00")
                .replace("\"includedUnits\":2", "\"includedUnits\":0"));
        mHost.dispatch.awaitMessage(Host.UNIT + ":ACK|b", Host.TIMEOUT, Host::idle);
        Host.idle();
        assertEquals("$4.00", text(fare));
        wait.performClick();
        seconds(60);
        assertEquals("$0.50", text(fare)); // no minute free now
        // DELJM removes the job, and the Job object held from before must have its wait timer
        // stopped.
        mHost.dispatch.send("c|DELJM|1001");
        Host.waitFor("job canceled", () -> map.mDispatch.getJob("1001") == null);
        assertFalse(job.isWaitTimeRunning());
    }
}
