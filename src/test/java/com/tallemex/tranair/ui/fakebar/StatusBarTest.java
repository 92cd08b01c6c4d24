/*
 * Drives each status bar view on the start screen through device state that Robolectric can fake:
 * location fixes and the GPS switch, Wi-Fi broadcasts with an RSSI, telephony listener calls with
 * a GSM signal, the airplane mode setting, and the dispatch stub going down. view finds a bar
 * child by class, and icon reads which drawable resource an ImageView was given, or 0 for none.
 * The steps run in order on one screen, and many assertions follow a broadcast or Host.idle
 * directly, so the views must update on the main looper without further delay.
 */
package com.tallemex.tranair.ui.fakebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.StartActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Job 19: the status bar icons follow GPS, Wi-Fi, mobile data, airplane mode and the dispatch
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

    private Host mHost;
    private ViewGroup mBar;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
    }

    @Test
    public void iconsFollowDeviceAndDispatchState() {
        StartActivity start = mHost.startToAgreement();
        mBar = (ViewGroup) start.findViewById(R.id.status_bar_text).getParent();
        // Waits for the stub connection first, so the later checks run against a connected app.
        Host.waitFor("dispatch on", () -> icon(DispatchStatusView.class) == R.drawable.ic_dispatch_on);

        // Before any fix, the GPS icon shows searching.
        assertEquals(R.drawable.ic_gps_searching, icon(GpsStatusView.class));
        mHost.moveTo(39.802, -89.643, 10);
        assertEquals(R.drawable.ic_gps_on, icon(GpsStatusView.class));
        // After 185 seconds of simulated time with no new fix, the icon goes back to searching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(185));
        assertEquals(R.drawable.ic_gps_searching, icon(GpsStatusView.class));
        mHost.setGps(false);
        // Idles so the view sees GPS switched off.
        Host.idle();
        assertEquals(R.drawable.ic_gps_off, icon(GpsStatusView.class));

        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // With Wi-Fi disabled, the view is hidden rather than shown with an empty icon.
        assertEquals(View.GONE, view(WifiStatusView.class).getVisibility());
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // Enabled but not connected shows the disconnected icon.
        assertEquals(R.drawable.ic_wifi_disconnected, icon(WifiStatusView.class));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        // The connection info is set before the broadcast, so it is in place when the view reacts.
        shadowOf((WifiManager) mHost.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals(View.VISIBLE, view(WifiStatusView.class).getVisibility());
        // An RSSI of -50 maps to the top Wi-Fi icon.
        assertEquals(R.drawable.ic_wifi_4, icon(WifiStatusView.class));

        // the telephony service calls the listener the view registered on its own manager
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) start.getSystemService(Context.TELEPHONY_SERVICE));
        // Mobile data stays hidden until the data connection is reported.
        assertEquals(View.GONE, view(MobileDataStatusView.class).getVisibility());
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.getListener().onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED);
        assertEquals(View.VISIBLE, view(MobileDataStatusView.class).getVisibility());
        // Only the GSM part carries a value, an RSSI of -73, which must give the top mobile icon.
        phone.setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        assertEquals(R.drawable.ic_mobile_net_4, icon(MobileDataStatusView.class));

        assertEquals(View.GONE, view(AirplaneModeView.class).getVisibility());
        // The setting is written before the broadcast, because the broadcast alone carries no
        // on/off value here.
        Settings.Global.putInt(mHost.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertEquals(View.VISIBLE, view(AirplaneModeView.class).getVisibility());

        // Stopping the stub must make the dispatch icon fall back to connecting.
        mHost.dispatch.stop();
        Host.waitFor("dispatch connecting", () -> icon(DispatchStatusView.class) == R.drawable.ic_dispatch_connecting);
    }

    private void broadcast(Intent intent) {
        mHost.app.sendBroadcast(intent);
        // The broadcast is delivered only when the main looper is idled.
        Host.idle();
    }

    private <T extends View> T view(Class<T> type) {
        // Returns the first child of that class; an AssertionError names a type missing from the
        // bar.
        for (int i = 0; i < mBar.getChildCount(); i++) {
            if (type.isInstance(mBar.getChildAt(i))) {
                return type.cast(mBar.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private int icon(Class<? extends ImageView> type) {
        ImageView view = view(type);
        // getCreatedFromResId tells which resource the drawable was loaded from, so icons compare
        // as resource ids.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
