/*
 * Builds one SoftMeter per job number, passing each the same location, status, meter display and
 * soft meter buses, dispatch and context. Because the display bus is shared, each meter filters
 * display events by its own job number. Only the location bus is checked, and a null one fails
 * when the factory is built rather than at createMeter.
 */
package com.tallemex.tranair.devices.drivers;

import android.content.Context;
import android.location.Location;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventWrapper;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.MeterDisplayEvent;

public class SoftMeterFactory {
	
	private final EventBus<EventWrapper<Location>> mLocationBus;
	private final Dispatch mDispatch; 
	
	private final EventBus<JobStatusEvent> mJobStatusBus;
	
	private final Context mContext;
	private final EventBus<SoftMeterUpdateMeterEvent> mSoftMeterEventBus;
	private final EventBus<MeterDisplayEvent> mMeterDisplayEventBus;
	
	public SoftMeterFactory(EventBus<EventWrapper<Location>> locationBus, Dispatch dispatch, 
			EventBus<JobStatusEvent> jobStatusBus, Context context, 
			EventBus<SoftMeterUpdateMeterEvent> softMeterEventBus,
			EventBus<MeterDisplayEvent> meterDisplayEventBus){
		if (locationBus == null) { throw new NullPointerException(); }
        mLocationBus = locationBus;
        mDispatch = dispatch;
        mJobStatusBus = jobStatusBus;
        mContext = context;
        mSoftMeterEventBus = softMeterEventBus;
        mMeterDisplayEventBus = meterDisplayEventBus;
	}
	
	public SoftMeter createMeter(String jobNumber){
		return new SoftMeter(mLocationBus, mDispatch, mJobStatusBus, mContext, mSoftMeterEventBus, jobNumber, mMeterDisplayEventBus);
	}
}
