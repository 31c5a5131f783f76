package com.talroto.bwwandroidlib.storage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talroto.bwwandroidlib.interfaces.ReadFromDeviceListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The context must be an Activity that implements ReadFromDeviceListener, or the casts below throw
 * ClassCastException.
 */
public class ReadFromDevice extends AsyncTask<String, Void, InputStreamReader>{

		  // Tag
	    private static final String LOG_TAG = "GetJSONAsyncTask";
	    
	    private Context _context;
	    private ProgressDialog _progressDialog;
	    private Boolean _showProgressDialog;
	    
	    private Boolean _debug = false;
	    
	    /**
	     * InputStreamReader to read a local file
	     *
	     * @param context    Context from activity that called the request; it also receives the result
	     * @param showDialog Show the ProgressDialog on UI
	     * @param message    Message to display in ProgressDialog
	     */
	    public ReadFromDevice(Context context, Boolean showDialog, String message){
	        // Reference the Context
	        _context = context;

	        // Indicate whether or not to show progressDialog
	        _showProgressDialog = showDialog;

	        if (_debug) Log.i(LOG_TAG, "GetJSONAsyncTask initialized");	        
	        
	        // Initialize ProgressDialog
	        _progressDialog = new ProgressDialog(_context);
	        _progressDialog.setMessage(message);
	        _progressDialog.setIndeterminate(true);
	        _progressDialog.setCancelable(true);
	        // Cancelling the dialog cancels the task and finishes the calling activity.
	        _progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                cancel(true);
	                
	    			((Activity) _context).finish();
	            }
	        });
	    }

	    @Override
	    protected InputStreamReader doInBackground(String... params) {
	        // Only the first parameter is used. Executing with no arguments throws
	        // ArrayIndexOutOfBoundsException.
	        String fileName = params[0];

	        return readFile(fileName);
	    }

	    @Override
	    protected void onPreExecute() {
	        // showDialog is used to determine whether or not to show ProgressDialog
	        if (_showProgressDialog)
	            _progressDialog.show();
	    }

	    @Override
	    protected void onPostExecute(InputStreamReader result) {
	        // showDialog is used to determine whether or not to dismiss ProgressDialog
	        if (_showProgressDialog)
	            _progressDialog.dismiss();

	        // A null result means the file could not be opened. The user sees a toast and the
	        // activity is finished.
	        if (result != null){
	            ((ReadFromDeviceListener) _context).onReadFromDeviceComplete(result);	            
	        }else{
	        	if(_debug) Log.w(LOG_TAG, "Nothing was retrieved");
	        	Toast.makeText(_context, "Server communication failed", Toast.LENGTH_LONG).show();

		        // Finish the activity / go back to previous one
		        ((Activity) _context).finish();
	        }	
	    }
				
		@Override
	    protected void onCancelled() {
	        if (_debug) Log.i(LOG_TAG, "WriteToDevice interrupted!");
	        // This dismisses the dialog even when _showProgressDialog is false.
	        _progressDialog.dismiss();
	    }

		@Override
	    protected void onCancelled(InputStreamReader result) {
	        // A reader opened before the cancel is never passed on, so it is closed here.
	        if (result != null) {
	            try {
	                result.close();
	            } catch (IOException e) {
	                Log.w(getClass().getName(), e.getMessage());
	            }
	        }
	        super.onCancelled(result);
	    }

	    /**
	     * The returned reader is left open for the listener to read and close. It is null when
	     * opening fails for any reason.
	     */
	    private InputStreamReader readFile (String fileName){
	    	InputStreamReader isr = null;
			try {
		    	InputStream inStream = ((Activity) _context).openFileInput(fileName);
		        isr = new InputStreamReader(inStream, "UTF-8");
		    } catch (Exception e) {
		    	Log.e(getClass().getName(), e.getMessage());
		    }         
	        
	        return isr;
	    }  

}
