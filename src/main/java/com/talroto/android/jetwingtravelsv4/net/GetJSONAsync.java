package com.talroto.android.jetwingtravelsv4.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.activities.ContactUsActivity;
import com.talroto.android.jetwingtravelsv4.activities.InquireFormActivity;
import com.talroto.android.jetwingtravelsv4.activities.JetwingHotelActivity;
import com.talroto.android.jetwingtravelsv4.activities.JetwingHotelsActivity;
import com.talroto.android.jetwingtravelsv4.activities.SpecialOffersActivity;
import com.talroto.android.jetwingtravelsv4.activities.WeddingsActivity;
import com.talroto.bwwandroidlib.debug.ELog;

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
 * Downloads one JSON document and hands it, always as a JSONArray, to the build method (for the
 * hotel list, onGetJSONComplete) of the activity that started it. The context must be an Activity,
 * because cancelling and every failure finish it.
 */
public class GetJSONAsync extends AsyncTask <String, Void, JSONArray> {

    /** Variables **/
    private Context _context;
    private Boolean _showProgressDialog;
    private ProgressDialog _progressDialog;
    private volatile HttpGet _request;

    /** Constructor **/
    public GetJSONAsync(Context context, Boolean showProgressDialog) {
        super();
        this._context = context;                                    // Establish the context
        this._showProgressDialog = showProgressDialog;              // Show the progress dialog or not

        // Log
        ELog.i(getClass().getName(), "initialized");

        // Initialise the progress dialog.
        _progressDialog = new ProgressDialog(_context);
        _progressDialog.setMessage(Settings.LOADING);
        _progressDialog.setIndeterminate(true);
        _progressDialog.setCancelable(true);

        // Cancelling the dialog stops the task, aborts the pending HTTP request at once (onCancelled
        // only runs once doInBackground has returned) and closes the owning activity.
        _progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancel(true);
                // The request is made on the background thread; a cancel that comes first has none.
                // Aborting makes the blocked execute() or stream read throw IOException, which
                // downloadAndParseJSON then does not log as an error.
                if (_request != null) {
                    _request.abort();
                }
                Activity activity = (Activity) _context;
                // Close the activity
                activity.finish();

                if (activity instanceof JetwingHotelsActivity) {
                    ELog.i(getClass().getName(), "Jetwing Hotels Activity terminated!");
                }
                if (activity instanceof SpecialOffersActivity) {
                    ELog.i(getClass().getName(), "Special Offers Activity terminated!");
                }
                if (activity instanceof WeddingsActivity) {
                    ELog.i(getClass().getName(), "Weddings Activity terminated!");
                }
                if (activity instanceof InquireFormActivity) {
                    ELog.i(getClass().getName(), "Inquire Form Activity terminated!");
                }
            }
        });
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        // Only the first parameter is used, as the URL.
        return downloadAndParseJSON(params[0]);
    }

    @Override
    protected void onPreExecute() {
        if(_showProgressDialog) {
            _progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        if(_showProgressDialog) {
            _progressDialog.dismiss();
        }

        // Each known activity type is checked separately, and a context matching none of them
        // drops the result without notice.
        if(result != null) {
            if (_context instanceof SpecialOffersActivity) {
                ELog.i(getClass().getName(), "Context is an instance of SpecialOffersActivity, calling SpecialOffersActivity.build()");
                ((SpecialOffersActivity) _context).build(result);
            }
            if (_context instanceof JetwingHotelsActivity) {
                ELog.i(getClass().getName(), "Context is an instance of JetwingHotelsActivity, calling JetwingHotelsActivity.onGetJSONComplete()");
                ((JetwingHotelsActivity) _context).onGetJSONComplete(result);
            }
            if (_context instanceof JetwingHotelActivity) {
                ELog.i(getClass().getName(), "Context is an instance of JetwingHotelActivity, calling JetwingHotelActivity.build()");
                ((JetwingHotelActivity) _context).build(result);
            }
            if (_context instanceof WeddingsActivity) {
                ELog.i(getClass().getName(), "Context is an instance of WeddingsActivity, calling WeddingsActivity.build()");
                ((WeddingsActivity) _context).build(result);
            }
            if (_context instanceof InquireFormActivity) {
                ELog.i(getClass().getName(), "Context is an instance of InquireFormActivity, calling InquireFormActivity.build()");
                ((InquireFormActivity) _context).build(result);
            }
            if (_context instanceof ContactUsActivity) {
                ELog.i(getClass().getName(), "Context is an instance of ContactUsActivity, calling ContactUsActivity.build()");
                ((ContactUsActivity) _context).build(result);
            }
        } else {
            // A null result covers no network, a non-200 status, a parse or read error, and an
            // abort, and in every case the activity is finished. With no network the user sees two
            // toasts: this one and the one from downloadAndParseJSON.
            ELog.w(getClass().getName(), "Nothing was retrieved");
            // Show a toast
            Toast.makeText(_context, "No internet connectivity", Toast.LENGTH_LONG).show();

            ((Activity) _context).finish();
        }
    }

    /**
     * This is executed if the back button is pressed
     */
    @Override
    protected void onCancelled() {
        ELog.i(getClass().getName(), "GetJSONAsync interrupted!");
        // This runs once doInBackground has returned, or at once when it never started: the
        // dialog's cancel has already aborted any request, and a cancel before it has none.
        if (_request != null) {
            _request.abort();
        }
    }

    /**
     * This allows us to download and parse the JSON
     */
    private JSONArray downloadAndParseJSON(String url) {
        /** Check if there is an internet connection **/
        if (!checkInternet()) {
            // Toasts have to be shown on the UI thread
            ((Activity) _context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context, "Network connectivity unavailable", Toast.LENGTH_LONG).show();
                }
            });
            return null;        // returning null will make it look as if no results were returned
        }
        // CREATE new httpclient
        AndroidHttpClient httpclient = AndroidHttpClient.newInstance("Android");

        // create the GET request via httpget
        _request = new HttpGet(url);

        String jsonString;          // string to hold the output

        try {
            final HttpResponse response = httpclient.execute(_request);

            // Get the status code
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, including other 2xx codes, yields null.
            if(statusCode != HttpStatus.SC_OK) {
                ELog.w(getClass().getName(), "Error " + statusCode + " whiled downloading " + url);
                return null;
            }

            ELog.i(getClass().getName(), "Downloading JSON from " + url);
            HttpEntity entity = response.getEntity();

            // A Simple JSON Response Read
            if (entity != null) {
                InputStream instream = null;
                try {
                    instream = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(instream, "UTF-8"), 8);
                    StringBuilder str = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are rejoined with a newline, which the JSON parser treats as
                        // whitespace.
                        str.append(line + "\n");
                    }
                    jsonString = str.toString(); // The whole JSON string
                    // A leading byte order mark and whitespace are dropped first.
                    jsonString = jsonString.replaceFirst("^[\\uFEFF\\s]+", "");

                    // An empty body throws here, and the generic catch below turns that into null.
                    Character firstCharacter = jsonString.charAt(0);
                    // Any body not starting with "[" is wrapped, so a single object "{...}"
                    // becomes the one-element array "[{...}]".
                    if(!isAJSONArray(firstCharacter)) {
                        ELog.i(getClass().getName(), "Data sent as a JSONObject. Converting to a JSONArray");
                        jsonString = '[' + jsonString + ']';
                    }
                    return new JSONArray(jsonString);
                } catch(JSONException e) {
                    // There is no return here, so a parse error falls through to the final return
                    // null.
                    ELog.w(getClass().getName(), "Error parsing JSON." + e.toString());
                } catch (Exception e) {
                    ELog.w(getClass().getName(), "Error -> " + e.toString());
                    return null;
                } finally {
                    // Closing the input stream will trigger connection release
                    if (instream != null) {
                        instream.close();
                    }
                    entity.consumeContent();
                    ELog.i(getClass().getName(), "Downloading JSON from " + url + " successful");
                }
            }
        } catch(IOException e) {
            // If the request was aborted, there's no need to show an error
            if(!_request.isAborted()) {
                ELog.w(getClass().getName(), "I/O Error while downloading " + url);
            }
        } catch (Exception e) {
            ELog.w(getClass().getName(), "Error -> " + e.toString());
            return null;
        } finally {
            // AndroidHttpClient must be closed on every path, including the early returns, or its
            // connections stay open.
            httpclient.close();
        }
        return null;
    }

    /**
     * Check whether the retrieved JSON is a JSON Array or JSON Object
     *
     * @param firstCharacter First character of the retrieved JSON
     * @return true if it is a JSON Array, else false
     */
    private Boolean isAJSONArray(Character firstCharacter) {
        // If it's a JSON Array, the returned value
        // will always have the first character [
        if(firstCharacter.toString().equals("[")) {
            return true;
        }

        return false;
    }

    /**
     * Check internet connection
     */
    private Boolean checkInternet() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the presence of an active network is checked, not that it is connected or can reach
        // the server.
        Boolean output = activeNetwork != null;
        if(output) {
            ELog.i(getClass().getName(), "Internet is available");
        } else {
            ELog.i(getClass().getName(), "Internet is not available");
        }

        return output;
    }

}
