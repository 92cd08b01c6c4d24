/*
 * Loads the pricing array from the job1001.json test resource into a Pricing, using the custom
 * PricingItem deserializer. It then checks which item blocks completion, which value each item
 * exposes for editing, how changes are tracked and what subtotals come out. It also checks what
 * the serializer writes for an item.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pricing of the job in PROTOCOL.md: meter, wait, flat airport fee, bags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PricingTest {

    @Test
    public void theMeterAwaitsItsFareAndOnlyChangedItemsAreModified() throws Exception {
        // Both deserializer and serializer are registered, because the last assertion goes through
        // both directions.
        ObjectMapper mapper = new ObjectMapper().registerModule(new SimpleModule()
                .addDeserializer(PricingItem.class, new PricingItemDeserializer())
                .addSerializer(PricingItem.class, new PricingItemSerializer()));
        Pricing pricing = new Pricing();
        // readTree then get("pricing") picks out only the pricing node before binding it as an
        // array.
        for (PricingItem item : mapper.treeToValue(mapper.readTree(getClass()
                .getResourceAsStream("/job1001.json")).get("pricing"), PricingItem[].class)) {
            pricing.add(item);
        }
        PricingItem meter = pricing.getItemByType("METER");
        PricingItem bags = pricing.getItem("B1");
        // The meter is the first invalid item until its fare is entered.
        assertSame(meter, pricing.getFirstInvalidItem());
        // assertSame shows that the editable value is the item's own object, rate for the meter
        // and quantity for wait, so setting it changes the item directly.
        assertSame(meter.getRate(), meter.getEditableValue());
        assertSame(pricing.getItemByType("wait").getQty(), pricing.getItemByType("wait").getEditableValue());
        assertFalse(pricing.getItem("F1").isEditable());
        assertFalse(pricing.hasModifiedItems());

        // Changing values through these objects is what marks the items as modified.
        meter.getRate().setValue(new BigDecimal("12"));
        bags.getQty().setValue(new BigDecimal("2"));
        assertNull(pricing.getFirstInvalidItem());
        // Exactly the two changed items are reported, meter before bags.
        assertEquals(Arrays.asList(meter, bags), pricing.getModifiedItems());
        // A rate of 12 gives a subtotal of 12.00, at scale 2.
        assertEquals(new BigDecimal("12.00"), meter.getSubtotal());
        assertEquals(new BigDecimal("5.00"), pricing.getItem("F1").getSubtotal());
        // an included quantity of 0 is not sent
        assertEquals("{\"id\":\"B2\",\"name\":\"Bags\",\"qty\":0,\"rate\":1.0}", mapper.writeValueAsString(
                mapper.readValue("{\"id\":\"B2\",\"type\":\"each\",\"name\":\"Bags\",\"rate\":1.00,\"incl\":0.00}", PricingItem.class)));
    }
}
