package com.talroto.bwwandroidlib.debug;

import android.util.Log;

/**
 * Logging front for the app and the library: each level goes to android.util.Log under the given
 * tag. A null message (e.g. an exception without one) is logged as "null".
 */
public final class ELog {

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
