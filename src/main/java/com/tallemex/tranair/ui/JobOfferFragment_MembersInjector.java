package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

/**
 * Sets JobOfferFragment's package-visible injected fields.
 */
public final class JobOfferFragment_MembersInjector {

	public static void injectMDispatch(JobOfferFragment instance, Dispatch mDispatch) {
		instance.mDispatch = mDispatch;
	}

	public static void injectMJobStatusBus(JobOfferFragment instance, EventBus<JobStatusEvent> mJobStatusBus) {
		instance.mJobStatusBus = mJobStatusBus;
	}
}
