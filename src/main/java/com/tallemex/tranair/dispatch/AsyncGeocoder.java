/*
 * Runs one reverse geocode of the given Location off the main thread and returns the first Address
 * found, or null when there is none. When the geocoder throws an IOException, the exception is
 * stored in the protected mError and null is returned. Code with access to mError can therefore
 * tell a failed lookup from an empty result.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.tallemex.tranair.Log;

import java.io.IOException;
import java.util.List;

public class AsyncGeocoder extends AsyncTask<Void, Void, Address> {
    private static final String TAG = "AsyncGeocoder";

    private final Location mLocation;
    private final Geocoder mGeocoder;
    protected IOException mError;

    public AsyncGeocoder(Location location, Geocoder geocoder) {
        mLocation = location;
        mGeocoder = geocoder;
    }

    @Override
    protected Address doInBackground(Void... params) {
        try {
            // A maximum of 1 result, since only the first one is used.
            List<Address> addresses = mGeocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
        } catch (IOException e) {
            Log.warn(TAG, "geocoder error: " + e, e);
            mError = e;
            return null;
        }
    }
}
