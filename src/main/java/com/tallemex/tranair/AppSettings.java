/*
 * Persists the unit ID, the driver details, a flag and the device configuration in a private
 * SharedPreferences file. The configuration is stored as JSON through the injected Jackson mapper.
 * It is tied to the unit ID: a config for another unit is rejected, and changing the unit ID
 * discards the stored config. Saving a config also copies its distance unit to a separate key, so
 * the unit can be read without parsing the JSON.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tallemex.tranair.config.Config;

import java.io.IOException;

public class AppSettings {

    private static final String TAG = "AppSettings";

    private final ObjectMapper mMapper;
    private final SharedPreferences mPrefs;

    public AppSettings(Context context, ObjectMapper mapper) {
        mPrefs = context.getApplicationContext().getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        mMapper = mapper;
    }

    public boolean hasConfig() {
        // True whenever the JSON string is present, even if that string would fail to parse.
        return mPrefs.contains("configJson");
    }

    public Config getConfig() {
        String json = mPrefs.getString("configJson", null);
        if (json == null) {
            return null;
        }
        try {
            return mMapper.readValue(json, Config.class);
        } catch (IOException e) {
            // Stored JSON that no longer maps onto Config surfaces as an unchecked exception
            // rather than as null.
            throw new RuntimeException(e);
        }
    }

    public void setConfig(Config config) {
        if (config == null) {
            // A null config clears the stored JSON but leaves the copied distance unit in place.
            mPrefs.edit().remove("configJson").apply();
        } else {
            // Example: with unit ID A1 stored, a config whose unit ID is B2 is refused; an unset
            // unit ID reads as empty, so any config with a non-empty ID is refused until setUnitId
            // has run.
            if (!config.getUnitId().equals(getUnitId())) {
                throw new IllegalArgumentException("config unit ID = " + config.getUnitId() + ", settings unit ID = " + getUnitId());
            }
            try {
                mPrefs.edit().putString("configJson", mMapper.writeValueAsString(config)).apply();
                Log.debug(TAG, "commiting distance unit : " + config.getDistanceUnit());
                mPrefs.edit().putString("distanceUnitType",config.getDistanceUnit()).apply();
                Log.debug(TAG, "distance unit " +  mPrefs.getString("distanceUnitType",""));
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }

        }
    }

    public String getDistanceUnitType() {
        // Reads as "no pref" until a config has been saved.
        return mPrefs.getString("distanceUnitType", "no pref");
    }

    public String getUnitId() {
        return mPrefs.getString("unitId", "");
    }

    public void setUnitId(String unitId) {
        if (unitId == null) {
            throw new NullPointerException("unitId is null");
        }
        if (!Config.isValidUnitId(unitId)) {
            throw new IllegalArgumentException("invalid unit ID: " + unitId);
        }
        // Setting the same ID again returns early and keeps the existing config.
        if (getUnitId().equals(unitId)) {
            return;
        }

        // The new unit ID and the removal of the old unit's config are applied in one edit.
        mPrefs.edit().putString("unitId", unitId).remove("configJson").apply();
    }

    public void setDriverName(String name) {
        if (name == null) {
            throw new NullPointerException("driverName is null");
        }
        Log.debug(TAG, "setting driver name: " + name);
        mPrefs.edit().putString("driverName", name).apply();
    }

    public String getDriverName() {
        return mPrefs.getString("driverName", "unknown");
    }

    public void setDriverNumber(String number) {
        if (number == null) {
            throw new NullPointerException("driverNumber is null");
        }
        Log.debug(TAG, "setting driver number: " + number);
        mPrefs.edit().putString("driverNumber", number).apply();
    }

    public String getDriverNumber() {
        return mPrefs.getString("driverNumber", "unknown");
    }

    public String getConfigName() {
        return mPrefs.getString("configName", "live");
    }

    public boolean isRunUnprivileged() {
        return mPrefs.getBoolean("runUnprivileged", false);
    }

    public void setRunUnprivileged(boolean flag) {
        mPrefs.edit().putBoolean("runUnprivileged", flag).apply();
    }

}
