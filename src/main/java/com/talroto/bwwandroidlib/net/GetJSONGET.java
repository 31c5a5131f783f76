package com.talroto.bwwandroidlib.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.interfaces.GetJSONListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloads data from remote sources and converts it to a JSONArray. Calling
 * the underlying method will create a new Background thread (ASyncTasked) and
 * perform all the get/read/parse operations on that background thread. The call
 * result is then sent to the source calling it via the onGetJSONComplete method.
 * Implement this method or an error will be logged when the class attempts to
 * return the results of GetJSONGET.
 * 
 * Returning Data to your Activity...
 * 
 * For example: public void onGetJSONComplete(JSONArray json) { if(json != null)
 * { // parse out the JSONArray into the relevant Java class objects and set the
 * adapter data } else { // output appropriate error messages } }
 * 
 * ERROR HANDLING: Returns null when: -There is no internet connection - The
 * JSON could not be downloaded - The JSON could not be parsed
 * 
 */
public class GetJSONGET extends AsyncTask<HttpGet, Void, JSONArray> {

	private Context _context;
	private Boolean _showProgressDialog;
	private ProgressDialog _progressDialog;
	private Boolean _devMode = false;
	/**
	 * Traffic counter baselines, set only in dev mode.
	 */
	private double _tx;
	private double _rx;

	public GetJSONGET(final Context context, Boolean showProgressDialog,
			String message, Boolean cancelable, Boolean devMode) {

		_context = context;
		_showProgressDialog = showProgressDialog;
		_devMode = devMode;
		_progressDialog = new ProgressDialog(_context);
		_progressDialog.setMessage(message);
		_progressDialog.setIndeterminate(true);
		// Cancelling the dialog cancels the task and finishes the activity, so a cast to Activity
		// is required here. After a cancel, onCancelled runs instead of onPostExecute, so the
		// listener is not called.
		if (cancelable) {
			_progressDialog.setCancelable(true);
			_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetJSONGET.this.cancel(true);
					((Activity) _context).finish();
				}
			});
		}
		
		// The baseline is taken at construction, not at execute. The counters are device-wide, so
		// the delta includes any other traffic in between.
		if(_devMode){
			_tx = TrafficStats.getTotalTxBytes();
			_rx = TrafficStats.getTotalRxBytes();
		}
	}

	@Override
	protected void onPreExecute() {
		if (_showProgressDialog) {
			_progressDialog.show();
		}
	}

	@Override
	protected JSONArray doInBackground(HttpGet... uri) {
		// Only the first request is used; any further ones are ignored.
		return downloadAndParseJSON(uri[0]);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		
		if(_devMode){
			double tx = TrafficStats.getTotalTxBytes();
		    double rx = TrafficStats.getTotalRxBytes();

    	    // Byte deltas are rounded to whole kilobytes and printed as doubles. For example, 2048
    	    // bytes sent logs "2.0kb Tx".
    	    ELog.d(this.getClass().getName(),Double.toString(Math.round((tx-_tx)/1024))+"kb Tx, " + Double.toString(Math.round((rx-_rx)/1024)) + "kb Rx");
		}
		
		if (_showProgressDialog) {
			_progressDialog.dismiss();
		}

		if (result == null) {
			if (_devMode) {
				ELog.w(getClass().getName(), "Nothing was retrieved");
			}
		}

		// the calling class MUST implement GetJSONListener, or runtime errors
		// will occur.
		try {
			// A context that does not implement the listener makes this cast fail. The result is
			// then only logged and never delivered. An error in the listener itself is not caught.
			GetJSONListener response = (GetJSONListener) _context;
			response.onGetJSONComplete(result);
		} catch (ClassCastException e) {
			ELog.e(getClass().getName(),
					"Is GetJSONListener implemented by the calling class?");
		}

	}

	@Override
	protected void onCancelled() {
		if (_devMode) {
			ELog.i(getClass().getName(), "Loading cancelled!");
		}

		_progressDialog.dismiss();
	}

	/**
	 * Every failure returns null; exceptions never reach the caller.
	 */
	private JSONArray downloadAndParseJSON(HttpGet uri) {

		long timeStart = System.currentTimeMillis();
		
		AndroidHttpClient httpClient = null;
		HttpEntity entity = null;
		InputStream inputStream = null;
		StringBuilder builder;

		// check if there is an internet connection
		// Returns before any client is created, so nothing needs closing on this path.
		if (!checkInternet()) {
			return null;
		}
		else {
			builder = new StringBuilder();
			// From here on, the finally block closes the client on every return path.
			httpClient = AndroidHttpClient.newInstance("Android");
			try {
				if (_devMode) {
					ELog.i(getClass().getName(),
							"Downloading JSON from " + uri.getURI());
				}

				// return nothing. job is cancelled at this point
				if (isCancelled()) {
					return null;
				}

				HttpResponse response = httpClient.execute(uri);
				int status = response.getStatusLine().getStatusCode();

				// job is cancelled at this point. Return null.
				if (isCancelled()) {
					return null;
				} else {
					if (status != HttpStatus.SC_OK) {
						if (_devMode) {
							ELog.w(getClass().getName(), "Error " + status
									+ " while downloading " + uri.getURI());
						}
						return null;
					}
					entity = response.getEntity();
				}

				if (entity != null) {
					inputStream = entity.getContent();

					// The reader uses an 8-character buffer. readLine drops line endings, so a
					// "\n" is appended back.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "utf-8"), 8);

					String line = null;
					while ((line = reader.readLine()) != null) {
						builder.append(line + "\n");
					}

					String data = builder.toString().trim();
					// An empty body makes charAt(0) throw. That is caught by the generic Exception
					// handler, and null is returned.
					Character c = data.charAt(0);

					// Only the first non-blank character is checked. Any other body is wrapped, so
					// {"a":1} becomes [{"a":1}], and non-JSON text then fails to parse.
					if (!isAJSONArray(c)) {
						if (_devMode) {
							ELog.i(getClass().getName(),
									"Data sent as a JSONObject. Converting to a JSONArray");
						}
						data = "[" + data + "]";
					}

					if (inputStream != null) {
						inputStream.close();
					}

					entity.consumeContent();

					if (_devMode) {
						ELog.i(getClass().getName(),
								"Downloading JSON from " + uri.getURI()
										+ " successful");

						long timeStop = System.currentTimeMillis();
						long result = timeStop - timeStart;

						ELog.d(getClass().getName(), "Execution time = "
								+ result + "ms");
					}

					// Convert to JSONArray
					return new JSONArray(data);
				}
			} catch (JSONException e) {
				if (_devMode) {
					ELog.w(getClass().getName(),
							"Error parsing JSON." + e.toString());
				}
			} catch (IOException e) {
				// An aborted request returns null without logging; other I/O errors are logged in
				// dev mode.
				if (uri.isAborted()) {
					return null;
				} else {
					if (_devMode) {
						ELog.w(getClass().getName(),
								"I/O Error while downloading " + uri.getURI());
					}
				}
			} catch (Exception e) {
				if (_devMode) {
					ELog.w(getClass().getName(), "Error -> " + e.toString());
				}
			} finally {
				if (httpClient != null) {
					httpClient.close();
				}
			}

		}
		// no content or an error occurred
		return null;
	}

	private Boolean isAJSONArray(Character firstCharacter) {
		return firstCharacter.toString().equals("[");
	}

	/**
	 * Only checks that an active network exists, not whether it is connected or reaches the
	 * server.
	 */
	private Boolean checkInternet() {
		Boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			if (_devMode) {
				ELog.i(getClass().getName(), "Internet is available");
			}
			result = true;
		} else {
			if (_devMode) {
				ELog.i(getClass().getName(), "Internet is not available");
			}
			result = false;
		}
		return result;
	}
}
