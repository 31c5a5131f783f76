/*
 * Lists weddings loaded from a JSON feed. onCreate starts the fetch through loadInitData, and
 * build parses the returned array into WeddingObject entries and shows them through the list
 * adapter. An entry that fails to parse is dropped, so the list can be shorter than the feed.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.adapters.WeddingsListAdapter;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.android.jetwingtravelsv4.objects.WeddingObject;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will display a ListView which contains a listing of the
 * weddings loaded from the weddings feed.
 */
public final class WeddingsActivity
        extends BaseActivity {
    //----------------
    // Class Variables
    //----------------

    private ArrayList<WeddingObject> _weddings;


    //---------------------
    // Constructor / onCreate
    //---------------------

    public WeddingsActivity() {
        // Filled by build; build only appends, so entries from repeated calls accumulate.
        _weddings = new ArrayList<WeddingObject>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weddings);
        super.onCreate(savedInstanceState);
        ELog.d(getClass().getName(), "### onCreate ###");

        loadInitData();
    }


    //-----------------------
    // Initialisation Methods
    //-----------------------

    private void loadInitData() {
        // Starts the fetch of the weddings feed; the screen has no list until build runs with the
        // result.
        new GetJSONAsync(this, true).execute(Settings.WEDDINGS_URL);
    }


    //-----------------
    // Utility Methods
    //-----------------

    /**
     * Populates the ArrayList<WeddingObject> _weddings and shows it in the list.
     * @param data The JSON data fed from the URL in loadInitData()
     */
    public void build(JSONArray data) {
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                String content,
                        custom_field,
                        excerpt,
                        title;
                int post_id;
                JSONObject jsonObject;
                try {
                    // Every field must be present, because the first get call that throws skips
                    // the whole entry; e.g. an entry without "custom_field" is logged and left out
                    // of the list.
                    jsonObject = data.getJSONObject(i);
                    content = jsonObject.getString("content");
                    excerpt = jsonObject.getString("excerpt");
                    post_id = jsonObject.getInt("post_id");
                    title = jsonObject.getString("title");
                    custom_field = jsonObject.getString("custom_field");

                    // The constructor takes title, excerpt, content, custom_field and post_id in
                    // that order, which differs from the order the fields are read.
                    WeddingObject wedding = new WeddingObject(title,
                            excerpt,
                            content,
                            custom_field,
                            post_id);
                    _weddings.add(wedding);
                } catch (JSONException e) {
                    ELog.w(getClass().getName(), e.getMessage());
                }
            }
            // Populate Screen.
            ListView weddingsList = (ListView) findViewById(R.id.listView1);
            // The adapter is set even when no entry parsed, which shows an empty list.
            WeddingsListAdapter adapter = new WeddingsListAdapter(_weddings, this);
            weddingsList.setAdapter(adapter);
        } else {

            // A null array means no data came back; after the message the screen closes.
            Toast.makeText(this, R.string.no_data, Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }
}
