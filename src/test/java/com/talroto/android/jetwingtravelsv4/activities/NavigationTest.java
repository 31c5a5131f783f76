/*
 * Checks where the home buttons, footer, header and QR scans lead, and that an uncaught exception
 * is reported to the service and then passed on to the earlier handler. Scans run without a
 * camera. writeFrame saves a 240x240 PNG of a QR code, or a blank one, to the activity's files
 * directory. scan takes the SCAN request the activity started for a result, resolves it to
 * CaptureActivity, creates that activity so it reads the frame and finishes, and feeds its result
 * back to the requester. assertScreen, assertScanRequested and clickFooter hold checks that
 * several tests share.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Stand;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.JsonService;

/** Home buttons, QR scan, footer and header, crash reporter. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Scanned content for the tests that expect an ACTION_VIEW of this URI.
	 */
	private static final String SCANNED = "http://www.hotelchain.example/qr/lagoon-offer";

	@Test
	public void theHomeButtonsOpenTheirScreensAndPages() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(main);

		// Screen buttons start activities with CLEAR_TOP, as checked in assertScreen, while the
		// offers, weddings and booking buttons open web URIs.
		main.findViewById(R.id.jetwingHotelsBtn).performClick();
		assertScreen(JetwingHotelsActivity.class, shadow.getNextStartedActivity());
		main.findViewById(R.id.contactUsBtn).performClick();
		assertScreen(ContactUsActivity.class, shadow.getNextStartedActivity());
		main.findViewById(R.id.specialOffersBtn).performClick();
		assertEquals(Uri.parse("http://www.hotels.example/sri-lanka-hotel-specials.html"), shadow.getNextStartedActivity().getData());
		main.findViewById(R.id.weddingsBtn).performClick();
		assertEquals(Uri.parse("http://www.hotels.example/sri-lanka-weddings.html"), shadow.getNextStartedActivity().getData());
		main.findViewById(R.id.bookNowBtn).performClick();
		assertEquals(Uri.parse("http://reservations.hotels.example/"), shadow.getNextStartedActivity().getData());

		// The scan is requested with startActivityForResult, which Robolectric records in both the
		// for-result queue and the plain started queue.
		main.findViewById(R.id.qrCodeReaderBtn).performClick();
		assertScanRequested(shadow);
		// started once, for its result
		assertEquals("com.google.zxing.client.android.SCAN", shadow.getNextStartedActivity().getAction());
		// A second intent here would mean the scanner was started twice.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void aScannedCodeIsOpened() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The frame is written before the click because CaptureActivity reads it when scan()
		// creates it.
		writeFrame(main, SCANNED);
		main.findViewById(R.id.qrCodeReaderBtn).performClick();

		scan(main);
		Intent opened = shadowOf(main).getNextStartedActivity();
		// A scanned URL is opened as ACTION_VIEW, with the decoded text as its data.
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(SCANNED), opened.getData());
	}

	@Test
	public void aScannedTextThatNoAppOpensIsShown() throws Exception {
		Stand.service();
		// no app on this device views plain text
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric throws when an intent resolves to no activity, so
		// the screen must handle that and show the text instead.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		writeFrame(main, "Room 12, Wi-Fi guest");
		main.findViewById(R.id.qrCodeReaderBtn).performClick();
		scan(main);
		assertEquals("Room 12, Wi-Fi guest", ShadowToast.getTextOfLatestToast());

		ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
		writeFrame(contact, "Table 4");
		// The footer's f_ToggleButton4 starts the same scan from other screens.
		contact.findViewById(R.id.f_ToggleButton4).performClick();
		scan(contact);
		assertEquals("Table 4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFooterScanIsOpenedAndACancelledScanOpensNothing() throws Exception {
		Stand.service();
		BookNowActivity book = Robolectric.setupActivity(BookNowActivity.class);
		// A blank frame holds no code, so the scan comes back with nothing to open.
		writeFrame(book, null);
		// The test starts the request itself here, with the package set so that it resolves to
		// this app's CaptureActivity.
		book.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN").setPackage(book.getPackageName()), 0);
		scan(book);
		assertNull(shadowOf(book).getNextStartedActivity());

		JetwingHotelsActivity hotels = Robolectric.setupActivity(JetwingHotelsActivity.class);
		writeFrame(hotels, SCANNED);
		hotels.findViewById(R.id.f_ToggleButton4).performClick();
		scan(hotels);
		assertEquals(Uri.parse(SCANNED), shadowOf(hotels).getNextStartedActivity().getData());
	}

	@Test
	public void eachFooterButtonDoesItsJobAndStaysChecked() throws Exception {
		Stand.service();
		ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
		ShadowActivity shadow = shadowOf(contact);
		assertEquals(-1, FormsTest.checkedFooterButton(contact));

		// clickFooter also checks that only the clicked toggle is checked and that only it is
		// disabled.
		clickFooter(contact, 0);
		assertScreen(JetwingHotelsActivity.class, shadow.getNextStartedActivity());
		clickFooter(contact, 1);
		assertEquals(Uri.parse("http://www.hotelchain.example/sri-lanka-hotel-specials.html"), shadow.getNextStartedActivity().getData());
		clickFooter(contact, 2);
		assertEquals(Uri.parse("http://www.hotelchain.example/sri-lanka-weddings.html"), shadow.getNextStartedActivity().getData());
		clickFooter(contact, 4);
		assertEquals(Uri.parse("http://reservations.hotelchain.example/"), shadow.getNextStartedActivity().getData());
		// The scan button goes last because its request also lands in the plain started queue,
		// where it would otherwise be read by the next getNextStartedActivity check.
		clickFooter(contact, 3);
		assertScanRequested(shadow);
	}

	@Test
	public void eachScreenHighlightsItsFooterButtonOnResume() throws Exception {
		Stand.service();
		assertEquals(0, FormsTest.checkedFooterButton(Robolectric.setupActivity(JetwingHotelsActivity.class)));
		// JetwingHotelActivity is built with the id extra it reads, and it highlights the same
		// button as the hotels list.
		assertEquals(0, FormsTest.checkedFooterButton(Robolectric.buildActivity(JetwingHotelActivity.class,
				new Intent().putExtra("id", 101)).setup().get()));
		assertEquals(1, FormsTest.checkedFooterButton(Robolectric.setupActivity(SpecialOffersActivity.class)));
		assertEquals(2, FormsTest.checkedFooterButton(Robolectric.setupActivity(WeddingsActivity.class)));
	}

	@Test
	public void theHeaderGoesBackHome() throws Exception {
		Stand.service();
		WeddingsActivity weddings = Robolectric.setupActivity(WeddingsActivity.class);
		// A click on the header opens MainActivity with CLEAR_TOP.
		weddings.findViewById(R.id.header).performClick();
		assertScreen(MainActivity.class, shadowOf(weddings).getNextStartedActivity());
	}

	@Test
	public void anUncaughtExceptionIsReportedOnceThenHandedOn() throws Exception {
		JsonService service = Stand.service();
		// The JVM's default handler and the proxy properties are global, so they are saved here
		// and put back in finally.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		// Installed before the screens are set up, so the reporter they register finds this
		// collector as the handler to pass errors on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		try {
			// each screen registers the reporter with the app's own report URL
			Robolectric.setupActivity(MainActivity.class);
			Robolectric.setupActivity(BookNowActivity.class);
			// Earlier reports are counted so that the check below needs exactly one more, whatever
			// the setups sent.
			int reports = service.crashReports().size();

			// the report URL's host is reached through the JVM's HTTP proxy: the stand-in
			System.setProperty("http.proxyHost", "127.0.0.1");
			// The proxy port is the service's own port, taken from its base URL.
			System.setProperty("http.proxyPort", String.valueOf(URI.create(service.baseUrl()).getPort()));
			// The exception reaches the default handler on this new thread; the checks after join
			// expect the report to have been sent within that handler call.
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("booking crashed");
			});
			crashing.start();
			crashing.join();

			assertEquals(reports + 1, service.crashReports().size());
			// The report is form-encoded, so it is decoded before the stack trace is searched.
			String report = URLDecoder.decode(service.crashReports().get(reports), "UTF-8");
			assertTrue(report, report.contains("stacktrace=java.lang.IllegalStateException: booking crashed"));
			assertTrue(report, report.contains("at " + NavigationTest.class.getName()));
			// Two screens registered the reporter, yet the error is reported once and passed on
			// once.
			assertEquals(1, handedOn.size());
			assertEquals("booking crashed", handedOn.get(0).getMessage());
		} finally {
			restoreProperty("http.proxyHost", proxyHost);
			restoreProperty("http.proxyPort", proxyPort);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	/**
	 * A null saved value means the property was unset, so it is cleared, since System.setProperty
	 * rejects a null value.
	 */
	private static void restoreProperty(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/**
	 * The bit test passes whenever CLEAR_TOP is set, whatever other flags come with it.
	 */
	private static void assertScreen(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/**
	 * Expects the SCAN action for this app's package with request code 0, the request that scan()
	 * later answers.
	 */
	private static void assertScanRequested(ShadowActivity shadow) {
		ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertEquals("com.talroto.android.jetwingtravelsv4", scan.intent.getPackage());
		assertEquals(0, scan.requestCode);
	}

	/**
	 * Clicks one toggle, then walks the group: only the clicked button may be checked, and it
	 * alone is disabled against a second press.
	 */
	private static void clickFooter(Activity activity, int index) {
		RadioGroup footer = (RadioGroup) activity.findViewById(R.id.footer);
		footer.getChildAt(index).performClick();
		for (int i = 0; i < footer.getChildCount(); i++) {
			ToggleButton button = (ToggleButton) footer.getChildAt(i);
			assertEquals(i == index, button.isChecked());
			assertEquals(i != index, button.isEnabled());
		}
	}

	/** The camera frame: a QR code of the text, or a blank page when text is null. */
	private static void writeFrame(Activity activity, String text) throws Exception {
		// The frame is the same size as the code, so each bit of the matrix maps to one pixel.
		BufferedImage frame = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		// A fresh BitMatrix(240) has every bit clear, which draws an all-white image with no code.
		BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// Set bits become black pixels and clear bits white.
				frame.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// Written as a PNG under CaptureActivity.FRAME_FILE in the activity's files directory,
		// where the scanner created in scan() reads it.
		ImageIO.write(frame, "png", new File(activity.getFilesDir(), CaptureActivity.FRAME_FILE));
	}

	/** Runs the scan the activity asked for in the scanner that answers it, and hands back its result. */
	private static void scan(Activity activity) {
		// Takes the pending for-result request; the next line also consumes its copy from the
		// plain queue, so later checks see only what the result starts.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(request.intent, shadowOf(activity).getNextStartedActivity());
		// Resolving through the package manager checks that the intent really lands on
		// CaptureActivity.
		ResolveInfo scanner = activity.getPackageManager().resolveActivity(request.intent, 0);
		assertEquals(CaptureActivity.class.getName(), scanner.activityInfo.name);
		// create() alone is enough because the scanner decodes and finishes during onCreate, as
		// the next line asserts.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(request.intent)).create().get();
		assertTrue(capture.isFinishing());
		// The scanner's result code and intent are delivered to the requester, the way
		// onActivityResult would receive them.
		shadowOf(activity).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}
}
