/*
 * Pairs a job number with a wait fare amount as a float; WaitTime creates one whenever it
 * broadcasts a fare on its wait time event bus.
 */
package com.tallemex.tranair.devices.drivers;

/**
 * Carries the current wait time fare for a job.
 */
public class WaitTimeUpdateEvent {

    private String mJobNumber;
    private float mCurrentWaitFare;

    public WaitTimeUpdateEvent(String jobNumber, float currentFare) {
        mJobNumber = jobNumber;
        mCurrentWaitFare = currentFare;
    }

    public String getJobNumber() {
        return mJobNumber;
    }

    public float getCurrentWaitFare() {
        return mCurrentWaitFare;
    }
}
