/*
 * Holds a flag drop's address, timestamp and metered flag, which Jackson serialises under the
 * names location, UTC_timestamp and metered.
 */
package com.tallemex.tranair.dispatch;

import android.location.Address;
import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FlagDrop
{
    private final Address mAddress;
    private final long mTimestamp;
    private final boolean mMetered;

    public FlagDrop(Address address, long timestamp, boolean metered)
    {
        // The stored address is the AddressUtil.copy result with designation Origin in its extras;
        // a new bundle is made when the copy has none.
        Address clone = AddressUtil.copy(address);
        Bundle bundle = clone.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("designation", "Origin");
        clone.setExtras(bundle);

        mAddress = clone;
        mTimestamp = timestamp;
        mMetered = metered;
    }

    @JsonProperty("location")
    public Address getAddress()
    {
        return mAddress;
    }

    @JsonProperty("UTC_timestamp")
    public long getTimestamp()
    {
        return mTimestamp;
    }

    @JsonProperty("metered")
    public boolean isMetered()
    {
        return mMetered;
    }
}
