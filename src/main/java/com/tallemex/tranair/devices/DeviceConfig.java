/*
 * Wraps one device entry as a JSON object whose "class" key names the driver and whose "config"
 * key holds its settings. The public constructor builds that shape. The package-private
 * constructors adopt an existing object or parse a string, which lets DeviceSettings rebuild
 * entries read from storage. Parcelling writes the whole object as a JSON string and reads it back
 * through the string constructor.
 */
package com.tallemex.tranair.devices;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfig implements Parcelable {

    public DeviceConfig(String className, JSONObject config) {
        mConfig = new JSONObject();
        try {
            mConfig.put("class", className);
            mConfig.put("config", config);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Keeps the given object itself rather than a copy, so a later setConfig changes that same
     * object.
     */
    DeviceConfig(JSONObject json) {
        mConfig = json;
    }

    DeviceConfig(String json) {
        try {
            mConfig = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the live object, so a caller that changes it also changes this config.
     */
    JSONObject getJsonUnsafe() {
        return mConfig;
    }

    /**
     * Throws RuntimeException if the key is absent or does not hold a string.
     */
    public String getClassName() {
        try {
            return mConfig.getString("class");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject getConfig() {
        try {
            return mConfig.getJSONObject("config");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setConfig(JSONObject config) {
        try {
            mConfig.put("config", config);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private final JSONObject mConfig;

    // Parcelable

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConfig.toString());
    }

    public static final Parcelable.Creator<DeviceConfig> CREATOR =
            new Parcelable.Creator<DeviceConfig>() {
                public DeviceConfig createFromParcel(Parcel pc) {
                    return new DeviceConfig(pc.readString());
                }

                public DeviceConfig[] newArray(int size) {
                    return new DeviceConfig[size];
                }
            };

}
