/*
 * Reads a meter JSON object into a Meter, looking up each property by name and using a default
 * when it is absent. The defaults are an empty id, zero for the rates, threshold and minimum fare,
 * 1 for the divisor and 60 for the time-unit seconds.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class MeterDeserializer extends JsonDeserializer<Meter> {
    @Override
    public Meter deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException {
        JsonNode meterNode = jsonParser.getCodec().readTree(jsonParser);

        String id = getStringProperty(meterNode, "id");
        // Values are read as doubles and narrowed to float, so any precision beyond float is lost.
        float meterFlagRate = (float) getFloatProperty(meterNode, "flag", 0);
        float meterDistancePrice = (float) getFloatProperty(meterNode, "distance", 0);
        float meterDistanceDivisor = (float) getFloatProperty(meterNode, "divisor", 1);
        float includedUnits = (float) getFloatProperty(meterNode, "includedUnits", 0);
        int meterSpeedThreshold = getIntProperty(meterNode, "threshold");
        float meterTimeUnitRate = (float) getFloatProperty(meterNode, "timeUnitRate", 0);
        float meterTimeUnitSeconds = (float) getFloatProperty(meterNode, "timeUnitSeconds", 60);
        // Unlike the other settings, a time-unit length of zero is treated like a missing one and
        // becomes 60.
        meterTimeUnitSeconds = (meterTimeUnitSeconds == 0 ? 60 : meterTimeUnitSeconds);
        float minFare = (float) getFloatProperty(meterNode, "minimumFare", 0);

        return new Meter(id, meterFlagRate, meterDistancePrice, meterDistanceDivisor, includedUnits,
                meterTimeUnitRate, meterTimeUnitSeconds, meterSpeedThreshold, minFare);
    }

    private static String getStringProperty(JsonNode node, String name) {
        JsonNode propertyNode = node.get(name);
        return (propertyNode != null ? propertyNode.asText() : "");
    }

    private static double getFloatProperty(JsonNode node, String name, double defaultValue) {
        JsonNode propertyNode = node.get(name);
        // A property present as JSON null is still a node, so it skips the default and goes
        // through asDouble; non-numeric text also converts rather than throwing.
        return (propertyNode != null ? propertyNode.asDouble() : defaultValue);
    }

    private static int getIntProperty(JsonNode node, String name) {
        JsonNode propertyNode = node.get(name);
        return (propertyNode != null ? propertyNode.asInt() : 0);
    }
}
