/*
 * Runs the app's long-lived background work as a sticky foreground service. onCreate puts the
 * service in the foreground, has the service component inject its dependencies, then starts
 * dispatch, GPS updating, location pumping, the middleware connection, devices and the driver
 * session, and finally opens the launcher activity. onDestroy stops those same components, mostly
 * in the reverse order. The service cannot be bound and is restarted by the system after being
 * killed, because onStartCommand returns START_STICKY.
 */
package com.tallemex.tranair;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.devices.DeviceManager;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.dispatch.Dispatch;
import com.tallemex.tranair.dispatch.GpsUpdater;
import com.tallemex.tranair.dispatch.MessageGenerator;
import com.tallemex.tranair.dispatch.Middleware;
import com.tallemex.tranair.session.DriverSession;

import javax.inject.Inject;

public class MainService extends Service {

	@Inject Dispatch mDispatch;
	@Inject MessageGenerator mGenerator;
	@Inject Middleware mMiddleware;
	@Inject LocationPump mLocationPump;
	@Inject GpsUpdater mGpsUpdater;
	@Inject GpsOdometer mGpsOdometer;
	@Inject DeviceManager mDeviceManager;
	@Inject DriverSession mDriverSession;

	@Override
	public void onCreate() {
		super.onCreate();
		// The foreground notification goes up before injection and start-up, so the service is
		// already in the foreground while the components below are started.
		requestForeground();

		// Injection must come before any of the lines below, which read the injected fields and
		// would otherwise hit null.
		App.getInstance().getInjector().newServiceComponent().inject(this);
		// Dispatch receives the message generator before GPS, location, middleware and devices are
		// enabled.
		mDispatch.onMainServiceCreated(mGenerator);
		mGpsUpdater.enable();
		mLocationPump.enable();
		mMiddleware.connect();
		mDeviceManager.enable();
		mDriverSession.enable();

                // Once every component is running, the launcher activity is opened from the
                // service.
                startActivity(App.newLauncherIntent(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Devices and the middleware connection stop first and the driver session last, unlike
		// start-up, where the session starts last.
		mDeviceManager.disable();
		mMiddleware.disconnect();
		mLocationPump.disable();
		mGpsUpdater.disable();
		mDispatch.onMainServiceDestroyed();
		mDriverSession.disable();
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

	private void requestForeground() {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, App.newLauncherIntent(this), 0);
		String channelId = "com.tallemex.tranair";
		// IMPORTANCE_NONE gives a channel whose notification makes no sound or visual
		// interruption.
		NotificationChannel channel = new NotificationChannel(channelId, "TranAir Background Service", NotificationManager.IMPORTANCE_NONE);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager service = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		service.createNotificationChannel(channel);

		Notification notification = new NotificationCompat.Builder(this, channelId)
			.setSmallIcon(R.drawable.ic_taxi)
			.setOngoing(true)
			.setContentTitle(getText(R.string.main_service_title))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
			.build();
		// startForeground needs a non-zero notification id; this one stays posted while the
		// service runs.
		startForeground(2, notification);
	}
}
