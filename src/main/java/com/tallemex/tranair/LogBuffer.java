/*
 * Keeps recent log lines as formatted strings in a CircularBuffer. Every method that touches the
 * buffer is synchronized. dump returns a copy of the lines and then clears the buffer.
 */
package com.tallemex.tranair;

import com.tallemex.util.CircularBuffer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LogBuffer {

    /**
     * SimpleDateFormat is not thread-safe, so it is used only under the buffer's lock.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d kk:mm:ss.SSS (Z)", Locale.US);

    private final CircularBuffer<String> mBuffer;

    LogBuffer() {
        mBuffer = new CircularBuffer<>(5000);
    }

    synchronized void append(char level, String tag, String msg, Throwable throwable) {
        StringBuilder line = new StringBuilder();
        // Each line holds the timestamp, level letter, tag and message, separated by spaces. The
        // timestamp gives the month and day, an hour from 1 to 24, minutes, seconds, milliseconds
        // and the zone offset.
        line.append(dateFormat.format(new Date()));
        line.append(' ');
        line.append(level);
        line.append(' ');
        line.append(tag);
        line.append(' ');
        line.append(msg);
        if (throwable != null) {
            // The stack trace follows on the next lines, so one entry can span several lines.
            line.append('\n');
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            line.append(writer.getBuffer());
        }
        append(line.toString());
    }

    void append(char level, String tag, String msg) {
        append(level, tag, msg, null);
    }

    synchronized private void append(String message) {
        mBuffer.add(message);
    }

    synchronized List<String> dump() {
        // The lines are copied before clearing, so the caller's list is not affected by later
        // appends.
        ArrayList<String> list = new ArrayList<>(mBuffer);
        mBuffer.clear();
        return list;
    }

    synchronized void clear() {
        mBuffer.clear();
    }

}
