/*
 * Callback with one method that receives a Boolean result.
 */
package com.talroto.bwwandroidlib.interfaces;

public interface WriteToDeviceListener {
	public void onWriteToDeviceComplete(Boolean result);
}
