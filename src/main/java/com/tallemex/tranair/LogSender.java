/*
 * Builds an XML report of the buffered log lines, tagged with the unit ID from AppSettings, and
 * posts it asynchronously through HttpClient. send() takes the lines from Log.dump(), escapes each
 * one and wraps them after a fixed version string. The callback only logs the outcome, so nothing
 * is retried or reported back to the caller.
 */
package com.tallemex.tranair;

import android.content.Context;
import android.text.TextUtils;

import com.tallemex.async.AsyncHandle;
import com.tallemex.async.CallbackAdapter;
import com.tallemex.http.HttpClient;
import com.tallemex.http.HttpResponse;

import java.util.List;

public class LogSender {

	private static final String TAG = LogSender.class.getSimpleName();

	private final AppSettings mSettings;
	private final HttpClient mHttpClient;
	private final Context mContext;

	public LogSender(AppSettings settings, HttpClient httpClient, Context context) {
		mSettings = settings;
		mHttpClient = httpClient;
		mContext = context;
	}

	public void send() {
		// Everything Log holds at this moment goes into one request; an empty list still sends a
		// report with only the version header.
		List<String> logs = Log.dump();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<TA-dump>");
		sb.append("<unit-id>").append(mSettings.getUnitId()).append("</unit-id>");
		sb.append("<dump>").append("2.125.00").append("\n\n");
		// htmlEncode escapes characters such as < and & in each line so log text cannot break the
		// surrounding XML.
		for (String log : logs) sb.append(TextUtils.htmlEncode(log)).append('\n');
		sb.append("</dump>");
		sb.append("</TA-dump>");
		String xml = sb.toString();
		// The whole report, including every log line, is also written to the Android log.
		android.util.Log.d(TAG, xml);

		// post returns before the request completes; onFinished runs later with the final state.
		mHttpClient.post(mContext, "https://webservices.vendor.example/TA/endpoint.php", xml, new CallbackAdapter<HttpResponse>() {
			@Override
			public void onFinished(AsyncHandle<HttpResponse> handle) {
				switch (handle.getState()) {
				case CANCELED:
					Log.debug(TAG, "canceled");
					break;
				case SUCCESS:
					Log.debug(TAG, "success");
					break;
				case ERROR:
					// getResult() throws unless the state is SUCCESS, so only the error is logged.
					if (handle.getError() != null) Log.warn(TAG, "error", handle.getError());
					break;
				default:
					Log.warn(TAG, "handle.getState() == " + handle.getState());
				}
			}
		});
	}
}
