/*
 * Shows a rating dialog when a job status event reports a job in OFFERED status. onCreate injects
 * the fields and builds the receiver, onResume registers it, and onPause unregisters it and
 * dismisses the dialog. As a result, events only reach it between resume and pause.
 */
package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

import javax.inject.Inject;

public class RatingFragment extends Fragment {
	@Inject
	Dispatch mDispatch;

	@Inject
	EventBus<JobStatusEvent> mJobStatusBus;
	private EventReceiver<JobStatusEvent> mJobStatusReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because onResume dereferences mJobStatusBus.
		App.getInstance().getInjector().inject(this);
		mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
			@Override
			public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
				// Any other status is ignored; only the job number is handed to the dialog.
				if (event.getJob().getStatus() == JobStatus.OFFERED)
					RatingDialog.show(getActivity(), event.getJob().getNumber());
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		mJobStatusBus.register(mJobStatusReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		mJobStatusBus.unregister(mJobStatusReceiver);
		// Dismissing on pause matches showing the dialog only while the receiver is registered.
		RatingDialog.dismiss(getActivity());
	}
}
