package com.talroto.bwwandroidlib.interfaces;

import android.app.Activity;

import java.util.concurrent.ExecutionException;

/**
 * Basic interface for File Readers.
 */

public interface FileReader {

	/**
	 * Implementations may block on a background task, hence these checked exceptions.
	 */
	public String readFile(Activity activity, String fileUrl) throws InterruptedException, ExecutionException;

	/**
	 * Same as above, reading into the given character buffer.
	 */
	public String readFile(Activity activity, String fileUrl, char[] inputBuffer) throws InterruptedException, ExecutionException;

}
