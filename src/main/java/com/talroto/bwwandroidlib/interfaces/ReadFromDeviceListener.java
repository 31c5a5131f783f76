/*
 * Callback with one method that receives an InputStreamReader result.
 */
package com.talroto.bwwandroidlib.interfaces;

import java.io.InputStreamReader;

public interface ReadFromDeviceListener {
	abstract void onReadFromDeviceComplete(InputStreamReader result);
}
