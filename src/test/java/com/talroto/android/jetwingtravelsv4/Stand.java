package com.talroto.android.jetwingtravelsv4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stubs.JsonService;

/**
 * Test helper: the stand-in JSON service, started once and with every Settings URL of the service
 * pointed at it, and a wait that runs the main looper while background work finishes.
 */
public final class Stand {
	private static JsonService _service;

	public static synchronized JsonService service() throws Exception {
		if (_service == null) {
			_service = JsonService.start();
			String old = Settings.JSON_BASE_URL;
			for (Field field : Settings.class.getFields()) {
				if (field.getType() == String.class && !Modifier.isFinal(field.getModifiers())
						&& ((String) field.get(null)).startsWith(old)) {
					field.set(null, ((String) field.get(null)).replace(old, _service.baseUrl() + "apps/"));
				}
			}
		}
		return _service;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
