/*
 * Static setters that place the exception bus and GPS odometer into an App's package-visible
 * injected fields.
 */
package com.tallemex.tranair;

import com.eldefen.event.EventBus;
import com.tallemex.tranair.devices.drivers.GpsOdometer;

public final class App_MembersInjector {

    public static void injectMExceptionBus(App instance, EventBus<Exception> mExceptionBus) {
        instance.mExceptionBus = mExceptionBus;
    }

    public static void injectMOdometer(App instance, GpsOdometer mOdometer) {
        instance.mOdometer = mOdometer;
    }

}
