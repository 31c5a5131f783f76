package com.lorvivan.bugsreport;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Crash reporter. register installs a default uncaught-exception handler that POSTs the exception's
 * stack trace to the report URL and then hands the exception on to the handler that was there
 * before. While it is installed, registering again only updates the URL and the package reported.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "ExceptionHandler";
	private static final int TIMEOUT_MS = 10000;

	private final Thread.UncaughtExceptionHandler _previous;
	private volatile String _url;
	private volatile String _packageName;

	private ExceptionHandler(Thread.UncaughtExceptionHandler previous) {
		_previous = previous;
	}

	public static synchronized void register(Context context, String url) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		ExceptionHandler handler = current instanceof ExceptionHandler
				? (ExceptionHandler) current : new ExceptionHandler(current);
		handler._url = url;
		handler._packageName = context.getPackageName();
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		final String body = "package_name=" + encode(_packageName) + "&stacktrace=" + encode(trace.toString());
		final String url = _url;
		// The crashing thread may be the main thread, where network access is not allowed.
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				send(url, body);
			}
		});
		sender.start();
		try {
			sender.join(TIMEOUT_MS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (_previous != null) {
			_previous.uncaughtException(thread, throwable);
		}
	}

	private static void send(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			Log.i(TAG, "Crash report sent: " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			Log.w(TAG, "Crash report not sent: " + e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
