/*
 * Shows an inquiry form prefilled with an offer title from the launching intent and sends it as an
 * email request. onCreate reads the "title" and "from" extras: the title fills the offer field,
 * and "from" decides which footer toggle is checked. The send handler validates the fields in
 * order and starts a GetJSONAsync task. build then closes the screen on a success reply.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.net.GetJSONAsync;
import com.talroto.bwwandroidlib.debug.ELog;
import com.talroto.bwwandroidlib.utils.Validator;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public final class InquireFormActivity extends BaseActivity {
	private Typeface _blissBold;	// custom typeface
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inquire_form);
		ELog.d(getClass().getName(), "### onCreate ###");
		getIntentVariables();
	}

	private void getIntentVariables() {
		Intent intent = getIntent();
		// The cast requires the extras to be stored as String; any other CharSequence type would
		// throw ClassCastException.
		String title = (String) intent.getCharSequenceExtra("title");
		setupForm(title);
		String comingFrom = (String) intent.getCharSequenceExtra("from");
		setupFooterButtons(comingFrom);
	}

	/**
	 * Only the offers and weddings origins select a footer toggle, child 1 for offers and child 2
	 * for weddings. Any other origin leaves the footer without a listener or a checked button.
	 */
	private void setupFooterButtons(String comingFrom) {
		if(comingFrom.equals(Settings.OFFERS_ACTIVITY)) {
			_radioGroup = (RadioGroup) findViewById(R.id.footer);
			_radioGroup.setOnCheckedChangeListener(this);
			((ToggleButton) _radioGroup.getChildAt(1)).setChecked(true);
		} else if (comingFrom.equals(Settings.WEDDINGS_ACTIVITY)) {
			_radioGroup = (RadioGroup) findViewById(R.id.footer);
			_radioGroup.setOnCheckedChangeListener(this);
			((ToggleButton) _radioGroup.getChildAt(2)).setChecked(true);
		}
	}

	private void setupForm(String title) {
		// Must precede the button setup below, which applies _blissBold to the send button.
		prepCustomFont(this);								// preparing custom font
		// Declared final so the click handler can read them. The handler reads their text at tap
		// time, so any edit the user makes to the offer title is what gets sent.
		final EditText offerEditText = (EditText) findViewById(R.id.offerName);
		offerEditText.setText(title);
		final EditText nameEditText = (EditText) findViewById(R.id.nameEdtTxt);
		final EditText emailEditText = (EditText) findViewById(R.id.emailEdtTxt);
		final EditText messageEditText = (EditText) findViewById(R.id.messageEdtTxt);
		
		Button sendButton = (Button) findViewById(R.id.sendBtn); 
		sendButton.setTypeface(_blissBold);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure and focus the offending field: empty name,
				// empty email, malformed email, empty message. Only an exact empty string fails,
				// so input made only of whitespace is accepted.
				if (nameEditText.getText().toString().equals("")) {
					Toast.makeText(InquireFormActivity.this, "Name cannot be empty", Toast.LENGTH_SHORT).show();
					nameEditText.requestFocus();
				} else if (emailEditText.getText().toString().equals("")) {
					Toast.makeText(InquireFormActivity.this, "Email cannot be empty", Toast.LENGTH_SHORT).show();
					emailEditText.requestFocus();
				} else if (!Validator.isValidEmail(emailEditText.getText().toString())) {
					Toast.makeText(InquireFormActivity.this, "Invalid email address", Toast.LENGTH_SHORT).show();
					emailEditText.requestFocus();
				} else if (messageEditText.getText().toString().equals("")) {
					Toast.makeText(InquireFormActivity.this, "Message cannot be empty", Toast.LENGTH_SHORT)
							.show();
					messageEditText.requestFocus();
				} else {
					ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("task", Settings.SEND_OFFER_EMAIL));
					parameters.add(new BasicNameValuePair(Settings.FROM, emailEditText.getText().toString()));
					parameters.add(new BasicNameValuePair(Settings.FROM_NAME, nameEditText.getText().toString()));
					parameters.add(new BasicNameValuePair(Settings.EMAIL_MESSAGE, messageEditText.getText().toString()));
					// The subject is the offer field's current text, so a cleared offer field
					// sends an empty subject.
					parameters.add(new BasicNameValuePair(Settings.SUBJECT, offerEditText.getText().toString()));
					new GetJSONAsync(InquireFormActivity.this, true).execute(Utils.getActionURL(parameters));
				}
			}
		});
	}

	private void prepCustomFont(Context context) {
		_blissBold = Typeface.createFromAsset(context.getAssets(), "fonts/Bliss Bold.ttf");	
	}
	
	/**
	 * A reply whose first object has status "success" thanks the user and finishes the activity;
	 * any other status keeps the form open for a retry. A missing key or an empty array only logs
	 * the JSONException.
	 */
	public void build(JSONArray result) {
		try {
			if (result.getJSONObject(0).getString("status").equals("success")) {
				Toast.makeText(InquireFormActivity.this, "Thank your for contacting us", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(InquireFormActivity.this, "Something went wrong. Please try again",
						Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			ELog.w(getClass().getName(), e.getMessage());
		}
	}
}
