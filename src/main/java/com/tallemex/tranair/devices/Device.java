/*
 * Base for device drivers: each subclass supplies disable and a display name, and may override the
 * empty default config.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import org.json.JSONObject;

public abstract class Device {
    public abstract void disable();

    public abstract String getName(Context context);

    public JSONObject getDefaultConfig(Context context) {
        return new JSONObject();
    }
}
