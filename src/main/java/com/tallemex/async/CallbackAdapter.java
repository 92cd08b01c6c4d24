/*
 * Callback base that ignores progress, so subclasses implement only onFinished.
 */
package com.tallemex.async;

public abstract class CallbackAdapter<T> implements AsyncHandle.Callback<T> {

    @Override
    public void onProgress(AsyncHandle<T> handle, long progress, long total) {
    }
}
