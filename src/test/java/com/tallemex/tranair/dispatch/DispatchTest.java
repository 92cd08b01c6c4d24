/*
 * Checks the VehicleStatus that Dispatch derives from the jobs it holds, and what forceStatus
 * does. All buses post through MainThreadExecutor, so each step idles the main looper before it
 * reads the status. job() either adds a new job made by JobFactory or changes the status of one
 * already held, which lets a test walk several jobs through their states and watch the combined
 * status. Driver broadcasts are collected so the last one can be checked.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldefen.event.SimpleEventBus;
import com.tallemex.tranair.App;
import com.tallemex.tranair.MainThreadExecutor;
import com.tallemex.tranair.Sounds;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vehicle status Dispatch derives from the jobs it holds, and the status dispatch forces.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {

    /**
     * Every Driver broadcast on the driver bus, in order.
     */
    private final List<Driver> mDrivers = new ArrayList<>();
    private Dispatch mDispatch;
    private JobFactory mFactory;

    @Before
    public void setUp() {
        Executor executor = new MainThreadExecutor();
        SimpleEventBus<JobStatusEvent> jobBus = new SimpleEventBus<>(executor, null);
        SimpleEventBus<Driver> driverBus = new SimpleEventBus<>(executor, null);
        driverBus.register((bus, driver) -> mDrivers.add(driver));
        // The same job bus goes to Dispatch and to the JobFactory, so status changes of the
        // created jobs reach Dispatch.
        mDispatch = new Dispatch(new SimpleEventBus<>(executor, null), new SimpleEventBus<>(executor, null), jobBus,
                driverBus, new Sounds(App.getInstance()));
        mFactory = new JobFactory(jobBus, new SimpleEventBus<>(executor, null), new SoftMeterFactory(
                new SimpleEventBus<>(executor, null), mDispatch, jobBus, App.getInstance(), null, null), null);
    }

    /** Adds the job or sets its status, as the interpreter does, and lets the events run. */
    private VehicleStatus job(String number, JobStatus status) {
        // A new number creates and adds a job; a known one only has its status set.
        if (mDispatch.getJob(number) == null) {
            Job job = mFactory.createJob();
            job.setNumber(number);
            job.setStatus(status);
            mDispatch.addOrUpdate(job);
        } else {
            mDispatch.getJob(number).setStatus(status);
        }
        // Runs the queued bus events so the status read next reflects the change.
        shadowOf(Looper.getMainLooper()).idle();
        return mDispatch.getVehicleStatus();
    }

    @Test
    public void statusFollowsTheJobsHeld() {
        // An offered job alone leaves the vehicle clear.
        assertEquals(VehicleStatus.CLEAR, job("1", JobStatus.OFFERED));
        assertEquals(VehicleStatus.ASSIGNED, job("2", JobStatus.ASSIGNED));
        assertEquals(VehicleStatus.ENROUTE, job("3", JobStatus.ENROUTE));
        // the last job in the list decides, but a loaded one wins over any
        assertEquals(VehicleStatus.ENROUTE, job("2", JobStatus.ARRIVED_ORIGIN));
        assertEquals(VehicleStatus.LOADED, job("2", JobStatus.LOADED));
        // Arriving at the destination keeps LOADED.
        assertEquals(VehicleStatus.LOADED, job("2", JobStatus.ARRIVED_DESTINATION));
        // finished jobs leave the list
        assertEquals(VehicleStatus.ENROUTE, job("2", JobStatus.COMPLETE));
        // The completed job 2 is gone; with 1 offered and 3 en route the status is ENROUTE.
        assertNull(mDispatch.getJob("2"));
        // With job 2 removed, job 3 is last and decides.
        assertEquals(VehicleStatus.ARRIVE_ORIGIN, job("3", JobStatus.ARRIVED_ORIGIN));
        // Once 3 is canceled, only the offered job 1 is left, which gives CLEAR.
        assertEquals(VehicleStatus.CLEAR, job("3", JobStatus.CANCELED));
        assertEquals(VehicleStatus.CLEAR, job("1", JobStatus.REJECTED));
        assertNull(mDispatch.getJob("1"));
    }

    @Test
    public void forcedStatusCancelsTheJobs() {
        job("1", JobStatus.OFFERED);
        job("2", JobStatus.LOADED);
        // Forcing BUSY removes both the offered and the loaded job.
        mDispatch.forceStatus(VehicleStatus.BUSY);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VehicleStatus.BUSY, mDispatch.getVehicleStatus());
        assertNull(mDispatch.getJob("1"));
        assertNull(mDispatch.getJob("2"));

        mDispatch.forceStatus(VehicleStatus.OFF);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VehicleStatus.OFF, mDispatch.getVehicleStatus());
        // Forcing OFF makes Driver.UNKNOWN the last driver broadcast.
        assertEquals(Driver.UNKNOWN, mDrivers.get(mDrivers.size() - 1));
        try {
            // LOADED cannot be forced; the exception leaves the status at OFF.
            mDispatch.forceStatus(VehicleStatus.LOADED);
            fail("forced LOADED");
        } catch (IllegalArgumentException expected) {
            assertEquals(VehicleStatus.OFF, mDispatch.getVehicleStatus());
        }
    }
}
