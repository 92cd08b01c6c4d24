/*
 * Turns the active dispatch jobs into an expandable list in which each job is one group with
 * exactly one child that holds the formatted details. The constructor has Dispatch fill the job
 * list, then registers two receivers. Status events add a job or remove it, depending on whether
 * its new status is one of five active ones. Update events only trigger a redraw for jobs already
 * listed. Group IDs come from each job's list-view ID, and headers read the selected ID back from
 * the owning JobListView. destroy unregisters both receivers and must be called when the view is
 * finished with the adapter.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatus;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends BaseExpandableListAdapter {

	private final JobListView mView;
	private final Context mContext;
	private final JobFormatter mJobFormatter;
	private final EventBus<JobStatusEvent> mJobStatusBus;
	private final EventBus<JobUpdateEvent> mJobUpdateBus;
	/**
	 * The only backing store: group positions index straight into it, starting in the order
	 * Dispatch gave and with later jobs appended at the end.
	 */
	private final List<Job> mJobs = new ArrayList<>();
	private final EventReceiver<JobStatusEvent> mJobStatusReceiver;
	private final EventReceiver<JobUpdateEvent> mJobUpdateReceiver;

	public JobListAdapter(JobListView view, Dispatch dispatch,
			EventBus<JobStatusEvent> jobStatusBus,
			EventBus<JobUpdateEvent> jobUpdateBus) {
		mView = view;
		mJobStatusBus = jobStatusBus;
		mJobUpdateBus = jobUpdateBus;
		mContext = view.getContext();
		mJobFormatter = new JobFormatter(mContext);

		// Dispatch fills this list before either receiver exists, so no event can change it during
		// the initial load.
		dispatch.getActiveJobs(mJobs);

		notifyDataSetChanged();

		mJobStatusReceiver = new EventReceiver<JobStatusEvent>() {
			@Override
			public void onEvent(EventBus<JobStatusEvent> bus, JobStatusEvent event) {
				Job job = event.getJob();
				JobStatus status = job.getStatus();
				// indexOf matches by Job.equals and gives -1 when the job is not listed.
				int position = mJobs.indexOf(job);
				// Five statuses count as active. A listed job that moves to any other status is
				// removed, an unlisted job with an active status is appended, and a listed job
				// that stays active keeps its position.
				if (!(status == JobStatus.ASSIGNED
						|| status == JobStatus.ENROUTE
						|| status == JobStatus.ARRIVED_ORIGIN
						|| status == JobStatus.LOADED
						|| status == JobStatus.ARRIVED_DESTINATION)) {
					if (position != -1) {
						mJobs.remove(position);
					}
				}

				else if (position == -1) {
					mJobs.add(job);
				}

				// Fires even when the list is unchanged, so a listed job's header still redraws
				// with its new status and address.
				notifyDataSetChanged();
			}
		};

		mJobStatusBus.register(mJobStatusReceiver);

		mJobUpdateReceiver = new EventReceiver<JobUpdateEvent>() {

			@Override
			public void onEvent(EventBus<JobUpdateEvent> bus, JobUpdateEvent event) {
				// Updates for jobs that are not listed are dropped without a redraw.
				if (mJobs.contains(event.getJob())) {
					notifyDataSetChanged();
				}
			}
		};
		
		mJobUpdateBus.register(mJobUpdateReceiver);
	}

	/**
	 * JobListView calls this on detach so that neither receiver keeps acting on an adapter whose
	 * view is gone.
	 */
	void destroy() {
		mJobStatusBus.unregister(mJobStatusReceiver);
		mJobUpdateBus.unregister(mJobUpdateReceiver);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// An out-of-range position throws from ArrayList.get.
		Job job = (Job) getGroup(groupPosition);
		return job.getListViewId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// For example, job ID 7 gives group ID 7 and child ID -7.
		Job job = (Job) getGroup(groupPosition);

		// Negate the job ID so child IDs differ from group IDs
		return -job.getListViewId();
	}

	/**
	 * Raw IDs are passed through; group and child IDs stay apart only because children use the
	 * negated value.
	 */
	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return childId;
	}

	@Override
	public int getGroupCount() {
		return mJobs.size();
	}

	@Override
	public boolean isEmpty() {
		return mJobs.isEmpty();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every job has exactly one child, its details row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mJobs.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is the same Job as its group.
		return mJobs.get(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		// Stable IDs hold only while a job's getListViewId stays fixed for as long as it is
		// listed.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {
		Job job = mJobs.get(groupPosition);

		// A recycled view is reused; a new one is inflated without attaching it, because the list
		// widget attaches it itself.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.job_list_header, parent, false);
		}

		TextView jobNumber = (TextView) view.findViewById(R.id.job_number);
		// The string resource carries a {JOB} placeholder that is replaced with the job number.
		jobNumber.setText(mContext.getString(R.string.job_number).replace("{JOB}",
				job.getNumber()));

		TextView jobStatus = (TextView) view.findViewById(R.id.job_status);
		TextView addressLine = (TextView) view.findViewById(R.id.address_line);

		// ASSIGNED shows the pickup address with a blank status. Every other listed status shows
		// "loaded" and the dropoff address, or none when there is no dropoff.
		if (job.getStatus() == JobStatus.ASSIGNED) {
			jobStatus.setText("");
			addressLine.setText(job.getPickup().getAddressLine(0));
		} else {
			jobStatus.setText(R.string.loaded);
			if (job.hasDropoff()) {
				addressLine.setText(job.getDropoff().getAddressLine(0));
			} else {
				addressLine.setText("");
			}
		}

		// The selection is compared by group ID rather than position, so the indicator follows the
		// job when the list shifts. INVISIBLE keeps the indicator's space in the layout.
		boolean isSelected = getGroupId(groupPosition) == mView.getSelectedGroupId();
		view.findViewById(R.id.selected_indicator).setVisibility(
				isSelected ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.job_list_details, parent, false);
		}

		TextView jobDetails = (TextView) view.findViewById(R.id.job_details);
		Job job = mJobs.get(groupPosition);
		jobDetails.setText(mJobFormatter.format(job));

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Details rows cannot be selected.
		return false;
	}

	/**
	 * A linear scan that returns the first position whose group ID matches, or -1.
	 */
	int findGroupPosition(long groupId) {
		// IDs < 1 are never valid group IDs
		if (groupId < 1) {
			return -1;
		}

		int count = getGroupCount();
		for (int i = 0; i < count; i++) {
			if (getGroupId(i) == groupId) {
				return i;
			}
		}
		return -1;
	}

}
