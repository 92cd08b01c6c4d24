/*
 * Decides when to send the vehicle's position through Dispatch.gps and tags each send with a
 * reason. The first fix after enable goes out as TIME, and later fixes only once they are at least
 * mIntervalMeters from the last sent one. Job and vehicle status changes send STATUS. Each send
 * restarts a timer that resends the latest fix as TIME after mIntervalTime with no other send.
 * enable registers the three receivers and reads both intervals, while disable unregisters them
 * and forgets both locations.
 */
package com.tallemex.tranair.dispatch;

import android.location.Location;
import android.os.Handler;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;

public class GpsUpdater
{
    private static final String TAG = GpsUpdater.class.getSimpleName();

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * GpsUpdater.
     */
    private final Handler mHandler = new Handler();

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> wrapper) {
            Location location = wrapper.unwrap();
            Log.debug(TAG, "location event: " + location);

            // A null unwrap clears the last fix, which stops the timed resend at its next run.
            mLastReceived = location;
            if (mLastReceived != null) {
                if (mLastSent == null) {
                    send(mLastReceived, GpsUpdateType.TIME);
                } else if (mLastSent.distanceTo(mLastReceived) >= mIntervalMeters) {
                    send(mLastReceived, GpsUpdateType.DISTANCE);
                }
            }
        }
    };

    private final EventReceiver<VehicleStatus> mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {
        @Override
        public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus vehicleStatus) {
            // Skipped just after a job status change has sent STATUS, so one change does not
            // produce two sends.
            if (mLastReceived != null && !mIgnoreVehicleStatus) {
                send(mLastReceived, GpsUpdateType.STATUS);
            }
        }
    };

    private boolean mIgnoreVehicleStatus;

    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            JobStatus status = event.getJob().getStatus();
            if (mLastReceived != null) {
                switch (status) {
                    case ASSIGNED:
                    case LOADED:
                    case COMPLETE:
                    case CANCELED:
                    case ARRIVED_ORIGIN:
                        send(mLastReceived, GpsUpdateType.STATUS);
                        mIgnoreVehicleStatus = true;    // skip vehicle status updates until the posted reset runs
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted again, so it runs after that broadcast also when
                                // Dispatch's job receiver queues it after this one.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mIgnoreVehicleStatus = false;
                                    }
                                });
                            }
                        });
                    default:
                        break;
                }
            }
        }
    };

    private final Runnable mTimedUpdateTask = new Runnable() {
        @Override
        public void run() {
            Log.debug(TAG, "time internval fired: current location: " + mLastReceived);
            // Runs only after mIntervalTime with no other send; a null fix ends the chain.
            if (mLastReceived != null) {
                send(mLastReceived, GpsUpdateType.TIME);
                mHandler.postDelayed(this, (long) mIntervalTime);
            }
        }
    };

    private final EventBus<EventWrapper<Location>> mLocationBus;
    private final EventBus<VehicleStatus> mVehicleStatusBus;
    private final EventBus<JobStatusEvent> mJobStatusBus;
    private final Dispatch mDispatch;
    private final AppSettings mSettings;

    private float mIntervalMeters;      // distance based tracking
    private float mIntervalTime;        // millis
    private Location mLastReceived, mLastSent;

    public GpsUpdater(EventBus<EventWrapper<Location>> locationBus,
                    EventBus<VehicleStatus> vehicleStatusBus,
                    EventBus<JobStatusEvent> jobStatusBus,
                    Dispatch dispatch,
                    AppSettings settings)
    {
        mDispatch = dispatch;

        mLocationBus = locationBus;
        mVehicleStatusBus = vehicleStatusBus;
        mJobStatusBus = jobStatusBus;

        mSettings = settings;
    }
    
    public void enable()
    {
        // Calling disable first stops receivers from being registered twice and resets both
        // locations, so the next fix is sent as TIME.
        disable();
        mLocationBus.register(mLocationReceiver);
        mVehicleStatusBus.register(mVehicleStatusReceiver);
        mJobStatusBus.register(mJobStatusReceiver);

        mIntervalMeters = mSettings.getConfig().getGpsIntervalMeters();
        // Multiplied by 1000 into milliseconds, so a setting of 30 gives 30000.
        mIntervalTime = mSettings.getConfig().getGpsIntervalTime()*1000;
        Log.debug(TAG, "time internval: " + mIntervalTime);
    }

    public void disable()
    {
        mLocationBus.unregister(mLocationReceiver);
        mVehicleStatusBus.unregister(mVehicleStatusReceiver);
        mJobStatusBus.unregister(mJobStatusReceiver);
        // Cancels the timed resend so nothing is sent while disabled.
        mHandler.removeCallbacks(mTimedUpdateTask);

        mLastReceived = null;
        mLastSent = null;
    }
    
    // Placeholder location for pings without a fix
    private static final Location THE_MIDDLE_OF_NOWHERE = new Location("dummy");
    
    /**
     * Always sends, using the last fix or a placeholder Location when there is none; like any
     * send, it becomes mLastSent and restarts the timer.
     */
    void ping()
    {
        Location location = mLastReceived;
        if (location == null) {
            location = THE_MIDDLE_OF_NOWHERE;
        }
        send(location, GpsUpdateType.PING);
    }
    
    private void send(Location location, GpsUpdateType why)
    {
        // mLastSent is what the distance check compares against. Rescheduling here means a TIME
        // update follows only after mIntervalTime with no other send.
        mDispatch.gps(location, why);
        mLastSent = location;
        mHandler.removeCallbacks(mTimedUpdateTask);
        mHandler.postDelayed(mTimedUpdateTask, (long) mIntervalTime);
    }
}
