/*
 * Shows a dialog listing dispatch zones and keeps that list current while the dialog is resumed.
 * On resume it registers for zone lists on the event bus and starts a main-thread loop that sends
 * a zone query every 30 seconds. Each list that arrives replaces the contents of mZoneInfo, which
 * the list adapter wraps directly, so the rows redraw from the same list. Tapping a zone that has
 * jobs submits a bid for it and closes the dialog. On pause the loop and the bus registration are
 * stopped and the dialog is dismissed.
 */
package com.tallemex.tranair.ui.map;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.ZoneInfo;
import com.tallemex.tranair.ui.Fragments;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ZonesDialog extends DialogFragment {
	private static final String TAG = "ZonesDialog";
	/**
	 * Bound to the main looper, so the queries and their re-posts run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Posted once per resume to start the polling loop. onPause removes it in case it has not run
	 * yet.
	 */
	private final Runnable mZoneQuery = new Runnable() { public void run() { mResendQuery.run(); }};

	@Inject Dispatch mDispatch;
	@Inject EventBus<List<ZoneInfo>> mZoneInfoBus;

	private ZonesListAdapter mAdapter;
	/**
	 * Receives each zone list from the bus. It is registered only between onResume and onPause,
	 * after onCreateView has created mAdapter.
	 */
	private final EventReceiver<List<ZoneInfo>> mZoneInfoReceiver =
			new EventReceiver<List<ZoneInfo>>() {
		@Override public void onEvent(EventBus<List<ZoneInfo>> eventBus, List<ZoneInfo> list) {
			// Clears and refills the list rather than replacing the reference, because the adapter
			// holds this same list instance.
			mZoneInfo.clear();
			mZoneInfo.addAll(list);
			Log.d(TAG, "mZoneInfo.size(): " + mZoneInfo.size());
			mAdapter.notifyDataSetChanged();
		}};

	/**
	 * Sends one query and then re-posts itself 30000 ms later, so a query goes out every 30 s
	 * until onPause removes the callback.
	 */
	private final Runnable mResendQuery = new Runnable() { public void run() {
		mDispatch.zoneQuery();
		mHandler.postDelayed(this, 30000);
	}};

	/**
	 * Shared by the adapter, the bus receiver and the click handler, so list positions in the view
	 * match indexes here.
	 */
	private final List<ZoneInfo> mZoneInfo = new ArrayList<>();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection happens in onCreate, so mDispatch and mZoneInfoBus are set before onResume
		// uses them.
		App.getInstance().getInjector().inject(this);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The title feature is removed here, before the content view is inflated.
    	getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

    	View view = inflater.inflate(R.layout.dialog_zones, container);
    	ListView listView = (ListView) view.findViewById(R.id.zones_list);
		// The adapter is backed by mZoneInfo itself, so the receiver's changes plus
		// notifyDataSetChanged update the rows.
		mAdapter = new ZonesListAdapter(getActivity(), R.layout.list_item_zone, mZoneInfo);

    	listView.setAdapter(mAdapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		ZoneInfo zoneInfo = mZoneInfo.get(position);

			// A bid is sent only when parseJobs() is positive. Any other tap is ignored and the
			// dialog stays open.
			if (zoneInfo.parseJobs() > 0) {
				mDispatch.bid(zoneInfo.getZone());
				// Replaces the {ZONE} placeholder in the string resource with the zone name.
				String message = getString(R.string.bid_submitted).replace("{ZONE}", zoneInfo.getZone());
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				dismiss();
			}
    	}});

		float scale = getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
		int left = Math.round(300 * scale); // 300 dp converted to pixels

		Rect rect = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		// Sets the minimum size to 80% of the visible frame, for example 1000x600 px gives at
		// least 800x480.
		view.setMinimumWidth((int) (rect.width() * 0.8F));
		view.setMinimumHeight((int) (rect.height() * 0.8F));

		Log.d(TAG, "px: " + left + " container width: ");
		return view;
	}

    @Override
	public void onResume() {
    	super.onResume();
    	mZoneInfoBus.register(mZoneInfoReceiver);
    	mHandler.post(mZoneQuery);

		// With top-left gravity, params.x and params.y below act as offsets from the screen's
		// top-left corner.
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

		// Scale is xdpi over the default density of 160. For example, xdpi 320 gives scale 2, left
		// 600, top 100, x 620 and width widthPixels minus 600.
		float scale = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
		int left = Math.round(300 * scale); // 300 dp converted to pixels
		int top = Math.round(50 * scale);

		params.x = left + 20;
		params.y = top;
		params.width = metrics.widthPixels - left;
		params.height = (int) (metrics.heightPixels * 0.9);

		getDialog().getWindow().setAttributes(params);
    }

    @Override
	public void onPause() {
		super.onPause();
		// Removing mResendQuery breaks the self-re-posting loop, so no further queries are sent
		// while paused.
		mHandler.removeCallbacks(mResendQuery);
		mHandler.removeCallbacks(mZoneQuery);
		mZoneInfoBus.unregister(mZoneInfoReceiver);
		// Dismissed on pause, so the dialog is not shown again when the activity resumes.
		dismiss();
    }

	public static void show(FragmentActivity activity) {
		Fragments.show(activity, ZonesDialog.class);
	}

}
