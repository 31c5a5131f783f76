/*
 * Shows one hotel's page and opens its sections, using JSON fetched by id from the intent.
 * onCreate starts a GetJSONAsync request for the hotel; the public build method, not called in
 * this file, then works in two modes chosen by _thisReady. The first call fills the image and
 * option lists, the coordinates and the title, then builds the banner markers, the pager, the
 * option rows and the button listeners. Later calls act on _option, which an option row's click
 * listener sets just before it starts a new fetch, and open a gallery grid or a web view.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.adapters.ImagePagerAdapter;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JetwingHotelActivity extends BaseActivity implements OnClickListener, OnPageChangeListener {

    /**
     * Banner image addresses, filled once by the first build call; its order sets the pager pages
     * and the marker ids, so marker i matches page i.
     */
    private ArrayList<String> _hotelImages = new ArrayList<String>();
    /**
     * Section names shown as rows, in the order tab1_names to tab10_names across rows. Each click
     * listener reads back from this list by its row index.
     */
    private ArrayList<String> _options = new ArrayList<String>();
    /**
     * False until the first build call has laid out the page; after that, each build call is
     * handled as the answer to a section request.
     */
    private Boolean _thisReady = false;
    private Typeface _blissBold;
    private int _postID;
    /**
     * Name of the section last clicked. The click listener sets it before starting the fetch, so
     * the next build call knows which tab field to open.
     */
    private String _option;
    /**
     * Zero in either one means no coordinates; onClick shows a toast instead of the map then.
     */
    private Double _latitude = Double.valueOf(0),_longitude = Double.valueOf(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* --- get resource layout before super onCreate call --- */
        setContentView(R.layout.activity_jetwing_hotel);

        super.onCreate(savedInstanceState);
        ELog.d(getClass().getName(), "### onCreate ###");

        // 999999 is used when the intent has no "id" extra, and that value still goes into the
        // request URL.
        _postID = getIntent().getIntExtra("id", 999999);

        // The hotel URL puts the post id between two fixed parts; the section requests reuse the
        // first part and the id with a different suffix.
        String url = Settings.JETWING_HOTEL_URL_1 + Integer.toString(_postID) + Settings.JETWING_HOTEL_URL_2;

        // The font has to be loaded before the request starts, because build applies _blissBold to
        // the title and the option rows.
        prepCustomFont();
        loadInitData(url);
    }

    private void loadInitData(String url) {
        new GetJSONAsync(this, true).execute(url);
    }

    private void prepCustomFont() {
        _blissBold = Typeface.createFromAsset(getAssets(), "fonts/Bliss Bold.ttf");
    }

    /**
     * Does nothing on a null array. The first call (while _thisReady is false) builds the page and
     * returns early. Later calls use _option either to build a gallery or to open one tab field of
     * the first row in WebViewActivity.
     */
    public void build(JSONArray data) {
        if(data != null){
            // Empty until a row is read, so an empty array builds an empty page.
            JSONObject item = new JSONObject();

            if(!_thisReady){
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // If a row cannot be read as an object, item keeps the previous row (or
                        // the empty object), and the finally block reads that again.
                        item = data.getJSONObject(i);
                    } catch (JSONException ex) {
                        ELog.w(getClass().getName(), ex.getMessage());
                    } finally{
                        // getString throws when a key is missing. The first missing field ends
                        // reading for that row, so fields after it, including options and
                        // coordinates, are skipped for that row.
                        try {
                            if(!stringIsEmpty(item.getString("custom_field1")))
                                _hotelImages.add(item.getString("custom_field1"));
                            if(!stringIsEmpty(item.getString("custom_field2")))
                                _hotelImages.add(item.getString("custom_field2"));
                            if(!stringIsEmpty(item.getString("custom_field3")))
                                _hotelImages.add(item.getString("custom_field3"));
                            if(!stringIsEmpty(item.getString("custom_field4")))
                                _hotelImages.add(item.getString("custom_field4"));
    
                            if(!stringIsEmpty(item.getString("tab1_names")))
                                _options.add(item.getString("tab1_names"));
                            if(!stringIsEmpty(item.getString("tab2_names")))
                                _options.add(item.getString("tab2_names"));
                            if(!stringIsEmpty(item.getString("tab3_names")))
                                _options.add(item.getString("tab3_names"));
                            if(!stringIsEmpty(item.getString("tab4_names")))
                                _options.add(item.getString("tab4_names"));
                            if(!stringIsEmpty(item.getString("tab5_names")))
                                _options.add(item.getString("tab5_names"));
                            if(!stringIsEmpty(item.getString("tab6_names")))
                                _options.add(item.getString("tab6_names"));
                            if(!stringIsEmpty(item.getString("tab7_names")))
                                _options.add(item.getString("tab7_names"));
                            if(!stringIsEmpty(item.getString("tab8_names")))
                                _options.add(item.getString("tab8_names"));
                            if(!stringIsEmpty(item.getString("tab9_names")))
                                _options.add(item.getString("tab9_names"));
                            if(!stringIsEmpty(item.getString("tab10_names")))
                                _options.add(item.getString("tab10_names"));
                            
                            // The coordinate is taken only when its string form is not empty; a
                            // row without it leaves the earlier value, by default 0.
                            if(!stringIsEmpty(item.getString("Map_latitude")))
                                _latitude = item.getDouble("Map_latitude");
                            if(!stringIsEmpty(item.getString("Map_longitude")))
                                _longitude = item.getDouble("Map_longitude");
                        } catch (JSONException ex) {
                            ELog.w(getClass().getName(), ex.getMessage());
                        }
                    }
                }

                // The title comes from the last row read, because item still holds it after the
                // loop. With an empty array item has no post_title, and the exception is logged.
                TextView hotelNameTxt = (TextView)findViewById(R.id.hotelNameTxt);
                hotelNameTxt.setTypeface(_blissBold);

                try {
                    hotelNameTxt.setText(item.getString("post_title"));
                } catch (JSONException ex) {
                    ELog.w(getClass().getName(), ex.getMessage());
                }

                LinearLayout markersWrapper = (LinearLayout)findViewById(R.id.am_banner_markers);

                // One marker per image, with its view id set to the image index; the first is
                // shown active to match page 0. With three images the ids are 0, 1 and 2.
                for(int i = 0; i < _hotelImages.size(); i++){
                    ImageButton marker = new ImageButton(this);
                    marker.setId(i);

                    if(i == 0)
                        marker.setImageResource(R.drawable.image_banner_marker_active);
                    else
                        marker.setImageResource(R.drawable.image_banner_marker);

                    // Resource id 0 removes the button background, so only the marker drawable
                    // shows.
                    marker.setBackgroundResource(0);
                    markersWrapper.addView(marker);
                }

                ViewPager hotelBanner = (ViewPager)findViewById(R.id.imageBannerVwPgr);

                hotelBanner.setAdapter(new ImagePagerAdapter(_hotelImages, this));
                // Page changes go to onPageSelected, which moves the active marker.
                hotelBanner.setOnPageChangeListener(this);

                initOptionsList();
                initSubButtons(item);

                // Set only after the whole page is built, so any later build call goes to the
                // section branch below.
                _thisReady = true;
                return;
            }

            try {
                // A Gallery reply is read as an array of arrays by buildGallery; every other
                // section reads the tab fields of the first row.
                if(_option.equals("Gallery"))
                    buildGallery(data);
                else{
                    item = data.getJSONObject(0);
    
                    Intent i = new Intent(this, WebViewActivity.class);

                    // Each section name maps to one tab field; Bar and Attractions reuse tab5 and
                    // tab6. If the name matches no branch, the web view starts with no data extra.
                    if(_option.equals("Special Offers")){
                        Log.d("devlog", item.getString("tab1"));
                        // An empty tab comes as "" or false: nothing is opened.
                        if(item.getString("tab1").equals("false") || item.getString("tab1").equals("")){
                            Toast.makeText(this, "No special offers available", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            i.putExtra("data", item.getString("tab1"));
                        }
                    }
                    else if(_option.equals("Overview")){
                        i.putExtra("data", item.getString("tab2"));
                    }
                    else if(_option.equals("Accommodation")){
                        i.putExtra("data", item.getString("tab3"));
                    }
                    else if(_option.equals("Dining")){
                        i.putExtra("data", item.getString("tab4"));
                    }
                    else if(_option.equals("Spa")){
                        i.putExtra("data", item.getString("tab5"));
                    }
                    else if(_option.equals("Meetings and Events")){
                        i.putExtra("data", item.getString("tab6"));
                    }
                    else if(_option.equals("Weddings")){
                        i.putExtra("data", item.getString("tab7"));
                    }
                    else if(_option.equals("Excursions")){
                        i.putExtra("data", item.getString("tab7"));
                    }
                    else if(_option.equals("Contact Us")){
                        i.putExtra("data", item.getString("tab9"));
                    }
                    else if(_option.equals("Bar")){
                        i.putExtra("data", item.getString("tab5"));
                    }
                    else if(_option.equals("Attractions")){
                        i.putExtra("data", item.getString("tab6"));
                    }
                    else if(_option.equals("Excusions")){
                        i.putExtra("data", item.getString("tab7"));
                    }
                    else if(_option.equals("Gallery")){
                        i.putExtra("data", item.getString("tab8"));
                    }
    
                    // The "from" extra tells WebViewActivity which screen started it.
                    i.putExtra("from", Settings.JETWING_HOTEL_ACTIVITY);
                    startActivity(i);
                }
            } catch (JSONException ex) {
                ELog.w(getClass().getName(), ex.getMessage());
            }
        }
    }

    /**
     * Keeps the first string of each inner array when Utils.isAGalleryImage accepts it. An element
     * that is not an array is logged and skipped. Opens the grid only when at least one image was
     * kept; otherwise it shows a toast.
     */
    private void buildGallery(JSONArray data) {
        ArrayList<String> thumbs = new ArrayList<String>();
        JSONArray row = null;

        for(int i = 0; i < data.length(); i++){
            try {
                row = data.getJSONArray(i);

                if(Utils.isAGalleryImage(row.getString(0))){
                    thumbs.add(row.getString(0));
                }
            } catch (JSONException ex) {
                ELog.w(getClass().getName(), ex.getMessage());
            }
        }

        if(thumbs.size() > 0){
            Intent gallery = new Intent(this, GalleryGridActivity.class);
            gallery.putStringArrayListExtra("thumbs", thumbs);
            startActivity(gallery);
        }
        else
            Toast.makeText(this, "No gallery found", Toast.LENGTH_LONG).show();
    }

    /**
     * Inflates one row per entry in _options, in list order, and appends each row to the
     * optionsList layout. Each row gets a click listener that starts that section's request and a
     * touch listener that shades the row while it is pressed.
     */
    private void initOptionsList() {
        LinearLayout optionsList = (LinearLayout)findViewById(R.id.optionsList);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i = 0; i < _options.size(); i++) {

            RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.item_jetwing_hotel_options_list, null, false);
            TextView titleTextView = (TextView)view.findViewById(R.id.ijhol_title);
            final RelativeLayout wrapperRelativeView = (RelativeLayout)view.findViewById(R.id.ijhol_wrapper);
            titleTextView.setText(_options.get(i));
            titleTextView.setTypeface(_blissBold);

            // The height of 75 is in pixels, because LayoutParams takes raw pixel sizes.
            view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 75));

            // The loop index is copied to a final local so the anonymous listener can capture it;
            // later it reads the name back from _options.
            final Integer index = i;

            view.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Names not listed below fall through every branch, so clicking them does
                    // nothing and _option stays unchanged.
                    String option = _options.get(index);

                    if(option.equals("Overview")){
                        _option = "Overview";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.OVERVIEW;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Accommodation")){
                        _option = "Accommodation";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.ACCOMMODATION;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Dining")){
                        _option = "Dining";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.DINING;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Spa")){
                        _option = "Spa";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.SPA;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Meetings and Events")){
                        _option = "Meetings and Events";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.MEETINGS_EVENTS;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Weddings")){
                        _option = "Weddings";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.WEDDINGS;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Special Offers")){
                        _option = "Special Offers";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.SPECIAL_OFFERS;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Bar")){
                        _option = "Bar";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.BAR;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Attractions")){
                        _option = "Attractions";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.ATTRACTIONS;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Excursions")){
                        _option = "Excursions";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.EXCURSIONS;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Contact Us")){
                        _option = "Contact Us";
                        String url = Settings.JETWING_HOTEL_URL_1+Integer.toString(_postID)+Settings.CONTACT_US;

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(url);
                    }
                    else if(option.equals("Gallery")){
                        // Gallery does not use the hotel URL. It builds an action URL from the
                        // action and post id pairs, and build sends the reply to buildGallery
                        // because _option is "Gallery".
                        _option = "Gallery";
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair(Settings.ACTION, Settings.GET_GALLERY_IMAGES));
                        params.add(new BasicNameValuePair(Settings.POST_ID, Integer.toString(_postID)));

                        new GetJSONAsync(JetwingHotelActivity.this, true).execute(Utils.getActionURL(params));
                    }
                }
            });

            // Shades the row on press and clears it on release or cancel.
            view.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int state = event.getActionMasked();

                    switch(state){
                    case MotionEvent.ACTION_DOWN:
                        wrapperRelativeView.setBackgroundColor(getResources().getColor(R.color.grey_transparent_10));
                        break;
                    case MotionEvent.ACTION_UP:
                        wrapperRelativeView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        wrapperRelativeView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        break;
                    default:
                        break;
                    }
                    // Returning false leaves the event unconsumed, so the row's click listener
                    // still fires.
                    return false;
                }
            });

            optionsList.addView(view);
        }
    }

    /**
     * Connects the three fixed buttons to this activity's onClick, which tells them apart by view
     * id.
     */
    private void initSubButtons(JSONObject data) {

        ImageButton specialOffersButton = (ImageButton)findViewById(R.id.specialOffersBtn);
        ImageButton bookNowButton = (ImageButton)findViewById(R.id.bookNowBtn);
        ImageButton locationButton = (ImageButton)findViewById(R.id.locationBtn);

        specialOffersButton.setOnClickListener(this);
        bookNowButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    /**
     * A string counts as empty only when it equals ""; whitespace-only text counts as content.
     */
    private Boolean stringIsEmpty(String val) {
        return val.equals("");
    }

    /**
     * Book-now and special-offers open fixed web addresses through the system ACTION_VIEW intent.
     * The location button opens the map only when both coordinates are nonzero: latitude 7.2 with
     * longitude 0 gives the toast.
     */
    public void onClick(View view) {
        switch(view.getId()){
        case R.id.bookNowBtn:
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://reservations.hotel-group.example"));
            startActivity(browserIntent);
            break;
        case R.id.specialOffersBtn:
            Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hotel-group.example/sri-lanka-hotel-specials.html"));
            startActivity(browserIntent2);
            break;
        case R.id.locationBtn:
            // The boxed Double values are unboxed and compared with 0.
            if(_latitude != 0 && _longitude != 0){
                Intent googleMap = new Intent(this, GoogleMapActivity.class);
                googleMap.putExtra("latitude", _latitude);
                googleMap.putExtra("longitude", _longitude);
                startActivity(googleMap);
            }
            else
                Toast.makeText(this, "No location data available", Toast.LENGTH_LONG).show();

            break;
        }
    }

    /**
     * Required by OnPageChangeListener; only onPageSelected is used.
     */
    public void onPageScrollStateChanged(int position) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Marks the marker whose id equals the new page index as active and all the others inactive;
     * this works because build gave marker i the id i. Selecting page 2 of three makes markers 0
     * and 1 inactive and marker 2 active.
     */
    public void onPageSelected(int position) {
        LinearLayout markersWrapper = (LinearLayout)findViewById(R.id.am_banner_markers);

        for(int i = 0; i < markersWrapper.getChildCount(); i++){
            ImageButton marker = (ImageButton)markersWrapper.getChildAt(i);

            if(marker.getId() == position)
                marker.setImageResource(R.drawable.image_banner_marker_active);
            else
                marker.setImageResource(R.drawable.image_banner_marker);
        }
    }
}
