package com.talroto.android.jetwingtravelsv4.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Stand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.JsonService;

/** Web view, inquiry form, contact us. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	@Test
	public void theWebViewShowsTheHtmlWithTheStylesheetAndInquiresAboutItsTitle() {
		// The "from" extra names the calling section; it decides the checked footer button and is
		// passed on to the inquiry.
		Intent intent = new Intent().putExtra("data", "<p>Three nights.</p>").putExtra("title", "Honeymoon Escape")
				.putExtra("from", Settings.OFFERS_ACTIVITY);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// The base URL is the asset styles folder, so the relative style.css link prepended to the
		// data resolves there.
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/styles/", loaded.baseUrl);
		assertEquals("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" /><p>Three nights.</p>", loaded.data);
		// The offers section checks footer button 1; the other tests expect 0 for hotels and 2 for
		// weddings.
		assertEquals(1, checkedFooterButton(page));

		page.findViewById(R.id.inquireBtn).performClick();
		Intent inquiry = shadowOf(page).getNextStartedActivity();
		assertEquals(InquireFormActivity.class.getName(), inquiry.getComponent().getClassName());
		assertEquals("Honeymoon Escape", inquiry.getStringExtra("title"));
		assertEquals(Settings.OFFERS_ACTIVITY, inquiry.getStringExtra("from"));
	}

	@Test
	public void withoutATitleThereIsNoInquiry() {
		// Without a "title" extra the inquire button must be hidden.
		Intent intent = new Intent().putExtra("data", "<p>Overview</p>").putExtra("from", Settings.JETWING_HOTEL_ACTIVITY);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.inquireBtn).getVisibility());
		assertEquals(0, checkedFooterButton(page));
	}

	@Test
	public void theInquiryFormChecksEachFieldBeforeSending() throws Exception {
		JsonService service = Stand.service();
		// The service is shared and keeps emails from earlier tests, so the count is taken before
		// any click.
		int sent = service.emails().size();
		InquireFormActivity form = inquiryForm();
		assertEquals(2, checkedFooterButton(form));

		// Each click must stop at the first empty or bad field, in the order name, email, message;
		// the email format is checked only once the field is not empty.
		assertSendSays(form, R.id.sendBtn, "Name cannot be empty");
		fill(form, R.id.nameEdtTxt, "Ann Guest");
		assertSendSays(form, R.id.sendBtn, "Email cannot be empty");
		fill(form, R.id.emailEdtTxt, "ann.guest");
		assertSendSays(form, R.id.sendBtn, "Invalid email address");
		fill(form, R.id.emailEdtTxt, "ann@mail.example");
		assertSendSays(form, R.id.sendBtn, "Message cannot be empty");
		// The pause gives any wrongly started background send time to reach the service before the
		// counts are compared.
		Thread.sleep(200);
		assertEquals(sent, service.emails().size());
	}

	@Test
	public void aSentInquiryReachesTheServiceAndCloses() throws Exception {
		JsonService service = Stand.service();
		final InquireFormActivity form = inquiryForm();
		fill(form, R.id.nameEdtTxt, "Ann Guest");
		fill(form, R.id.emailEdtTxt, "ann@mail.example");
		fill(form, R.id.messageEdtTxt, "Two nights, with the boat ride");
		form.findViewById(R.id.sendBtn).performClick();
		// Success finishes the form; the wait runs the main looper so the background result is
		// delivered.
		Stand.waitUntil(form::isFinishing);

		assertEquals("Thank your for contacting us", ShadowToast.getTextOfLatestToast());
		// The subject sent is the "title" extra that inquiryForm supplies.
		assertEquals(message("ann@mail.example", "Ann Guest", "Two nights, with the boat ride", "Beach Wedding"), last(service.emails()));
	}

	@Test
	public void anotherStatusKeepsTheInquiryOpen() throws Exception {
		Stand.service();
		InquireFormActivity form = inquiryForm();
		// The test relies on the service answering a request with an empty offer name with a
		// status other than success.
		fill(form, R.id.offerName, "");
		fill(form, R.id.nameEdtTxt, "Ann Guest");
		fill(form, R.id.emailEdtTxt, "ann@mail.example");
		fill(form, R.id.messageEdtTxt, "Hello");
		form.findViewById(R.id.sendBtn).performClick();
		Stand.waitUntil(() -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void contactUsCallsAfterAskingAndEmailsTheAddress() throws Exception {
		Stand.service();
		ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
		contact.findViewById(R.id.tel_number).performClick();
		// Tapping the number must not call at once; a confirmation dialog comes first.
		assertEquals(null, shadowOf(contact).peekNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive click queued on the main looper before the started
		// intent is read.
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:+94 11 2345700"), call.getData());

		contact.findViewById(R.id.email_address).performClick();
		Intent email = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"info@hotelchain.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void theContactFormChecksThenSendsAndClearsItsFields() throws Exception {
		JsonService service = Stand.service();
		final ContactUsActivity contact = Robolectric.setupActivity(ContactUsActivity.class);
		// The contact screen has its own wording for a bad address, and it sends a fixed subject.
		assertSendSays(contact, R.id.ac_send, "Name cannot be empty");
		fill(contact, R.id.nameEdtTxt, "Ann Guest");
		fill(contact, R.id.emailEdtTxt, "ann@");
		assertSendSays(contact, R.id.ac_send, "Email address not valid");
		fill(contact, R.id.emailEdtTxt, "ann@mail.example");
		fill(contact, R.id.messageEdtTxt, "Lovely stay");
		contact.findViewById(R.id.ac_send).performClick();
		// This screen stays open on success, so the wait is on the thank-you toast instead of
		// finishing.
		Stand.waitUntil(() -> "Thank your for contacting us".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(message("ann@mail.example", "Ann Guest", "Lovely stay", "Inquire [Android]"), last(service.emails()));
		assertEquals("", ((EditText) contact.findViewById(R.id.nameEdtTxt)).getText().toString());
		assertEquals("", ((EditText) contact.findViewById(R.id.emailEdtTxt)).getText().toString());
		assertEquals("", ((EditText) contact.findViewById(R.id.messageEdtTxt)).getText().toString());
		// After a successful send the fields are emptied, but the screen does not close.
		assertFalse(contact.isFinishing());
	}

	private static InquireFormActivity inquiryForm() {
		// Opened as the weddings section would open it, so footer index 2 is expected and the
		// title becomes the mail subject.
		Intent intent = new Intent().putExtra("title", "Beach Wedding").putExtra("from", Settings.WEDDINGS_ACTIVITY);
		return Robolectric.buildActivity(InquireFormActivity.class, intent).setup().get();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void assertSendSays(Activity activity, int sendButton, String toast) {
		// The toast is read straight after the click, so the validation must show it synchronously
		// inside performClick.
		activity.findViewById(sendButton).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static Map<String, String> message(String from, String name, String text, String subject) {
		// Map equality ignores the insertion order; only the keys must match the field names the
		// service records.
		Map<String, String> message = new LinkedHashMap<String, String>();
		message.put("from", from);
		message.put("fromname", name);
		message.put("emailmsg", text);
		message.put("subject", subject);
		return message;
	}

	private static <T> T last(List<T> list) {
		// An empty list fails the assertion here instead of throwing from list.get.
		assertTrue(list.size() > 0);
		return list.get(list.size() - 1);
	}

	/** The index of the one checked footer button, or -1. */
	static int checkedFooterButton(Activity activity) {
		RadioGroup footer = (RadioGroup) activity.findViewById(R.id.footer);
		int checked = -1;
		for (int i = 0; i < footer.getChildCount(); i++) {
			// Every footer child is cast to ToggleButton.
			if (((ToggleButton) footer.getChildAt(i)).isChecked()) {
				// A second checked button fails the test, so at most one may be on.
				assertEquals(-1, checked);
				checked = i;
			}
		}
		return checked;
	}
}
