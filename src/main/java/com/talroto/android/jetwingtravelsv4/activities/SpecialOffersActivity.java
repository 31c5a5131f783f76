/*
 * Lists special offers fetched as a JSON array. onCreate starts the fetch of the offers feed, and
 * build turns the returned array into offer objects in _specialOffers, then hands them to the list
 * adapter. A null array takes the failure path: the user sees a message and the screen closes.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.adapters.SpecialOffersListAdapter;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.android.jetwingtravelsv4.objects.SpecialOfferObject;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpecialOffersActivity
        extends BaseActivity {
    //----------------
    // Class Variables
    //----------------

    private ArrayList<SpecialOfferObject> _specialOffers;


    //---------------------
    // Constructor / onCreate
    //---------------------

    public SpecialOffersActivity() {
        // Filled by build and handed to the adapter; build only appends, so entries from repeated
        // calls accumulate.
        _specialOffers = new ArrayList<SpecialOfferObject>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special_offers);
        super.onCreate(savedInstanceState);
        ELog.d(getClass().getName(), "### onCreate ###");

        // Starts the fetch of the offers feed; the screen has no list until build runs with the
        // result.
        new GetJSONAsync(this, true).execute(Settings.SPECIAL_OFFERS_URL);

    }


    //-----------------
    // Utility Methods
    //-----------------

    public void build(JSONArray data) {
        // Values are kept across items, so a missing field reuses the previous item's value. An
        // entry that is not an object is read as the previous one, or as this empty one at first.
        JSONObject jsonObject = new JSONObject();
        String accomodation = "";
        String content = "";
        String custom_field = "";
        String excerpt = "";
        // Used only for items read before any entry has supplied a post_id.
        int post_id = 999999;
        String title = "";
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                try {
                    // If this throws, jsonObject keeps the previous entry, and the finally block
                    // below still reads fields from it.
                    jsonObject = data.getJSONObject(i);
                } catch (JSONException e) {
                    ELog.w(getClass().getName(), e.getMessage());
                } finally {
                    try {
                        // The fields are read in this order, and the first missing one stops the
                        // rest, which then keep the previous item's values; e.g. if item 2 lacks
                        // "content", its accomodation is new but content, custom_field, excerpt,
                        // post_id and title come from item 1.
                        accomodation = jsonObject.getString("accomodation");
                        content = jsonObject.getString("content");
                        custom_field = jsonObject.getString("custom_field");
                        excerpt = jsonObject.getString("excerpt");
                        post_id = jsonObject.getInt("post_id");
                        title = jsonObject.getString("title");
                    } catch (JSONException e) {
                        ELog.w(getClass().getName(), e.getMessage());
                    } finally {
                        // Runs from finally, so every index adds one offer even when parsing
                        // failed, and the list ends with data.length() new entries.
                        SpecialOfferObject specialOffer = new SpecialOfferObject(accomodation,
                                content,
                                custom_field,
                                excerpt,
                                post_id,
                                title);
                        _specialOffers.add(specialOffer);
                    }
                }
            }
            ListView specialOffersList = (ListView)findViewById(R.id.listView1);
            SpecialOffersListAdapter adapter = new SpecialOffersListAdapter(_specialOffers, this);
            specialOffersList.setAdapter(adapter);
        }else {
            // A null array means no data came back; after the message the screen closes.
            Toast.makeText(this, "Failed to retreive data", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
