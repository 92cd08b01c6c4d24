/*
 * Adds up the distance a driver travels during a session by listening to location events on a bus.
 * Each event adds the straight-line distance from the previous location to a running total. enable
 * registers the listener and records the start time; disable unregisters it and clears the stored
 * locations. The running total is not reset by either method.
 */
package com.tallemex.tranair.session;

import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;

public class DriverSession {

    private static final String TAG = DriverSession.class.getSimpleName();

    private final AppSettings mSettings;
    private final EventBus<EventWrapper<Location>> mLocationBus;
    /**
     * The first event after enable or disable only sets the reference point, because mLastReceived
     * is null then; later events each add one segment.
     */
    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(final EventBus<EventWrapper<Location>> bus, final EventWrapper<Location> wrapper) {
            final Location location = wrapper.unwrap();
            Log.debug(TAG, "location event: " + location);

            // Add segment distance to total mileage
            if (mLastReceived != null) {
                // Location.distanceTo gives metres, so two fixes 150 m apart add 150 to the total.
                final float segment = mLastReceived.distanceTo(location);
                Log.debug(TAG, "distance to: " + segment);
                mSessionDistance += segment;
                Log.debug(TAG, "total session distance: " + mSessionDistance);
            }

            mLastReceived = location;
        }
    };

    /**
     * Wall-clock start time in milliseconds, set by enable.
     */
    private long mSessionStart;
    private float mSessionDistance;
    private Location mLastReceived;
    private Location mLastSent;

    public DriverSession(final EventBus<EventWrapper<Location>> locationBus, final AppSettings settings) {
        mLocationBus = locationBus;
        mSettings = settings;
    }

    public void enable() {
        // Calling disable first unregisters before registering again, and clears the old reference
        // point. This way the first fix of the new session starts fresh instead of adding a jump
        // from the last session.
        disable();
        mLocationBus.register(mLocationReceiver);
        mSessionStart = System.currentTimeMillis();
        Log.debug(TAG, "start time: " + mSessionStart);
    }

    public void disable() {
        mLocationBus.unregister(mLocationReceiver);
        mLastReceived = null;
        mLastSent = null;
    }

}
