/* Stand-in for xUtils 2's HttpUtils: a small HTTP client on HttpURLConnection; requests run on a shared daemon thread pool, callbacks on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	// requests sent whose callback has not run yet
	private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	/** Whether every request sent has had its callback run (tests wait for this). */
	public static boolean isIdle() {
		return IN_FLIGHT.get() == 0;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler the caller can cancel;
	 * here a queued request cannot be cancelled.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final byte[] body = method == HttpRequest.HttpMethod.POST ? encodeForm(params) : null;
		IN_FLIGHT.incrementAndGet();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The callback's onStart is never called here, unlike xUtils, which calls it on
				// the main thread before sending; only onSuccess or onFailure arrives.
				perform(method, url, body, callBack);
			}
		});
	}

	private static byte[] encodeForm(RequestParams params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			List<String[]> pairs = params.getBodyParams();
			for (int i = 0; i < pairs.size(); i++) {
				String[] pair = pairs.get(i);
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					sb.append(URLEncoder.encode(pair[0] == null ? "" : pair[0], "UTF-8"));
					sb.append('=');
					sb.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		try {
			return sb.toString().getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> void perform(HttpRequest.HttpMethod method, String url, byte[] body,
			final RequestCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			URLConnection opened = new URL(url).openConnection();
			if (!(opened instanceof HttpURLConnection)) {
				throw new IOException("not an http(s) URL: " + url);
			}
			conn = (HttpURLConnection) opened;
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} else {
				conn.setRequestMethod("GET");
			}
			final int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				@SuppressWarnings("unchecked")
				final T result = (T) readBody(conn.getInputStream());
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>(result));
					}
				});
			} else {
				drain(conn.getErrorStream());
				final String msg = "HTTP " + code;
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException(code, msg), msg);
					}
				});
			}
		} catch (IOException e) {
			fail(callBack, e);
		} catch (RuntimeException e) {
			// e.g. a bad host name: report it rather than lose the callback
			fail(callBack, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static <T> void fail(final RequestCallBack<T> callBack, Exception e) {
		final HttpException error = new HttpException(e);
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static String readBody(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void drain(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			readBody(in);
		} catch (IOException ignored) {
			// the error body is not needed
		}
	}

	private static void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} finally {
					IN_FLIGHT.decrementAndGet();
				}
			}
		});
	}
}
