/*
 * Status-bar image for Wi-Fi. It is hidden while the radio is off or turning off; otherwise it
 * shows connecting, disconnected, or a signal icon at level 0 to 4. On attach it looks up the
 * Wi-Fi manager and registers one receiver for Wi-Fi state, network state and RSSI broadcasts, and
 * on detach it unregisters that receiver. Radio state controls visibility, network state chooses
 * connecting or disconnected, and a connected network or an RSSI change reads the current RSSI to
 * pick the level icon. The layout editor gets a fixed level-3 icon.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fqwireless.taxicommander.R;

/**
 * Show wifi on/off and signal strength.
 * Enabled, Searching, Connecting, Disabled
 * Signal strength 4, 3, 2, 1, 0
 *
 */
public class WifiStatusView extends ImageView {

    private WifiManager mWifiMgr;

    public WifiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_wifi_3);
        } else {
            mWifiMgr = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The same receiver is registered under three filters, and the single
            // unregisterReceiver call on detach removes all of its registrations.
            getContext().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            getContext().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            getContext().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode())
            getContext().unregisterReceiver(wifiReceiver);
    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An RSSI change redraws the level at once, without checking the network state.
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                updateDisplay();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(intent.getAction())) {
                // A connected network reads the live RSSI. Every other state replaces the level
                // with a connecting or disconnected icon.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                switch (info.getState()) {
                    case CONNECTED:
                        updateDisplay();
                    break;
                    case CONNECTING:
                        setImageResource(R.drawable.ic_wifi_connecting);
                    break;
                    case DISCONNECTED:
                    case UNKNOWN:
                    case DISCONNECTING:
                    case SUSPENDED:
                        setImageResource(R.drawable.ic_wifi_disconnected);
                    break;
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra is read as disabled, which hides the view. WIFI_STATE_UNKNOWN
                // matches no case and leaves the view as it is.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        setVisibility(View.GONE);
                    break;
                    case WifiManager.WIFI_STATE_ENABLING:
                    case WifiManager.WIFI_STATE_ENABLED:
                        // An enabling or enabled radio shows the disconnected icon until a
                        // network-state or RSSI broadcast supplies something better.
                        setVisibility(View.VISIBLE);
                        setImageResource(R.drawable.ic_wifi_disconnected);
                    break;
                }
            }
        }
    };

    private void updateDisplay() {
        // calculateSignalLevel maps the RSSI in dBm onto 5 levels, 0 to 4, so exactly one case
        // matches. The RSSI comes from the current connection info, not from the broadcast.
        int wifiLevel = WifiManager.calculateSignalLevel(
            mWifiMgr.getConnectionInfo().getRssi(), 5);
        switch(wifiLevel) {
            case 0:
                setImageResource(R.drawable.ic_wifi_0);
                break;
            case 1:
                setImageResource(R.drawable.ic_wifi_1);
                break;
            case 2:
                setImageResource(R.drawable.ic_wifi_2);
                break;
            case 3:
                setImageResource(R.drawable.ic_wifi_3);
                break;
            case 4:
                setImageResource(R.drawable.ic_wifi_4);
                break;
        }
    }
}
