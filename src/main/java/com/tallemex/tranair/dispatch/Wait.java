/*
 * Holds the wait-time pricing values that WaitTimeDeserializer reads. They are set once in the
 * package-private constructor and exposed only through getters.
 */
package com.tallemex.tranair.dispatch;

public class Wait {
    private static final String TAG = Wait.class.getSimpleName();

    private String mId;
    private float mWaitTimeUnitRate;
    /**
     * Seconds per time unit. Values built by WaitTimeDeserializer are never zero, because a
     * missing or zero value becomes 60.
     */
    private float mWaitTimeUnitSeconds;
    private float mWaitTimeIncludedUnits;
    private float mWaitTimeMinimumUnits;

    /**
     * Stores the values as given, with no range checks.
     */
    Wait(String  id, float waitTimeUnitRate, float waitTimeUnitSeconds, float waitTimeIncludedUnits, float waitTimeMinimumUnits)  {
        mId = id;
        mWaitTimeUnitRate = waitTimeUnitRate;
        mWaitTimeUnitSeconds = waitTimeUnitSeconds;
        mWaitTimeIncludedUnits = waitTimeIncludedUnits;
        mWaitTimeMinimumUnits = waitTimeMinimumUnits;
    }

    public float getWaitTimeUnitRate() {
        return mWaitTimeUnitRate;
    }
    public float getWaitTimeUnitSeconds() {
        return mWaitTimeUnitSeconds;
    }
    public float getWaitTimeIncludedUnits() {
        return mWaitTimeIncludedUnits;
    }
    public float getWaitTimeMinimumUnits() {
        return mWaitTimeMinimumUnits;
    }

}
