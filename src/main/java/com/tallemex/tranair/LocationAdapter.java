package com.tallemex.tranair;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * LocationListener with empty callbacks, so listeners override only the ones they need.
 */
public abstract class LocationAdapter implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Every callback is a no-op, so an event that a subclass does not override is dropped rather
     * than failing.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
