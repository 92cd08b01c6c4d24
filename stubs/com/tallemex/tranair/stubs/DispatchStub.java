/*
 * Stand-in for the dispatch server, for tests and the launcher only: a socket.io server
 * (netty-socketio) on a loopback port that records the "join" and "Message" events the app sends
 * and sends the "Command" strings it is given. It has no dispatch logic of its own and never
 * answers the app's messages, ACKs included.
 */
package com.tallemex.tranair.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class DispatchStub {

    private final int mPort;
    private final SocketIOServer mServer;
    /** Unit ids of the joins, in the order received. */
    private final List<String> mJoins = new ArrayList<>();
    /** Messages as sent, "<unit>:<message>", in the order received. */
    private final List<String> mMessages = new ArrayList<>();
    /** Indexes of the joins and messages an await has returned already. */
    private final BitSet mJoinsTaken = new BitSet();
    private final BitSet mMessagesTaken = new BitSet();

    /**
     * A stand-in on a free loopback port.
     */
    public DispatchStub() throws IOException {
        this(freePort());
    }

    public DispatchStub(int port) {
        mPort = port;
        final Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // a stand-in restarted on the same port (the app reconnecting) binds at once
        config.getSocketConfig().setReuseAddress(true);
        // long polling only: no transport upgrade, during which the client holds back what it sends
        config.setTransports(Transport.POLLING);
        mServer = new SocketIOServer(config);
        mServer.addEventListener("join", Map.class,
                (client, data, ack) -> record(mJoins, String.valueOf(data.get("UnitID"))));
        mServer.addEventListener("Message", String.class,
                (client, data, ack) -> record(mMessages, data));
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop();
    }

    public int getPort() {
        return mPort;
    }

    /**
     * The URI for a config's dispatchUri.
     */
    public String getUri() {
        return "http://127.0.0.1:" + mPort;
    }

    public synchronized List<String> getJoins() {
        return new ArrayList<>(mJoins);
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(mMessages);
    }

    /**
     * Sends the command to every connected client; with none connected it is lost.
     */
    public void send(String command) {
        mServer.getBroadcastOperations().sendEvent("Command", command);
    }

    /**
     * Waits for a join of the unit not returned by an earlier await.
     */
    public void awaitJoin(String unitId, long timeoutMillis, Runnable meanwhile) {
        await(mJoins, mJoinsTaken, unitId::equals, "join of " + unitId, timeoutMillis, meanwhile);
    }

    public String awaitMessage(String prefix, long timeoutMillis) {
        return awaitMessage(prefix, timeoutMillis, null);
    }

    public String awaitMessage(String prefix, long timeoutMillis, Runnable meanwhile) {
        return awaitMessage(m -> m.startsWith(prefix), "message " + prefix + "...", timeoutMillis,
                meanwhile);
    }

    /**
     * Returns the earliest message that matches and was not returned by an earlier await, waiting
     * for it up to the timeout; throws AssertionError when none comes. The meanwhile step (for
     * example ShadowLooper::idleMainLooper), if given, runs between looks.
     */
    public String awaitMessage(Predicate<String> match, String what, long timeoutMillis,
                               Runnable meanwhile) {
        return await(mMessages, mMessagesTaken, match, what, timeoutMillis, meanwhile);
    }

    private synchronized void record(List<String> list, String item) {
        list.add(item);
        notifyAll();
    }

    private String await(List<String> list, BitSet taken, Predicate<String> match, String what,
                         long timeoutMillis, Runnable meanwhile) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            synchronized (this) {
                for (int ii = taken.nextClearBit(0); ii < list.size(); ii = taken.nextClearBit(ii + 1)) {
                    if (match.test(list.get(ii))) {
                        taken.set(ii);
                        return list.get(ii);
                    }
                }
                final long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new AssertionError("no " + what + " in " + timeoutMillis + " ms; joins "
                            + mJoins + ", messages " + mMessages);
                }
                try {
                    wait(meanwhile != null ? Math.min(left, 10) : left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // Outside the lock, so the stand-in keeps recording while the caller's step runs.
            if (meanwhile != null) {
                meanwhile.run();
            }
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
