/*
 * The main map screen, hosting the job list, the job-offer and chat fragments, a Busy indicator
 * and a Book button. While the screen is resumed, vehicle status events drive it: OFF finishes it,
 * BUSY blinks the Busy text every 750 ms on a main-thread handler, and any other status stops the
 * blinking and hides the text. Text from the book bus replaces the empty-list message. Booking
 * numbers and odometer readings are typed in NumericInputActivity and come back through
 * onActivityResult, where the request code decides whether to book, broadcast a reading, or record
 * a reading and log off. The back button is ignored.
 */
package com.tallemex.tranair.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.devices.drivers.OdometerReading;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.VehicleStatus;
import com.tallemex.tranair.ui.ChatFragment;
import com.tallemex.tranair.ui.Fragments;
import com.tallemex.tranair.ui.JobOfferFragment;
import com.tallemex.tranair.ui.TranAirActivity;
import com.tallemex.tranair.ui.input.NumericInputActivity;

import javax.inject.Inject;

public class MapActivity extends TranAirActivity {

	private static final String TAG = MapActivity.class.getSimpleName();
	/**
	 * The main looper ensures the blinker touches views on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private TextView mBusyText;
	private TextView mNoJobText;
	private Button mBookButton;

	@Inject
	EventBus<VehicleStatus> mVehicleStatusBus;

	@Inject
	EventBus<String> mBookBus;

	@Inject
	Dispatch mDispatch;

	@Inject
	AppSettings mAppSettings;

	@Inject
	EventBus<OdometerReading> mOdometerBus;

	private final EventReceiver<VehicleStatus> mVehicleStatusReceiver = new EventReceiver<VehicleStatus>() {

		@Override
		public void onEvent(EventBus<VehicleStatus> bus, VehicleStatus status) {
			if (status == VehicleStatus.OFF) {
				MapActivity.this.finish();
			}

			else if (status == VehicleStatus.BUSY) {
				// One blinker only, however many BUSY events come.
				mHandler.removeCallbacks(mBusyBlinker);
				mHandler.post(mBusyBlinker);
			}

			else {
				// Got something besides Busy. Stop blinking
				// and hide the Busy message.
				mHandler.removeCallbacks(mBusyBlinker);
				mBusyText.setVisibility(View.INVISIBLE);
			}
		}
	};

	private final EventReceiver<String> mBookBusReceiver = new EventReceiver<String>() {
		@Override
		public void onEvent(EventBus<String> bus, String bookText) {
			// A null text is ignored and the previous message stays.
			if (bookText != null) {
				mNoJobText.setText(bookText);
			}
		}
	};

	/**
	 * Toggles the Busy text and reschedules itself every 750 ms until its callbacks are removed.
	 */
	private final Runnable mBusyBlinker = new Runnable() {

		@Override
		public void run() {
			mBusyText.setVisibility(mBusyText.getVisibility() == View.VISIBLE ? View.INVISIBLE
					: View.VISIBLE);

			mHandler.postDelayed(this, 750);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// Injection must come before mAppSettings is read below.
		App.getInstance().getInjector().inject(this);

		JobListView listView = (JobListView) findViewById(R.id.job_list);
		// The list shows this layout whenever the adapter reports that it has no jobs.
		listView.setEmptyView(findViewById(R.id.job_list_empty_layout));

		// The fragments are added only on first creation; a recreated activity gets them back from
		// its saved state.
		if (savedInstanceState == null) {
			Fragments.getOrAdd(this, JobOfferFragment.class);
			Fragments.getOrAdd(this, ChatFragment.class);
		}

		mBusyText = (TextView) findViewById(R.id.busy_text);
		mNoJobText = (TextView) findViewById(R.id.job_list_empty);

		mBookButton = (Button) findViewById(R.id.book_button);

		mBookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBookInput();
			}
		});

		// Hide the Book button when the config turns booking off
		if (mAppSettings.hasConfig()) {
			// Without a config, the Book button stays visible.
			if (!mAppSettings.getConfig().useBook()) {
				mBookButton.setVisibility(View.GONE);
			}
		}

		// Asks for a reading only when the GPS odometer is below 1. For example, 0.4 prompts and
		// 1.2 does not. A recreated screen gets the answer of the prompt it already started.
		if (savedInstanceState == null && mAppSettings.hasConfig() && mAppSettings.getConfig().promptMileage()) {
			double startOdo = App.getInstance().getGpsOdometer().getRunningOdometer();
			if (startOdo < 1) {
				startOdometerInput();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");

		// Both receivers are active only between onResume and onPause.
		mVehicleStatusBus.register(mVehicleStatusReceiver);
		mBookBus.register(mBookBusReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mVehicleStatusBus.unregister(mVehicleStatusReceiver);
		mBookBus.unregister(mBookBusReceiver);
		// Stopping the blinker leaves the Busy text at whatever visibility it last had.
		mHandler.removeCallbacks(mBusyBlinker);
	}

	@Override
	public void onBackPressed() {
		// Ignore the back button
	}

	private void startOdometerInput() {
		Log.d(TAG, "startOdometerInput");
		
		Intent intent = new Intent(this, NumericInputActivity.class);
		intent.putExtra("com.tallemex.tranair.EXTRA_HINT_ID", R.string.hint_odometer);
		intent.putExtra("com.tallemex.tranair.EXTRA_HIDE_INPUT", false);
		intent.putExtra("com.tallemex.tranair.EXTRA_MIN_DIGITS", 1);
		intent.putExtra("com.tallemex.tranair.EXTRA_MAX_DIGITS", 20);
		// The result is matched under 4332 in onActivityResult.
		startActivityForResult(intent, 4332);
	}

	private void startBookInput() {
		Intent intent = new Intent(this, NumericInputActivity.class);
		intent.putExtra("com.tallemex.tranair.EXTRA_HINT_ID", R.string.hint_book);
		intent.putExtra("com.tallemex.tranair.EXTRA_HIDE_INPUT", false);
		intent.putExtra("com.tallemex.tranair.EXTRA_MIN_DIGITS", 1);
		// Booking input allows 1 to 15 digits, and the result is matched under 1212.
		intent.putExtra("com.tallemex.tranair.EXTRA_MAX_DIGITS", 15);
		startActivityForResult(intent, 1212);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode: " + requestCode);
		Log.d(TAG, "resultCode: " + resultCode);

		if (requestCode == 1212) {
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK reply carries the typed digits as a string under EXTRA_INPUT.
				String book = data.getStringExtra("com.tallemex.tranair.EXTRA_INPUT");
				mDispatch.book(book);
				Log.d(TAG, "book request: " + book);
			}
		}

		else if (requestCode == 4332) {
			if (resultCode == Activity.RESULT_OK) {
				String odometer = data.getStringExtra("com.tallemex.tranair.EXTRA_INPUT");
				// The input is parsed as a number before broadcasting; it may have up to 20 digits.
				mOdometerBus.broadcast(new OdometerReading(Double.valueOf(odometer), true));
			}
		}

		else if (requestCode == 2334) {
			if (resultCode == Activity.RESULT_OK) {
				String odometer = data.getStringExtra("com.tallemex.tranair.EXTRA_INPUT");
				// The reading is passed on as the raw string and is recorded before logOff is
				// called.
				mDispatch.logOffOdometerReading(odometer);
				mDispatch.logOff();
			}
		}

		else {
			// Any other request code goes to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
