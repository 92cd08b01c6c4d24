package com.tallemex.tranair.dispatch;

/**
 * Abstracts the inner workings of the underlying connection mechanism.
 */
public interface Middleware {
    /**
     * Initiate connection.
     */
    void connect();

    /**
     * Terminate connection.
     */
    void disconnect();

    /**
     * Sends message to dispatch.
     * @param message outgoing dispatch message
     */
    void send(String message);
}
