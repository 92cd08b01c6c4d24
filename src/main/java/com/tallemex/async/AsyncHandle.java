/*
 * Contract for an operation that runs in the background, reports progress and one final state, and
 * can be cancelled.
 */
package com.tallemex.async;

public interface AsyncHandle<T> {

    interface Callback<T> {
        void onProgress(AsyncHandle<T> handle, long progress, long total);
        void onFinished(AsyncHandle<T> handle);
    }

    enum State {
        RUNNING,
        SUCCESS,
        ERROR,
        CANCELED
    }

    State getState();
    T getResult();
    Throwable getError();
    boolean cancel(boolean mayInterruptIfRunning);

}
