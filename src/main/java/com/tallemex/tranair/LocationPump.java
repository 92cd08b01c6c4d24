/*
 * Turns Android location updates into events on a sticky event bus. enable first broadcasts the
 * last known fix, preferring GPS over network, then subscribes to GPS updates. Each new fix is
 * wrapped and broadcast. A re-enabled provider triggers the last-known broadcast again. A disabled
 * provider broadcasts an empty event and clears the bus's sticky state. disable unsubscribes the
 * listener.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.eldefen.event.EventWrapper;
import com.eldefen.event.StickyEventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationPump {

    private static final String TAG = "LocationPump";

    private final StickyEventBus<EventWrapper<Location>> mLocationBus;

    private final LocationManager mLocationManager;
    private final LocationProvider mLocationProvider;
    private final LocationListener mListener;

    @Inject
    public LocationPump(Context appCtx, StickyEventBus<EventWrapper<Location>> locationBus) {
        mLocationBus = locationBus;
        mLocationManager = (LocationManager) appCtx.getSystemService(Context.LOCATION_SERVICE);
        // Null while no enabled provider matches the criteria, as when location is switched off.
        String bestProvider = mLocationManager.getBestProvider(createFineCriteria(), true);
        mLocationProvider = bestProvider == null ? null : mLocationManager.getProvider(bestProvider);

        Log.debug(TAG, String.valueOf(bestProvider));

        mListener = new LocationAdapter() {
            @Override
            public void onLocationChanged(Location location) {
                Log.debug(LocationPump.TAG, "location changed: with accurary "+ location.getAccuracy() + " and location: lat"
                        + location.getLatitude() + " long " + location.getLongitude()
                        + "from provider: " + location.getProvider());
                // Every fix is broadcast unfiltered, whatever its accuracy or provider.
                mLocationBus.broadcast(new EventWrapper<>(location));
            }
            @Override
            public void onProviderEnabled(String provider) {
                Log.debug(TAG, "GPS provider enabled: " + provider);
                // Broadcasts the last known location again, so subscribers have a position before
                // the next live fix arrives.
                init();
            }
            @Override
            public void onProviderDisabled(String provider) {
                Log.warn(TAG, "GPS provider disabled: " + provider);
                // An empty wrapper marks the loss of position before the bus's sticky state is
                // cleared.
                mLocationBus.broadcast(EventWrapper.<Location>nullEvent());
                mLocationBus.clearSticky();
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.debug(TAG, "GPS onStatusChanged: " + provider + " with status: "+ status);
            }
        };
    }

    private void init() {
        Location lastKnown = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown != null) {
            Log.debug(TAG, "last known location: " + lastKnown.getProvider());
            mLocationBus.broadcast(new EventWrapper<>(lastKnown));
        } else {
            // no GPS fix known yet, fall back to the last network location
            lastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // If neither provider has a last fix, nothing is broadcast and receivers wait for a
            // live update.
            if (lastKnown != null) {
                mLocationBus.broadcast(new EventWrapper<>(lastKnown));
            }
            Log.debug(TAG, "null last known location: " + lastKnown);
        }
    }

    void enable() {
        Log.debug(TAG, "enabled");
        init();
        // Requests GPS updates with a 1000 ms minimum interval and a 5 metre minimum distance; the
        // listener is called on the calling thread's Looper.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,5, mListener);
    }

    void disable() {
        Log.debug(TAG, "disabled");
        // Removes the same listener object that enable registered.
        mLocationManager.removeUpdates(mListener);
    }

    /**
     * Asks for fine accuracy and speed, allows cost and medium power, and does not require
     * altitude or bearing; the constructor uses these criteria with getBestProvider to choose
     * among enabled providers.
     */
    public static Criteria createFineCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }
}
