package com.tallemex.tranair.devices.drivers;

import android.content.Context;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;
import com.tallemex.tranair.dispatch.Wait;

/**
 * Holds the shared buses and context so each job's WaitTime differs only in its job number and
 * rates.
 */
public class WaitTimeFactory {
    private static final String TAG = WaitTimeFactory.class.getSimpleName();

    private final Dispatch mDispatch;
    private final EventBus<JobStatusEvent> mJobStatusBus;
    private final Context mContext;
    private final EventBus<WaitTimeUpdateEvent> mWaitTimeEventBus;
    private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;

    /**
     * Constructs a {@link WaitTimeFactory} object.
     *
     * @param dispatch             the {@link Dispatch}
     * @param jobStatusBus         the job status {@link EventBus}
     * @param context              the {@link Context}
     * @param waitTimeEventBus     the wait time update {@link EventBus}
     * @param meterDisplayEventBus the meter display {@link EventBus}
     */
    public WaitTimeFactory(Dispatch dispatch,
                           EventBus<JobStatusEvent> jobStatusBus,
                           Context context,
                           EventBus<WaitTimeUpdateEvent> waitTimeEventBus,
                           EventBus<MeterDisplayEvent> meterDisplayEventBus) {
        mDispatch = dispatch;
        mJobStatusBus = jobStatusBus;
        mContext = context;
        mWaitTimeEventBus = waitTimeEventBus;
        mMeterDisplayEventBus = meterDisplayEventBus;
    }

    /**
     * Creates a {@link WaitTime}.
     *
     * @param jobNumber the job number
     * @param wait      the wait time
     * @return a {@link WaitTime}
     */
    public WaitTime createWaitTime(String jobNumber, Wait wait) {
        return new WaitTime(mDispatch, mJobStatusBus, mContext, mWaitTimeEventBus, jobNumber, wait, mMeterDisplayEventBus);
    }
}
