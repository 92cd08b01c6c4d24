/*
 * Status-bar image that shows an airplane icon only while airplane mode is on. While attached to a
 * window it listens for airplane-mode change broadcasts and unregisters on detach. It rereads the
 * global setting at attach time and on each broadcast to become visible or gone.
 */
package com.tallemex.tranair.ui.fakebar;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.fqwireless.taxicommander.R;

/**
 * When airplane mode is on, show an icon in the status bar.
 */
public class AirplaneModeView extends AppCompatImageView {

    public AirplaneModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_airplane_mode);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration and unregistration share the same edit-mode check, so they stay paired. The
        // visibility check below runs in both modes.
        if (!isInEditMode())
            getContext().registerReceiver(modeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        setVisibility(isAirplaneModeOn() ? View.VISIBLE : View.GONE);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode())
            getContext().unregisterReceiver(modeReceiver);
    }

    private final BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // check airplane mode
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED))
                setVisibility(isAirplaneModeOn() ? View.VISIBLE : View.GONE);
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isAirplaneModeOn() {
        // The setting is stored as an int. Any nonzero value counts as on, and a missing setting
        // defaults to 0, which means off.
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
