/*
 * Registry that maps a driver class name to its Device subclass. isSupported only checks
 * membership. Every other method creates a fresh instance by reflection, so display names and
 * default configs come from throwaway objects.
 */
package com.tallemex.tranair.devices;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SupportedDevices {

    public static boolean isSupported(String className) {
        return gSupportedDevices.containsKey(className);
    }

    public static Map<String, String> getDisplayNames(Context context) {
        // LinkedHashMap keeps the names in the order the registry was filled.
        final Map<String, String> nameMap = new LinkedHashMap<String, String>();
        for (String className : gSupportedDevices.keySet()) {
            nameMap.put(className, newInstance(className).getName(context));
        }
        return nameMap;
    }

    public static String getDisplayName(String className, Context context) {
        return newInstance(className).getName(context);
    }

    public static JSONObject getDefaultConfig(String className, Context context) {
        return newInstance(className).getDefaultConfig(context);
    }

    public static Device newInstance(String className) {
        if (!gSupportedDevices.containsKey(className))
            throw new IllegalArgumentException(className + " is not supported");

        try {
            // Class.newInstance needs an accessible no-argument constructor; any failure,
            // including an exception thrown by that constructor, is rethrown wrapped.
            return gSupportedDevices.get(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("error instantiating device", e);
        }
    }

    /**
     * Assigned once in the static initializer; nothing in this class changes it afterwards.
     */
    private static final Map<String, Class<? extends Device>> gSupportedDevices;

    static {
        final Map<String, Class<? extends Device>> devices =
                new LinkedHashMap<String, Class<? extends Device>>();

        gSupportedDevices = devices;
    }
}
