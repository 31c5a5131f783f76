/*
 * Sends one HTTP POST on an AsyncTask background thread and parses the body into a JSONArray. The
 * result goes to the Context, cast to GetJSONListener. Build and execute the task on the UI
 * thread: onPreExecute shows the dialog, doInBackground downloads and parses, and onPostExecute
 * dismisses the dialog and delivers the result. A body not starting with "[" is wrapped in
 * brackets. No network, cancellation, a non-200 status, a missing body or any error yields null.
 */
package com.talroto.bwwandroidlib.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;

public class GetJSONPOST extends AsyncTask<HttpPost, Void, JSONArray>
{

	/**
	 * Used for the dialog, the connectivity service, finishing on cancel and result delivery, so
	 * it must be an Activity that implements GetJSONListener.
	 */
	private Context _context;
	private Boolean _showProgressDialog;
	private ProgressDialog _progressDialog;
	/**
	 * Fixed at true and never changed, so every logging branch runs.
	 */
	private Boolean _devMode = true;
	
	public GetJSONPOST(final Context context, Boolean showProgressDialog, String message, Boolean cancelable){
		
		this._context = context;
		this._showProgressDialog = showProgressDialog;
		
		if(_devMode) ELog.i(this.getClass().getName(), "initialized");
		
		_progressDialog = new ProgressDialog(_context);
		_progressDialog.setMessage(message);
		_progressDialog.setIndeterminate(true);
		// A cancel from the dialog cancels the task and finishes the Activity. onCancelled then
		// runs instead of onPostExecute, and the listener gets nothing.
		if(cancelable){
			_progressDialog.setCancelable(true);
			_progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					GetJSONPOST.this.cancel(true);
					((Activity)_context).finish();
				}
			});
		}
	}
	
	@Override 
	protected void onPreExecute(){
		if(_showProgressDialog){
			_progressDialog.show();
		}
	}
	
	@Override
	protected JSONArray doInBackground(HttpPost... uri)
	{
		// Only the first request is used, and execute with no arguments throws
		// ArrayIndexOutOfBoundsException.
		return downloadAndParseJSON(uri[0]);
	}
	@Override
	protected void onPostExecute(JSONArray result) 
	{	
		if(_showProgressDialog){
			_progressDialog.dismiss();
		}
		
		// The cast below is not caught, so a context without GetJSONListener throws
		// ClassCastException on the UI thread. Null results are still delivered.
		if(result == null) if(_devMode) ELog.w(this.getClass().getName(), "Nothing was retrieved");
		
		((GetJSONListener)_context).onGetJSONComplete(result);
	}
	
	@Override
	protected void onCancelled(){
		if(_devMode) ELog.i(this.getClass().getName(), "Loading cancelled!");
		
		_progressDialog.dismiss();
	}
	
	private JSONArray downloadAndParseJSON(HttpPost httpPost)
	{
		long timeStart = System.currentTimeMillis();
		
		AndroidHttpClient ahc = null;
		HttpEntity httpEntity = null;
		InputStream is = null;
		StringBuilder sb;
		
		// check if there is an internet connection
		if (!checkInternet()) {
			// Returns before the client exists, so the finally block does not run on this path.
			return null;
		}
		else
		{
			sb = new StringBuilder();
			ahc = AndroidHttpClient.newInstance("Android");
			try
			{
				if (_devMode) {
					ELog.i(getClass().getName(), "Downloading JSON from "+httpPost.getURI());
				}

				// return nothing. job is cancelled at this point
				if (isCancelled()) {
					return null;
				}

				HttpResponse httpResponse = ahc.execute(httpPost);
				int status = httpResponse.getStatusLine().getStatusCode();

				// job is cancelled at this point. Return null.
				if (isCancelled()) {
					return null;
				} else {
					// Any status other than 200 returns null, so a 201 response gives no data.
					if (status != HttpStatus.SC_OK) {
						if (_devMode) {
							ELog.w(
									this.getClass().getName(), 
									"Error " + status + " while downloading "
											+ httpPost.getURI());
						}
						return null;
					}
					httpEntity = httpResponse.getEntity();
				}

				if (httpEntity != null)
				{
					is = httpEntity.getContent();

					BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);

					String line = null;
					while ((line = br.readLine()) != null)
					{
						sb.append(line + "\n");
					}

					// a single JSON object is wrapped into a JSON array
					String data = sb.toString().trim();
					// An empty body makes charAt(0) throw StringIndexOutOfBoundsException, which
					// the general catch turns into null.
					Character c = data.charAt(0);

					if(!isAJSONArray(c)){
						if (_devMode) {
							ELog.i(
									this.getClass().getName(), "Data sent as a JSONObject. Converting to a JSONArray");
						}
						// For example, a body of {"id":5} becomes [{"id":5}], an array with one
						// element.
						data = "[" + data + "]";
					}

					if (is != null) {
						is.close();
					}

					httpEntity.consumeContent();


					if (_devMode) {
						ELog.i(
								this.getClass().getName(),
								"Downloading JSON from " + httpPost.getURI()
								+ " successful");

						long timeStop = System.currentTimeMillis();
						// Milliseconds since the method was entered: a start of 1000 and a stop of
						// 1250 logs 250ms.
						long result = timeStop - timeStart;

						ELog.d(this.getClass().getName(), "Operation time = "+result + "ms");
					}
					// return nothing if the job was cancelled, otherwise the JSON array
					if(isCancelled()){
						return null;
					}
					else{
						// Convert to JSONArray
						return new JSONArray(data);
					}
				}
			}
			catch (JSONException e)
			{
				if (_devMode) {
					ELog.e(this.getClass().getName(), "Error parsing JSON."
						+ e.toString());
				}
			}
			catch (IOException e)
			{
				// An aborted request returns null without logging, and other I/O errors are logged
				// before ending in null.
				if (httpPost.isAborted()) {
					return null;
				} else {
					if (_devMode) {
						ELog.e(
								this.getClass().getName(),
								"I/O Error while downloading " + httpPost.getURI());
					}
				}
			}
			catch (Exception e)
			{
				// Catches any other exception, runtime ones included, logs it and falls through to
				// return null.
				if (_devMode) {
					ELog.e(this.getClass().getName(),
						"Error -> " + e.toString());
				}
			}
			finally
			{
				if (ahc != null) {
					ahc.close();
				}
			}

		}
		// no content or an error occurred
		return null;
	}
	
	private Boolean isAJSONArray(Character firstCharacter)
	{
		return firstCharacter.toString().equals("[");
	}
	
	private Boolean checkInternet()
	{
		Boolean result = false;
		
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Any non-null active network info counts as available, whatever its connection state.
		if (netInfo != null) {
			if(_devMode) { ELog.i(this.getClass().getName(), "Internet is available"); }
			result = true;
		} else {
			if(_devMode) { ELog.i(this.getClass().getName(), "Internet is not available"); }
			result = false;
		}
		return result;
	}
}
