/*
 * Contract for one priced line: id, name, type and unit, plus quantity and rate as Value objects,
 * each holding a BigDecimal with its bounds, decimal places and modified, valid and editable
 * flags.
 */
package com.tallemex.tranair.dispatch;

import java.math.BigDecimal;

public interface PricingItem {
    interface Value {
        BigDecimal getValue();

        void setValue(BigDecimal v);

        BigDecimal getMin();

        BigDecimal getMax();

        boolean isModified();

        boolean isValid();

        boolean isEditable();

        int getDecimalPlaces();
    }

    boolean isModified();

    boolean isValid();

    String getId();

    String getName();

    String getType();

    Value getQty();

    Value getRate();

    boolean hasUnit();

    String getUnit();

    boolean isEditable();

    BigDecimal getIncludedQty();

    BigDecimal getSubtotal();

    Value getEditableValue();

    Value getFirstInvalidValue();
}
