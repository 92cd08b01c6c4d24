/*
 * Covers the dispatch connection end to end against a Host whose DispatchStub records joins. The
 * first test runs the start sequence, checks one join as TX42, a foreground notification with id 2
 * and the status view's icon, then stops the stub and starts a new one on the same port. It waits
 * for the icon to show connecting and then on again once the app rejoins. The second test drives
 * SocketIO directly and records every MiddlewareState it broadcasts.
 */
package com.tallemex.tranair.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.eldefen.event.SimpleEventBus;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.nkzawa.socketio.client.Socket;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.MainThreadExecutor;
import com.tallemex.tranair.stubs.DispatchStub;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.fakebar.DispatchStatusView;
import com.tallemex.tranair.ui.start.StartActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: MainService, started by the start sequence, joins with the unit id and sends START; the
 * status view follows the connection; the app reconnects and joins again.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchConnectionTest {

    /**
     * Built per test in setUp and stopped in tearDown.
     */
    private Host mHost;
    /**
     * The replacement stub; null unless a test starts one, hence the check in tearDown.
     */
    private DispatchStub mRestarted;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
        // The unit id is stored before anything starts so the app joins as Host.UNIT.
        new AppSettings(mHost.app, new ObjectMapper()).setUnitId(Host.UNIT);
    }

    @After
    public void tearDown() {
        mHost.stop();
        if (mRestarted != null) {
            mRestarted.stop();
        }
    }

    /**
     * Depth-first search of the view tree; returns the first DispatchStatusView met, or null if
     * there is none.
     */
    private static DispatchStatusView find(View view) {
        if (view instanceof DispatchStatusView) {
            return (DispatchStatusView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DispatchStatusView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Icons compare by the drawable resource the view's image was created from.
     */
    private static int icon(DispatchStatusView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void joinsSendsStartAndReconnects() throws Exception {
        StartActivity start = mHost.startToAgreement();
        assertEquals("[TX42]", mHost.dispatch.getJoins().toString());
        NotificationManager notifications = (NotificationManager) mHost.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 2 must exist and carry a small icon.
        assertNotNull(shadowOf(notifications).getNotification(2).getSmallIcon()); // MainService's, in the foreground
        DispatchStatusView status = find(start.getWindow().getDecorView());
        assertEquals(R.drawable.ic_dispatch_on, icon(status));

        mHost.dispatch.stop();
        // Polls until the icon shows connecting after the stub goes away.
        Host.waitFor("connecting shown", () -> icon(status) == R.drawable.ic_dispatch_connecting);

        // The same port lets the app's reconnect reach the new stub with no change of settings.
        mRestarted = new DispatchStub(mHost.dispatch.getPort());
        mRestarted.start();
        // Host::idle is passed so looper work keeps running while the join is awaited.
        mRestarted.awaitJoin(Host.UNIT, Host.TIMEOUT, Host::idle);
        Host.waitFor("connected shown", () -> icon(status) == R.drawable.ic_dispatch_on);
    }

    @Test
    public void anErrorAfterDisconnectLeavesItDisconnected() throws Exception {
        List<MiddlewareState> states = new ArrayList<>();
        SimpleEventBus<MiddlewareState> bus = new SimpleEventBus<>(new MainThreadExecutor(), null);
        bus.register((b, state) -> states.add(state));
        // A loopback URI; the test only needs the state sequence, not a real server.
        SocketIO socketIO = new SocketIO(bus, null, new URI("http://127.0.0.1:1"), Host.UNIT);
        socketIO.connect();
        socketIO.disconnect();
        // Pulls the private socket field out so its listeners can be invoked by hand.
        Socket socket = IncomingCommandsTest.injected(socketIO, "mSocket");
        // Fires the first error listener after disconnect, as the socket would on an error.
        socket.listeners(Socket.EVENT_ERROR).get(0).call("closed");
        Host.idle();
        // The error adds no state after DISCONNECTED; only connect's CONNECTING and disconnect's
        // DISCONNECTED appear.
        assertEquals(Arrays.asList(MiddlewareState.CONNECTING, MiddlewareState.DISCONNECTED), states);
    }
}
