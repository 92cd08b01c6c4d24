package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.os.Handler;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Wait;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * This class tracks the elapsed wait time for a job
 * and fires events when the wait time fare increases.
 */
public class WaitTime {
    private static final String TAG = "WaitTime";

    private boolean mIsEnabled;
    private boolean mIsRunning;
    private long mSessionStart = 0;
    private float mElapsedSeconds = 0;
    private long mTimeUnitInterval;
    private float mWaitTimeUnitSeconds;
    private float mStartCount;
    private float mWaitTimeUnitRate;
    private float mWaitTimeIncludedUnits;
    private float mWaitTimeMinimumUnits;
    private final Handler mHandler = new Handler();
    private Dispatch mDispatch;
    private Context mContext;
    private float mTotalElapsedSeconds = 0;
    private final EventBus<WaitTimeUpdateEvent> mWaitTimeEventBus;
    private final EventBus<JobStatusEvent> mStatusBus;
    private BigDecimal mFare = BigDecimal.ZERO;
    private boolean mBroadcastFare;
    private String mJobNumber;
    private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;

    /**
     * Constructs a {@link WaitTime} object.
     *
     * @param statusBus            the job status {@link EventBus}
     * @param context              the {@link Context}
     * @param waitTimeEventBus     the {@link EventBus} for wait time events
     * @param jobNumber            the job number
     * @param wait                 the {@link Wait}
     * @param meterDisplayEventBus the {@link EventBus} for meter display events
     */
    WaitTime(Dispatch dispatch, EventBus<JobStatusEvent> statusBus, Context context, EventBus<WaitTimeUpdateEvent> waitTimeEventBus, String jobNumber, Wait wait, EventBus<MeterDisplayEvent> meterDisplayEventBus) {
        mWaitTimeEventBus = waitTimeEventBus;
        mStatusBus = statusBus;
        mContext = context;
        mDispatch = dispatch;
        mJobNumber = jobNumber;
        setFareParams(wait);
        mMeterDisplayEventBus = meterDisplayEventBus;
    }

    /**
     * The {@link EventReceiver} for job status events
     */
    private final EventReceiver<JobStatusEvent> mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
        @Override
        public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
            Log.debug(TAG, "new event: " + event.getJob().getStatus());
        }
    };

    /**
     * The {@link EventReceiver} for meter display events
     */
    private final EventReceiver<MeterDisplayEvent> mMeterDisplayReceiver = new EventReceiver<MeterDisplayEvent>() {
        @Override
        public void onEvent(EventBus<MeterDisplayEvent> bus,
                            MeterDisplayEvent event) {
            Log.debug("MeterDisplay", "mMeterDisplayReceiver came through");
            if (!event.getJobNumber().equalsIgnoreCase(getJobNumber()) || !event.getEnabled() || !event.getIsWaitTime()) {
                Log.debug("MeterDisplay", "don't broadcast wait time");
                // Any event for another job, or with the meter display disabled or not in
                // wait-time mode, stops the timer and suppresses fare broadcasts until a matching
                // event arrives.
                pause();
                mBroadcastFare = false;
            } else {
                // Only the first matching event after a stop restarts the timer and re-broadcasts
                // the current fare; repeated matching events are ignored.
                if (!mBroadcastFare) {
                    Log.debug("MeterDisplay", "broadcast wait time");
                    start();
                    mBroadcastFare = true;
                    mWaitTimeEventBus.broadcast(new WaitTimeUpdateEvent(getJobNumber(), mFare.floatValue()));
                }
            }
        }
    };

    /**
     * Enables {@link WaitTime} calculation and event firing.
     */
    public void enable() {
        Log.debug(TAG, "wait time enable");
        // The session start is set only on the first enable, so disabling and re-enabling keeps
        // the original start time.
        if (mSessionStart == 0)
            mSessionStart = System.currentTimeMillis();
        mMeterDisplayEventBus.register(mMeterDisplayReceiver);
        mStatusBus.register(mJobStatusReceiver);
        mIsEnabled = true;
    }

    /**
     * Disables {@link WaitTime} calculation and event firing.
     */
    public void disable() {
        // Pausing first folds the current session's seconds into the running total before the
        // receivers are dropped.
        pause();
        Log.debug(TAG, "wait time disabled");
        mIsEnabled = false;
        mBroadcastFare = false;
        mStatusBus.unregister(mJobStatusReceiver);
        mMeterDisplayEventBus.unregister(mMeterDisplayReceiver);
    }

    /**
     * Stops the timer and adds this session's seconds beyond the included allowance to the total.
     * For example, 5 included units of 60 seconds with 400 elapsed seconds adds 100 seconds.
     */
    public void pause() {
        mHandler.removeCallbacks(mTimedUpdateTask);
        mTotalElapsedSeconds += Math.max(0, mElapsedSeconds - (mWaitTimeIncludedUnits * mWaitTimeUnitSeconds));
        mElapsedSeconds = 0;
        mIsRunning = false;
    }

    public void start() {
        if (!mIsRunning) {
            // The first tick fires one unit interval after start, so a session begins at zero
            // elapsed seconds.
            mHandler.postDelayed(mTimedUpdateTask, mTimeUnitInterval);
            //increment number of service starts
            mStartCount++;
            // Each start adds the minimum units to the fare immediately, before any time has
            // elapsed.
            calculateWaitTimeFare();
            mIsRunning = true;
        }
    }

    public boolean getIsRunning() {
        return mIsRunning;
    }

    /**
     * The task used to periodically calculate and broadcast the gross fare.
     */
    private final Runnable mTimedUpdateTask = new Runnable() {
        @Override
        public void run() {
            Log.debug(TAG, "mTimedUpdateTask for:" + getJobNumber());
            // Each tick adds one whole unit of seconds, so elapsed time grows in unit steps rather
            // than from the clock.
            mElapsedSeconds += mWaitTimeUnitSeconds;
            calculateWaitTimeFare();
            mHandler.postDelayed(this, mTimeUnitInterval);
        }
    };

    /**
     * Calculate the gross fare based on the elapsed time and the fare parameters.
     */
    public BigDecimal calculateWaitTimeFare() {
        //get total wait time fare
        BigDecimal waitTimeFare = calculateRoundedBaseFare((mStartCount * (mWaitTimeMinimumUnits * mWaitTimeUnitRate)) + (mTotalElapsedSeconds / mWaitTimeUnitSeconds * mWaitTimeUnitRate) + Math.max(0, (mElapsedSeconds / mWaitTimeUnitSeconds) - mWaitTimeIncludedUnits) * mWaitTimeUnitRate, new BigDecimal(mWaitTimeUnitRate));
        //notify listeners if the fare has increased
        if (waitTimeFare.compareTo(mFare) == 1 && mBroadcastFare) {
            mFare = waitTimeFare;

            Log.debug("MeterDisplay", "broading wait event" + mFare);
            mWaitTimeEventBus.broadcast(new WaitTimeUpdateEvent(getJobNumber(), mFare.floatValue()));
        } else {
            mFare = waitTimeFare;
        }
        return waitTimeFare;
    }

    public float calculateWaitTimeUnits() {
        // Unlike the fare, this count does not subtract the included units from the current
        // session.
        return ((mStartCount * mWaitTimeMinimumUnits) + (mTotalElapsedSeconds / mWaitTimeUnitSeconds) + (mElapsedSeconds / mWaitTimeUnitSeconds));
    }

    /**
     * Set the fare parameters.
     */
    public void setFareParams(Wait waitTimeRates) {
        mWaitTimeUnitSeconds = waitTimeRates.getWaitTimeUnitSeconds();
        mWaitTimeUnitRate = waitTimeRates.getWaitTimeUnitRate();
        mWaitTimeIncludedUnits = waitTimeRates.getWaitTimeIncludedUnits();
        mWaitTimeMinimumUnits = waitTimeRates.getWaitTimeMinimumUnits();
        // The tick interval in milliseconds comes from the unit length. For example, 30.5 seconds
        // gives 30500 ms.
        mTimeUnitInterval = (long) (mWaitTimeUnitSeconds * 1000.0F);
    }

    /**
     * Calculate a rounded fare starting from the elapsed fare
     *
     * @param elapsedFare  the elapsed fare
     * @param roundingUnit the unit the fare is rounded up to
     */
    private BigDecimal calculateRoundedBaseFare(float elapsedFare, BigDecimal roundingUnit) {
        BigDecimal roundedFare = new BigDecimal(elapsedFare).setScale(2, RoundingMode.HALF_EVEN);
        if (roundingUnit.compareTo(BigDecimal.ZERO) == 1) {
            Log.debug(TAG, "roundedFare: " + roundedFare);
            BigDecimal partialFare = roundedFare.remainder(roundingUnit).setScale(2, RoundingMode.HALF_EVEN);
            Log.debug(TAG, "partialFare: " + partialFare);
            if (partialFare.compareTo(BigDecimal.ZERO) > 0)
                roundedFare = roundedFare.subtract(partialFare).add(roundingUnit);
        }
        Log.debug(TAG, "final roundedFare: " + roundedFare);
        return roundedFare.setScale(2, RoundingMode.HALF_EVEN);
    }

    public String getJobNumber() {
        return mJobNumber;
    }
}
