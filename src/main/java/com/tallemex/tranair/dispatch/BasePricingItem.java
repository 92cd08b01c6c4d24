/*
 * A priced line item made of a quantity and a rate, each held in a ValueImpl with a minimum, an
 * optional maximum and an editable flag. The constructor throws on a hard error (empty id,
 * negative included quantity, negative rounding divisions). Configurations that look odd only
 * produce a log warning. getSubtotal combines the two values into an amount rounded to two places.
 */
package com.tallemex.tranair.dispatch;

import com.tallemex.tranair.Log;

import java.math.BigDecimal;

class BasePricingItem implements PricingItem {
    private static final String TAG = "BasePricingItem";
    private final String mId;
    private final String mType;
    private final String mName;
    private final String mUnit;
    private final Value mQty, mRate;
    private final BigDecimal mIncludedQty, mMinimumQty, mRoundingDivisions;

    BasePricingItem(String id, String type, String name, String unit, BigDecimal qty, BigDecimal minQty, BigDecimal maxQty,
                    BigDecimal rate, BigDecimal minRate, BigDecimal maxRate, BigDecimal includedQty, int roundingDivisions) {

        // A null id throws NullPointerException here, and an empty id throws
        // IllegalArgumentException.
        if (id.isEmpty())
            throw new IllegalArgumentException("empty id");

        mId = id;
        mType = type == null ? "" : type;
        mName = name == null ? "" : name;

        if (mName.isEmpty())
            Log.warn(TAG, "empty name in " + id);

        // An empty unit becomes null, so hasUnit only needs a null check.
        mUnit = unit == null || unit.isEmpty() ? null : unit;
        mQty = new ValueImpl(qty, minQty, maxQty, 0);
        // The quantity has at least 0 decimal places and the rate at least 2; findDecimalPlaces
        // can raise either.
        mRate = new ValueImpl(rate, minRate, maxRate, 2);

        if (mQty.isEditable() && mRate.isEditable())
            Log.warn(TAG, "quantity and rate both editable in " + id);

        if (!mQty.isValid() && !mRate.isValid())
            Log.warn(TAG, "quantity and rate both require input in " + id);

        // isValid and isEditable read mQty and mRate, so these checks must stay after both are
        // assigned.
        if (!isValid() && !isEditable())
            Log.warn(TAG, "item " + id + " requires input but is not editable");

        if (isNegative(includedQty))
            throw new IllegalArgumentException("includedQty = " + includedQty + " in " + id);

        // A null includedQty counts as zero.
        mIncludedQty = includedQty != null ? includedQty : BigDecimal.ZERO;
        // Keeps the raw minQty, which may be null, unlike ValueImpl, which defaults its min to
        // zero.
        mMinimumQty = minQty;

        if (maxQty != null && mIncludedQty.compareTo(maxQty) >= 0)
            Log.warn(TAG, "includedQty >= maxQty in " + id);

        if (roundingDivisions < 0)
            throw new IllegalArgumentException("roundingDivisions = " + roundingDivisions + " in " + id);

        // The rounding step is 1/divisions. For example, 4 divisions gives 0.25; 0 means no
        // rounding.
        mRoundingDivisions = roundingDivisions == 0 ? null : new BigDecimal(roundingDivisions);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean hasUnit() {
        return mUnit != null;
    }

    @Override
    public String getUnit() {
        return mUnit;
    }

    @Override
    public Value getQty() {
        return mQty;
    }

    @Override
    public BigDecimal getIncludedQty() {
        return mIncludedQty;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public Value getRate() {
        return mRate;
    }

    @Override
    public boolean isValid() {
        return mQty.isValid() && mRate.isValid();
    }

    @Override
    public Value getFirstInvalidValue() {
        // The quantity is checked first, so it is the one reported when both values are invalid.
        if (!mQty.isValid())
            return mQty;
        if (!mRate.isValid())
            return mRate;
        return null;
    }

    @Override
    public boolean isEditable() {
        return mQty.isEditable() || mRate.isEditable();
    }

    @Override
    public Value getEditableValue() {
        if (mQty.isEditable())
            return mQty;
        if (mRate.isEditable())
            return mRate;
        return null;
    }

    @Override
    public boolean isModified() {
        return mQty.isModified() || mRate.isModified();
    }

    @Override
    public BigDecimal getSubtotal() {
        // Precondition: both values must be within their bounds.
        if (!mQty.isValid() || !mRate.isValid())
            throw new IllegalStateException();

        BigDecimal qty = mQty.getValue();

        // Items of any type other than "wait" have the included quantity deducted, with a floor of
        // zero: qty 5 with 2 included gives 3, and qty 1 gives 0.
        if (mType.compareTo("wait") != 0) {
            qty = qty.subtract(mIncludedQty);
            qty = qty.max(BigDecimal.ZERO);
        }

        if (mRoundingDivisions != null) {
            // Rounds up to the next 1/divisions step: 2.1 × 4 = 8.4, which becomes 9, and 9 / 4 =
            // 2.25.
            qty = qty.multiply(mRoundingDivisions).setScale(0, BigDecimal.ROUND_UP);
            qty = qty.divide(mRoundingDivisions, 6, BigDecimal.ROUND_HALF_UP);
        }

        // For example, 2.25 × 3.00 = 6.7500, which becomes 6.75.
        BigDecimal amount = qty.multiply(mRate.getValue());
        return amount.setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    private static boolean isNegative(BigDecimal value) {
        return value != null && value.compareTo(BigDecimal.ZERO) < 0;
    }

    /**
     * A decimal bounded inclusively by min and max; a null max means there is no upper bound.
     */
    private static class ValueImpl implements Value {
        private final BigDecimal mMin, mMax;
        private final int mDecimalPlaces;
        private BigDecimal mValue;
        private boolean mModified;

        ValueImpl(BigDecimal value, BigDecimal min, BigDecimal max, int minDecimalPlaces) {
            mMin = min != null ? min : BigDecimal.ZERO;
            mMax = max;
            // When min equals max the value is fixed at max and the passed value is ignored; for
            // example, min = max = 10 always gives 10.
            mValue = isEditable() ? value : mMax; // fixed value must equal max
            // Uses the largest scale among the minimum, the value, min and max: a minimum of 2
            // with max 12.500 gives 3.
            mDecimalPlaces = findDecimalPlaces(minDecimalPlaces, mValue, mMin, mMax);
        }

        private static int findDecimalPlaces(int minDecimalPlaces, BigDecimal... values) {
            int result = minDecimalPlaces;
            for (BigDecimal value : values)
                if (value != null)
                    result = Math.max(result, value.scale());
            return result;
        }

        @Override
        public BigDecimal getValue() {
            return mValue;
        }

        @Override
        public BigDecimal getMin() {
            return mMin;
        }

        @Override
        public BigDecimal getMax() {
            return mMax;
        }

        @Override
        public boolean isValid() {
            return isValid(mValue);
        }

        @Override
        public boolean isEditable() {
            // The value is editable unless both bounds are set and equal.
            return mMax == null || mMin.compareTo(mMax) != 0;
        }

        @Override
        public boolean isModified() {
            return mModified;
        }

        @Override
        public int getDecimalPlaces() {
            return mDecimalPlaces;
        }

        @Override
        public void setValue(BigDecimal value) {
            if (!isValid(value))
                throw new IllegalArgumentException("value = " + value);
            // Rescales to the stored decimal places, so 3.14159 becomes 3.14 with 2 places, and
            // marks the value modified.
            mValue = value.setScale(mDecimalPlaces, BigDecimal.ROUND_HALF_EVEN);
            mModified = true;
        }

        private boolean isValid(BigDecimal value) {
            return value != null && mMin.compareTo(value) <= 0 && (mMax == null || mMax.compareTo(value) >= 0);
        }
    }
}
