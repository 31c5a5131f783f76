/*
 * Shows a contact page with styled address text and a form that sends the visitor's name, email
 * and message as a request. onCreate loads the two fonts, applies them to the labels, then wires
 * the tap handlers. That order matters because setTypefaces both uses the fonts and assigns the
 * two fields that setClickListeners reads. The send button validates the form and, once every
 * check passes, starts a GetJSONAsync task with a URL built from the parameters; build reads a
 * status reply and clears the form on success.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.helpers.Helper;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.utils.Validator;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class ContactUsActivity extends BaseActivity {
	/**
	 * Loaded once in prepCustomFont from bundled asset files and null until then, so a setTypeface
	 * call made earlier would apply no custom font.
	 */
	private Typeface _blissBold, _blissLight;
	/**
	 * Assigned in setTypefaces rather than here, and null until that method has run.
	 */
	private TextView _telNum, _emailAdd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_contact_us);
		super.onCreate(savedInstanceState);
		ELog.d(getClass().getName(), "### onCreate ###");
		prepCustomFont();
		setTypefaces();
		setClickListeners();
	}

	/**
	 * The phone and email labels get their tap handlers from Helper; the send button gets the
	 * validating handler below.
	 */
	private void setClickListeners() {
		_telNum.setOnClickListener(Helper.getNumberClick(this));
		_emailAdd.setOnClickListener(Helper.getEmailClick(this));
		
		Button sendBtn = (Button) findViewById(R.id.ac_send);
		sendBtn.setTypeface(_blissBold);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are looked up on every tap, so the text read is whatever the boxes
				// hold at that moment.
				EditText nameEditText = (EditText) findViewById(R.id.nameEdtTxt);
				EditText emailEditText = (EditText) findViewById(R.id.emailEdtTxt);
				EditText messageEditText = (EditText) findViewById(R.id.messageEdtTxt);
				validateForm(nameEditText, emailEditText, messageEditText);
			}
			// Checks run in order and stop at the first failure, each showing one toast: empty
			// name, empty email, malformed email, empty message. For example, a blank name with a
			// bad email reports only the name. Text is compared exactly with the empty string, so
			// a field holding only spaces passes.
			private void validateForm(EditText nameEdtTxt, EditText emailEdtTxt, EditText messageEdtTxt) {
				if (nameEdtTxt.getText().toString().equals("")) {
					Toast.makeText(ContactUsActivity.this, "Name cannot be empty", Toast.LENGTH_LONG).show();
					nameEdtTxt.requestFocus();
				} else if (emailEdtTxt.getText().toString().equals("")) {
					Toast.makeText(ContactUsActivity.this, "Email cannot be empty", Toast.LENGTH_LONG).show();
				} else if (!Validator.isValidEmail(emailEdtTxt.getText().toString())) {
					Toast.makeText(ContactUsActivity.this, "Email address not valid", Toast.LENGTH_LONG).show();
					emailEdtTxt.requestFocus();
				} else if (messageEdtTxt.getText().toString().equals("")) {
					Toast.makeText(ContactUsActivity.this, "Message cannot be empty", Toast.LENGTH_LONG).show();
					messageEdtTxt.requestFocus();
				} else {
					// Reached only when all four checks pass; the subject here is fixed, while the
					// inquiry form uses the offer title.
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("task", Settings.SEND_OFFER_EMAIL));
					parameters.add(new BasicNameValuePair(Settings.FROM, emailEdtTxt.getText().toString()));
					parameters.add(new BasicNameValuePair(Settings.FROM_NAME, nameEdtTxt.getText().toString()));
					parameters.add(new BasicNameValuePair(Settings.EMAIL_MESSAGE, messageEdtTxt.getText().toString()));
					parameters.add(new BasicNameValuePair(Settings.SUBJECT, "Inquire [Android]"));
					new GetJSONAsync(ContactUsActivity.this, true).execute(Utils.getActionURL(parameters));
				}
			}
		});
	}
	
	/**
	 * Success means the first object in the array has status "success", and the three fields are
	 * then emptied. Any other status shows a retry toast. A missing status key or an empty array
	 * raises JSONException, which is only logged, so the user sees no toast.
	 */
	public void build(JSONArray result) {
		try {
			if (result.getJSONObject(0).getString("status").equals("success")) {
				Toast.makeText(ContactUsActivity.this, "Thank your for contacting us", Toast.LENGTH_LONG).show();
				EditText nameEditText = (EditText) findViewById(R.id.nameEdtTxt);
				EditText emailEditText = (EditText) findViewById(R.id.emailEdtTxt);
				EditText messageEditText = (EditText) findViewById(R.id.messageEdtTxt);
				nameEditText.setText("");
				emailEditText.setText("");
				messageEditText.setText("");
			} else {
				Toast.makeText(ContactUsActivity.this, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			ELog.w(getClass().getName(), e.getMessage());
		}
	}
	
	private void setTypefaces() {
		TextView contactUs = (TextView) findViewById(R.id.contact_us);
		contactUs.setTypeface(_blissBold);
		TextView adr1 = (TextView) findViewById(R.id.address_line1);
		adr1.setTypeface(_blissLight);
		TextView adr2 = (TextView) findViewById(R.id.address_line2);
		adr2.setTypeface(_blissLight);
		TextView adr3 = (TextView) findViewById(R.id.address_line3);
		adr3.setTypeface(_blissLight);
		TextView tel = (TextView) findViewById(R.id.tel);
		tel.setTypeface(_blissLight);
		_telNum = (TextView) findViewById(R.id.tel_number);
		_telNum.setTypeface(_blissLight);
		TextView fax = (TextView) findViewById(R.id.fax);
		fax.setTypeface(_blissLight);
		TextView faxNum = (TextView) findViewById(R.id.fax_number);
		faxNum.setTypeface(_blissLight);
		TextView email = (TextView) findViewById(R.id.email);
		email.setTypeface(_blissLight);
		_emailAdd = (TextView) findViewById(R.id.email_address);
		_emailAdd.setTypeface(_blissLight);
		TextView sendThoughts = (TextView) findViewById(R.id.send_us_your_thoughts);
		sendThoughts.setTypeface(_blissBold);
	}
	
	private void prepCustomFont() {
		_blissBold = Typeface.createFromAsset(getAssets(), "fonts/Bliss Bold.ttf");	
		_blissLight = Typeface.createFromAsset(getAssets(), "fonts/Bliss Light.ttf");
	}
}
