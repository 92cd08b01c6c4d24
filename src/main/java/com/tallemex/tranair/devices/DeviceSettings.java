/*
 * Stores the configured devices in a private SharedPreferences file as a single JSON array string.
 * getDevices parses that string into DeviceConfig objects and drops any entry whose class
 * SupportedDevices does not list. setDevices serialises a list back into the array and writes it
 * synchronously.
 */
package com.tallemex.tranair.devices;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallemex.tranair.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceSettings {

    private static final String TAG = "DeviceSettings";

    private final SharedPreferences mPrefs;

    public DeviceSettings(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(
                TAG, Context.MODE_PRIVATE
        );
    }

    private String getDevicesJson() {
        // When nothing has been stored yet, the empty array default makes getDevices return an
        // empty list.
        return mPrefs.getString("devices", "[]");
    }

    public List<DeviceConfig> getDevices() {
        try {
            JSONArray array = new JSONArray(getDevicesJson());
            final List<DeviceConfig> result = new ArrayList<DeviceConfig>(array.length());
            for (int i = 0, len = array.length(); i < len; ++i) {
                DeviceConfig config = new DeviceConfig(array.getJSONObject(i));
                if (SupportedDevices.isSupported(config.getClassName())) {
                    result.add(config);
                } else {
                    Log.debug(TAG, "removed unsupported device: " + config.getClassName());
                }
            }
            return result;
        } catch (JSONException e) {
            // Stored text that is not a JSON array of objects surfaces here as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public void setDevices(List<DeviceConfig> list) {
        JSONArray array = new JSONArray();
        for (DeviceConfig config : list) {
            array.put(config.getJsonUnsafe());
        }
        // commit finishes the write before it returns.
        mPrefs.edit().putString("devices", array.toString()).commit();
    }
}
