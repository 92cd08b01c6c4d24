/*
 * Keeps the app's launcher activity in front by starting it again every 3 seconds for as long as
 * this foreground, sticky service lives. onCreate shows the notification, builds a self-reposting
 * Runnable on a Handler and runs it once; onDestroy removes the pending post, which ends the loop.
 * Removal of the task from recents is only logged.
 */
package com.tallemex.tranair;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.fqwireless.taxicommander.R;

public class TaskProtectorService extends Service {

	private static final String TAG = TaskProtectorService.class.getSimpleName();

	private Handler mHandler;

	private Runnable mRaiseTask;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onCreate() {
		super.onCreate();
		Log.debug(TAG, "starting");

		requestForeground();

		// The Handler is tied to the thread running onCreate, the main thread, so each relaunch
		// runs there.
		mHandler = new Handler();
		mRaiseTask = new Runnable() {
			@Override
			public void run() {
				startActivity(App.newLauncherIntent(TaskProtectorService.this));
				// Each run schedules the next one 3000 ms later, so the loop continues until the
				// callback is removed.
				mHandler.postDelayed(mRaiseTask, 3000);
			}
		};
		// The first launch happens at once, inside onCreate, rather than after the first delay.
		mRaiseTask.run();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this removal the pending Runnable would keep relaunching the activity after the
		// service has gone.
		mHandler.removeCallbacks(mRaiseTask);
		Log.debug(TAG, "stopped");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// It's not possible to bind to this service.
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Log.warn(TAG, "task removed");
	}

	private void requestForeground() {
		PendingIntent pi = PendingIntent.getActivity(this, 0, App.newLauncherIntent(this), 0);

		Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.ic_lock)
				.setContentTitle(getText(R.string.task_protector_title)).setWhen(System.currentTimeMillis())
				.setContentIntent(pi).build();

		// The notification id passed to startForeground must be non-zero.
		startForeground(8234790, n);
	}
}
