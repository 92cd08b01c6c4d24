/*
 * Writes a PricingItem as a JSON object with id, name and rate. Each and wait items also get qty,
 * and each items get includedQty when it is nonzero.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;

public class PricingItemSerializer extends JsonSerializer<PricingItem> {
    @Override
    public void serialize(PricingItem pricingItem, JsonGenerator jgen, SerializerProvider serializerProvider) throws IOException {
        jgen.writeStartObject();
        jgen.writeStringField("id", pricingItem.getId());
        jgen.writeStringField("name", pricingItem.getName());
        final PricingItem.Value qty = pricingItem.getQty();
        final BigDecimal includedQty = pricingItem.getIncludedQty();
        // An each item whose qty was never modified serializes as id, name, "qty":0 and rate, so
        // an untouched quantity goes out as zero instead of its current value.
        if (pricingItem.getType().equals("each") || pricingItem.getType().equals("wait")) {
            // qty has been modified
            if (qty.isModified()) {
                jgen.writeNumberField("qty", qty.getValue());
            }
            // qty has not been modified
            else {
                jgen.writeNumberField("qty", 0);
            }
            // A zero includedQty, such as a parsed 0.00, is skipped. Wait items never send
            // includedQty.
            if (includedQty.signum() != 0 && !pricingItem.getType().equals("wait")) {
                jgen.writeNumberField("includedQty", includedQty);
            }
        }
        // Rate is written for every type, so getRate() has to return a Value for meter and flat
        // items too.
        jgen.writeNumberField("rate", pricingItem.getRate().getValue());
        jgen.writeEndObject();
    }
}
