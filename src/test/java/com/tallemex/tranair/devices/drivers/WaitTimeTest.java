/*
 * Tests drive a WaitTime that WaitTimeFactory builds for job 1001 from a Wait read with
 * WaitTimeDeserializer, and move time by idling Robolectric's main looper. Every bus runs its
 * receivers on the caller's thread, so a broadcast has reached them before it returns. A display
 * event for 1001 starts a wait and one for another job pauses it, while fare updates land in mFare
 * through the receiver registered in waitTime(). Units are read with calculateWaitTimeUnits and
 * the money with calculateWaitTimeFare.
 */
package com.tallemex.tranair.devices.drivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eldefen.event.SimpleEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Wait;
import com.tallemex.tranair.dispatch.WaitTimeDeserializer;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Wait time: 0.50 a minute, 2 minutes free in each wait, 1 minute charged at each start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaitTimeTest {

    /**
     * Runs each task at once on the caller's thread, so asserts can follow a broadcast with no
     * idling.
     */
    private static final Executor NOW = Runnable::run;

    private final SimpleEventBus<MeterDisplayEvent> mDisplay = new SimpleEventBus<>(NOW, null);
    /**
     * Stays -1 until the first WaitTimeUpdateEvent arrives.
     */
    private float mFare = -1;

    /**
     * Advances the main looper's clock and runs whatever is posted within that span.
     */
    private void minutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /**
     * unitSeconds is a string so a fractional length such as 30.5 goes into the JSON as written;
     * the WaitTime is enabled before it is returned so it hears display events.
     */
    private WaitTime waitTime(String unitSeconds, int includedUnits, int minimumUnits) throws Exception {
        SimpleEventBus<WaitTimeUpdateEvent> fares = new SimpleEventBus<>(NOW, null);
        // Keeps only the latest fare, so each assert sees the most recent update.
        fares.register((bus, event) -> mFare = event.getCurrentWaitFare());
        ObjectMapper mapper = new ObjectMapper().registerModule(
                new SimpleModule().addDeserializer(Wait.class, new WaitTimeDeserializer()));
        Wait wait = mapper.readValue("{\"id\":\"WT1\",\"timeUnitRate\":0.50,\"timeUnitSeconds\":" + unitSeconds
                + ",\"includedUnits\":" + includedUnits + ",\"minimumUnits\":" + minimumUnits + "}", Wait.class);
        WaitTime waitTime = new WaitTimeFactory(null, new SimpleEventBus<>(NOW, null),
                RuntimeEnvironment.getApplication(), fares, mDisplay).createWaitTime("1001", wait);
        waitTime.enable();
        return waitTime;
    }

    @Test
    public void unitsCountWhileWaitingBeyondTheIncludedOnesPlusTheMinimumPerWait() throws Exception {
        WaitTime waitTime = waitTime("60", 2, 1);
        minutes(5);
        assertEquals(0, waitTime.calculateWaitTimeUnits(), 0); // not waiting yet

        mDisplay.broadcast(new MeterDisplayEvent("1001", true, true)); // wait
        // A wait opens with the one minimum unit charged: 1 × 0.50 = 0.50.
        assertEquals(0.5f, mFare, 0);
        minutes(3);
        assertEquals(1.0f, mFare, 0);
        mDisplay.broadcast(new MeterDisplayEvent("1002", true, true)); // another job: paused
        minutes(4);
        // 1 minimum + (3 minutes − 2 free) = 2; the four paused minutes add nothing.
        assertEquals(2, waitTime.calculateWaitTimeUnits(), 0); // 1 + (3 - 2)

        mDisplay.broadcast(new MeterDisplayEvent("1001", true, true)); // wait again
        assertEquals(1.5f, mFare, 0);
        minutes(4);
        assertEquals(2.5f, mFare, 0);
        waitTime.disable();
        minutes(2);
        // 2 + 1 minimum for the second wait + (4 − 2 free) = 5, and the two minutes after disable
        // add none; 5 × 0.50 = 2.50.
        assertEquals(5, waitTime.calculateWaitTimeUnits(), 0); // 2 + 1 + (4 - 2)
        assertEquals("2.50", waitTime.calculateWaitTimeFare().toString());
    }

    @Test
    public void aUnitOfThirtyAndAHalfSecondsCountsWhole() throws Exception {
        WaitTime waitTime = waitTime("30.5", 1, 0);
        mDisplay.broadcast(new MeterDisplayEvent("1001", true, true));
        // Exactly ten units of 30.5 s: 10 × 30 500 ms = 305 000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 30500));
        assertEquals(10, waitTime.calculateWaitTimeUnits(), 0.001);
        waitTime.pause();
        // The count stays 10 while waiting; once paused, the one included unit is taken off, 10 −
        // 1 = 9.
        assertEquals(9, waitTime.calculateWaitTimeUnits(), 0.001); // one included
    }
}
