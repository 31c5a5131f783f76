/*
 * Drives the special-offers, weddings and book-now screens under Robolectric and checks what they
 * show and what they start. The list tests wait with waitForRows until the adapter holds the
 * expected row count, click a row, and read the WebViewActivity intent's extras. Two tests point
 * the static Settings.SPECIAL_OFFERS_URL at another service query and restore it in finally,
 * whatever the outcome. The booking tests use pick, which touches a date field and feeds a date to
 * the DatePickerDialog that the touch opened, then read the latest toast and the fields; date and
 * message build the expected text from days offsets.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Stand;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Special offers, weddings, book now. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndBookingTest {

	@Test
	public void specialOffersListTheServiceOffersAndOpenOne() throws Exception {
		// Only the call's effect is used here, and it comes before setupActivity so the screen's
		// fetch has a service to reach.
		Stand.service();
		SpecialOffersActivity offers = Robolectric.setupActivity(SpecialOffersActivity.class);
		// The rows arrive after a background fetch, so the test waits until the adapter reports
		// exactly two of them.
		ListView list = waitForRows(offers, 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Honeymoon Escape", text(first, R.id.title));
		// The first excerpt is cut short and ends in three dots, while the second row's shorter
		// excerpt below appears whole.
		assertEquals("Three nights by the lagoon wit...", text(first, R.id.excerpt));
		assertEquals("Seven nights in the hills", text(list.getAdapter().getView(1, null, list), R.id.excerpt));

		// The click is made on the detached row view the adapter built, so the open action must be
		// wired on that view itself rather than through the ListView's item listener.
		first.performClick();
		Intent page = shadowOf(offers).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The offer's HTML body, the screen it came from and its title travel as the string extras
		// data, from and title.
		assertEquals("<p>Three nights, dinners and a boat ride.</p>", page.getStringExtra("data"));
		assertEquals(Settings.OFFERS_ACTIVITY, page.getStringExtra("from"));
		assertEquals("Honeymoon Escape", page.getStringExtra("title"));
	}

	@Test
	public void aFailedOffersFetchClosesWithItsToast() throws Exception {
		String url = Settings.SPECIAL_OFFERS_URL;
		// The service's answer to this query makes the fetch fail, and the screen reports that
		// with a toast and finishes.
		Settings.SPECIAL_OFFERS_URL = Stand.service().baseUrl() + "apps/?p=1";
		try {
			final SpecialOffersActivity offers = Robolectric.setupActivity(SpecialOffersActivity.class);
			// Finishing happens only after the background fetch returns, so the test polls for it
			// instead of checking at once.
			Stand.waitUntil(offers::isFinishing);
			assertEquals("No internet connectivity", ShadowToast.getTextOfLatestToast());
		} finally {
			Settings.SPECIAL_OFFERS_URL = url;
		}
	}

	@Test
	public void anOfferThatIsNotAnObjectStillShowsTheList() throws Exception {
		String url = Settings.SPECIAL_OFFERS_URL;
		// the gallery answer: rows that are arrays
		Settings.SPECIAL_OFFERS_URL = Stand.service().baseUrl() + "apps/?action=getGalleryImages&p=102";
		try {
			SpecialOffersActivity offers = Robolectric.setupActivity(SpecialOffersActivity.class);
			// A single row must still be listed and the screen must stay open.
			waitForRows(offers, 1);
			assertFalse(offers.isFinishing());
		} finally {
			Settings.SPECIAL_OFFERS_URL = url;
		}
	}

	@Test
	public void weddingsListTheServiceWeddingsAndOpenOne() throws Exception {
		Stand.service();
		WeddingsActivity weddings = Robolectric.setupActivity(WeddingsActivity.class);
		// The flow matches the offers test, but the second row is used to show that a click opens
		// the clicked row and not the first.
		ListView list = waitForRows(weddings, 2);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Garden Wedding", text(second, R.id.title));
		assertEquals("Vows among the flowers", text(second, R.id.excerpt));

		second.performClick();
		Intent page = shadowOf(weddings).getNextStartedActivity();
		assertEquals("<p>A ceremony in the hotel garden.</p>", page.getStringExtra("data"));
		assertEquals(Settings.WEDDINGS_ACTIVITY, page.getStringExtra("from"));
		assertEquals("Garden Wedding", page.getStringExtra("title"));
	}

	@Test
	public void bookNowOpensTheReservationWithTheDatesAndPromoCode() {
		BookNowActivity book = Robolectric.setupActivity(BookNowActivity.class);
		Calendar today = Calendar.getInstance();
		// With no pick yet, check-in already holds today in date()'s zero-padded form.
		assertEquals(date(today), field(book, R.id.checkInEdtTxt));

		// Check-in tomorrow and check-out in three days both pass the date checks.
		pick(book, R.id.checkInEdtTxt, days(1));
		pick(book, R.id.checkOutEdtTxt, days(3));
		((EditText) book.findViewById(R.id.promoCodeEdtTxt)).setText("SUMMER");
		book.findViewById(R.id.bookNowBtn).performClick();

		// The URL is Settings.RESERVATION_URL followed by pr, ci, co and promo; pr is empty, and
		// the dates use date()'s form.
		assertEquals(Uri.parse(Settings.RESERVATION_URL + "pr=&ci=" + date(days(1)) + "&co=" + date(days(3)) + "&promo=SUMMER"),
				shadowOf(book).getNextStartedActivity().getData());
	}

	@Test
	public void bookNowWithoutACheckOutDateOpensNothing() {
		BookNowActivity book = Robolectric.setupActivity(BookNowActivity.class);
		// Check-in is prefilled but check-out is still empty, so the button only shows a toast and
		// starts nothing.
		book.findViewById(R.id.bookNowBtn).performClick();
		assertEquals("Check out date canot be empty", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(book).getNextStartedActivity());
	}

	@Test
	public void theDateChecksShowTheirMessagesAndKeepTheFields() {
		BookNowActivity book = Robolectric.setupActivity(BookNowActivity.class);
		// Saved so the test can show that rejected check-in picks leave the field as it was.
		String checkIn = field(book, R.id.checkInEdtTxt);

		// Yesterday is refused as a check-in.
		pick(book, R.id.checkInEdtTxt, days(-1));
		assertEquals("Not a valid date", ShadowToast.getTextOfLatestToast());
		assertEquals(checkIn, field(book, R.id.checkInEdtTxt));

		// A check-out on the prefilled check-in day is refused too, and the field stays empty; the
		// toast prints the date in message()'s form.
		pick(book, R.id.checkOutEdtTxt, days(0));
		assertEquals("Check-out date cannot be before check-in date (" + message(days(0)) + ")", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(book, R.id.checkOutEdtTxt));

		pick(book, R.id.checkOutEdtTxt, days(2));
		// With check-out two days ahead, a check-in four days ahead falls after it and is refused.
		pick(book, R.id.checkInEdtTxt, days(4));
		assertEquals("Check-in date cannot be after check-out date (" + message(days(4)) + ")", ShadowToast.getTextOfLatestToast());
		assertEquals(checkIn, field(book, R.id.checkInEdtTxt));

		((EditText) book.findViewById(R.id.checkInEdtTxt)).setText("");
		// Once check-in is emptied, touching check-out asks for a check-in first instead of
		// opening a picker.
		touch(book, R.id.checkOutEdtTxt);
		assertEquals("Pick a check-in date first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void movingFocusFromCheckInToCheckOutOpensOnlyTheCheckOutPicker() {
		BookNowActivity book = Robolectric.setupActivity(BookNowActivity.class);
		// Focus alone opens a picker, just as a touch does.
		book.findViewById(R.id.checkInEdtTxt).requestFocus();
		Dialog arrival = ShadowDialog.getLatestDialog();
		// The first dialog is dismissed so the checks below can tell that check-out focus made a
		// new dialog rather than reshowing this one.
		arrival.dismiss();

		book.findViewById(R.id.checkOutEdtTxt).requestFocus();
		assertFalse(arrival.isShowing());
		assertNotSame(arrival, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Polls until the list has an adapter holding exactly rows items; the adapter is null until
	 * the fetch finishes, hence the null check.
	 */
	private static ListView waitForRows(Activity activity, final int rows) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listView1);
		Stand.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Calendar.add rolls across month and year ends, so days(1) on a month's last day gives the
	 * 1st of the next month.
	 */
	private static Calendar days(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return day;
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1; month and day are zero-padded, so month 3 and
	 * day 7 give 03-07.
	 */
	private static String date(Calendar day) {
		return String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
	}

	/**
	 * Same as date() but with the month unpadded, so month 3 and day 7 give 3-07, which is how the
	 * date checks' toasts print it.
	 */
	private static String message(Calendar day) {
		return String.format("%d-%d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
	}

	/**
	 * Calls the activity's onTouch directly with a single ACTION_DOWN at (0,0); that call is what
	 * opens the field's picker.
	 */
	private static void touch(BookNowActivity book, int field) {
		book.onTouch(book.findViewById(field), MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Touches the date field and sets the date in the picker it opens. */
	private static void pick(BookNowActivity book, int field, Calendar day) {
		// Cleared first so that a later getTextOfLatestToast reads only a toast raised by this
		// pick.
		ShadowToast.reset();
		touch(book, field);
		// The touch must have opened a DatePickerDialog, or this cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calls the picker's listener as a user's choice would; Calendar.MONTH is already 0-based,
		// which is the form onDateSet takes.
		shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
				day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
	}
}
