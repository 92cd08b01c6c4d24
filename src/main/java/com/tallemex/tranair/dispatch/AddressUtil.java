/*
 * Static helpers for android.location.Address. They copy an address, tidy its street number and
 * feature name, and rebuild its address lines from its separate fields using a formatter chosen by
 * country code. Both sanitize and populateAddressLines change the passed address in place, so a
 * caller that must keep the original should call copy first. Only a "US" formatter is registered,
 * in the static block at the end of the class.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.os.Parcel;

import com.tallemex.tranair.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AddressUtil {
    private static final String TAG = "AddressUtil";
    /**
     * Keyed by upper-case country code and filled once in the static initializer.
     */
    private static final Map<String, Formatter> gFormatters = new HashMap<String, Formatter>();

    /**
     * Writes the address into a Parcel and reads it back, which yields a separate Address
     * instance; a null address returns null.
     */
    public static Address copy(Address address) {
        if (address == null)
            return null;

        Parcel parcel = Parcel.obtain();
        parcel.writeValue(address);
        // Rewinds the parcel so readValue starts at the value that was just written.
        parcel.setDataPosition(0);

        Address copy = (Address) parcel.readValue(Address.class.getClassLoader());
        parcel.recycle();

        return copy;
    }

    /**
     * The address must be non-null.
     */
    public static void sanitize(Address address) {
        String featureName = address.getFeatureName();
        String subThoroughfare = address.getSubThoroughfare();

        // drop a feature name that only repeats the street number

        if (featureName != null) {
            if (featureName.equals(subThoroughfare)) {
                address.setFeatureName(null);
            }
        }

        // reverse geocoders sometimes return an address range like "100-200 Main St";
        // convert it to a proper address

        if (subThoroughfare != null) {
            if (subThoroughfare.contains("-")) {
                // A limit of 2 splits only at the first dash: "100-200" gives ["100", "200"],
                // while "100-200-300" gives ["100", "200-300"], which then fails to parse.
                String[] halves = subThoroughfare.split("-", 2);
                try {
                    // Integer division truncates, so "101-104" gives (101 + 104) / 2 = 102.
                    final String fixedSubThoroughfare = Integer.toString((Integer.valueOf(halves[0]) + Integer.valueOf(halves[1])) / 2); // find midpoint

                    address.setSubThoroughfare(fixedSubThoroughfare);

                    // also fix subthoroughfare in address lines

                    for (int i = 0, n = address.getMaxAddressLineIndex() + 1; i < n; i++) {
                        String addressLine = address.getAddressLine(i);
                        // Only the first line that starts with the range is rewritten.
                        if (addressLine.startsWith(subThoroughfare)) {
                            address.setAddressLine(i, addressLine.replace(subThoroughfare, fixedSubThoroughfare));
                            break;
                        }
                    }
                } catch (NumberFormatException ex) {
                    // valueOf throws before setSubThoroughfare runs, so a range that cannot be
                    // parsed leaves the address unchanged.
                    Log.warn(TAG, "midpoint algorithm failed for \"" + subThoroughfare + "\"");
                }
            }
        }
    }

    public static void populateAddressLines(Address address) {

        if (address.getCountryCode() != null) {
            // Upper-casing with Locale.US keeps the lookup independent of the device's default
            // locale; a country with no formatter keeps its existing lines.
            String countryCode = address.getCountryCode().toUpperCase(Locale.US);

            if (gFormatters.containsKey(countryCode)) {
                gFormatters.get(countryCode).format(address);
            }
        }
    }

    /**
     * Used to format addresses.
     */
    private interface Formatter {
        public void format(Address address);
    }

    static {
        // per-country formatters that fill in the address lines
        // from the individual address components

        gFormatters.put("US", new Formatter() {
            public void format(Address a) {
                StringBuilder sb = new StringBuilder();
                // The next free line slot, so a missing part leaves no gap; slots above the last
                // one written are left as they were.
                int index = 0;

                if (a.getFeatureName() != null) {
                    a.setAddressLine(index++, a.getFeatureName());
                }

                // The street line is written only when both number and street are present, for
                // example "150 Main St #4" when premises is "4".
                if (a.getSubThoroughfare() != null && a.getThoroughfare() != null) {
                    sb.append(a.getSubThoroughfare()).append(' ').append(a.getThoroughfare());
                    if (a.getPremises() != null)
                        sb.append(" #").append(a.getPremises());
                    a.setAddressLine(index++, sb.toString());
                }

                if (a.getLocality() != null) {
                    // Clears the street text so the city line starts empty, e.g. "Springfield,
                    // IL".
                    sb.setLength(0);

                    sb.append(a.getLocality());

                    if (a.getAdminArea() != null)
                        sb.append(", ").append(a.getAdminArea());

                    a.setAddressLine(index++, sb.toString());
                }
            }
        });
    }
}
