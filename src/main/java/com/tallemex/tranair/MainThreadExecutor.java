package com.tallemex.tranair;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs every command on the main thread. Commands are always posted, never run inline, even when
 * called from the main thread, so a receiver never runs inside the code that published to it.
 */
public class MainThreadExecutor implements Executor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // post only queues the command, which then runs on the main looper after execute has
        // returned.
        mHandler.post(command);
    }
}
