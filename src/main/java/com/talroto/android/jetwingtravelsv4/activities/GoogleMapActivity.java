/*
 * Shows a map centred on a point given in degrees by the starting intent's "latitude" and
 * "longitude" extras, with one marker drawn on it. onCreate turns the degrees into the integer
 * microdegrees GeoPoint takes, centres and zooms the map, then adds a one-item overlay built by
 * the nested class.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.bwwandroidlib.debug.ELog;

/**
 * Map centred on the hotel given by the "latitude" and "longitude" extras, with a marker on it.
 */
public final class GoogleMapActivity extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map);
		ELog.d(getClass().getName(), "### onCreate ###");

		// A missing extra defaults to 0, so without both extras the map opens at latitude 0,
		// longitude 0.
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		// The int cast truncates toward zero, so 7.2083 gives 7208300, or one less if the product
		// lands just below the whole number.
		GeoPoint hotel = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));

		MapView mapView = (MapView) findViewById(R.id.mapView);
		mapView.getController().setCenter(hotel);
		mapView.getController().setZoom(Settings.GOOGLE_MAP_ZOOM);

		Drawable marker = getResources().getDrawable(R.drawable.google_map_marker);
		mapView.getOverlays().add(new HotelOverlay(marker, hotel));
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity asks this; only a marker is drawn, never a route.
		return false;
	}

	/** A single marked item: the hotel. */
	private static final class HotelOverlay extends ItemizedOverlay<OverlayItem> {
		private final OverlayItem _hotel;

		HotelOverlay(Drawable marker, GeoPoint point) {
			super(marker);
			_hotel = new OverlayItem(point, "", "");
			_hotel.setMarker(marker);
			// populate reads the items through size and createItem, so it must run after _hotel is
			// set.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return _hotel;
		}

		@Override
		public int size() {
			// Fixed at one, so createItem is only asked for index 0 and can ignore its argument.
			return 1;
		}
	}
}
