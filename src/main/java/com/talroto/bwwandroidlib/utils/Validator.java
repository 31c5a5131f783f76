package com.talroto.bwwandroidlib.utils;

import android.util.Patterns;

/**
 * Checks on user input.
 */
public final class Validator {

	/**
	 * True when the whole text is one email address, such as name@host.example.
	 */
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
