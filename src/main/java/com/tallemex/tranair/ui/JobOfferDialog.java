/*
 * A non-cancelable dialog that shows the first job Dispatch has on offer, with accept and reject
 * buttons, sized to at least 80% of the visible window. Each onResume fetches that job, fills in
 * the title and description, wires the buttons, and registers a job-status receiver; onPause
 * unregisters it. The receiver closes the dialog once the shown job leaves OFFERED and shows it
 * again while offers remain. The static show and dismiss methods go through Fragments with the
 * class name as tag, so at most one instance is found and reused.
 */
package com.tallemex.tranair.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;

public class JobOfferDialog extends DialogFragment {

	Dispatch mDispatch;
	AppSettings mSettings;
	EventBus<JobStatusEvent> mJobStatusBus;

	/**
	 * A new receiver is built on each resume, and the one stored here is the one onPause
	 * unregisters.
	 */
	private EventReceiver<JobStatusEvent> mJobStatusReceiver;

	/**
	 * The job chosen at resume; the buttons and the receiver all act on this one job.
	 */
	private Job mJob;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		((App) getActivity().getApplication()).getInjector().inject(this);
		// Window features must be requested before the dialog content is added, so this comes
		// before inflating.
		getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
		final View view = inflater.inflate(R.layout.dialog_job_offer, container);
		final Rect displayRectangle = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		// Fill 80% of the screen space
		view.setMinimumWidth((int) (displayRectangle.width() * 0.8f));
		// For example, a visible frame 1080 by 1920 gives a minimum of 864 by 1536.
		view.setMinimumHeight((int) (displayRectangle.height() * 0.8f));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The back key and outside taps do not close the dialog; it closes only through code.
		setCancelable(false);
		getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_taxi);

		mJob = mDispatch.getFirstOfferedJob();
		// With no offered job, the dialog closes and returns before the buttons are wired or the
		// receiver is registered.
		if (mJob == null) {
			getDialog().dismiss();
			return;
		}

		// Title
		final String title = getString(R.string.title_job_offer).replace("{JOB}", mJob.getNumber());
		getDialog().setTitle(title);

		// Description
		final TextView description = (TextView) getDialog().findViewById(R.id.description);
		final String descriptionText = mJob.getDescription();
		// A null or empty description hides the view; otherwise the text is rendered as HTML.
		if (descriptionText == null || descriptionText.isEmpty()) {
			description.setVisibility(View.GONE);
		} else {
			description.setText(Html.fromHtml(descriptionText));
		}

		getDialog().findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Accept also passes the configured promptMileage flag to Dispatch.
				mDispatch.accept(mJob, mSettings.getConfig().promptMileage());
			}
		});

		getDialog().findViewById(R.id.rejectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mDispatch.reject(mJob);
			}
		});

		mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
			@Override
			public void onEvent(final EventBus<JobStatusEvent> bus, final JobStatusEvent event) {
				// Closes when the job shown is no longer offered, whichever job the event names; the
				// removal runs at once, so a waiting offer below gets a new dialog.
				final FragmentActivity activity = getActivity();
				if (mJob.getStatus() != JobStatus.OFFERED) {
					dismiss();
					activity.getSupportFragmentManager().executePendingTransactions();
				}

				// If the shown job is still offered, this dialog is still under its tag, so show
				// finds it and returns it without creating another.
				if (mDispatch.hasOfferedJobs()) {
					show(activity);
				}
			}
		};

		mJobStatusBus.register(mJobStatusReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Status events are ignored while paused; the next onResume reads the first offered job
		// again.
		mJobStatusBus.unregister(mJobStatusReceiver);
	}

	/**
	 * Shows a new dialog only if none is already held under the class-name tag.
	 */
	public static void show(final FragmentActivity activity) {
		Fragments.show(activity, JobOfferDialog.class);
	}

	public static void dismiss(final FragmentActivity activity) {
		Fragments.dismiss(activity, JobOfferDialog.class);
	}
}
