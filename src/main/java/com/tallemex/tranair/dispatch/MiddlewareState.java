package com.tallemex.tranair.dispatch;

/**
 * Defines the possible middleware states.
 */
public enum MiddlewareState {
    /** Attempting to establish a connection to the server */
    CONNECTING,
    /** Connected to the server */
    CONNECTED,
    /** Disconnected from the server */
    DISCONNECTED;
}
