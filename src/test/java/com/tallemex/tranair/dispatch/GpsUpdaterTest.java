/*
 * Tests GPS reports: first a full logon through Host, where fixes, mileage entry and job messages
 * from dispatch send GPS reports and the GPS odometer feeds the trip mileage; then a GpsUpdater
 * wired by hand against the config's 100 m and 60 s thresholds. In that setup a Middleware stub
 * appends each sent message to mSent, and codes() reduces them to their last characters. Time
 * advances only by idling the main looper, so each test controls exactly which timed reports fall
 * due. Two short tests cover LocationPump with location disabled and GpsOdometer under a comma
 * decimal locale.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.eldefen.event.SimpleEventBus;
import com.eldefen.event.StickyEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.LocationPump;
import com.tallemex.tranair.MainThreadExecutor;
import com.tallemex.tranair.config.Config;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.input.NumericInputActivity;
import com.tallemex.tranair.ui.map.MapActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15 (GPS reports by distance, time and status; the GPS odometer in the trip's mileage), then
 * the report triggers of GpsUpdater against the config's thresholds.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsUpdaterTest {

    /**
     * A report falls due after 100 m from the last one or 60 s; %s takes the dispatch URI.
     */
    private static final String CONFIG = "{\"unitId\":\"TX42\",\"dispatchUri\":\"%s\",\"DistanceUnits\":\"miles\","
            + "\"promptMileage\":true,\"gpsMeters\":100,\"gpsTime\":60}";

    private Host mHost;
    /**
     * Every message the stub Middleware was asked to send, in order.
     */
    private final List<String> mSent = new ArrayList<>();

    @After
    public void tearDown() {
        if (mHost != null) {
            mHost.stop();
        }
    }

    @Test
    public void fixesGiveReportsAndOdometerFeedsTripMileage() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
        mHost.https.putConfig(Host.UNIT, String.format(CONFIG, "{DISPATCH}"));
        MapActivity map = mHost.logOn(mHost.startToAgreement(), "4321");
        // The first fix is reported with code T.
        awaitGps("N 39.801727,W 89.643604,0,0,T"); // the first fix
        // Types 1000 on the numeric keypad as the starting odometer.
        mHost.forResult(map, NumericInputActivity.class, keypad -> Host.typeOnKeypad(keypad, "1000"));
        // Logging on makes the vehicle busy, reported with M.
        awaitGps("N 39.801727,W 89.643604,0,0,M"); // busy on log on

        // 56 m is under the 100 m threshold, so nothing is sent.
        mHost.moveTo(39.802227, -89.643604, 10); // 56 m: no report
        // Spaces the fixes a second apart.
        idle(1); // the fixes a second apart
        mHost.moveTo(39.803227, -89.643604, 12); // 111 m on
        // 111 m from the last report passes 100 m: a D report with speed 12.
        awaitGps("N 39.803227,W 89.643604,12,0,D");
        idle(60);
        // Sixty seconds with no new report gives T.
        awaitGps("N 39.803227,W 89.643604,12,0,T");
        mHost.dispatch.send("6|CLEAR");
        // CLEAR from dispatch changes the status, reported with M.
        awaitGps("N 39.803227,W 89.643604,12,0,M");

        mHost.dispatch.send("9|JOBM|{\"info\":{\"jobNumber\":\"1002\",\"status\":\"loaded\",\"name\":\"Flag trip\"},"
                + "\"locations\":[{\"designation\":\"Origin\",\"latitude\":39.803227,\"longitude\":-89.643604,"
                + "\"street_num\":\"100\",\"street_name\":\"Main St\",\"city\":\"Springfield\"}]}");
        // The loaded job sends its mileage: 1000 typed + 111 m (about 0.07 mi) = 1000.07.
        mHost.awaitSent("BMILM|1002|1000.07"); // 1000 typed + 111 m
    }

    @Test
    public void locationOffWhenTheServiceStarts() {
        // Location is off before the pump is built; the test passes if construction does not
        // throw.
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        new LocationPump(App.getInstance(), new StickyEventBus<>(new MainThreadExecutor(), null));
    }

    @Test
    public void odometerWhereTheDecimalSeparatorIsAComma() {
        // The default locale is saved and restored in finally so later tests keep it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CANADA_FRENCH);
        try {
            EventBus<OdometerReading> readings = new SimpleEventBus<>(Runnable::run, null);
            GpsOdometer odometer = new GpsOdometer(new SimpleEventBus<>(Runnable::run, null), readings,
                    new AppSettings(App.getInstance(), new ObjectMapper()));
            odometer.enable();
            // 1000.25 must come back unchanged where the decimal separator is a comma.
            readings.broadcast(new OdometerReading(1000.25, true));
            assertEquals(1000.25, odometer.getRunningOdometer(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void awaitGps(String report) {
        // Takes the next sent message holding GPS| and checks it ends with the expected report.
        String sent = mHost.awaitSent("GPS|");
        assertTrue(sent, sent.endsWith("|GPS|" + report));
    }

    @Test
    public void distanceAndTimeFollowTheConfig() throws Exception {
        GpsUpdater updater = updater(new SimpleEventBus<>(new MainThreadExecutor(), null));
        move(39.8, 0);
        move(39.8008, 0); // 89 m
        move(39.8016, 0); // 89 m on, 178 m from the last report
        // The first fix gives T, the second (89 m) nothing, and the third, 178 m from the report,
        // D.
        assertEquals("TD", codes());
        idle(59);
        // At 59 s the time threshold has not yet been reached.
        assertEquals("TD", codes());
        idle(1);
        // At 60 s since the last report, T.
        assertEquals("TDT", codes());
        idle(60);
        updater.disable();
        idle(60);
        // The first 60 s gave one more T; after disable the next 60 s send nothing.
        assertEquals("TDTT", codes());
    }

    @Test
    public void statusChangesAndPingsReportOnce() throws Exception {
        // the updater's job receiver before Dispatch's (the app's hash set gives either order)
        EventBus<JobStatusEvent> jobs = new SimpleEventBus<>(new MainThreadExecutor(), null, base -> {
            // false sorts before true, so GpsUpdater's inner receivers come first; identity hash
            // breaks ties so no receiver is dropped as equal.
            Set<EventReceiver<JobStatusEvent>> set = new TreeSet<>(Comparator.comparing((Object r) ->
                    r.getClass().getEnclosingClass() != GpsUpdater.class).thenComparingInt(System::identityHashCode));
            set.addAll(base);
            return set;
        });
        GpsUpdater updater = updater(jobs);
        // Before any fix the ping reports the placeholder N 0,E 0 with code P.
        updater.ping();
        assertTrue(mSent.get(0), mSent.get(0).endsWith("|GPS|N 0,E 0,0,0,P"));
        // 39.8° from the placeholder is far past 100 m, so D.
        move(39.8, 0); // measured from the ping's placeholder
        mDispatch.forceStatus(VehicleStatus.BUSY);
        idle(0);
        Job job = new Job(jobs, new SimpleEventBus<>(new MainThreadExecutor(), null), null, null);
        job.setNumber("1001");
        job.setStatus(JobStatus.ASSIGNED);
        // Forcing BUSY gave M, and the assigned job gives one more M.
        mDispatch.addOrUpdate(job);
        idle(0);
        updater.ping();
        // P ping, D distance, M busy, M assigned, P ping.
        assertEquals("PDMMP", codes());
        // The second ping reports the last fix.
        assertTrue(mSent.get(4), mSent.get(4).endsWith("|GPS|N 39.8,E 0,0,0,P"));
    }

    /**
     * Set by updater() and used by move() and the tests.
     */
    private Dispatch mDispatch;
    private EventBus<EventWrapper<Location>> mLocations;

    /**
     * Wires a Dispatch whose MessageGenerator sends through the recording Middleware, stores the
     * config's thresholds in AppSettings, then builds and enables the updater on sticky vehicle
     * and location buses.
     */
    private GpsUpdater updater(EventBus<JobStatusEvent> jobs) throws Exception {
        MainThreadExecutor main = new MainThreadExecutor();
        EventBus<VehicleStatus> vehicle = new StickyEventBus<>(main, null);
        mLocations = new StickyEventBus<>(main, null);
        mDispatch = new Dispatch(new SimpleEventBus<>(main, null), vehicle, jobs, new SimpleEventBus<>(main, null), null);
        mDispatch.onMainServiceCreated(new MessageGenerator(new Middleware() {
            @Override public void connect() {}
            @Override public void disconnect() {}
            @Override public void send(String message) {
                mSent.add(message);
            }
        }, new ObjectMapper(), null));
        AppSettings settings = new AppSettings(App.getInstance(), new ObjectMapper());
        settings.setUnitId("TX42");
        settings.setConfig(new ObjectMapper().readValue(String.format(CONFIG, "http://dispatch.example"), Config.class));
        GpsUpdater updater = new GpsUpdater(mLocations, vehicle, jobs, mDispatch, settings);
        updater.enable();
        return updater;
    }

    /**
     * Broadcasts a fix with no time or speed and runs the events it posts.
     */
    private void move(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        mLocations.broadcast(new EventWrapper<>(location));
        idle(0);
    }

    /**
     * With 0 it runs only what is already due, without advancing the clock.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The report codes sent so far, in order. */
    private String codes() {
        StringBuilder codes = new StringBuilder();
        for (String message : mSent) {
            codes.append(message.charAt(message.length() - 1));
        }
        return codes.toString();
    }
}
