/*
 * Tests BasePricingItem's quantity bounds, its subtotal rules and its handling of a rate fixed by
 * equal bounds. Each item comes from item(), which turns string arguments into BigDecimal, or
 * keeps null for a value that is absent. An item with no quantity is invalid and exposes that
 * quantity as the value to fill in. The subtotal counts only what exceeds the included quantity,
 * rounded up to steps, except for items of type wait.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePricingItemTest {

    /**
     * Null passes through so a test can leave a quantity or bound unset.
     */
    private static BigDecimal d(String value) {
        return value == null ? null : new BigDecimal(value);
    }

    /**
     * Arguments follow the constructor's order after the fixed id, name and unit: quantity, its
     * min and max, rate, its min and max, included quantity and rounding divisions.
     */
    private static BasePricingItem item(String type, String qty, String minQty, String maxQty, String rate,
                                        String minRate, String maxRate, String included, int divisions) {
        return new BasePricingItem("B1", type, "Bags", "bag", d(qty), d(minQty), d(maxQty), d(rate), d(minRate),
                d(maxRate), d(included), divisions);
    }

    @Test
    public void quantityOutsideItsBoundsIsRejectedAndNeedsInput() {
        // With no quantity the item is invalid, and the quantity is both the first invalid value
        // and the one to edit.
        BasePricingItem bags = item("each", null, "0", "5", "1.00", "1.00", "1.00", "1", 0);
        assertFalse(bags.isValid());
        assertSame(bags.getQty(), bags.getFirstInvalidValue());
        assertSame(bags.getQty(), bags.getEditableValue());
        // 6 lies above the maximum of 5, so setValue rejects it.
        try {
            bags.getQty().setValue(d("6"));
            fail("above max");
        } catch (IllegalArgumentException expected) {
        }
        // −1 lies below the minimum of 0.
        try {
            bags.getQty().setValue(d("-1"));
            fail("below min");
        } catch (IllegalArgumentException expected) {
        }
        // Values that were rejected do not mark the item modified.
        assertFalse(bags.isModified());
        bags.getQty().setValue(d("3"));
        assertTrue(bags.isValid());
        assertTrue(bags.isModified());
        assertNull(bags.getFirstInvalidValue());
    }

    @Test
    public void subtotalChargesAboveTheIncludedQuantityRoundedUpToSteps() {
        BasePricingItem bags = item("each", "3", "0", "5", "1.00", "1.00", "1.00", "1", 0);
        // (3 − 1 included) × 1.00 = 2.00; with 0 bags nothing exceeds the included one, so 0.00.
        assertEquals(d("2.00"), bags.getSubtotal());
        BasePricingItem none = item("each", "0", "0", "5", "1.00", "1.00", "1.00", "1", 0);
        assertEquals(d("0.00"), none.getSubtotal());
        // With 4 divisions, 1.1 rounds up to the next quarter, 1.25, and 1.25 × 2.00 = 2.50.
        BasePricingItem steps = item("each", "1.1", "0", null, "2.00", "2.00", "2.00", null, 4);
        assertEquals(d("2.50"), steps.getSubtotal());
        BasePricingItem thirds = item("each", "1", "0", null, "3.00", "3.00", "3.00", null, 3);
        assertEquals(d("3.00"), thirds.getSubtotal()); // a whole number is whole steps
        // wait items keep their whole quantity
        BasePricingItem wait = item("wait", "3", "0", null, "0.50", "0.50", "0.50", "2", 0);
        // A wait item charges all 3 units, 3 × 0.50 = 1.50, even though 2 are included.
        assertEquals(d("1.50"), wait.getSubtotal());
    }

    @Test
    public void fixedValueIsForcedToItsMaximumAndNotEditable() {
        // Min and max rate are both 5.00, so the given 9.99 becomes 5.00; with quantity bounded to
        // 1..1 nothing is editable.
        BasePricingItem fee = item("flat", "1", "1", "1", "9.99", "5.00", "5.00", null, 0);
        assertFalse(fee.isEditable());
        assertEquals(d("5.00"), fee.getRate().getValue());
        assertEquals(d("5.00"), fee.getSubtotal());
    }

    @Test
    public void badArgumentsAndMissingValuesThrow() {
        // A negative included quantity or negative divisions fail in the constructor, while an
        // item with no quantity fails only when its subtotal is asked for.
        try {
            item("each", "1", null, null, "1", null, null, "-1", 0);
            fail("negative included quantity");
        } catch (IllegalArgumentException expected) {
        }
        try {
            item("each", "1", null, null, "1", null, null, null, -1);
            fail("negative rounding divisions");
        } catch (IllegalArgumentException expected) {
        }
        try {
            item("each", null, "0", "5", "1", "1", "1", null, 0).getSubtotal();
            fail("subtotal of an invalid item");
        } catch (IllegalStateException expected) {
        }
    }
}
