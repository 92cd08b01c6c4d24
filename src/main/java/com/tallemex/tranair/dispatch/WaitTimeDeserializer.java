/*
 * Builds a Wait from a JSON object read as a tree. Each number goes through asDouble and is
 * narrowed to float, with defaults for absent properties.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class WaitTimeDeserializer extends JsonDeserializer<Wait> {
    private static final String TAG = WaitTimeDeserializer.class.getSimpleName();

    @Override
    public Wait
    deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {


        JsonNode rootNode = jp.getCodec().readTree(jp);

        // A missing id becomes the empty string.
        String id = getStringProperty(rootNode, "id");
        float waitTimeUnitRate = (float)getFloatProperty(rootNode, "timeUnitRate", 0F);
        // An absent timeUnitSeconds defaults to 60 and an explicit 0 is replaced below, so
        // {"timeUnitSeconds":0} and {} both yield 60.
        float waitTimeUnitSeconds = (float)getFloatProperty(rootNode, "timeUnitSeconds", 60F);
        float waitTimeIncludedUnits = (float)getFloatProperty(rootNode, "includedUnits", 0F);
        float waitTimeMinimumUnits = (float)getFloatProperty(rootNode, "minimumUnits", 0F);

        if(waitTimeUnitSeconds ==0) { // a zero-length unit falls back to one minute
            waitTimeUnitSeconds = 60;
        }
        return new Wait(id, waitTimeUnitRate, waitTimeUnitSeconds, waitTimeIncludedUnits, waitTimeMinimumUnits);
    }

    private static String getStringProperty(JsonNode rootNode, String property) {
        final JsonNode child = rootNode.get(property);
        return child != null ? child.asText() : "";
    }
    /**
     * Present but non-numeric values, including JSON null, go through Jackson's asDouble, which
     * gives 0.0 for them; the default applies only when the property is absent.
     */
    private static double getFloatProperty(JsonNode rootNode, String property, double defaultValue) {
        final JsonNode child = rootNode.get(property);
        return child != null ? child.asDouble() : defaultValue;
    }
}
