/*
 * Static setters that store dispatch, the job-status bus and settings into a JobOfferDialog's
 * package-visible fields, one field per method.
 */
package com.tallemex.tranair.ui;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatusEvent;

public final class JobOfferDialog_MembersInjector {

	public static void injectMDispatch(JobOfferDialog instance, Dispatch mDispatch) {
		instance.mDispatch = mDispatch;
	}

	public static void injectMJobStatusBus(JobOfferDialog instance, EventBus<JobStatusEvent> mJobStatusBus) {
		instance.mJobStatusBus = mJobStatusBus;
	}

	public static void injectMSettings(JobOfferDialog instance, AppSettings mSettings) {
		instance.mSettings = mSettings;
	}
}
