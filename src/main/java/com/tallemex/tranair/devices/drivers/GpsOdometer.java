/*
 * Turns GPS fixes into a running distance and publishes it on an odometer bus. enable subscribes
 * two receivers. A manually entered reading on the odometer bus sets the start value, fixes the
 * distance unit and activates tracking. After that, each location fix more than 10 meters from the
 * last reference point adds its distance, converted to miles or kilometers, and the new total is
 * broadcast as a non-manual reading. disable unsubscribes both receivers but leaves the running
 * state unchanged.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.Device;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GpsOdometer extends Device {

    private static final String TAG = "GpsOdometer";

    private final EventBus<EventWrapper<Location>> mLocationBus;
    private final EventBus<OdometerReading> mOdometerBus;

    /**
     * Set only by a manual reading, and only after the unit divisor has been chosen, so a
     * conversion never divides by an unset divisor.
     */
    private boolean mActivated;
    /**
     * Point that distances are measured from. It moves only when a fix passes the 10 meter
     * threshold, so small drifts add up until together they cross it.
     */
    private Location mReference;

    private double mRunningOdometer;
    /**
     * Last total sent on the bus; a manual reading resets it together with the running total.
     */
    private double mLastBroadcast;

    private float mDistanceConversionDivisor;
    private boolean mIsDistanceSet;
    private AppSettings mSettings;

    private final String MILES = "miles";

    public GpsOdometer(EventBus<EventWrapper<Location>> locationBus,
                       EventBus<OdometerReading> odometerBus,
                       AppSettings settings) {
        mLocationBus = locationBus;
        mOdometerBus = odometerBus;
        mSettings = settings;
    }

    private final EventReceiver<EventWrapper<Location>> mLocationReceiver =
            new EventReceiver<EventWrapper<Location>>() {
                public void onEvent(EventBus<EventWrapper<Location>> bus,
                                    EventWrapper<Location> event) {
                    Location location = event.unwrap();
                    Log.d(TAG, "location receiver ");
                    if (!mActivated)
                        return;

                    // The first usable fix only becomes the reference and adds no distance.
                    if (mReference == null)
                        mReference = location;
                    else if (location != null && mActivated) {
                        float distance = mReference.distanceTo(location);
                        Log.d(TAG, "Gps distance:  " + distance);
                        // Example in miles: a fix 1609.344 m from the reference adds 1.0 to the
                        // total, while a fix 8 m away adds nothing and the reference stays put.
                        if (distance > 10) {
                            mRunningOdometer += convertTotalDistance(distance);
                            if (mRunningOdometer > mLastBroadcast) {
                                Log.d(TAG, "running odometer: " + mRunningOdometer);
                                mLastBroadcast = mRunningOdometer;
                                // Sent with manuallyInput false, so this object's own odometer
                                // receiver ignores it if the bus delivers it back.
                                mOdometerBus.broadcast(new OdometerReading(mRunningOdometer, false));
                            }
                            mReference = location;
                        }
                    }
                }
            };

    private final EventReceiver<OdometerReading> mOdometerReceiver =
            new EventReceiver<OdometerReading>() {
                @Override
                public void onEvent(EventBus<OdometerReading> bus, OdometerReading event) {
                    Log.d(TAG, "odometer receiver ");
                    if (event.isManuallyInput()) {
                        // The unit is read from settings only on the first manual reading; later
                        // config changes leave the divisor as it is.
                        if (!mIsDistanceSet) {
                            setDistanceUnitType();
                        }
                        mRunningOdometer = event.getReading();
                        Log.d(TAG, "running odometer: " + mRunningOdometer);
                        mLastBroadcast = event.getReading();
                        mActivated = true;
                    }
                }
            };

    private void setDistanceUnitType() {
        mIsDistanceSet = true;
        String distanceUnit = MILES;
        // Without a config the unit stays miles; any unit other than exactly "miles" is treated as
        // kilometers.
        if (mSettings.hasConfig()) {
            distanceUnit = mSettings.getConfig().getDistanceUnit();
        }
        //conversion from meters, default miles
        if (distanceUnit.equals(MILES)) {
            mDistanceConversionDivisor = 1609.344f;
        } else {
            // kilometers
            mDistanceConversionDivisor = 1000.0f;
        }
    }

    /**
     * Keeps at most two decimals; for example, 12.345678 gives 12.35. The text is formatted with a
     * decimal point whatever the device's locale, so Double.valueOf can read it back.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    // Convert from meters to the configured distance unit
    private double convertTotalDistance(double meters) {
        return meters / mDistanceConversionDivisor;
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.gps_odometer);
    }

    public void enable() {
        mLocationBus.register(mLocationReceiver);
        mOdometerBus.register(mOdometerReceiver);
    }

    /**
     * Only the returned value is rounded; the stored total keeps full precision, so rounding
     * errors do not build up.
     */
    public double getRunningOdometer() {
        return roundTwoDecimals(mRunningOdometer);
    }

    @Override
    public void disable() {
        mLocationBus.unregister(mLocationReceiver);
        mOdometerBus.unregister(mOdometerReceiver);
    }
}
