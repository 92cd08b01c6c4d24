/*
 * Immutable pair of an HTTP status code and a response body, which may be null.
 */
package com.tallemex.http;

public class HttpResponse {

    private final int mCode;
    private final String mBody;

    public HttpResponse(int code, String body) {
        mCode = code;
        mBody = body;
    }

    public String getBody() {
        return mBody;
    }

    public int getCode() {
        return mCode;
    }

}
