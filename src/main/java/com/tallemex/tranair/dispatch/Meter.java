/*
 * Holds one fare meter's settings, set once at construction and exposed only through getters;
 * MeterDeserializer builds it from JSON and supplies defaults for anything missing.
 */
package com.tallemex.tranair.dispatch;

public class Meter {
    private String mId;
    private float mMeterFlagRate;
    private float mMeterDistancePrice;
    private float mMeterDistanceDivisor;
    private float mMeterTimeUnitRate;
    private float mMeterTimeUnitSeconds;
    private float mIncludedUnits;
    /**
     * The only integer setting; the deserializer reads it with asInt, so a fractional value is
     * truncated.
     */
    private int mMeterSpeedThreshold;
    private float mMinimumFare;

    /**
     * Argument order differs from field order: includedUnits comes fifth, before the time rate and
     * seconds, and a mix-up would still compile because all of them are floats.
     */
    Meter(String id, float meterFlagRate, float meterDistancePrice, float meterDistanceDivisor,
          float includedUnits, float meterTimeUnitRate, float meterTimeUnitSeconds,
          int meterSpeedThreshold, float minimumFare) {
        mId = id;
        mMeterFlagRate = meterFlagRate;
        mMeterDistancePrice = meterDistancePrice;
        mMeterDistanceDivisor = meterDistanceDivisor;
        mIncludedUnits = includedUnits;
        mMeterTimeUnitRate = meterTimeUnitRate;
        mMeterTimeUnitSeconds = meterTimeUnitSeconds;
        mMeterSpeedThreshold = meterSpeedThreshold;
        mMinimumFare = minimumFare;
    }

    public float getMeterTimeUnitRate() {
        return mMeterTimeUnitRate;
    }

    public float getMeterTimeUnitSeconds() {
        return mMeterTimeUnitSeconds;
    }

    public float getIncludedUnits() {
        return mIncludedUnits;
    }

    public float getMeterFlagRate() {
        return mMeterFlagRate;
    }

    public float getMeterDistancePrice() {
        return mMeterDistancePrice;
    }

    public float getMeterDistanceDivisor() {
        return mMeterDistanceDivisor;
    }

    public int getMeterSpeedThreshold() {
        return mMeterSpeedThreshold;
    }

    public float getMinimumFare() {
        return mMinimumFare;
    }
}
