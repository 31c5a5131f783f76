/*
 * Checks the splash screen's banner fetch and the main screen's banner markers under Robolectric.
 * The splash tests wait until the splash starts an activity or shows a toast, then read the
 * intent's bannerImageURLs list. Two of them swap Settings.MAIN_BANNER_IMAGES_URL for another
 * service query and restore it in finally. The Back test holds the fetch back by overriding the
 * AsyncTask executor, presses Back, then runs the fetch late. The marker test builds MainActivity
 * with its own three URLs and checks which marker is active after paging.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Stand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Start (splash to main screen) and home banner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void splashOpensTheMainScreenWithTheServiceBannerImages() throws Exception {
		// The base is kept so that the expected image URLs are built on the same service root.
		String base = Stand.service().baseUrl();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		final ShadowActivity shadow = shadowOf(splash);
		// The main screen is started only after the fetch returns; peek waits without consuming
		// the intent, which get then takes.
		Stand.waitUntil(() -> shadow.peekNextStartedActivity() != null);

		Intent main = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// List equality also fixes the order: the three banner URLs, each on the service's base.
		assertEquals(Arrays.asList(base + "images/banner-1.png", base + "images/banner-2.png", base + "images/banner-3.png"),
				main.getStringArrayListExtra("bannerImageURLs"));
		// The splash finishes itself once the main screen is started.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFailedFetchShowsItsToastAndTheSplashStays() throws Exception {
		String banner = Settings.MAIN_BANNER_IMAGES_URL;
		// The service answers this query in a way the splash treats as an error.
		Settings.MAIN_BANNER_IMAGES_URL = Stand.service().baseUrl() + "apps/?task=unknown";
		try {
			SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
			// The error path's toast is awaited; after it the splash must neither finish nor start
			// anything.
			Stand.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("An unexpected error occured. Please re-launch app.", ShadowToast.getTextOfLatestToast());
			assertFalse(splash.isFinishing());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			Settings.MAIN_BANNER_IMAGES_URL = banner;
		}
	}

	@Test
	public void anEmptyBannerAnswerOpensTheMainScreenWithoutBanners() throws Exception {
		String banner = Settings.MAIN_BANNER_IMAGES_URL;
		// This query gets an empty answer.
		Settings.MAIN_BANNER_IMAGES_URL = Stand.service().baseUrl() + "apps/?cat=none";
		try {
			SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
			final ShadowActivity shadow = shadowOf(splash);
			Stand.waitUntil(() -> shadow.peekNextStartedActivity() != null);
			// The extra must be present as an empty list, not missing, since a missing extra would
			// read as null.
			assertEquals(new ArrayList<String>(), shadow.getNextStartedActivity().getStringArrayListExtra("bannerImageURLs"));
		} finally {
			Settings.MAIN_BANNER_IMAGES_URL = banner;
		}
	}

	@Test
	public void backCancelsTheFetchAndExits() throws Exception {
		Stand.service();
		// the fetch waits until Back was pressed
		final List<Runnable> fetches = new ArrayList<Runnable>();
		// From here on, each AsyncTask is stored in fetches instead of being run, so the fetch
		// cannot finish before Back is pressed.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// Back is sent straight to onKeyDown and must finish the splash at once.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());

		// The first held task, the fetch, runs only now; idling the main looper delivers its
		// result, which must start no activity.
		fetches.get(0).run();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theActiveBannerMarkerFollowsThePage() {
		// Three URLs give three markers; nothing asserted here depends on the images loading.
		Intent intent = new Intent().putStringArrayListExtra("bannerImageURLs",
				new ArrayList<String>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		LinearLayout markers = (LinearLayout) main.findViewById(R.id.am_banner_markers);
		assertEquals(3, markers.getChildCount());
		// The first page's marker is active on start.
		assertEquals(R.drawable.image_banner_marker_active, markerImage(markers, 0));

		((ViewPager) main.findViewById(R.id.bannerVwPgr)).setCurrentItem(2);

		// After the jump to page 2, the third marker is the only active one.
		assertEquals(R.drawable.image_banner_marker, markerImage(markers, 0));
		assertEquals(R.drawable.image_banner_marker, markerImage(markers, 1));
		assertEquals(R.drawable.image_banner_marker_active, markerImage(markers, 2));
	}

	/**
	 * Reads the drawable resource the marker's image was created from, through Robolectric's
	 * drawable shadow.
	 */
	private static int markerImage(LinearLayout markers, int index) {
		return shadowOf(((ImageButton) markers.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}
}
