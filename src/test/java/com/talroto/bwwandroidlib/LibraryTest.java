/*
 * Exercises the helper library through Caller, an activity that implements all three listener
 * interfaces and records each callback: a call count plus the JSON array, the write flag or the
 * first two lines read. Tests start a task with the caller as its listener and poll
 * Stand.waitUntil on calls, so each callback is expected once per task. The missing-file test
 * waits on isFinishing instead, because no callback comes. The rest call static helpers of
 * Converter, Grouper, Helper and Utils directly and compare their results.
 */
package com.talroto.bwwandroidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Stand;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.helpers.Helper;
import com.talroto.bwwandroidlib.interfaces.GetJSONListener;
import com.talroto.bwwandroidlib.interfaces.ReadFromDeviceListener;
import com.talroto.bwwandroidlib.interfaces.WriteToDeviceListener;
import com.talroto.bwwandroidlib.net.GetJSONGET;
import com.talroto.bwwandroidlib.net.GetJSONPOST;
import com.talroto.bwwandroidlib.storage.FileRead;
import com.talroto.bwwandroidlib.storage.ReadFromDevice;
import com.talroto.bwwandroidlib.storage.WriteToDevice;
import com.talroto.bwwandroidlib.utils.Converter;
import com.talroto.bwwandroidlib.utils.Grouper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The helper library's calls as a caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/** A caller of the library: it takes every result the library hands back. */
	public static class Caller extends Activity implements GetJSONListener, ReadFromDeviceListener, WriteToDeviceListener {
		/**
		 * Raised by every callback, and the tests wait on it to know a task has delivered.
		 */
		int calls;
		JSONArray json;
		/**
		 * Boxed to match the listener's parameter; it stays null until a write completes.
		 */
		Boolean written;
		String read;

		@Override
		public void onGetJSONComplete(JSONArray result) {
			calls++;
			json = result;
		}

		@Override
		public void onWriteToDeviceComplete(Boolean result) {
			calls++;
			written = result;
		}

		@Override
		public void onReadFromDeviceComplete(InputStreamReader result) {
			calls++;
			try {
				BufferedReader reader = new BufferedReader(result);
				// Only the first two lines are read and joined with |; a missing line would read
				// as null.
				read = reader.readLine() + "|" + reader.readLine();
				reader.close();
			} catch (java.io.IOException e) {
				// Rethrown so that a read failure inside the callback fails the test.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void getJSONGETHandsTheArrayOrAWrappedObjectToTheCaller() throws Exception {
		String apps = Stand.service().baseUrl() + "apps/";
		Caller caller = get(apps + "?cat=international-hotels");
		assertEquals(1, caller.json.length());
		assertEquals("City Hotel", caller.json.getJSONObject(0).getString("title"));

		// This query answers with a single object, which arrives wrapped as a one-element array.
		caller = get(apps + "?p=101&task=o");
		assertEquals(1, caller.json.length());
		assertEquals("Lagoon Hotel", caller.json.getJSONObject(0).getString("post_title"));
	}

	@Test
	public void getJSONGETDeliversNullOnAnErrorStatusABadBodyOrNoNetwork() throws Exception {
		String base = Stand.service().baseUrl();
		// An error status and a body that is not JSON (an image) both deliver a null array.
		assertNull(get(base + "apps/?p=1").json);
		assertNull(get(base + "images/hotel.png").json);

		final Caller caller = Robolectric.setupActivity(Caller.class);
		ConnectivityManager connectivity = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the callback still fires once, and its array is null.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		new GetJSONGET(caller, false, "Loading...", false, true).execute(new HttpGet(base + "apps/?cat=all"));
		Stand.waitUntil(() -> caller.calls == 1);
		assertNull(caller.json);
	}

	@Test
	public void getJSONPOSTHandsTheAnswerToTheCaller() throws Exception {
		final Caller caller = Robolectric.setupActivity(Caller.class);
		// The POST variant uses the same callback; this query answers with two rows.
		new GetJSONPOST(caller, true, "Loading...", true).execute(new HttpPost(Stand.service().baseUrl() + "apps/?task=top"));
		Stand.waitUntil(() -> caller.calls == 1);
		assertEquals(2, caller.json.length());
		assertEquals("Beach Wedding", caller.json.getJSONObject(0).getString("title"));
	}

	@Test
	public void aWrittenFileIsReadBack() throws Exception {
		final Caller caller = Robolectric.setupActivity(Caller.class);
		// The pair's name is the file name and its value is the content.
		new WriteToDevice(caller, true, "Saving...").execute(new BasicNameValuePair("notes.txt", "Lagoon Hotel\nHill Lodge"));
		Stand.waitUntil(() -> caller.calls == 1);
		assertTrue(caller.written);

		new ReadFromDevice(caller, true, "Reading...").execute("notes.txt");
		Stand.waitUntil(() -> caller.calls == 2);
		assertEquals("Lagoon Hotel|Hill Lodge", caller.read);

		// Without a buffer, readFile returns only the first line.
		assertEquals("Lagoon Hotel", new FileRead().readFile(caller, "notes.txt"));
		// A six-character buffer yields just the six characters it held.
		assertEquals("Lagoon", new FileRead().readFile(caller, "notes.txt", new char[6]));
		// a buffer longer than the file, used before: only what this read brought back
		char[] used = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx".toCharArray();
		// Here the newline is kept, unlike the buffer-less read above, which stopped at the first
		// line.
		assertEquals("Lagoon Hotel\nHill Lodge", new FileRead().readFile(caller, "notes.txt", used));
	}

	@Test
	public void readingAMissingFileSaysSoAndFinishes() throws Exception {
		final Caller caller = Robolectric.setupActivity(Caller.class);
		// A missing file shows a toast and finishes the caller without any callback.
		new ReadFromDevice(caller, false, "Reading...").execute("missing.txt");
		Stand.waitUntil(caller::isFinishing);
		assertEquals("Server communication failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, caller.calls);
	}

	@Test
	public void convertersAndGrouper() {
		assertEquals(2.5f, Converter.StringToFloat("2.5"), 0f);
		assertEquals("42", Converter.IntToString(42));
		assertEquals(42, Converter.StringToInt("42"));
		assertEquals(3, Converter.FloatToInt(2.5f));
		// Halves round up toward positive infinity, as with Math.round: 2.5 gives 3 and -2.5 gives
		// -2.
		assertEquals(-2, Converter.FloatToInt(-2.5f));

		ArrayList<String> names = new ArrayList<String>(Arrays.asList("Spa", "Bar", "Spa"));
		// Compared as sets, so only which distinct names remain counts, not their order.
		assertEquals(new HashSet<String>(Arrays.asList("Spa", "Bar")), new HashSet<String>(Grouper.removeDuplicates(names)));
		// The input list is left empty after the call.
		assertTrue(names.isEmpty());
	}

	@Test
	public void helperLinksOpenTheWebAndSkype() {
		Caller caller = Robolectric.setupActivity(Caller.class);
		TextView link = new TextView(caller);
		link.setText("www.hotelchain.example");
		Helper.getURLClick(caller).onClick(link);
		Intent web = shadowOf(caller).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.hotelchain.example"), web.getData());

		link.setText("hotel.desk");
		// The text is put after the skype: scheme.
		Helper.getSkypeClick(caller).onClick(link);
		assertEquals(Uri.parse("skype:hotel.desk"), shadowOf(caller).getNextStartedActivity().getData());
	}

	@Test
	public void utilsBuildTheActionURLAndSpotGalleryImages() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "getGalleryImages"));
		params.add(new BasicNameValuePair("p", "101"));
		// Parameters follow Settings.SERVICE_URL as name=value joined by &, and an empty list
		// gives the base URL unchanged.
		assertEquals(Settings.SERVICE_URL + "action=getGalleryImages&p=101", Utils.getActionURL(params));
		assertEquals(Settings.SERVICE_URL, Utils.getActionURL(new ArrayList<NameValuePair>()));

		// The -150x150 size suffix is dropped before the extension.
		assertEquals("http://h.example/gal_pool.png", Utils.getGalleryImageURL("http://h.example/gal_pool-150x150.png"));
		assertTrue(Utils.isAGalleryImage("http://h.example/uploads/pool-gal_1.png"));
		// gal_ counts in the file name but not in a folder name.
		assertFalse(Utils.isAGalleryImage("http://h.example/gal_uploads/pool.png"));
		// 270 matches 1083/4 = 270.75 with the fraction dropped.
		assertEquals(270, Utils.getFullGridItemWidth(1083, 4));
	}

	/**
	 * Sets up a fresh Caller, runs one GET with it as the listener, and returns after its single
	 * callback.
	 */
	private static Caller get(String url) throws Exception {
		final Caller caller = Robolectric.setupActivity(Caller.class);
		new GetJSONGET(caller, true, "Loading...", true, false).execute(new HttpGet(url));
		Stand.waitUntil(() -> caller.calls == 1);
		return caller;
	}
}
