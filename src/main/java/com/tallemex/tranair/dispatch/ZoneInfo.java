/*
 * Carries a zone name with its job and car counts as raw strings. parseJobs converts the jobs text
 * with Integer.valueOf, throwing NumberFormatException for null or non-integer text.
 */
package com.tallemex.tranair.dispatch;

public class ZoneInfo {
    private final String mZone;
    private final String mJobs;
    private final String mCars;

    ZoneInfo(String zone, String jobs, String cars)
    {
        mZone = zone;
        mJobs = jobs;
        mCars = cars;
    }

    public String getZone() {return mZone;}
    public String getJobs() {
        return mJobs;
    }
    public int parseJobs() {return Integer.valueOf(mJobs);}
    public String getCars() {
        return mCars;
    }
}
