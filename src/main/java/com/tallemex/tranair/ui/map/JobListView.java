/*
 * An ExpandableListView that shows the active jobs through a JobListAdapter and tracks one
 * selected job by group ID, broadcasting it on the selected-jobs bus. The adapter is created only
 * when the view is attached to a window, after injection, and is skipped in the layout editor. On
 * detach the adapter is destroyed and dropped. Each data change posts setSelection to the view's
 * handler: an empty list clears the selection and broadcasts an empty SelectedJobs, while a
 * missing or unset selection falls back to group 0 and expands it. Tapping a header selects it and
 * either collapses it, or collapses the expanded group and expands the tapped one.
 */
package com.tallemex.tranair.ui.map;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.App;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.Job;
import com.tallemex.tranair.dispatch.JobStatusEvent;
import com.tallemex.tranair.dispatch.JobUpdateEvent;
import com.tallemex.tranair.dispatch.SelectedJobs;

import javax.inject.Inject;

public class JobListView extends ExpandableListView {

	private static final String TAG = JobListView.class.getSimpleName();

	private JobListAdapter mAdapter;
	/**
	 * Holds a group ID, not a position, and 0 means nothing is selected.
	 */
	private long mSelectedGroupId = 0;

	@Inject
	Dispatch mDispatch;

	@Inject
	EventBus<JobStatusEvent> mJobStatusBus;

	@Inject
	EventBus<JobUpdateEvent> mJobUpdateBus;

	@Inject
	EventBus<SelectedJobs> mSelectedJobBus;

	public JobListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A null indicator hides the widget's default expand arrow.
		setGroupIndicator(null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isInEditMode()) {
			return;
		}

		// Injection must come before the adapter is built, because the adapter needs Dispatch and
		// both buses.
		App.getInstance().getInjector().inject(this);

		mAdapter = new JobListAdapter(this, mDispatch, mJobStatusBus, mJobUpdateBus);

		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Update the selection on a later pass of the event loop
				getHandler().post(new Runnable() {

					@Override
					public void run() {
						// The view may have been detached, and its adapter dropped, meanwhile.
						if (mAdapter != null) {
							setSelection();
						}
					}
				});
			}
		});

		setAdapter(mAdapter);
		// The adapter notified during its constructor, before this observer existed, so the first
		// selection is made directly here.
		setSelection();

		setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Selecting comes first, so a tap that only collapses the group still broadcasts a
				// new selection.
				select(groupPosition);

				int expanded = JobListView.this.findExpandedGroup();

				// If the one tapped is expanded, collapse it and don't
				// collapse/expand others
				if (expanded == groupPosition) {
					collapseGroup(groupPosition);
				}

				// Otherwise, collapse whichever group is expanded, expand the
				// tapped one, remember the new one
				else {
					collapseGroup(expanded);

					expandGroup(groupPosition);
					// The widget's own selected group is separate from mSelectedGroupId.
					setSelectedGroup(groupPosition);
				}

				// Returning true consumes the click, so the widget does not also toggle the group
				// itself.
				return true;
			}
		});
	}

	/**
	 * For example, if selected ID 7 is still listed at any position, nothing changes. If job 7 was
	 * removed, findGroupPosition returns -1 and group 0 is selected, broadcast and expanded.
	 */
	private void setSelection() {
		int count = mAdapter.getGroupCount();
		Log.debug(TAG, "group count: " + count);

		if (count == 0) {
			mSelectedGroupId = 0;
			mSelectedJobBus.broadcast(new SelectedJobs());
		}

		else {
			if (mSelectedGroupId == 0) {
				Log.debug(TAG, "DataSetObserver selecting group 0");
				select(0);
				expandGroup(0);
			}

			else {
				int position = mAdapter.findGroupPosition(mSelectedGroupId);
				if (position == -1) {
					Log.debug(TAG, "DataSetObserver selecting group 0");
					select(0);
					expandGroup(0);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The layout editor preview built no adapter.
		if (isInEditMode()) {
			return;
		}
		// Nulling the field lets an already posted setSelection see that the adapter is gone.
		mAdapter.destroy();
		mAdapter = null;
	}

	@Override
	public boolean expandGroup(int groupPosition) {
		Log.debug(TAG, "expandGroup " + groupPosition);
		return super.expandGroup(groupPosition);
	}

	/**
	 * The broadcast is sent only when the group ID changes, so tapping the already selected header
	 * sends nothing.
	 */
	private void select(int groupPosition) {
		long groupId = mAdapter.getGroupId(groupPosition);

		Log.debug(TAG, "select");
		// If the group has changed, broadcast the new selection
		if (mSelectedGroupId != groupId) {
			mSelectedGroupId = groupId;
			Job job = (Job) mAdapter.getGroup(groupPosition);
			Log.debug(TAG, "broadcasting selected job " + job.getNumber());
			mSelectedJobBus.broadcast(new SelectedJobs(job));
		}
	}

	/**
	 * Returns the first expanded group, or -1 when none is expanded.
	 */
	private int findExpandedGroup() {
		int count = mAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if (isGroupExpanded(i)) {
				return i;
			}
		}

		return -1;
	}
	
	long getSelectedGroupId() {
		return mSelectedGroupId;
	}

	/**
	 * Walks the chain of wrapped contexts until it reaches a MapActivity, and returns null if the
	 * chain ends without one.
	 */
	private MapActivity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof MapActivity) {
				return (MapActivity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

}
