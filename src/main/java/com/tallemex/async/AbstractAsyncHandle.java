/*
 * Base for one-shot asynchronous operations. A subclass reports the outcome through exactly one of
 * setSuccess, setError or setCanceled. Each of these moves the state out of RUNNING under mLock
 * and then posts the callback's onFinished to the Handler made in the constructor. Progress is
 * posted the same way while the handle is still running. The Handler is created without a Looper
 * argument, so callbacks run on the thread that constructed the handle, and that thread must have
 * a Looper.
 */
package com.tallemex.async;

import android.os.Handler;

public abstract class AbstractAsyncHandle<T> implements AsyncHandle<T> {

    private final AsyncHandle.Callback<T> mCallback;
    private final Handler mHandler;

    private State mState = State.RUNNING;
    private T mResult;
    private Throwable mError;

    /**
     * Guards state and result together, so a finishing thread and a reader never see a half-set
     * outcome.
     */
    private final Object mLock = new Object();

    protected AbstractAsyncHandle(AsyncHandle.Callback<T> callback) {
        mCallback = callback;
        mHandler = new Handler();
    }

    @Override
    public State getState() {
        synchronized (mLock) {
            return mState;
        }
    }

    protected void setSuccess(final T result) {
        synchronized (mLock) {
            // A second completion call throws with the name of the state already reached, so each
            // handle finishes only once.
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.SUCCESS;
            mResult = result;
        }
        // The callback is posted outside the lock and after the new state is in place, so
        // onFinished can call getState or getResult.
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    protected void setError(final Throwable error, final T result) {
        synchronized (mLock) {
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.ERROR;
            mError = error;
            mResult = result;
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    protected void setCanceled(final T result) {
        synchronized (mLock) {
            if (mState != State.RUNNING) {
                throw new IllegalStateException(mState.name());
            }
            mState = State.CANCELED;
            mResult = result;
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mCallback.onFinished(AbstractAsyncHandle.this);
                }
            });
        }
    }

    protected void callOnProgress(final long progress, final long total) {
        // A progress report after completion throws instead of posting a late update.
        if (getState() != State.RUNNING) {
            throw new IllegalStateException(mState.name());
        }
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                public void run() {
                    mCallback.onProgress(AbstractAsyncHandle.this, progress, total);
                }
            });
        }
    }
    
    @Override
    public T getResult() {
        synchronized (mLock) {
            // Only a successful handle yields its result; the results stored by setError or
            // setCanceled are not returned here.
            if (mState != State.SUCCESS) {
                throw new IllegalStateException(mState.name());
            }
            return mResult;
        }
    }

    @Override
    public Throwable getError() {
        return mError;
    }

}
