/*
 * Stand-in for the device's geocoding service (a Robolectric shadow of android.location.Geocoder,
 * registered for every run in robolectric.properties): every location resolves to one street
 * address at that point. Robolectric's own geocoder answers nothing unless told on each instance,
 * and the app makes its own Geocoder instances.
 */
package com.tallemex.tranair.stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setSubThoroughfare("100");
        address.setThoroughfare("Main St");
        address.setLocality("Springfield");
        address.setAdminArea("IL");
        address.setPostalCode("62701");
        address.setAddressLine(0, "100 Main St, Springfield, IL 62701");
        return Collections.singletonList(address);
    }
}
