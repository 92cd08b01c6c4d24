/*
 * Collects a digit string whose length must lie between a minimum and maximum count from the
 * launching intent, optionally masked on screen. Typing stops at the maximum, OK needs at least
 * the minimum, and the digits are returned as typed even when masked.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;

import com.tallemex.tranair.Log;

import java.util.Arrays;

public class NumericInputActivity extends AbstractInputActivity {
	
	private static final String TAG = NumericInputActivity.class.getSimpleName();
	
	private int mMinDigits;
	private int mMaxDigits;
	private boolean mHideInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // Defaults give 1 to unbounded digits. Leading zeroes are allowed.
        mMinDigits = intent.getIntExtra("com.tallemex.tranair.EXTRA_MIN_DIGITS", 1);
        mMaxDigits = intent.getIntExtra("com.tallemex.tranair.EXTRA_MAX_DIGITS", Integer.MAX_VALUE);
        // An empty range ends the screen with RESULT_CANCELED.
        if (mMinDigits > mMaxDigits) {
            Log.warn(TAG, String.format("mMinDigits = %d, mMaxDigits = %d", mMinDigits, mMaxDigits));
            setResult(RESULT_CANCELED);
            finish();
        }
        mHideInput = intent.getBooleanExtra("com.tallemex.tranair.EXTRA_HIDE_INPUT", false);
    }

	@Override
	String append(final String input, final char c) {
		// Digits beyond the maximum are dropped; earlier digits are kept.
		return input.length() < mMaxDigits ? input + c : input;  
	}

	@Override
	protected boolean isValid(String input) {
		final int len = input.length();
		Log.debug(TAG, String.format("len=%d, min=%d, max=%d", len, mMinDigits, mMaxDigits));
		return len >= mMinDigits && len <= mMaxDigits;
	}

	@Override
	protected String formatDisplay(String input) {
		// Shows one star character per digit when hidden; only the display changes, never the
		// result.
		return mHideInput ? repeat('\u2731', input.length()) : input;
	}
	
	private static String repeat(char c, int len) {
		if (len == 0)
			return "";
		final char[] chars = new char[len];
		Arrays.fill(chars, c);
		return new String(chars);
	}
}
