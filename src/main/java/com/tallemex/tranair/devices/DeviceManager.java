/*
 * Keeps the device settings, context and app component it is given, along with a list of Device
 * objects that disable stops and then empties.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import com.tallemex.tranair.dagger.AppComponent;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    private final DeviceSettings mDeviceSettings;
    private final Context mContext;
    private final AppComponent mAppComponent;

    private final List<Device> mDevices = new ArrayList<Device>();

    public DeviceManager(
            DeviceSettings settings,
            Context context,
            AppComponent appComponent
    ) {
        mDeviceSettings = settings;
        mContext = context;
        mAppComponent = appComponent;
    }

    public void enable() {
        for (DeviceConfig config : mDeviceSettings.getDevices()) {
            if (!SupportedDevices.isSupported(config.getClassName()))
                continue;
        }
    }

    /**
     * The list is cleared only after every driver has been stopped, so a second call finds an
     * empty list and does nothing.
     */
    public void disable() {
        for (Device device : mDevices) {
            device.disable();
        }
        mDevices.clear();
    }
}
