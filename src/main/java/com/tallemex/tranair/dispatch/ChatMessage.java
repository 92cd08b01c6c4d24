/*
 * A chat line with a timestamp and a direction. toString formats the time as hours and minutes
 * with an AM/PM marker, then adds an arrow and the text.
 */
package com.tallemex.tranair.dispatch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatMessage {
    private static final DateFormat gDateFormat = new SimpleDateFormat("h:mm a");
    final Date mTimestamp;
    final String mText;
    final Type mType;

    ChatMessage(Date timestamp, String text, Type type) {
        mTimestamp = timestamp;
        mText = text;
        mType = type;
    }

    public ChatMessage(String text, Type type) {
        this(new Date(), text, type);
    }

    public Type getType() {
        return mType;
    }

    @Override
    public String toString() {
        // IN messages use " > " and OUT messages use " < ", for example "3:07 PM > hello".
        return new StringBuilder().append(gDateFormat.format(mTimestamp)).append(mType == Type.OUT ? " < " : " > ").append(mText).toString();
    }

    enum Type {IN, OUT}
}
