/*
 * Starts a JSON post or a file download and returns a handle that reports the response through the
 * given callback.
 */
package com.tallemex.http;

import android.content.Context;

import com.tallemex.async.AsyncHandle;

import java.io.File;

public interface HttpClient {
    AsyncHandle<HttpResponse> post(Context appCtx, String url, String json, AsyncHandle.Callback<HttpResponse> callback);
    AsyncHandle<HttpResponse> download(Context appCtx, String url, File file, AsyncHandle.Callback<HttpResponse> callback);
}
