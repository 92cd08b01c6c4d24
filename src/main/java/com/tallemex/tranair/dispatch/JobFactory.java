/*
 * Builds Job objects that all share the same status bus, update bus and meter and wait time
 * factories, so callers such as JobDeserializer need not hold them.
 */
package com.tallemex.tranair.dispatch;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.SoftMeterFactory;
import com.tallemex.tranair.devices.drivers.WaitTimeFactory;

public class JobFactory {
	private final EventBus<JobStatusEvent> mStatusBus;
	private final EventBus<JobUpdateEvent> mDetailsBus;
	private final SoftMeterFactory mSoftMeterFactory;
	private final WaitTimeFactory mWaitTimeFactory;

	public JobFactory(EventBus<JobStatusEvent> statusBus, EventBus<JobUpdateEvent> updateBus,
					  SoftMeterFactory softMeterFactory, WaitTimeFactory waitTimeFactory) {
		// The buses and the soft meter factory are required; a null wait time factory is accepted
		// and passed on to each Job.
		if (statusBus == null || updateBus == null || softMeterFactory == null) {
			throw new NullPointerException();
		}

		mStatusBus = statusBus;
		mDetailsBus = updateBus;
		mSoftMeterFactory = softMeterFactory;
		mWaitTimeFactory = waitTimeFactory;

	}

	public Job createJob() {
		return new Job(mStatusBus, mDetailsBus, mSoftMeterFactory, mWaitTimeFactory);
	}
}
