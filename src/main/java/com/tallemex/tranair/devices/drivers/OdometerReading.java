/*
 * Immutable odometer value with a flag that tells a manually entered reading apart from one
 * produced automatically.
 */
package com.tallemex.tranair.devices.drivers;

public class OdometerReading {

    private final double mReading;
    private final boolean mManuallyInput;

    public OdometerReading(double reading, boolean manuallyInput) {
        mReading = reading;
        mManuallyInput = manuallyInput;
    }

    public double getReading() {
        return mReading;
    }

    public boolean isManuallyInput() {
        return mManuallyInput;
    }
}
