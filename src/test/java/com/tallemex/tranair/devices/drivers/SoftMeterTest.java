package com.tallemex.tranair.devices.drivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.eldefen.event.EventWrapper;
import com.eldefen.event.SimpleEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.tallemex.tranair.dispatch.Meter;
import com.tallemex.tranair.dispatch.MeterDeserializer;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import java.math.RoundingMode;
import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/**
 * The fare of the soft meter from the job's meter rates (PROTOCOL.md): flag 3.50, 0.50 a fifth of
 * a unit, 0.50 a minute below 12 units/h, minimum 7.00.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.tallemex.tranair.devices.drivers.SoftMeter")
public class SoftMeterTest {

    /**
     * %d takes the included units. With a divisor of 5, a distance step is a fifth of a mile or
     * kilometre.
     */
    private static final String RATES = "{\"id\":\"R1\",\"flag\":3.50,\"distance\":0.50,\"divisor\":5,"
            + "\"includedUnits\":%d,\"threshold\":12,\"timeUnitRate\":0.50,\"timeUnitSeconds\":60,\"minimumFare\":7.00}";
    /**
     * Broadcasts run on the calling thread, so each fix is handled before the next line.
     */
    private static final Executor NOW = Runnable::run;

    private final SimpleEventBus<EventWrapper<Location>> mLocations = new SimpleEventBus<>(NOW, null);
    private final SimpleEventBus<MeterDisplayEvent> mDisplay = new SimpleEventBus<>(NOW, null);
    private SoftMeter mMeter;
    private long mStart;

    private void start(String distanceUnits, int includedUnits) throws Exception {
        create(distanceUnits, includedUnits);
        mMeter.enable();
        mStart = ShadowSystem.currentTimeMillis(); // the meter's clock: the looper's, as instrumented
    }

    private void create(String distanceUnits, int includedUnits) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the setting synchronously, before the meter is created below.
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putString("distanceUnitType", distanceUnits).commit();
        mMeter = new SoftMeterFactory(mLocations, null, new SimpleEventBus<>(NOW, null), context,
                new SimpleEventBus<>(NOW, null), mDisplay).createMeter("1001");
        ObjectMapper mapper = new ObjectMapper().registerModule(
                new SimpleModule().addDeserializer(Meter.class, new MeterDeserializer()));
        mMeter.setFareParams(mapper.readValue(String.format(RATES, includedUnits), Meter.class));
    }

    /** A fix the given metres north of the start, at the speed (m/s), seconds after the start. */
    private void fix(double metres, float speed, int seconds) {
        Location location = new Location("gps");
        // About 111035 m to a degree of latitude: 500 m north is about 0.0045°.
        location.setLatitude(39.8 + metres / 111035);
        location.setLongitude(-89.6);
        location.setSpeed(speed);
        location.setTime(mStart + seconds * 1000L);
        mLocations.broadcast(new EventWrapper<>(location));
    }

    private void assertFare(String running, String last) {
        // Scale 2 makes 3.5 compare as "3.50". Without final, the fare counts whole steps only;
        // with final, the last step is rounded up and the minimum applies.
        assertEquals(running, mMeter.calculateFare(false).setScale(2, RoundingMode.HALF_EVEN).toString());
        assertEquals(last, mMeter.calculateFare(true).setScale(2, RoundingMode.HALF_EVEN).toString());
    }

    @Test
    public void distanceStepsOnTheFlagLessTheIncludedRoundedUpAtTheEndToTheMinimum() throws Exception {
        start("miles", 0);
        assertFare("3.50", "7.00");
        fix(0, 20, 0); // the first fix only sets where the taxi is
        fix(500, 20, 20); // 0.31 mi = 1.55 steps
        // 1.55 steps counts 1 while running: 3.50 + 0.50 = 4.00. The last fare is raised to the
        // 7.00 minimum.
        assertFare("4.00", "7.00");
        fix(3000, 20, 140); // 1.86 mi = 9.3 steps
        // 9 whole steps: 3.50 + 4.50 = 8.00. At the end, 9.3 rounds up to 10 steps: 8.50.
        assertFare("8.00", "8.50");
        start("miles", 2); // two steps included
        fix(0, 20, 0);
        fix(500, 20, 20);
        // 1.55 − 2 leaves no steps. Then 9.3 − 2 = 7.3 gives 7 steps running (7.00) and 8 at the
        // end (7.50).
        assertFare("3.50", "7.00");
        fix(3000, 20, 140);
        assertFare("7.00", "7.50");
    }

    @Test
    public void belowTheThresholdTimeIsChargedOnceSlowForTenSeconds() throws Exception {
        start("miles", 0);
        fix(0, 2, 0);
        fix(10, 2, 5); // 4.5 mph: still by distance for the first 10 s
        fix(20, 2, 11);
        fix(30, 2, 71); // a minute by time
        fix(40, 2, 191); // two more
        // The flag plus three minutes at 0.50 each. The 40 m travelled is under one step of about
        // 322 m.
        assertFare("5.00", "7.00");
        fix(1000, 20, 200); // fast again: by distance, 980 m
        // 980 m is 0.61 mi, 3.04 steps: 3 × 0.50 on top of 5.00. The end still comes to the
        // minimum.
        assertFare("6.50", "7.00");
    }

    @Test
    public void metricMetersKilometresAndKilometresPerHour() throws Exception {
        start("km", 0);
        fix(0, 4, 0); // 14.4 km/h: above the threshold
        fix(1500, 4, 60);
        fix(1700, 4, 120);
        // 1700 m is 8.5 fifths of a kilometre: 8 steps running (7.50), 9 at the end (8.00).
        assertFare("7.50", "8.00");
        start("miles", 0);
        fix(0, 4, 0); // 8.9 mph: below it
        fix(1500, 4, 60);
        fix(1700, 4, 120); // by time after 10 s
        // The flag plus five charges of 0.50.
        assertFare("6.00", "7.00");
    }

    @Test
    public void noTimeIsChargedWhileWaitingOrWhileTheMeterIsOff() throws Exception {
        start("miles", 0);
        fix(0, 20, 0);
        mDisplay.broadcast(new MeterDisplayEvent("1001", true, true)); // waiting: the meter's time stops
        fix(500, 20, 0); // a fix while waiting
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The 500 m reported while waiting still counts (one whole step), but the five minutes of
        // waiting add nothing.
        assertFare("4.00", "7.00");
        // A new meter and a new start time, so nothing carries over from the first half.
        start("miles", 0);
        fix(0, 2, 0);
        fix(10, 2, 5);
        fix(20, 2, 11); // slow for 11 s
        mMeter.disable(); // arrived, then loaded again 10 minutes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        mMeter.enable();
        // The ten minutes off are not charged. The later 4.00 is the flag plus one minute.
        fix(20, 2, 600);
        fix(30, 2, 660); // a minute by time
        assertFare("4.00", "7.00");
    }

    @Test
    public void aMeterThatNeverRanPricesTheFlag() throws Exception {
        create("miles", 0); // a job first seen at its destination
        assertFare("3.50", "7.00");
        // A meter never enabled has travelled no distance.
        assertEquals(0, mMeter.getMeterDistance(), 0);
    }
}
