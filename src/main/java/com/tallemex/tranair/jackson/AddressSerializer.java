/*
 * Writes an Address as a flat JSON object using the keys AddressDeserializer reads. Designation
 * and note come from the extras bundle, landmark comes from the feature name, and all address
 * lines are joined into one "address" string. Text fields that are null, or extras keys that are
 * absent, are left out. Latitude and longitude are always written.
 */
package com.tallemex.tranair.jackson;

import android.location.Address;
import android.os.BaseBundle;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class AddressSerializer extends JsonSerializer<Address> {

	@Override
	public void serialize(final Address address, final JsonGenerator g, final SerializerProvider provider)
			throws IOException {

		final BaseBundle extras = address.getExtras();

		g.writeStartObject();

		// getExtras may be null, so each extras key is checked for both a bundle and the key
		// before writing.
		if (extras != null && extras.containsKey("designation")) {
			g.writeStringField("designation", extras.getString("designation"));
		}

		if (address.getFeatureName() != null) {
			g.writeStringField("landmark", address.getFeatureName());
		}

		// getMaxAddressLineIndex is -1 when there are no lines, so no "address" field is written.
		// Lines "12 Main St" and "Springfield" become "12 Main St, Springfield".
		if (address.getMaxAddressLineIndex() > -1) {
			final StringBuilder sb = new StringBuilder();
			sb.append(address.getAddressLine(0));
			for (int i = 1, len = address.getMaxAddressLineIndex() + 1; i < len; i++) {
				sb.append(", ").append(address.getAddressLine(i));
			}
			g.writeStringField("address", sb.toString());
		}

		// A missing coordinate is written as 0. If both are missing, the deserializer reads this
		// object back as null.
		g.writeNumberField("latitude", address.hasLatitude() ? address.getLatitude() : 0);
		g.writeNumberField("longitude", address.hasLongitude() ? address.getLongitude() : 0);

		if (address.getThoroughfare() != null) {
			g.writeStringField("street_name", address.getThoroughfare());
		}

		if (address.getSubThoroughfare() != null) {
			g.writeStringField("street_num", address.getSubThoroughfare());
		}

		if (address.getPremises() != null) {
			g.writeStringField("suite", address.getPremises());
		}

		if (address.getLocality() != null) {
			g.writeStringField("city", address.getLocality());
		}

		if (address.getAdminArea() != null) {
			g.writeStringField("state", address.getAdminArea());
		}

		if (address.getPostalCode() != null) {
			g.writeStringField("zip", address.getPostalCode());
		}

		if (extras != null && extras.containsKey("note")) {
			g.writeStringField("note", extras.getString("note"));
		}

		g.writeEndObject();
	}

}
