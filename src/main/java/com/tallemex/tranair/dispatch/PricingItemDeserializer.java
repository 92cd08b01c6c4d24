/*
 * Turns one pricing item JSON object into a BasePricingItem. The object is read as a tree and
 * bound to the private Item holder, which maps the wire names such as uom, incl, div and the
 * min_/max_ pairs. The type string then decides which holder fields fill the BasePricingItem
 * constructor and which slots get fixed constants.
 */
package com.tallemex.tranair.dispatch;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.math.BigDecimal;

public class PricingItemDeserializer extends JsonDeserializer<PricingItem> {
    @Override
    public PricingItem deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        final ObjectCodec codec = parser.getCodec();
        final JsonNode itemNode = codec.readTree(parser);
        final Item item = codec.treeToValue(itemNode, Item.class);
        final BasePricingItem pricingItem;
        // The constructor slots follow the each case: qty, min_qty, max_qty, then three rate
        // slots, then incl and div. type is never null here, because Item turns a missing type
        // into the empty string, which falls to default.
        switch (item.type) {
            // Meter items put a quantity of one in all three quantity slots, ZERO between two
            // nulls in the rate slots, and a null included quantity with zero divisions. JSON
            // rate, qty and incl are ignored.
            case "meter":
                pricingItem = new BasePricingItem(item.id, item.type, item.name, item.unit,
                        BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE,
                        null, BigDecimal.ZERO, null,
                        null, 0);
                break;
            // Wait items start at quantity zero, with a zero lower bound and no upper bound, and
            // repeat rate in all three rate slots. incl is kept; div is not.
            case "wait":
                pricingItem = new BasePricingItem(item.id, item.type, item.name, item.unit,
                        BigDecimal.ZERO, BigDecimal.ZERO, null,
                        item.rate, item.rate, item.rate,
                        item.includedQty, 0);
                break;
            // Flat items fix quantity at one and take rate with its own min_rate and max_rate;
            // included quantity is forced to ZERO.
            case "flat":
                pricingItem = new BasePricingItem(item.id, item.type, item.name, item.unit,
                        BigDecimal.ONE, BigDecimal.ONE, BigDecimal.ONE,
                        item.rate, item.minRate, item.maxRate,
                        BigDecimal.ZERO, 0);
                break;
            // Each items take every quantity field, incl and div from JSON, with rate repeated in
            // all rate slots.
            case "each":
                pricingItem = new BasePricingItem(item.id, item.type, item.name, item.unit,
                        item.qty, item.minQty, item.maxQty,
                        item.rate, item.rate, item.rate,
                        item.includedQty, item.roundingDivisions);
                break;
            // Any other type, including the empty string from a missing type, is built like each
            // but needs a rate; {"id":"x","type":"km"} throws IllegalArgumentException.
            default:
                if (item.rate == null) {
                    throw new IllegalArgumentException("each without rate in " + item.id);
                }
                pricingItem = new BasePricingItem(item.id, item.type, item.name, item.unit,
                        item.qty, item.minQty, item.maxQty,
                        item.rate, item.rate, item.rate,
                        item.includedQty, item.roundingDivisions);
        }
        return pricingItem;
    }

    /**
     * Holds the raw wire values. Under Jackson's default settings a missing property arrives as
     * null, or as 0 for the primitive div.
     */
    private static class Item {
        final String id;
        final String type;
        final String name;
        final String unit;

        final BigDecimal rate;
        final BigDecimal minRate;
        final BigDecimal maxRate;

        final BigDecimal qty;
        final BigDecimal minQty;
        final BigDecimal maxQty;

        final BigDecimal includedQty;
        final int roundingDivisions;

        @JsonCreator
        private Item(
                @JsonProperty("id") String id,
                @JsonProperty("type") String type,
                @JsonProperty("name") String name,
                @JsonProperty("uom") String unit,
                @JsonProperty("rate") BigDecimal rate,
                @JsonProperty("min_rate") BigDecimal minRate,
                @JsonProperty("max_rate") BigDecimal maxRate,
                @JsonProperty("qty") BigDecimal qty,
                @JsonProperty("min_qty") BigDecimal minQty,
                @JsonProperty("max_qty") BigDecimal maxQty,
                @JsonProperty("incl") BigDecimal includedQty,
                @JsonProperty("div") int roundingDivisions)
        {
            this.id = id;
            this.type = type == null ? "" : type;
            this.name = name;
            this.unit = unit;
            this.rate = rate;
            this.minRate = minRate;
            this.maxRate = maxRate;
            this.qty = qty;
            this.minQty = minQty;
            this.maxQty = maxQty;
            this.includedQty = includedQty;
            this.roundingDivisions = roundingDivisions;
        }
    }
}
