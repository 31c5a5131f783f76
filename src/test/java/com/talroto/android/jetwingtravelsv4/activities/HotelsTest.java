package com.talroto.android.jetwingtravelsv4.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Stand;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Hotel list, filter menu, hotel screen, tabs, gallery, map, cancel. */
@RunWith(RobolectricTestRunner.class)
public class HotelsTest {

	@Test
	public void theHotelListShowsEveryHotelAndATapOpensIt() throws Exception {
		Stand.service();
		JetwingHotelsActivity hotels = Robolectric.setupActivity(JetwingHotelsActivity.class);
		final LinearLayout rows = (LinearLayout) hotels.findViewById(R.id.hotelsWrapper);
		// Waiting for three rows and a loaded image in the third row means the whole list is built
		// before the texts are checked.
		Stand.waitUntil(() -> rows.getChildCount() == 3 && imageLoaded(rows.getChildAt(2)));

		assertEquals(Arrays.asList("Lagoon Hotel", "Hill Lodge", "City Hotel"), texts(rows, R.id.titleTxt));
		assertEquals("A quiet hotel on the lagoon", text(rows.getChildAt(0), R.id.excerptTxt));

		rows.getChildAt(1).performClick();
		Intent hotel = shadowOf(hotels).getNextStartedActivity();
		assertEquals(JetwingHotelActivity.class.getName(), hotel.getComponent().getClassName());
		// The second row, Hill Lodge, must send post id 102.
		assertEquals(102, hotel.getIntExtra("id", 0));
	}

	@Test
	public void withoutDataTheListSaysSoAndCloses() throws Exception {
		String all = Settings.JETWING_HOTELS_URL;
		// The test relies on the service answering this query with no hotels.
		Settings.JETWING_HOTELS_URL = Stand.service().baseUrl() + "apps/?p=1";
		try {
			final JetwingHotelsActivity hotels = Robolectric.setupActivity(JetwingHotelsActivity.class);
			// With no data the list shows a toast and finishes itself.
			Stand.waitUntil(hotels::isFinishing);
			assertEquals(hotels.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		} finally {
			Settings.JETWING_HOTELS_URL = all;
		}
	}

	@Test
	public void theFilterMenuRebuildsTheListWithThatCategory() throws Exception {
		Stand.service();
		JetwingHotelsActivity hotels = Robolectric.setupActivity(JetwingHotelsActivity.class);
		final LinearLayout rows = (LinearLayout) hotels.findViewById(R.id.hotelsWrapper);
		Stand.waitUntil(() -> rows.getChildCount() == 3);
		// The PopupMenu only supplies a Menu object; inflating the activity's menu into it lets
		// items be found by id and passed to onMenuItemSelected as a tap would pass them.
		Menu menu = new PopupMenu(hotels, rows).getMenu();
		hotels.getMenuInflater().inflate(R.menu.activity_jetwing_hotels, menu);

		hotels.onMenuItemSelected(0, menu.findItem(R.id.international_hotels));
		// International keeps only City Hotel, local keeps the other two, and all brings back all
		// three.
		Stand.waitUntil(() -> rows.getChildCount() == 1);
		assertEquals(Arrays.asList("City Hotel"), texts(rows, R.id.titleTxt));

		hotels.onMenuItemSelected(0, menu.findItem(R.id.local_hotels));
		Stand.waitUntil(() -> rows.getChildCount() == 2);
		assertEquals(Arrays.asList("Lagoon Hotel", "Hill Lodge"), texts(rows, R.id.titleTxt));

		hotels.onMenuItemSelected(0, menu.findItem(R.id.all_hotels));
		Stand.waitUntil(() -> rows.getChildCount() == 3);
	}

	@Test
	public void theHotelScreenShowsTheHotelAndItsButtons() throws Exception {
		JetwingHotelActivity hotel = openHotel(101);
		assertEquals("Lagoon Hotel", ((TextView) hotel.findViewById(R.id.hotelNameTxt)).getText().toString());
		// Hotel 101 shows two banner markers, one for each banner page.
		assertEquals(2, ((LinearLayout) hotel.findViewById(R.id.am_banner_markers)).getChildCount());
		assertEquals(Arrays.asList("Special Offers", "Overview", "Accommodation", "Dining", "Spa", "Meetings and Events",
				"Weddings", "Gallery", "Contact Us"), texts((LinearLayout) hotel.findViewById(R.id.optionsList), R.id.ijhol_title));

		hotel.findViewById(R.id.locationBtn).performClick();
		Intent map = shadowOf(hotel).getNextStartedActivity();
		assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());
		// The map screen receives degrees; GoogleMapActivity converts them to microdegrees itself.
		assertEquals(7.2083, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(79.8358, map.getDoubleExtra("longitude", 0), 1e-9);

		// These buttons open outside pages by URI, not screens of the app.
		hotel.findViewById(R.id.specialOffersBtn).performClick();
		assertEquals(Uri.parse("http://www.hotel-group.example/sri-lanka-hotel-specials.html"), shadowOf(hotel).getNextStartedActivity().getData());
		hotel.findViewById(R.id.bookNowBtn).performClick();
		assertEquals(Uri.parse("http://reservations.hotel-group.example"), shadowOf(hotel).getNextStartedActivity().getData());
	}

	@Test
	public void aHotelWithoutCoordinatesHasNoMap() throws Exception {
		JetwingHotelActivity hotel = openHotel(201);
		// Hotel 201 has no coordinates, so the button must show a toast and start nothing.
		hotel.findViewById(R.id.locationBtn).performClick();
		assertEquals("No location data available", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(hotel).getNextStartedActivity());
	}

	@Test
	public void aTabRowOpensItsPageInTheWebView() throws Exception {
		Intent page = tapOption(openHotel(101), "Overview");
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("<p>The Lagoon Hotel lies between the sea and the lagoon.</p>", page.getStringExtra("data"));
		assertEquals(Settings.JETWING_HOTEL_ACTIVITY, page.getStringExtra("from"));

		// Hotel 102 has a Bar row, and its HTML goes to the same web view screen.
		assertEquals("<p>Tea cocktails at sunset.</p>", tapOption(openHotel(102), "Bar").getStringExtra("data"));
	}

	@Test
	public void anEmptySpecialOffersTabSaysSoAndOpensNothing() throws Exception {
		// the service answers "" for one hotel and false for the other
		assertNull(tapOption(openHotel(102), "Special Offers"));
		// An answer of "" and an answer of false must both lead to the same toast and no intent.
		assertEquals("No special offers available", ShadowToast.getTextOfLatestToast());
		assertNull(tapOption(openHotel(201), "Special Offers"));
		assertEquals("No special offers available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyHotelAnswerLeavesTheScreenEmpty() throws Exception {
		String hotelUrl = Settings.JETWING_HOTEL_URL_1;
		// The test relies on the service sending no hotel for this query with the id appended.
		Settings.JETWING_HOTEL_URL_1 = Stand.service().baseUrl() + "apps/?cat=none&p=";
		try {
			JetwingHotelActivity hotel = Robolectric.buildActivity(JetwingHotelActivity.class,
					new Intent().putExtra("id", 999999)).setup().get();
			// The progress dialog is hidden when the download ends, which marks that the empty
			// answer has been handled.
			Stand.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", ((TextView) hotel.findViewById(R.id.hotelNameTxt)).getText().toString());
			assertEquals(0, ((LinearLayout) hotel.findViewById(R.id.optionsList)).getChildCount());
			// Unlike the list, the hotel screen stays open on empty data.
			assertFalse(hotel.isFinishing());
		} finally {
			Settings.JETWING_HOTEL_URL_1 = hotelUrl;
		}
	}

	@Test
	public void theGalleryShowsTheGalleryThumbnailsAndOpensTheFullImage() throws Exception {
		String base = Stand.service().baseUrl();
		Intent gallery = tapOption(openHotel(101), "Gallery");
		assertEquals(GalleryGridActivity.class.getName(), gallery.getComponent().getClassName());
		ArrayList<String> thumbs = gallery.getStringArrayListExtra("thumbs");
		// The thumbnail paths are made absolute against the service's base URL.
		assertEquals(Arrays.asList(base + "images/gal_pool-150x150.png", base + "images/gal_garden-150x150.png"), thumbs);

		GalleryGridActivity grid = Robolectric.buildActivity(GalleryGridActivity.class, gallery).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gridView1);
		// getView builds the second cell directly, and clicking it must start the pager at
		// position 1.
		cells.getAdapter().getView(1, null, cells).performClick();
		Intent pager = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("position", 0));
		// The pager gets these same thumbnail URLs, so the width check below shows that it loads
		// the full-size images instead.
		assertEquals(thumbs, pager.getStringArrayListExtra("items"));

		ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		final ViewPager viewPager = (ViewPager) images.findViewById(R.id.viewPager1);
		assertEquals(1, viewPager.getCurrentItem());
		// the full-size image is 60 pixels wide, its thumbnail 30
		Stand.waitUntil(() -> {
			// Each page the pager has created so far, the current page and its neighbours, must
			// hold a 60-pixel bitmap.
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				ImageView image = (ImageView) viewPager.getChildAt(i).findViewById(R.id.imageVw);
				if (!(image.getDrawable() instanceof BitmapDrawable)
						|| ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() != 60) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void aHotelWithoutGalleryImagesSaysSo() throws Exception {
		// Hotel 102 has no gallery images in the service data.
		tapOption(openHotel(102), "Gallery");
		assertEquals("No gallery found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMapIsCentredOnTheHotelWithItsMarker() {
		Intent intent = new Intent().putExtra("latitude", Double.valueOf(7.2083)).putExtra("longitude", Double.valueOf(79.8358));
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// 7.2083 degrees gives 7208300 microdegrees; the delta of 1 allows for the truncating
		// cast.
		assertEquals(7208300, mapView.getMapCenter().getLatitudeE6(), 1);
		assertEquals(79835800, mapView.getMapCenter().getLongitudeE6(), 1);
		assertEquals(Settings.GOOGLE_MAP_ZOOM, mapView.getZoomLevel());

		// The first overlay is the one-item marker overlay added in onCreate.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		GeoPoint marked = markers.getItem(0).getPoint();
		assertEquals(mapView.getMapCenter(), marked);
		// The marker must be drawn from the google_map_marker resource.
		assertEquals(R.drawable.google_map_marker, shadowOf(markers.getItem(0).getMarker(0)).getCreatedFromResId());
	}

	@Test
	public void cancellingTheProgressDialogCancelsTheDownloadAndClosesTheScreen() throws Exception {
		String hotelUrl = Settings.JETWING_HOTEL_URL_1;
		// A loopback socket that accepts the connection but never replies keeps the download
		// pending, so the progress dialog is still showing when it is cancelled.
		ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Settings.JETWING_HOTEL_URL_1 = "http://127.0.0.1:" + silent.getLocalPort() + "/apps/?p=";
		try {
			final JetwingHotelActivity hotel = Robolectric.buildActivity(JetwingHotelActivity.class,
					new Intent().putExtra("id", 101)).setup().get();
			silent.setSoTimeout(15000);
			// accept returns only once the app's request connects, which proves the download has
			// started; after 15 seconds it fails instead.
			Socket request = silent.accept();

			ShadowDialog.getLatestDialog().cancel();
			Stand.waitUntil(hotel::isFinishing);
			// the app closes the pending connection: past the request's bytes, the end of the stream
			request.setSoTimeout(3000);
			try {
				// read returns -1 only after the app closes its side of the connection; if the
				// connection stays open, the read times out and the test fails.
				while (request.getInputStream().read(new byte[1024]) != -1) {
				}
			} catch (SocketTimeoutException e) {
				fail("the request's connection is still open");
			}
			request.close();
			// The pause and one more looper run let any late result arrive; an empty name then
			// shows that the cancelled download put nothing on screen.
			Thread.sleep(200);
			Stand.waitUntil(() -> true);
			assertEquals("", ((TextView) hotel.findViewById(R.id.hotelNameTxt)).getText().toString());
		} finally {
			silent.close();
			Settings.JETWING_HOTEL_URL_1 = hotelUrl;
		}
	}

	@Test
	public void cancellingBeforeTheRequestIsMadeClosesTheScreen() throws Exception {
		Stand.service();
		// the download waits until the dialog is cancelled
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		JetwingHotelActivity hotel = Robolectric.buildActivity(JetwingHotelActivity.class,
				new Intent().putExtra("id", 101)).setup().get();
		ShadowDialog.getLatestDialog().cancel();
		// Runs any work the cancel queued on the main looper before finishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(hotel.isFinishing());
	}

	private static JetwingHotelActivity openHotel(int postId) throws Exception {
		Stand.service();
		final JetwingHotelActivity hotel = Robolectric.buildActivity(JetwingHotelActivity.class,
				new Intent().putExtra("id", postId)).setup().get();
		// A non-empty hotel name means the hotel answer has been shown.
		Stand.waitUntil(() -> ((TextView) hotel.findViewById(R.id.hotelNameTxt)).getText().length() > 0);
		return hotel;
	}

	/** Taps the option row with that title and waits for what it opens or shows. */
	private static Intent tapOption(final JetwingHotelActivity hotel, String title) throws Exception {
		LinearLayout options = (LinearLayout) hotel.findViewById(R.id.optionsList);
		// A title that is missing gives -1; getChildAt(-1) returns null, so the click below
		// throws.
		int row = texts(options, R.id.ijhol_title).indexOf(title);
		// Clearing earlier toasts makes the wait react only to what this tap shows.
		ShadowToast.reset();
		options.getChildAt(row).performClick();
		Stand.waitUntil(() -> shadowOf(hotel).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		// Returns null when the tap only showed a toast.
		return shadowOf(hotel).getNextStartedActivity();
	}

	private static boolean imageLoaded(View row) {
		ImageView image = (ImageView) row.findViewById(R.id.hotelImg);
		// A row counts as loaded once its progress view is gone and its drawable is not the error
		// stub.
		return row.findViewById(R.id.progress).getVisibility() == View.GONE && image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.err_image_stub;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> texts(LinearLayout rows, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			texts.add(text(rows.getChildAt(i), id));
		}
		return texts;
	}
}
