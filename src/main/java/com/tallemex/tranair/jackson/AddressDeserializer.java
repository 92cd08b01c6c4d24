/*
 * Turns a JSON object into an android Address, or into null when both coordinates are zero. It
 * reads the coordinates first, then reads each text field with a missing key taken as an empty
 * string. Non-empty fields are copied into the matching Address parts, and the country is set.
 * AddressUtil then fills the address lines, and note and designation are kept in the extras
 * bundle. It reads the same keys that AddressSerializer writes.
 */
package com.tallemex.tranair.jackson;

import android.location.Address;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.tallemex.tranair.dispatch.AddressUtil;

import java.io.IOException;
import java.util.Locale;

public class AddressDeserializer extends JsonDeserializer<Address> {

	@Override
	public Address deserialize(final JsonParser parser, final DeserializationContext context) throws IOException {

		final JsonNode tree = parser.getCodec().readTree(parser);

		final double latitude = tree.get("latitude").asDouble();
		final double longitude = tree.get("longitude").asDouble();

		// A point at exactly 0,0 counts as no address, so the caller gets null. The serializer
		// writes 0 for a missing coordinate, so an Address with neither coordinate comes back as
		// null.
		if (latitude == 0f && longitude == 0f) {
			return null;
		}

		final String landmark = getProperty(tree, "landmark");
		final String address = getProperty(tree, "address");
		final String streetNumber = getProperty(tree, "street_num");
		final String streetName = getProperty(tree, "street_name");
		final String suite = getProperty(tree, "suite");
		final String city = getProperty(tree, "city");
		final String state = getProperty(tree, "state");
		final String zip = getProperty(tree, "zip");
		final String designation = getProperty(tree, "designation");
		final String note = getProperty(tree, "note");

		final Address result = new Address(Locale.getDefault());
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		// The landmark becomes the feature name only when the address text does not already begin
		// with it. For example, landmark "Airport" with address "Airport Terminal 1" sets no
		// feature name. A missing address is "", which never starts with a non-empty landmark.
		if (!landmark.isEmpty() && !address.startsWith(landmark)) {
			result.setFeatureName(landmark);
		}
		if (!streetNumber.isEmpty()) {
			result.setSubThoroughfare(streetNumber);
		}
		if (!streetName.isEmpty()) {
			result.setThoroughfare(streetName);
		}
		if (!suite.isEmpty()) {
			result.setPremises(suite);
		}
		if (!city.isEmpty()) {
			result.setLocality(city);
		}
		if (!state.isEmpty()) {
			result.setAdminArea(state);
		}
		if (!zip.isEmpty()) {
			result.setPostalCode(zip);
		}
		// Every result gets country code "US", whatever the JSON holds.
		result.setCountryCode("US");

		// This runs once all parts and the country code are set. The raw "address" text itself is
		// never stored on the Address; it is used only in the landmark check above.
		AddressUtil.populateAddressLines(result);

		// Extras are always attached, even when empty, so getExtras on the result is non-null.
		final Bundle extras = new Bundle();
		if (!note.isEmpty()) {
			extras.putString("note", note);
		}
		if (!designation.isEmpty()) {
			extras.putString("designation", designation);
		}
		result.setExtras(extras);

		return result;
	}

	/**
	 * Returns "" for a missing key, so callers test isEmpty and never null. Any other node gives
	 * its asText form; for example, a JSON null gives the text "null", which then counts as
	 * non-empty.
	 */
	private static String getProperty(final JsonNode tree, final String key) {
		final JsonNode node = tree.get(key);
		return node != null ? node.asText() : "";
	}

}
