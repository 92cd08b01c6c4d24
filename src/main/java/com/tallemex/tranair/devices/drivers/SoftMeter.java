/*
 * Prices one job from GPS fixes and elapsed time, using the rates loaded by setFareParams.
 * Location events add either moving distance or, after a slow spell, waiting time to running
 * totals. A Handler task charges idle time every 10 seconds while no charge restarts it. Each
 * update recomputes the fare through calculateFare, and meter display events for this job number
 * turn fare broadcasting and the idle timer on or off. enable() registers the receivers and starts
 * the task, disable() undoes both and keeps the totals.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.Meter;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

import java.math.BigDecimal;

public class SoftMeter {
    // constants
    private final static String TAG = "SoftMeter";
    /**
     * Compared with the stored unit preference; any other value, including the "na" default,
     * selects metric.
     */
    private final String MILES = "miles";
    /**
     * Milliseconds spent below the speed threshold; past 10000 the location receiver charges time
     * instead of distance, and any fix at or above the threshold resets it to 0.
     */
    private long mTimeBufferCounter = 0;
    
    // fare variables
    private BigDecimal mFare = BigDecimal.ZERO;
    /**
     * Metres charged as distance, while mTotalJobDistance counts every metre moved, including slow
     * stretches charged as time.
     */
    private float mJobFareDistance = 0;
    /**
     * Milliseconds charged as waiting time.
     */
    private float mJobFareTime = 0;
    private boolean mTrackTimeUpdates;
    private boolean mIsMetric;
    private float mTotalJobDistance;
    /**
     * Set in enable(), so it stays 0 until the meter is first enabled. The distance divisor is also
     * set with the unit type, so a meter never enabled prices no distance instead of 0 / 0.
     */
    private float mSpeedConversionValue;
    private float mDistanceConversionDivisor;
    private Context mContext;
    private SharedPreferences mPrefs;


    private final Handler mHandler = new Handler();

    // last state of job variables
    private Location mLastReceivedLocation;
    private boolean mIsEnabled;
    /**
     * Time in ms up to which waiting time is already accounted; each elapsed interval is measured
     * from here.
     */
    private long mLastReceivedTimeStamp;
    private boolean mBroadcastFare;
    private Dispatch mDispatch;
    private final EventBus<EventWrapper<Location>> mLocationBus;
    private final EventBus<JobStatusEvent> mStatusBus;
    private final String mJobNumber;
    private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;
    private final EventBus<SoftMeterUpdateMeterEvent> mSoftMeterEventBus;

    // initialized meter fare data
    private float mMeterFlagRate = 0;
    private float mMeterDistancePrice = 0;
    private float mMeterDistanceDivisor = 0;
    private int mMeterSpeedThreshold = 0;
    private float mMeterTimeUnitRate = 0;
    private float mMeterTimeUnitSeconds = 0;
    private float mMeterIncludedUnits = 0;
    /**
     * 0 means the meter was never enabled; set once, so re-enabling keeps one session.
     */
    private long mSessionStart = 0;
    private float mMeterMinimumFare = 0;

    SoftMeter(EventBus<EventWrapper<Location>> locationBus, Dispatch dispatch, 
    		EventBus<JobStatusEvent> statusBus,
    		Context context, EventBus<SoftMeterUpdateMeterEvent> softMeterEventBus,
    		String jobNumber, EventBus<MeterDisplayEvent> meterDisplayEventBus){
        // Only the location bus is checked here.
        if (locationBus == null) { throw new NullPointerException(); }
        mLocationBus = locationBus;
        mSoftMeterEventBus = softMeterEventBus;
        mStatusBus = statusBus;
        mContext = context;
		// Must be assigned before setDistanceUnitType, which reads it.
		mPrefs = mContext.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        mDispatch = dispatch;
        mJobNumber = jobNumber;
        setDistanceUnitType();
        mMeterDisplayEventBus = meterDisplayEventBus;
        
	}

    public void enable() {
        // After a disable, time is charged from now again, so the disabled interval is not.
        if(!mIsEnabled){
            mLastReceivedTimeStamp = System.currentTimeMillis();
        }
        // Unregistering first keeps receivers and the timer task from being added twice when
        // enable() is called on a running meter.
        disable();
        if(mSessionStart == 0){
            mSessionStart = System.currentTimeMillis();
            mLastReceivedTimeStamp = mSessionStart;
        }
        Log.debug(TAG, "softmeter enabled");
        mLocationBus.register(mLocationReceiver);
        mStatusBus.register(mJobStatusReceiver);
        mMeterDisplayEventBus.register(mMeterDisplayReceiver);
        // disable() cleared the last location, so this first run does nothing and does not repost
        // until a fix has arrived and a charge posts it again.
        mHandler.post(mTimedUpdateTask);
        if(mIsMetric){
        	mSpeedConversionValue = 3.6F; // m/s to km/h
            mDistanceConversionDivisor = 1000; // meters per kilometer
        }
        else{
        mSpeedConversionValue = 2.23694F; // m/s to mph
            mDistanceConversionDivisor = 1609.344F; // meters per mile
        }
        Log.debug(TAG, "speed conversion value: "+mSpeedConversionValue);
        Log.debug(TAG, "distance conversion divisor: "+mDistanceConversionDivisor);
        mIsEnabled = true;
        mTrackTimeUpdates = true;
        // Refreshes mFare from the totals kept across a disable.
        calculateFare(false);
    	
    	
    }

    /**
     * Totals and the session start survive, so a later enable() resumes the same fare.
     */
    public void disable() {
        Log.debug(TAG, "softmeter disabled");
        mLocationBus.unregister(mLocationReceiver);
        mStatusBus.unregister(mJobStatusReceiver);
        mMeterDisplayEventBus.unregister(mMeterDisplayReceiver);
        mHandler.removeCallbacks(mTimedUpdateTask);
        // The first fix after re-enabling only sets a new baseline, so the gap is not charged as
        // distance.
        mLastReceivedLocation = null;
        mTrackTimeUpdates = false;
        mIsEnabled = false;
    }

    /**
     * Builds the fare as time units times the time rate, plus the distance fare less the included
     * units, plus the flag rate; each part is rounded down to whole unit prices by
     * calculateRoundedBaseFare. Passing true adds a started distance unit and applies the minimum
     * fare to the return value only.
     */
    public BigDecimal calculateFare(boolean finalFare){
    	Log.debug(TAG, "is final fare? " + finalFare);
    	BigDecimal fareTotal = BigDecimal.ZERO;
		// For example 90000 ms gives 90 s, and a 30 s unit gives 3 units; at a rate of 0.4 that is
		// 1.2.
		float timeUnits = convertFareTime() / mMeterTimeUnitSeconds;
		float timeBaseFare = timeUnits * mMeterTimeUnitRate;
		Log.debug(TAG, "timeBaseFare: " + timeBaseFare);
		// E.g. 3218.688 m in miles is 2 units; with a distance divisor of 5 and price 0.5 that is
		// 2 × 2.5 = 5.0.
		float distanceBaseFare = convertFareDistance() * (mMeterDistanceDivisor * mMeterDistancePrice);
		Log.debug(TAG, "distanceBaseFare: " + distanceBaseFare);
		BigDecimal roundedTimeBaseFare = calculateRoundedBaseFare(timeBaseFare, new BigDecimal(mMeterTimeUnitRate).setScale(2, BigDecimal.ROUND_HALF_EVEN), finalFare, true);
		BigDecimal roundedDistanceBaseFare = calculateRoundedBaseFare(distanceBaseFare, new BigDecimal(mMeterDistancePrice).setScale(2, BigDecimal.ROUND_HALF_EVEN), finalFare, false);
		BigDecimal includedFare = new BigDecimal(mMeterIncludedUnits * mMeterDistancePrice);// price of the included distance units
		// Included units are only subtracted when their price is below the distance fare;
		// otherwise distance adds nothing.
		BigDecimal calculatedFare = includedFare.compareTo(roundedDistanceBaseFare) == -1 ? roundedDistanceBaseFare.subtract(includedFare) : BigDecimal.ZERO;
		BigDecimal totalBaseFare = roundedTimeBaseFare.add(calculatedFare);
		fareTotal = totalBaseFare.add(new BigDecimal(mMeterFlagRate));
		Log.debug(TAG, "fare: " + fareTotal);
		Log.debug("MeterDisplay", "should try to broadcast fase?" + mBroadcastFare);
		// Listeners hear only rising fares while broadcasting is on; mFare is set to the new total
		// in both branches, so a lower fare is stored silently.
		if(fareTotal.compareTo(mFare) == 1 && mBroadcastFare){
			mFare = fareTotal;
			Log.debug("MeterDisplay", "broading meter event" + mFare);
		    mSoftMeterEventBus.broadcast(new SoftMeterUpdateMeterEvent(getJobNumber(), mFare.floatValue()));
		}
		else{
			mFare=fareTotal;
		}
		if(finalFare){
			// The minimum never reaches mFare or the broadcast events.
			BigDecimal minimumFare = BigDecimal.valueOf(mMeterMinimumFare);
			Log.debug(TAG, "min fare: " + minimumFare);
	    	return fareTotal.compareTo(minimumFare) == -1 ? minimumFare : fareTotal;
		}
		
		return fareTotal;
    }

    private float convertFareTime(){
        return mJobFareTime / 1000; // convert value of mJobFareTime to seconds from milliseconds
    }
    
    private float convertFareDistance(){
        return mJobFareDistance / mDistanceConversionDivisor;
    }
    
    private float convertTotalDistance(){
    	return mTotalJobDistance / mDistanceConversionDivisor;
    }
    
    private float calculateTotalFareTime(){
    	// Session length in seconds up to the last accounted time, not to now.
    	return (mLastReceivedTimeStamp - this.mSessionStart) / 1000.0F;
    }


    /**
     * Each fix adds its distance from the previous fix to the total, then charges either distance
     * or waiting time. Trace with fixes 4 s apart below the threshold: checks see 0, 4000 and
     * 8000, so the first three charge distance, and the fourth sees 12000 and charges 4 s of time.
     */
    private final EventReceiver<EventWrapper<Location>> mLocationReceiver = new EventReceiver<EventWrapper<Location>>() {
        @Override
        public void onEvent(EventBus<EventWrapper<Location>> bus, EventWrapper<Location> event) {
            Location currentLocation = event.unwrap();
            Log.debug(TAG, "location event: " + currentLocation);
            Log.debug(TAG, "speed recorded in mph: " + currentLocation.getSpeed() * 2.23694F);
            Log.debug(TAG, "speed recorded in kph: " + currentLocation.getSpeed() * 3.6F);
            // Converted to km/h or mph so it is comparable with the threshold from the meter
            // rates.
            float currentSpeed = (currentLocation.getSpeed()  * mSpeedConversionValue);
            String updateReason = "distance";
            if(mLastReceivedLocation != null){
            	float distanceTraveled = mLastReceivedLocation.distanceTo(currentLocation);
                mTotalJobDistance += distanceTraveled;
                long locationTimeStamp = currentLocation.getTime();
                if (currentSpeed < mMeterSpeedThreshold) {
                	if ((mTimeBufferCounter > 10000)) { // charge by time once slow for more than 10 seconds
                        
                        updateReason = "time";
                        // An older or equal fix charges nothing but still becomes the new
                        // baseline.
                        if(locationTimeStamp > mLastReceivedTimeStamp){
                        	mTimeBufferCounter += locationTimeStamp - mLastReceivedTimeStamp;
                        	Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
                        	incrementJobTime(locationTimeStamp);
                        }
                    } else  {
                    	if(locationTimeStamp > mLastReceivedTimeStamp){
                    		mTimeBufferCounter += locationTimeStamp - mLastReceivedTimeStamp;
                        	Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
                        	incrementJobDistance(distanceTraveled, locationTimeStamp);
                    	}
                    }
                } else {
                    mTimeBufferCounter = 0;
                    Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
                    incrementJobDistance(distanceTraveled, locationTimeStamp);
                }
            }
            mLastReceivedLocation = currentLocation;
            updateMeter(currentSpeed, updateReason);
        }
    };
    
    /**
     * Only an enabled, non-wait-time display event for this job number turns broadcasting on; any
     * other event, including one for another job, turns it off and stops the idle timer.
     */
    private final EventReceiver<MeterDisplayEvent> mMeterDisplayReceiver = new EventReceiver<MeterDisplayEvent>() {

		@Override
		public void onEvent(EventBus<MeterDisplayEvent> bus, MeterDisplayEvent event) {
		    Log.debug("MeterDisplay", "mMeterDisplayReceiver ");
		    if(event.getJobNumber().equalsIgnoreCase(getJobNumber()) && event.getEnabled() && !event.getIsWaitTime()){
		    		Log.debug("MeterDisplay", "broadcast soft meter: ");
		    		mBroadcastFare = true;
		    		if(!mTrackTimeUpdates){
		    			mHandler.postDelayed(mTimedUpdateTask, 10000);
			    		// The buffer and the timestamp are reset so the paused interval is neither
			    		// charged as time nor counted toward the 10 s switch.
			    		mTimeBufferCounter = 0;
			    		mLastReceivedTimeStamp = System.currentTimeMillis();
			    		mTrackTimeUpdates = true;
		    		}
		    		// Sends the current fare at once, even if it has not risen.
		    		mSoftMeterEventBus.broadcast(new SoftMeterUpdateMeterEvent(getJobNumber(), mFare.floatValue()));
		    }
		    else{
		    		Log.debug("MeterDisplay", "dont' broadcast soft meter: ");
		    		if(mTrackTimeUpdates){
		    			mHandler.removeCallbacks(mTimedUpdateTask);
			    		mTimeBufferCounter = 0;
			    		mTrackTimeUpdates = false;
		    		}
		    		mBroadcastFare = false;
		    }
		    
		}
	};
	
	public String getJobNumber() {
	    return mJobNumber;
	}

    /**
     * Only logs the status; fares are unaffected.
     */
    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            Log.debug(TAG, "new event: " + event.getJob().getStatus());
        }
    };
    
    /**
     * Copies the rates without touching the totals; the next calculateFare prices all accumulated
     * distance and time at the new rates.
     */
    public void setFareParams(Meter meter){
    	mMeterDistancePrice = meter.getMeterDistancePrice();
    	mMeterFlagRate = meter.getMeterFlagRate();
    	mMeterDistanceDivisor= meter.getMeterDistanceDivisor();
    	mMeterSpeedThreshold = meter.getMeterSpeedThreshold();
    	mMeterTimeUnitRate = meter.getMeterTimeUnitRate();
    	mMeterTimeUnitSeconds = meter.getMeterTimeUnitSeconds();
    	mMeterIncludedUnits = meter.getIncludedUnits();
    	mMeterMinimumFare = meter.getMinimumFare();
    }
    
    /**
     * Charges the wall-clock time since the last accounted moment as waiting time and adds it to
     * the slow-time buffer.
     */
    private void trackTime() {
    	Log.debug(TAG, "trackTime due to inactivity");
        mTimeBufferCounter += System.currentTimeMillis() - mLastReceivedTimeStamp;
        
        Log.debug(TAG, "mTimeBufferCounter: " + mTimeBufferCounter);
        incrementJobTime(System.currentTimeMillis());
    }

    private void incrementJobDistance(float distance, long timestamp) {
        mJobFareDistance += distance;
        Log.debug(TAG, "incrementJobDistance to: " + mJobFareDistance);
        if(timestamp > this.mLastReceivedTimeStamp){
        	this.mLastReceivedTimeStamp = timestamp;
        }
        // Each charge restarts the 10 second idle timer so idle time is only charged after a
        // silent period; while time tracking is paused the timer stays off.
        mHandler.removeCallbacks(mTimedUpdateTask);
        if(mTrackTimeUpdates){
            mHandler.postDelayed(mTimedUpdateTask, 10000);
        }
    }

    private void incrementJobTime(long timestamp) {
        // Advancing the timestamp here keeps the next interval from charging the same milliseconds
        // again.
        long timeElapsed = timestamp - this.mLastReceivedTimeStamp;
        this.mLastReceivedTimeStamp = timestamp;
        Log.debug(TAG, "elpased time: " + timeElapsed);
        mJobFareTime += timeElapsed;
        Log.debug(TAG, "incrementJobTime to: " + mJobFareTime);
        mHandler.removeCallbacks(mTimedUpdateTask);
        if(mTrackTimeUpdates){
            mHandler.postDelayed(mTimedUpdateTask, 10000);
        }
    }

    /**
     * Rounds to cents, then drops any partial unit: 7.37 with a 0.25 unit leaves 0.12, giving
     * 7.25; for a final distance fare the started unit is added back, giving 7.50. A unit price of
     * 0 or less skips the unit rounding.
     */
    private BigDecimal calculateRoundedBaseFare(float newBaseFare, BigDecimal roundTo, boolean calculateFullPrice, boolean isTimeFare){
		 BigDecimal roundedFare = new BigDecimal(newBaseFare).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		 if(roundTo.compareTo(BigDecimal.ZERO) == 1){
			 Log.debug(TAG, "roundedFare: " + roundedFare);
			 Log.debug(TAG, "unit rate: " + roundTo);
			 BigDecimal partialUnitFare = roundedFare.remainder(roundTo).setScale(2, BigDecimal.ROUND_HALF_EVEN);
			 Log.debug(TAG, "partialFare: " + partialUnitFare);
			 if(partialUnitFare.compareTo(BigDecimal.ZERO) > 0){
				 Log.debug(TAG, "there is a partial fare");
				 roundedFare = roundedFare.subtract(partialUnitFare);
				 Log.debug(TAG, "roundedFare less partial fare: " + roundedFare);
				 if(calculateFullPrice && !isTimeFare){
					 Log.debug(TAG, "is final fare adding unit: " + roundTo);
					 roundedFare = roundedFare.add(roundTo);
				 }
			 }
		 }
		 Log.debug(TAG, "final roundedFare: " + roundedFare);
		 return roundedFare.setScale(2, BigDecimal.ROUND_HALF_EVEN);
	 }

    /**
     * Only the exact value "miles" selects imperial; the divisor set here is replaced again by
     * enable().
     */
    private void setDistanceUnitType(){
    	String distanceUnit = mPrefs.getString("distanceUnitType", "na");
    	Log.debug(TAG, "distance unit from prefs: " + distanceUnit);
    	if(distanceUnit.equals(MILES)){
    		mIsMetric = false;
    		mDistanceConversionDivisor = 1609.344F;
    	}
    	else{
    		mIsMetric = true;
    		mDistanceConversionDivisor = 1000;
    	}
    }

    /**
     * Reposts itself every 10 seconds while a last location exists; once it finds none it stops
     * until a charge reposts it.
     */
    private final Runnable mTimedUpdateTask = new Runnable() {
        @Override
        public void run() {
        	if(mLastReceivedLocation != null){
                trackTime();
                updateMeter(0, "time");
                mHandler.postDelayed(this, 10000);
        	}
        }
    };

    private void updateMeter(float speed, String updateReason){    	
    	calculateFare(false);
    }
    
    public void sendMeterToDispatch(float speed, String updateReason){
        // Sends the total distance and session seconds alongside the charged distance units and
        // charged seconds, so dispatch sees both what was travelled and what was billed.
        mDispatch.meter(mJobNumber, convertTotalDistance(), calculateTotalFareTime(), convertFareDistance(), convertFareTime(), speed, updateReason);
    }

	public float getMeterDistance() {
		return convertTotalDistance();
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}
}
