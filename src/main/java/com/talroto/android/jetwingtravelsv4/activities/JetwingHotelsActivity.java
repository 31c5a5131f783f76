/*
 * Lists hotels fetched as JSON, one inflated card per hotel with a title, an excerpt and a lazily
 * loaded image, each card opening JetwingHotelActivity with the hotel's post id. onCreate loads
 * the fonts and requests the full list through GetJSONGET, passing this activity as the
 * GetJSONListener. onGetJSONComplete turns the array into JetwingHotelObject instances, and
 * setupHotelViews builds the cards. The options menu clears the list and requests all, local or
 * international hotels through GetJSONAsync instead. The fonts must be loaded before any cards are
 * built.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.android.jetwingtravelsv4.objects.JetwingHotelObject;
import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.interfaces.GetJSONListener;
import com.talroto.bwwandroidlib.net.GetJSONGET;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JetwingHotelsActivity extends BaseActivity implements GetJSONListener {
	/**
	 * Both are created in prepCustomFont from bundled assets and applied to every card's title and
	 * excerpt.
	 */
	private Typeface _blissBold,									// Bliss Bold font
	_blissLight;										// Bliss Light font
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_jetwing_hotels);					// loading content
		super.onCreate(savedInstanceState);
		ELog.d(getClass().getName(), "### onCreate ###");
		prepCustomFont();												// preparing fonts
		loadInitData();													// loading hotels
	}

	private void loadInitData() {
		HttpGet httpGet = new HttpGet(Settings.JETWING_HOTELS_URL);
		// Starts the first load with the all-hotels URL; this activity is the GetJSONListener
		// handed to the task.
		new GetJSONGET(this, true, Settings.LOADING, false, true).execute(httpGet);
	}

	private void prepCustomFont() {
		_blissBold = Typeface.createFromAsset(getAssets(), "fonts/Bliss Bold.ttf");	
		_blissLight = Typeface.createFromAsset(getAssets(), "fonts/Bliss Light.ttf");	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_jetwing_hotels, menu);
		return true;
	}

	/**
	 * The selection is matched by the item's string form, its title, against three fixed titles.
	 * The container is cleared before the match, so a title matching none of them leaves an empty
	 * list, and the task created here is never executed.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		String selection = item.toString();
		LinearLayout hotelsContainer = (LinearLayout) findViewById(R.id.hotelsWrapper);
		hotelsContainer.removeAllViews();
		GetJSONAsync getJSONAsyncTask = new GetJSONAsync(this, true);
		if (selection.equals("All Hotels")) {
			getJSONAsyncTask.execute(Settings.JETWING_HOTELS_URL);
		} else if (selection.equals("Local Hotels")) {
			getJSONAsyncTask.execute(Settings.LOCAL_HOTELS_URL);
		} else if (selection.equals("International Hotels")) {
			getJSONAsyncTask.execute(Settings.INTERNATIONAL_HOTELS_URL);
		}
		return true;
	}
	
	@Override
	public void onGetJSONComplete(JSONArray data) {
		
		// Each array entry must carry content, custom_field, excerpt, post_id and title. An entry
		// missing any of them throws inside the loop and is logged and skipped, while the rest
		// still load. For example, five entries with the third lacking "excerpt" give four cards.
		ArrayList<JetwingHotelObject> jetwingHotels = new ArrayList<JetwingHotelObject>();
		
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				try {
					JSONObject jsonObject = data.getJSONObject(i);
					String content = jsonObject.getString("content");
					String image = jsonObject.getString("custom_field");
					String excerpt = jsonObject.getString("excerpt");
					int postID = jsonObject.getInt("post_id");
					String title = jsonObject.getString("title");
					JetwingHotelObject jetwingHotel = new JetwingHotelObject(content, image, excerpt, postID, title);
					jetwingHotels.add(jetwingHotel);
				} catch (JSONException e) {
					ELog.w(getClass().getName(), e.getMessage());
				}
			}
			setupHotelViews(jetwingHotels);
		} else {			
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Cards are appended to hotelsWrapper in list order, so the on-screen order follows the JSON
	 * array minus any skipped entries.
	 */
	private void setupHotelViews(ArrayList<JetwingHotelObject> jetwingHotels) {
		LinearLayout hotelsContainer = (LinearLayout) findViewById(R.id.hotelsWrapper);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (int j = 0; j < jetwingHotels.size(); j++) {
			
			// Inflated without a parent, so the card is attached only by the addView at the end of
			// this iteration.
			RelativeLayout view = 
			(RelativeLayout) inflater.inflate(R.layout.page_jetwing_hotel, null, false);
			
			final ImageView hotelImage = (ImageView) view.findViewById(R.id.hotelImg);
			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progress);
			TextView hotelName = (TextView) view.findViewById(R.id.titleTxt);
			TextView hotelExcerpt = (TextView) view.findViewById(R.id.excerptTxt);
			// Captured as final in each iteration so that each card's click handler and image
			// callbacks refer to their own hotel and views.
			final JetwingHotelObject hotelObject = jetwingHotels.get(j);
			
			hotelName.setText(hotelObject.getTitle());
			hotelName.setTypeface(_blissBold);
			
			hotelExcerpt.setText(hotelObject.getExcerpt());
			hotelExcerpt.setTypeface(_blissLight);

			_imageLoader.displayImage(hotelObject.getImage(), hotelImage, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
					hotelImage.setScaleType(ImageView.ScaleType.CENTER);
					hotelImage.setImageResource(R.drawable.err_image_stub);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// Maps the three handled failure types to a log message; the stub image then
					// stays in place of the picture.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					}
					ELog.w(getClass().getName(), message);
					spinner.setVisibility(View.GONE);
					hotelImage.setImageResource(R.drawable.err_image_stub);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					spinner.setVisibility(View.GONE);
					hotelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					hotelImage.setImageBitmap(bitmap);
					Animation anim = AnimationUtils.loadAnimation(JetwingHotelsActivity.this, R.anim.fade_in);
					hotelImage.setAnimation(anim);
					anim.start();
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(JetwingHotelsActivity.this, JetwingHotelActivity.class);
					intent.putExtra("id", hotelObject.getPostID());
					startActivity(intent);
				}
			});
			
			hotelsContainer.addView(view);
			
		}
	}
}
