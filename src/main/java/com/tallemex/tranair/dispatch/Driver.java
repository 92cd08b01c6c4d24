/*
 * Immutable driver record built by Jackson from the name, number and header properties, ignoring
 * any others. Null values become empty strings, so the getters never return null. UNKNOWN is what
 * Dispatch broadcasts when the vehicle goes OFF or UNKNOWN.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Driver
{
    public static final Driver UNKNOWN = new Driver("", "", "");

    public Driver(@JsonProperty("name") String name, @JsonProperty("number") String number, @JsonProperty("header") String header)
    {
        mName = (name == null) ? "" : name;
        mNumber = (number == null) ? "" : number;
        mHeader = (header == null) ? "" : header;
    }

    public String getName()
    {
        return mName;
    }

    public String getNumber()
    {
        return mNumber;
    }

    public String getHeader()
    {
        return mHeader;
    }

    private final String mName;
    private final String mNumber;
    private final String mHeader;
}
