/*
 * Static logging facade. info and warn go both to the Android log and to an in-memory LogBuffer,
 * while debug calls are discarded. dump hands back the buffered lines and empties the buffer.
 */
package com.tallemex.tranair;

import java.util.List;

public class Log {

    private static final LogBuffer gBuffer = new LogBuffer();

    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
        gBuffer.append('I', tag, message);
    }

    public static void warn(String tag, String message) {
        gBuffer.append('W', tag, message);
        android.util.Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        gBuffer.append('W', tag, message, throwable);
        android.util.Log.w(tag, message, throwable);
    }

    public static void debug(String tag, String message, Throwable throwable) {
    }

    /**
     * Draining: each buffered line is returned only once.
     */
    public static List<String> dump() {
        return gBuffer.dump();
    }

    public static void clear() {
        gBuffer.clear();
    }
}
