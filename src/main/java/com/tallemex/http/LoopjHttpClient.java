/*
 * Adapts the loopj asynchronous HTTP client to AsyncHandle. Each call returns an anonymous
 * AbstractAsyncHandle whose initializer starts the request. The library's success, failure and
 * cancel callbacks complete that handle, which then posts to the caller's callback when one is
 * given. One AsyncHttpClient is shared by every request made through an instance.
 */
package com.tallemex.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.tallemex.async.AbstractAsyncHandle;
import com.tallemex.async.AsyncHandle;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LoopjHttpClient implements HttpClient {

    private final AsyncHttpClient mClient;

    public LoopjHttpClient() {
        mClient = new AsyncHttpClient();
    }

    @Override
    public AsyncHandle<HttpResponse> post(final Context appCtx, final String url, final String postBody, AsyncHandle.Callback<HttpResponse> callback) {
        return new AbstractAsyncHandle<HttpResponse>(callback) {

            // Assigned in the initializer below, which runs after the AbstractAsyncHandle
            // constructor, so the callback and Handler exist before any response can arrive.
            final RequestHandle request;

            {
                StringEntity entity;
                try {
                    // Plain text encoded as UTF-8; an encoding failure is rethrown unchecked so the
                    // constructor does not declare it.
                    entity = new StringEntity(postBody, "text/plain", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("error creating HttpEntity", e);
                }
                request = mClient.post(appCtx, url, entity, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The bytes are decoded with the platform default charset, and a missing
                        // body stays null rather than becoming an empty string.
                        HttpResponse result = new HttpResponse(statusCode, responseBody == null ? null : new String(responseBody));
                        setSuccess(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The status and body are built as on success and stored alongside the
                        // error.
                        HttpResponse result = new HttpResponse(statusCode, responseBody == null ? null : new String(responseBody));
                        setError(error, result);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled request stores no response, so getResult throws after
                        // cancellation.
                        setCanceled(null);
                    }
                });
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Only forwards the cancel to the library; this method does not change the
                // handle's state itself.
                return request.cancel(mayInterruptIfRunning);
            }
        };
    }

    @Override
    public AsyncHandle<HttpResponse> download(final Context appCtx, final String url, final File file, AsyncHandle.Callback<HttpResponse> callback) {
        return new AbstractAsyncHandle<HttpResponse>(callback) {
            // Here the request starts in a field initializer, which also runs after the superclass
            // constructor has set up the callback and Handler.
            final RequestHandle request = mClient.get(appCtx, url, new FileAsyncHttpResponseHandler(file, false) {
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Byte counts go straight to callOnProgress, which throws if the handle has
                    // already finished.
                    callOnProgress(bytesWritten, totalSize);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    // The content goes to the file, so the response carries only the status code.
                    HttpResponse result = new HttpResponse(statusCode, null);
                    setSuccess(result);
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                    HttpResponse result = new HttpResponse(statusCode, null);
                    setError(error, result);
                }
                @Override
                public void onCancel() {
                    setCanceled(null);
                }
            });

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return request.cancel(mayInterruptIfRunning);
            }
        };
    }

}
