/*
 * Shows a loading screen while the banner image list downloads, then opens the main screen.
 * onCreate starts a GET request for the banner feed. onGetJSONComplete turns the reply into a list
 * of URLs and passes it in the intent that starts MainActivity. The back key cancels the request
 * and closes the screen.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.interfaces.GetJSONListener;
import com.talroto.bwwandroidlib.net.GetJSONGET;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SplashActivity
        extends BaseActivity
        implements GetJSONListener {
    //-------------------
    // Class Variables
    //-------------------

   private GetJSONGET _getJSONAsyncTask;


    //-------------------
    // Overridden Methods
    //-------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ELog.d(this.getClass().getName(), "### onCreate ###");

        HttpGet httpGet = new HttpGet(Settings.MAIN_BANNER_IMAGES_URL);
        // This activity is passed in as the listener for the reply; the task is kept in a field so
        // onKeyDown can cancel it.
        _getJSONAsyncTask = new GetJSONGET(this, false, Settings.LOADING,true,false);
        _getJSONAsyncTask.execute(httpGet);
    }


    //------------------
    // Interface Methods
    //------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ELog.i(getClass().getName(), "Back key pressed. Exit app.");
            // cancel(true) also asks for the running request to be interrupted if it has not
            // finished.
            _getJSONAsyncTask.cancel(true);
            finish();

        }
        // The key event still goes to the superclass after finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGetJSONComplete(JSONArray data) {
        if (data != null) {
            // Stays empty when the array has no entry, which gives an empty banner list.
            JSONObject jsonObject = new JSONObject();

            ArrayList<String> bannerImageURLs = new ArrayList<String>();

            String custom_field = "";
            try {
                // Only the first entry holds the banner image fields
                jsonObject = data.getJSONObject(0);
            } catch (JSONException e) {
                ELog.w(getClass().getName(), e.getMessage());
            } finally {
                // Reads the keys "custom_field1" up to "custom_fieldN", where N is the number of
                // keys in the entry; e.g. an entry with four keys is checked for custom_field1
                // through custom_field4.
                for(int m =1; m< jsonObject.length()+1; m++) {
                    try {
                        custom_field = jsonObject.getString("custom_field" + m);
                        ELog.i(getClass().getName(), custom_field);
                    } catch (JSONException e) {
                        ELog.w(getClass().getName(), e.getMessage());
                    } finally {
                        // Runs from finally, so a missing key still adds an element: the last URL
                        // read, or an empty string if none has been read yet.
                        bannerImageURLs.add(custom_field);

                    }
                }

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // MainActivity reads this same extra name to build its banner.
                intent.putStringArrayListExtra("bannerImageURLs", bannerImageURLs);
                startActivity(intent);
                // Finishing keeps the splash off the back stack; the transition override right
                // after gives the main screen a fade-in.
                finish();
                this.overridePendingTransition(R.anim.fade_in,0);

            }
        }else{
            // On a failed fetch the splash stays open and shows this message.
            Toast.makeText(this, "An unexpected error occured. Please re-launch app.", Toast.LENGTH_LONG).show();
        }
    }
}
