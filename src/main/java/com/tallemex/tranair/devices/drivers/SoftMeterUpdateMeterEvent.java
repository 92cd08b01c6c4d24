/*
 * Carries a job number and its current fare from SoftMeter to listeners on the soft meter bus.
 */
package com.tallemex.tranair.devices.drivers;

public class SoftMeterUpdateMeterEvent {
	private String mJobNumber;
	private float mCurrentFare;
	
	public SoftMeterUpdateMeterEvent(String jobNumber, float currentFare){
		mJobNumber = jobNumber;
		mCurrentFare = currentFare;
	}
	
	public String getJobNumber(){
		return mJobNumber;
	}
	
	public float getCurrentFare(){
		return mCurrentFare;
	}
}
