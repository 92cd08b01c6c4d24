/*
 * Builds the Dagger object graph at process start and injects the exception bus and GPS odometer
 * into itself. It logs every exception delivered on that bus as a warning. It turns the odometer
 * on when fine location permission is already granted. It exposes itself statically so receivers
 * and other components can reach the injector and the odometer.
 */
package com.tallemex.tranair;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.tallemex.tranair.dagger.AppComponent;
import com.tallemex.tranair.dagger.AppModule;
import com.tallemex.tranair.dagger.DaggerAppComponent;
import com.tallemex.tranair.devices.drivers.GpsOdometer;
import com.tallemex.tranair.ui.start.StartActivity;

import javax.inject.Inject;

/**
 * Application singleton to control application start-up and shutdown.
 */
@SuppressWarnings("Convert2Diamond")
public class App extends Application {

    private static final String TAG = "App";

    /**
     * Set at the end of onCreate, so getInstance is only meaningful after application start-up
     * completes.
     */
    private static App gInstance;

    private AppComponent mAppComponent;

    @Inject
    EventBus<Exception> mExceptionBus;
    @Inject
    GpsOdometer mOdometer;

    private final EventReceiver<Exception> mExceptionReceiver = new EventReceiver<Exception>() {
        @Override
        public void onEvent(EventBus<Exception> bus, Exception exception) {
            Log.warn(TAG, "exception from event receiver", exception);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        mAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        // Injection must come before the bus registration and odometer calls below, because they
        // use the injected fields.
        mAppComponent.inject(this);

        mExceptionBus.register(mExceptionReceiver);

        // Without the permission the odometer stays off here; enableGpsOdometer can be called
        // later once the permission is granted.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            enableGpsOdometer();
        }

        gInstance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops the odometer that onCreate may have enabled.
        mOdometer.disable();
    }

    @NonNull
    public static App getInstance() {
        return gInstance;
    }

    @NonNull
    public AppComponent getInjector() {
        return mAppComponent;
    }

    @NonNull
    public static Intent newLauncherIntent(@NonNull Context context) {
        final Intent intent = new Intent(context, StartActivity.class);
        // NEW_TASK is required because callers such as BootReceiver start the activity from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // main actions (default)
        intent.setAction(Intent.ACTION_MAIN);

        // main categories (default)
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return intent;
    }

    public void enableGpsOdometer() {
        mOdometer.enable();
    }

    @NonNull
    public String getOdometerReading() {
        return String.valueOf(mOdometer.getRunningOdometer());
    }

    public GpsOdometer getGpsOdometer() {
        return mOdometer;
    }
}
