/*
 * Runs one form-encoded HTTP request on a new thread and hands the body, or null, to the callback
 * on the main thread. Each execute call starts its own thread. send returns null for any status
 * but 200 and for any IOException, so callers cannot tell a refused request from a network error.
 */
package com.velsania.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 在后台线程发送请求, 在主线程把响应文本(失败时为null)交给回调
 */
public final class HttpRequest {
	private final String url;
	private final String params;
	private final String method;
	private final ResponseCallback callback;

	public HttpRequest(String url, String params, String method, ResponseCallback callback) {
		this.url = url;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	public void execute() {
		// The handler is bound to the main looper before the thread starts, so the callback runs
		// on the main thread whichever thread called execute.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = send();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(response);
					}
				});
			}
		}).start();
	}

	private String send() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// The params are always written as a request body, so params must be non-null or
			// getBytes throws on the worker thread.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.getBytes(StandardCharsets.UTF_8));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares; disconnect in
			// finally runs on every path.
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
