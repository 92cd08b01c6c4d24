/*
 * Bundles a job number with wait-time and enabled flags, all fixed at construction; a null job
 * number throws NullPointerException at once.
 */
package com.tallemex.tranair.dispatch;

public class MeterDisplayEvent {
    private String mJobNumber;
    private boolean mIsWaitTime;
    private boolean mEnabled;

    public MeterDisplayEvent(String jobNumber, boolean isWaitTime, boolean enabled) {
        if (jobNumber == null) {
            throw new NullPointerException();
        }
        mJobNumber = jobNumber;
        mIsWaitTime = isWaitTime;
        mEnabled = enabled;
    }

    public String getJobNumber() {
        return mJobNumber;
    }

    public boolean getIsWaitTime() {
        return mIsWaitTime;
    }

    public boolean getEnabled() {
        return mEnabled;
    }
}
