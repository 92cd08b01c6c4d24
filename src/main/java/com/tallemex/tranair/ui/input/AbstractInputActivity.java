/*
 * Drives a numeric keypad screen that builds a string of decimal digits and returns it to the
 * caller. The base class owns the raw digits, the keypad wiring, saved state and the OK/cancel
 * result. Subclasses decide three things: whether a typed digit is accepted (append), how the
 * digits become the result (formatResult) and whether OK is enabled (isValid). A subclass may also
 * change what is shown (formatDisplay). Subclass onCreate runs after the base one, so subclasses
 * can read their settings and preset input before the first repaint in onPostCreate.
 */
package com.tallemex.tranair.ui.input;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.ui.TranAirActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractInputActivity extends TranAirActivity {
    
    /**
     * Hint text for the display; when this extra is present it wins over EXTRA_HINT_ID, which is
     * used only when greater than zero.
     */
    protected static final String EXTRA_HINT = "com.tallemex.tranair.EXTRA_HINT";
    protected static final String EXTRA_HINT_ID = "com.tallemex.tranair.EXTRA_HINT_ID";
    /**
     * When true, back and a long press on clear do not cancel, so the screen can only be left by
     * pressing OK.
     */
    protected static final String EXTRA_FORCE_INPUT = "com.tallemex.tranair.EXTRA_FORCE_INPUT";
    /**
     * Bundle key for the raw digits typed so far, so a recreated screen resumes with them.
     */
    private static final String KEY_PARTIAL_INPUT = "com.tallemex.tranair.KEY_PARTIAL_INPUT";
    /**
     * Result extra holding formatResult of the typed digits; the result intent also carries every
     * extra the screen was started with.
     */
    public static final String EXTRA_INPUT = "com.tallemex.tranair.EXTRA_INPUT";
    private View mOkButton;
    private TextView mDisplayView;
    /**
     * Raw digits as typed, never formatted; starts empty and changes only through setInput, a
     * digit key or clear.
     */
    private String mInput = "";
    private boolean mForceInput;
    
    // input is empty or decimal digits, leading zeroes included (a PIN may start with one)
    private static final Matcher gInputMatcher = Pattern.compile(
			"[0-9]*").matcher("");
    
    /**
     * Input that fails the pattern is dropped silently and the current value is kept. Restored
     * state and subclass presets therefore cannot inject non-digit characters.
     */
    protected void setInput(String input) {
		if (gInputMatcher.reset(input).matches())
			mInput = input;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numeric_input);
        // Restored before any view exists; nothing is painted until onPostCreate, and setInput
        // re-checks the saved digits.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PARTIAL_INPUT))
			setInput(savedInstanceState.getString(KEY_PARTIAL_INPUT));

    	mDisplayView = (TextView) findViewById(R.id.text_input);
    	mOkButton = findViewById(R.id.button_ok);

        setClickListeners();        
        
        final Intent intent = getIntent();
        mForceInput = intent.getBooleanExtra(EXTRA_FORCE_INPUT, false);
        String hint = intent.getStringExtra(EXTRA_HINT);
        if (hint != null) {
            mDisplayView.setHint(hint);
        } else {
            int hintId = intent.getIntExtra(EXTRA_HINT_ID, 0);
            if (hintId > 0)
                mDisplayView.setHint(hintId);
        }
    }
    
	/**
	 * Runs after the whole subclass onCreate, so the first paint uses subclass settings and any
	 * preset input; painting from the base onCreate would format with subclass fields still at
	 * their defaults.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		updateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A TextView shows its hint only while its text is empty, so when the screen resumes with
		// digits already entered the hint is flashed as a centered toast to remind the user what
		// is asked.
		if (!mInput.isEmpty()) {
			final Toast toast = Toast.makeText(this, mDisplayView.getHint(),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	private void setClickListeners() {
		final View.OnClickListener keypadListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.button_0:
				case R.id.button_1:
				case R.id.button_2:
				case R.id.button_3:
				case R.id.button_4:
				case R.id.button_5:
				case R.id.button_6:
				case R.id.button_7:
				case R.id.button_8:
				case R.id.button_9:
					// The digit comes from the first character of the button label, so the layout
					// labels must start with that digit; the subclass append decides whether it is
					// kept.
					char c = ((Button) view).getText().charAt(0);
					mInput = append(mInput, c);
                    updateViews();
					break;
				case R.id.button_ok:
					final Intent intent = new Intent();
					// Copies the launching extras into the result so the caller can tell which
					// request is being answered, then adds the formatted input.
					intent.putExtras(getIntent());
					intent.putExtra(EXTRA_INPUT, formatResult(mInput));
					setResult(RESULT_OK, intent);
					finish();
					break;
                // A short press removes the last digit; on empty input nothing happens.
                case R.id.button_clear:
                    if (mInput.length() > 0) {
                        mInput = mInput.substring(0, mInput.length() - 1);
                        updateViews();
                    }
                    break;
				}
                
            }
        };
        findViewById(R.id.button_1).setOnClickListener(keypadListener);
        findViewById(R.id.button_2).setOnClickListener(keypadListener);
        findViewById(R.id.button_3).setOnClickListener(keypadListener);
        findViewById(R.id.button_4).setOnClickListener(keypadListener);
        findViewById(R.id.button_5).setOnClickListener(keypadListener);
        findViewById(R.id.button_6).setOnClickListener(keypadListener);
        findViewById(R.id.button_7).setOnClickListener(keypadListener);
        findViewById(R.id.button_8).setOnClickListener(keypadListener);
        findViewById(R.id.button_9).setOnClickListener(keypadListener);
        findViewById(R.id.button_0).setOnClickListener(keypadListener);
        findViewById(R.id.button_ok).setOnClickListener(keypadListener);
        findViewById(R.id.button_clear).setOnClickListener(keypadListener);
        // A long press on clear behaves like back and returns true so the short-click handler does
        // not also fire.
        findViewById(R.id.button_clear).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cancelInput();
                return true;
            }
        });
	}
    
    /**
     * Validity and display are both computed from the formatted value, so isValid and
     * formatDisplay see for example a decimal point added by formatResult.
     */
    private void updateViews() {
        String formatted = formatResult(mInput);
        mOkButton.setEnabled(isValid(formatted));
        mDisplayView.setText(formatDisplay(formatted));
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        outState.putString(KEY_PARTIAL_INPUT, mInput);
	}

	@Override
    public void onBackPressed() {
        cancelInput();
    }
    
    private void cancelInput() {
        // With forced input, only a toast is shown and the screen stays open with its digits.
        if (mForceInput) {
            Toast.makeText(this, R.string.message_input_required, Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Returns the new raw input after typing c, or input unchanged to refuse the digit;
     * package-private, so only subclasses in this package can implement it.
     */
    abstract String append(String input, char c);

    /**
     * Receives the formatted value, not the raw digits, and its answer enables or disables OK.
     */
    protected abstract boolean isValid(String input);

	/**
	 * Receives the formatted value; the default shows it unchanged.
	 */
	protected String formatDisplay(String input) {
		return input;
	}

	/**
	 * By default the raw digits are the result.
	 */
	protected String formatResult(String input) {
        return input;
    }
}
