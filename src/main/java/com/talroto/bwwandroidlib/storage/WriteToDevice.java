package com.talroto.bwwandroidlib.storage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talroto.bwwandroidlib.interfaces.WriteToDeviceListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.message.BasicNameValuePair;

/**
 * The pair's name is the private file name and its value is the text written as UTF-8. The context
 * must be an Activity that implements WriteToDeviceListener.
 */
public class WriteToDevice extends AsyncTask<BasicNameValuePair, Void, Boolean> {
    private Context _context;
    private ProgressDialog _progressDialog;
    private Boolean _showProgressDialog;
    
    private Boolean _debug = false;
    
    /**
     * Writes the value of a name/value pair to the private file named by the pair's name
     *
     * @param context    Context from activity that called the request; it also receives the result
     * @param showDialog Show the ProgressDialog on UI
     * @param message    Message to display in ProgressDialog
     */
	 public WriteToDevice(Context context, Boolean showDialog, String message) {
	        // Reference the Context
	        _context = context;

	        // Indicate whether or not to show progressDialog
	        _showProgressDialog = showDialog;

	        if (_debug) Log.i(getClass().getName(), getClass().getName() + " initialized");
	        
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
	    protected Boolean doInBackground(BasicNameValuePair... params) {
	    	// Only the first pair is written. Executing with no arguments throws
	    	// ArrayIndexOutOfBoundsException.
	    	BasicNameValuePair nameValue = params[0];
	    	
	        return writeToFile(nameValue);
	    }

	    @Override
	    protected void onPreExecute() {
	        // showDialog is used to determine whether or not to show ProgressDialog
	        if (_showProgressDialog)
	            _progressDialog.show();
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
	        // showDialog is used to determine whether or not to dismiss ProgressDialog
	        if (_showProgressDialog)
	            _progressDialog.dismiss();

	        // writeToFile always returns true or false and never null, so the else branch does not
	        // run. A failed write reaches the listener as false.
	        if (result != null){
	            ((WriteToDeviceListener) _context).onWriteToDeviceComplete(result);	            
	        }else{
	        	if(_debug) Log.w(getClass().getName(), "Nothing was retrieved");
	        	Toast.makeText(_context, "Server communication failed", Toast.LENGTH_LONG).show();

		        // Finish the activity / go back to previous one
		        ((Activity) _context).finish();
	        }	
	    }
				
		@Override
	    protected void onCancelled() {
	        if (_debug) Log.i(getClass().getName(), "WriteToDevice interrupted!");
	        // This dismisses the dialog even when _showProgressDialog is false.
	        _progressDialog.dismiss();
	    }
		
	    private Boolean writeToFile(BasicNameValuePair pairs){
	    	Boolean result = false;
	    	
	    	// MODE_PRIVATE replaces any earlier content of a file with the same name. The file is
	    	// closed on every path, also when the write or flush throws.
	    	try (FileOutputStream fOut = _context.openFileOutput(pairs.getName(), Activity.MODE_PRIVATE)) {
		            OutputStreamWriter oSWriter = new OutputStreamWriter(fOut, "UTF-8");
		            oSWriter.write(pairs.getValue());
		            oSWriter.flush();
		            oSWriter.close();
		        Log.i(getClass().getName(), pairs.getName() + " succesfully saved");
		        // Set only after the write, flush and close all completed without an exception.
		        result = true;
	        } catch (UnsupportedEncodingException e) {
	            Log.w(getClass().getName(), e.getMessage());
	        } catch (FileNotFoundException e) {
	            Log.w(getClass().getName(), e.getMessage());
	        } catch (IOException e) {
	            Log.w(getClass().getName(), e.getMessage());
	        }
	
	        return result;
	    }
}
