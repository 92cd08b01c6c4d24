/*
 * Implements Middleware over a Socket.IO client. connect, send and disconnect drive a
 * DISCONNECTED/CONNECTING/CONNECTED state. Socket callbacks may run off the main thread, so they
 * post to the main looper before touching that state or calling the MessageInterpreter. Each real
 * state change is broadcast once on the state bus, and incoming Command events reach the
 * interpreter together with this instance.
 */
package com.tallemex.tranair.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.eldefen.event.EventBus;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.tallemex.tranair.Log;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This implementation assumes that the client will connect to the server
 * and then immediately join its unit ID's dispatch group. If the underlying
 * socket fails while this middleware is active, Socket.IO will periodically
 * try to reconnect, and the group is joined again on each connect.
 *
 * Outgoing messages are prefixed with the unit ID.
 */
public class SocketIO implements Middleware {
    private static final String TAG = SocketIO.class.getSimpleName();

    private final EventBus<MiddlewareState> mStateBus;
    private final MessageInterpreter mInterpreter;
    private final Socket mSocket;
    private final String mUnitId;
    /**
     * Starts DISCONNECTED and changes only through setState, both from the public methods and from
     * runnables posted to the main looper.
     */
    private MiddlewareState mState = MiddlewareState.DISCONNECTED;

    public SocketIO(EventBus<MiddlewareState> stateBus, MessageInterpreter interpreter,
                    URI sioUri, String unitId) {
        mStateBus = stateBus;
        mInterpreter = interpreter;
        mUnitId = unitId;
        mSocket = createSocket(sioUri);
    }

    @Override
    public void connect() {
        // Only a DISCONNECTED middleware starts a connection; calls while CONNECTING or CONNECTED
        // do nothing, and the reconnection option covers later drops.
        if (mState == MiddlewareState.DISCONNECTED) {
            setState(MiddlewareState.CONNECTING);
            mSocket.connect();
        }
    }

    @Override
    public void send(String message) {
        // Messages are emitted while CONNECTING as well as CONNECTED. For unit 42 and message
        // STATUS, the payload on the Message event is "42:STATUS".
        if (mState != MiddlewareState.DISCONNECTED) {
            Log.info(TAG, "sending \"" + message + "\"");
            mSocket.emit("Message", mUnitId + ":" + message);
        } else {
            Log.warn(TAG, "sent while disconnected: " + message);
        }
    }

    @Override
    public void disconnect() {
        if (mState != MiddlewareState.DISCONNECTED) {
            // State becomes DISCONNECTED before the socket closes, so the posted disconnect and
            // error runnables see it and do not report CONNECTING again.
            setState(MiddlewareState.DISCONNECTED);
            mSocket.disconnect();
        }
    }

    private void setState(MiddlewareState state) {
        // Broadcasts only real transitions, so repeated drop or error events while already
        // CONNECTING produce a single broadcast.
        if (mState != state) {
            mState = state;
            mStateBus.broadcast(state);
        }
    }

    private Socket createSocket(URI sioUri) {
        final IO.Options options = new IO.Options();
        // forceNew gives this instance its own manager instead of sharing one with other sockets
        // for the same URI, and reconnection keeps retrying after drops.
        options.forceNew = true;
        options.reconnection = true;
        final Socket socket = IO.socket(sioUri, options);

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object ... args) {
                Log.debug(TAG, "socket connected");
                final JSONObject joinParams = new JSONObject();
                try {
                    joinParams.put("UnitID", mUnitId);
                } catch (JSONException e) {
                    // shouldn't happen
                    throw new RuntimeException(e);
                }
                // The join payload is {"UnitID": unitId}, emitted on this callback thread before
                // CONNECTED is posted.
                socket.emit("join", joinParams);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(MiddlewareState.CONNECTED);
                    }
                });
            }
        });

        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object ... args) {
                Log.debug(TAG, "socket disconnected");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // While active, a drop is reported as CONNECTING because reconnection is
                        // enabled; after disconnect() the state stays DISCONNECTED.
                        if (mState != MiddlewareState.DISCONNECTED) {
                            setState(MiddlewareState.CONNECTING);
                        }
                    }
                });
            }
        });

        socket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object ... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Errors report CONNECTING, but not after disconnect() has set
                        // DISCONNECTED.
                        if (mState != MiddlewareState.DISCONNECTED) {
                            setState(MiddlewareState.CONNECTING);
                        }
                    }
                });
            }
        });

        socket.on("Command", new Emitter.Listener() {
            @Override
            public void call(final Object ... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first argument is used, through toString, so a JSON payload
                        // reaches the interpreter as its text; a missing or null argument only
                        // logs a warning.
                        final String message = args != null && args.length != 0 && args[0] != null
                                ? args[0].toString() : null;
                        if (message != null) {
                            Log.info(TAG, "received \"" + message + "\"");
                            mInterpreter.interpret(SocketIO.this, message);
                        } else {
                            Log.warn(TAG, "received empty message");
                        }
                    }
                });
            }
        });

        return socket;
    }
}
