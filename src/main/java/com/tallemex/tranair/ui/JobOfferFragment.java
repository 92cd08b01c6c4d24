/*
 * Keeps the job-offer dialog in step with pending offers while this fragment is resumed. onResume
 * registers a job-status receiver, and shows the dialog at once if Dispatch already has offers.
 * The receiver shows the dialog whenever an event's job is OFFERED. onPause unregisters the
 * receiver and dismisses the dialog.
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

public class JobOfferFragment extends Fragment {

    Dispatch mDispatch;
    EventBus<JobStatusEvent> mJobStatusBus;

    private EventReceiver<JobStatusEvent> mJobStatusReceiver;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen here, before onResume reads mDispatch and mJobStatusBus.
        App.getInstance().getInjector().inject(this);

        mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
            @Override public void onEvent(final EventBus<JobStatusEvent> bus, final JobStatusEvent event) {
                if (event.getJob().getStatus() == JobStatus.OFFERED) {
                    // Repeated events for offered jobs do not stack dialogs, because the dialog's
                    // show reuses the one found by tag.
                    JobOfferDialog.show(getActivity());
                }
            }
        };
    }

    @Override public void onResume() {
        super.onResume();
        mJobStatusBus.register(mJobStatusReceiver);
        if (mDispatch.hasOfferedJobs()) {
            JobOfferDialog.show(getActivity());
        }
    }

    @Override public void onPause() {
        super.onPause();
        mJobStatusBus.unregister(mJobStatusReceiver);
        // The dialog is closed while paused; onResume brings it back if offers remain.
        JobOfferDialog.dismiss(getActivity());
    }
}
