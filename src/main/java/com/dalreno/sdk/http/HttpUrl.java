/*
 * Sends form-encoded POST requests off the main thread and delivers each outcome on the main
 * looper. All requests share one single-thread executor, so they run one at a time in submission
 * order. Their callbacks are posted in that same order.
 */
package com.dalreno.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUrl {
	// 请求按顺序在一个后台线程发出
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * POST 请求，结果回到主线程
	 */
	public static void Post(final String url, final HttpCallBackInterface callBack, final byte[] data) {
		// The handler is bound to the main looper here, so both callbacks run on the UI thread
		// whichever thread calls Post.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = post(url, data);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e.toString());
						}
					});
				}
			}
		});
	}

	private static String post(String url, byte[] data) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connect and read each time out after 10000 ms. A timeout is an IOException, so it
			// reaches the caller through onFailure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// A non-200 status becomes an IOException with text such as "HTTP 500", which the
			// caller receives through onFailure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
