/*
 * Collects a non-negative decimal as a string of digits with an implied decimal point at a fixed
 * number of places, optionally bounded by a minimum and maximum from the launching intent.
 * onCreate reads the settings and then an optional preset value. formatResult turns the digit
 * string into a decimal string, and isValid checks that string against the bounds.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;

import com.tallemex.tranair.Log;

import java.math.BigDecimal;

/*
 * Note: the number of decimal places is the largest of the requested places and
 * the scales of the min and max values.
 */
public class DecimalInputActivity extends AbstractInputActivity {

	private static final String TAG = DecimalInputActivity.class.getSimpleName();
	private int mDecimalPlaces;
	private BigDecimal mMinValue = BigDecimal.ZERO;
	private BigDecimal mMaxValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
		mDecimalPlaces = intent.getIntExtra("com.tallemex.tranair.EXTRA_DECIMAL_PLACES", 0);
		
        final BigDecimal minValue = (BigDecimal) intent.getSerializableExtra("com.tallemex.tranair.EXTRA_MIN_VALUE");
		// A negative minimum is ignored and zero stays the minimum; the scale of an accepted bound
		// raises the place count, e.g. a maximum of 99.95 forces at least two places.
		if (minValue != null && BigDecimal.ZERO.compareTo(minValue) <= 0) {
			mMinValue = minValue;
			mDecimalPlaces = Math.max(mDecimalPlaces, minValue.scale());
		}

        final BigDecimal maxValue = (BigDecimal) intent.getSerializableExtra("com.tallemex.tranair.EXTRA_MAX_VALUE");
		if (maxValue != null) {
			mMaxValue = maxValue;
			mDecimalPlaces = Math.max(mDecimalPlaces, maxValue.scale());
		}
		// Bounds where min equals or exceeds max end the screen with RESULT_CANCELED.
		if (mMinValue.compareTo(BigDecimal.ZERO) < 0
				|| (mMaxValue != null && mMinValue.compareTo(mMaxValue) >= 0)) {
			Log.warn(TAG, String.format("mMinValue = %s, mMaxValue = %s", mMinValue, mMaxValue));
			setResult(RESULT_CANCELED);
			finish();
		}
        
        BigDecimal value = (BigDecimal) intent.getSerializableExtra("com.tallemex.tranair.EXTRA_VALUE");
		// Only on a fresh start: a recreated screen keeps the input restored by the base onCreate.
		if (savedInstanceState == null && value != null && isValid(value)) {
            // Example with two places: preset 12.5 becomes 12.50, moving the point right gives
            // 1250, and the digit string "1250" is what the keypad continues from.
            value = value.setScale(mDecimalPlaces, BigDecimal.ROUND_UNNECESSARY);
            final String mantissa = value.movePointRight(mDecimalPlaces).toString();
            setInput(mantissa);
		}
	}

	@Override
	String append(final String input, final char c) {
		// A lone 0 is replaced, so typing 0 then 7 gives "7" rather than "07".
		if (input.length() == 1 && input.charAt(0) == '0') {
			return "" + c;
		} else {
			return input + c;
		}
	}

	@Override
	protected String formatResult(final String input) {
		String formatted = input;
		if (!input.isEmpty() && mDecimalPlaces != 0) {
			final StringBuilder builder = new StringBuilder(input);
			// Pads so at least one digit precedes the point; with two places "5" becomes "005" and
			// then "0.05", while "1250" becomes "12.50".
			while (builder.length() <= mDecimalPlaces) {
				builder.insert(0, '0');
			}
			builder.insert(builder.length() - mDecimalPlaces, '.');
			formatted = builder.toString();
		}
		return formatted;
	}

	@Override
	protected boolean isValid(String input) {
		if (input.length() == 0) {
			return false;
		} else if (mMaxValue == null && mMinValue.compareTo(BigDecimal.ZERO) == 0) {
			return true;
		} else {
			return isValid(new BigDecimal(input));
		}
	}
    
	private boolean isValid(BigDecimal input) {
		return input.compareTo(mMinValue) >= 0
				&& (mMaxValue == null || input.compareTo(mMaxValue) <= 0);
	}
}
