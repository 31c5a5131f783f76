package com.talroto.bwwandroidlib.storage;

import android.app.Activity;

import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.interfaces.FileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Reads files from the application's private storage on a background thread.
 */
public class FileRead implements FileReader {

	/**
	 * reads up to inputBuffer.length characters of an existing file as UTF-8
	 */
	@Override
	public String readFile(final Activity activity, final String fileName,
			final char[] inputBuffer) throws InterruptedException, ExecutionException {
		
		final Activity _activity = activity;
		final String _fileName = fileName;
		
		// A fresh single-thread executor is made per call, and shutdown after submit lets its
		// thread end once the read is done. future.get still blocks the caller until then.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Callable<String> callable = new Callable<String>()
		{
			public String call() throws Exception {
				String output = "";
				// The file is closed when the read is done, or fails.
				try (InputStream inStream = _activity.openFileInput(_fileName)) {
		
			        InputStreamReader isr = new InputStreamReader(inStream, "UTF-8");
			        // One read call fills at most inputBuffer.length characters, and the string
			        // below is built from only the characters it read (none for an empty file).
			        int read = isr.read(inputBuffer, 0, inputBuffer.length);
			        output = new String(inputBuffer, 0, Math.max(read, 0));
			        
			    } catch (UnsupportedEncodingException e) {
			    	ELog.w(getClass().getName(), e.getMessage());
			    } catch (IOException e){
			    	// An IOException only logs and returns an empty string. Any other exception
			    	// reaches the caller wrapped in an ExecutionException.
			    	ELog.w(getClass().getName(), e.getMessage());
			    }
				
				return output;
			}
		};

		Future<String> future = executor.submit(callable);
		executor.shutdown();

		return future.get();		
	}

	/**
	 * reads a single line from an existing file
	 */
	@Override
	public String readFile(final Activity activity, final String fileName) throws InterruptedException, ExecutionException {
		
		final Activity _activity = activity;
		final String _fileName = fileName;
		
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Callable<String> callable = new Callable<String>()
		{
			public String call() throws Exception {
				String output = "";
				// The file is closed when the line is read, or the read fails.
				try (InputStream inStream = _activity.openFileInput(_fileName)) {

			        // No charset is given here, so this overload decodes with the platform default
			        // rather than UTF-8.
			        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
					// readLine returns null for an empty file, so this overload can return null as
					// well as an empty string.
					output = reader.readLine();
			        
			    } catch (UnsupportedEncodingException e) {
			    	ELog.w(getClass().getName(), e.getMessage());
			    } catch (IOException e){
			    	ELog.w(getClass().getName(), e.getMessage());
			    }
				
				return output;
			}
		};

		Future<String> future = executor.submit(callable);
		executor.shutdown();

		return future.get();
	}

}
