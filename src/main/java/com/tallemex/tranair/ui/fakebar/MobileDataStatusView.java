/*
 * Status-bar image for mobile data. It is hidden when data is disconnected; otherwise it shows
 * connecting, suspended, or a signal icon of 0 to 4 bars. Outside the layout editor, the
 * constructor creates a phone state listener. Attaching sets visibility from the current data
 * state and subscribes to data-connection and signal-strength changes, and detaching cancels both.
 * Data-state callbacks set visibility and reset the icon, while signal callbacks redraw the bars,
 * so the bar count appears only with the first signal update after a connect.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fqwireless.taxicommander.R;

/**
 * Show status of 2/3/4G mobile data connections.
 *
 */
public class MobileDataStatusView extends ImageView {

    private TelephonyManager mTelMgr;
    private PhoneStateListener mListener;

    public MobileDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mListener = new PhoneStateListener() {
                @Override public void onDataConnectionStateChanged(int state) {
                    updateVisibility(state);
                }
                @Override public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    updateDisplay(signalStrength);
                }
            };
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_mobile_net_2);
        } else {
            // Sets visibility from the current data state straight away rather than waiting for a
            // callback.
            updateVisibility(mTelMgr.getDataState());
            mTelMgr.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            // LISTEN_NONE stops all callbacks to this listener.
            mTelMgr.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void updateDisplay(SignalStrength signalStrength) {
        int numBars = 0;

        // Only GSM phones get a bar count. CDMA, none, SIP and any other type leave numBars at 0
        // and show the empty-signal icon.
        switch (mTelMgr.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                numBars = getGsmBars(signalStrength);
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                break;
        }

        // getGsmBars returns only 0 to 4, so exactly one case matches.
        switch (numBars) {
            case 0:
                setImageResource(R.drawable.ic_mobile_net_0);
                break;
            case 1:
                setImageResource(R.drawable.ic_mobile_net_1);
                break;
            case 2:
                setImageResource(R.drawable.ic_mobile_net_2);
                break;
            case 3:
                setImageResource(R.drawable.ic_mobile_net_3);
                break;
            case 4:
                setImageResource(R.drawable.ic_mobile_net_4);
                break;
        }
    }

    private static int getGsmBars(SignalStrength signalStrength) {
        int bars = 0;
        // GSM signal strength in ASU, where a larger value is stronger.
        int asu = signalStrength.getGsmSignalStrength();
        int[] threshold = new int[] { 5, 10, 15, 20 };
        // valid ASU values are 0..31
        if (asu >= 0 && asu <= 31) {
            // Scans the thresholds from highest to lowest and stops at the first one reached. ASU
            // 12 fails 20 and 15 but passes 10, giving 2 bars. ASU 3 passes none and gives 0.
            // Values outside 0..31, such as 99, also give 0.
            for (int i = 4; i > 0; i--) {
                if (asu >= threshold[i - 1]) {
                    bars = i;
                    break;
                }
            }
        }
        return bars;
    }

    /**
     * A connected state resets the icon to zero bars until the next signal update, and a suspended
     * connection shows its own icon. Any state not listed leaves the view unchanged.
     */
    private void updateVisibility(int state) {
        switch (state) {
            case TelephonyManager.DATA_DISCONNECTED:
                setVisibility(View.GONE);
                break;
            case TelephonyManager.DATA_CONNECTING:
                setVisibility(View.VISIBLE);
                setImageResource(R.drawable.ic_mobile_net_connecting);
                break;
            case TelephonyManager.DATA_CONNECTED:
                setVisibility(View.VISIBLE);
                // icon will update when signal strength changes
                setImageResource(R.drawable.ic_mobile_net_0);
                break;
            case TelephonyManager.DATA_SUSPENDED:
                setVisibility(View.VISIBLE);
                setImageResource(R.drawable.ic_mobile_net_disconnected);
                break;
        }
    }

}
