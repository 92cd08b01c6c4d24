/*
 * Status-bar image showing whether GPS is off, searching or has a usable fix. With fine location
 * permission, the constructor builds a listener that records the latest fix and the provider's
 * enabled state. Attaching requests GPS updates, and detaching removes them together with any
 * pending re-check. updateIcon derives the icon from the enabled flag and from the last fix's age
 * and accuracy. A delayed handler task reruns it, so a fix that stops arriving eventually shows as
 * searching. Without permission, or in the layout editor, only the searching icon is shown.
 */
package com.tallemex.tranair.ui.fakebar;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.LocationAdapter;

/**
 * Check for valid GPS fix.
 *
 */
public class GpsStatusView extends ImageView {

    private LocationManager mLocMgr;
    private boolean mGpsEnabled;
    private LocationListener mListener;
    private Location mLocation;
    private Handler mHandler;
    private Runnable mUpdateTask;

    /**
     * Checked once, at construction. If permission is granted later, this view stays inactive
     * until it is recreated.
     */
    private boolean gpsPermissions = false;
    public GpsStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            gpsPermissions = true;

        if (!gpsPermissions || isInEditMode()) {
            setImageResource(R.drawable.ic_gps_searching);
        } else {
            setImageResource(R.drawable.ic_gps_off);
            mLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The initial provider state; later changes arrive through onProviderEnabled and
            // onProviderDisabled.
            mGpsEnabled = mLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            mListener = new LocationAdapter() {
                @Override public void onLocationChanged(Location location) {
                    mLocation = location;
                    updateIcon();

                    // job to update icon after 3 minutes if no new fixes
                    mHandler.removeCallbacks(mUpdateTask);
                    // 185000 ms is 3 min 5 s, just past the 180 s freshness window in isFresh. If
                    // the task runs without a newer fix, the icon therefore drops to searching.
                    // Removing the pending task first keeps at most one re-check queued.
                    mHandler.postDelayed(mUpdateTask, 185000);  // 3min + 5 sec
                }
                @Override public void onProviderEnabled(String provider) {
                    mGpsEnabled = true;
                    updateIcon();
                }
                @Override public void onProviderDisabled(String provider) {
                    mGpsEnabled = false;
                    updateIcon();
                }
            };
            // Sets the initial icon; mLocation is still null here, so the icon is off or
            // searching. mHandler is created after the listener, which works because fixes only
            // arrive after onAttachedToWindow requests them.
            updateIcon();

            // job that re-checks whether the last fix is still fresh
            mHandler = new Handler();
            mUpdateTask = new Runnable() {
                @Override public void run() {
                    updateIcon();
                }
            };
        }
    }


    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gpsPermissions && !isInEditMode()) {
            // Asks for updates at most every 60000 ms (one minute), with no minimum distance.
            mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, mListener);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gpsPermissions && !isInEditMode()) {
            mLocMgr.removeUpdates(mListener);
            mHandler.removeCallbacks(mUpdateTask);
        }
    }

    private void updateIcon() {
        if (!mGpsEnabled) {
            setImageResource(R.drawable.ic_gps_off);
        } else if ((mLocation == null) || !isFresh(mLocation) || (mLocation.getAccuracy() > 100)) {
            setImageResource(R.drawable.ic_gps_searching);
        } else {
            setImageResource(R.drawable.ic_gps_on);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isFresh(Location location) {
        // Compares elapsed-realtime clocks, which wall-clock changes do not affect; 180000000000
        // ns is 180 s.
        return SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos() < 180000000000L;
    }
}
