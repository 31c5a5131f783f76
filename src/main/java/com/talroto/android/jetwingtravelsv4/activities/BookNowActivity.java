/*
 * Collects check-in and check-out dates and an optional promo code, then opens the reservation
 * page in a browser with them in the query. Touching or focusing a date field calls showDialog,
 * which builds a DatePickerDialog in onCreateDialog seeded from the _arr* or _dep* ints. Each date
 * listener checks the picked day against today and against the other stored date. Only if both
 * checks pass does it store the day in those ints and have updateField write it as year-month-day
 * text. validateAndSend reads the text fields, not the ints, to build the address.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.Calendar;

public final class BookNowActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnTouchListener, View.OnClickListener {
	/** This activity has the book now form */
	/* Date picker dialog IDs */
	private static final int ARRIVAL_DATE_PICKER = 0;
	/**
	 * These ids serve both as showDialog ids and as the selector for updateField.
	 */
	private static final int DEPARTURE_DATE_PICKER = 1;

	private EditText _checkInDateEditText;
	private EditText _checkOutDateEditText;
	private EditText _promoCodeEditText;

	/* Arrival and departure date */
	private int _arrYear, _arrMonth, _arrDate;
	/**
	 * Months are zero-based as Calendar gives them, and updateField and the messages add 1 for
	 * display. The date checks compare these ints, not the field text.
	 */
	private int _depYear, _depMonth, _depDate;

	/**
	 * A day before today gives "Not a valid date", and a day that fails the check-out comparison
	 * shows its own message. In both cases the stored arrival and the field keep their old values.
	 */
	private DatePickerDialog.OnDateSetListener _arrDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			final Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			if (isAValidDate(cal)) {
				if(isAValidArrivalDate(cal)) {
					_arrYear = year;
					_arrMonth = monthOfYear;
					_arrDate = dayOfMonth;
					updateField(ARRIVAL_DATE_PICKER);
				}
			} else {
				Toast.makeText(BookNowActivity.this, "Not a valid date",
						Toast.LENGTH_SHORT).show();
			}
		}

		// With check-out still empty, any day passes. Otherwise the picked day must fall before
		// the stored departure; e.g. with check-out on day 10 of a month, a check-in on day 12 of
		// that month is refused.
		private boolean isAValidArrivalDate(Calendar cal) {
			boolean status = true;
			
			int pickedYear = cal.get(Calendar.YEAR);
			int pickedMonth = cal.get(Calendar.MONTH);
			int pickedDate = cal.get(Calendar.DATE);
			final String dep = _checkOutDateEditText.getText().toString();
			if (!dep.equals("")) {
				final Calendar arr = Calendar.getInstance();
				arr.set(pickedYear, pickedMonth, pickedDate);
				final Calendar dept = Calendar.getInstance();
				dept.set(_depYear, _depMonth, _depDate);
				if (!arr.before(dept)) {
					// Not valid
					String msg = "Check-in date cannot be after check-out date (";
					msg += Integer.toString(pickedYear);
					msg += "-";
					// Calendar months are zero-based, hence the +1. The day is padded to two
					// digits but the month is not, so month index 2 and day 5 print as -3-05.
					msg += Integer.toString(pickedMonth + 1);
					msg += "-";
					if (pickedDate < 10) {
						msg += ("0" + Integer.toString(pickedDate));
					} else {
						msg += Integer.toString(pickedDate);
					}
					msg += ")";
					Toast.makeText(BookNowActivity.this, msg, Toast.LENGTH_LONG)
							.show();
					status = false;
				}
			}
			
			return status;
		}
	};

	private DatePickerDialog.OnDateSetListener _depDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			final Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			if (isAValidDate(cal)) {
				if(isAValidDepartureDate(cal)) {
					_depYear = year;
					_depMonth = monthOfYear;
					_depDate = dayOfMonth;
					updateField(DEPARTURE_DATE_PICKER);
				}
			} else {
				Toast.makeText(BookNowActivity.this, "Not a valid date",
						Toast.LENGTH_SHORT).show();
			}
		}

		private boolean isAValidDepartureDate(Calendar cal) {
			// Starts false, so only the branch where the departure comes after the stored arrival
			// returns true; an empty check-in field rejects any departure.
			boolean status = false;
			
			int pickedYear = cal.get(Calendar.YEAR);
			int pickedMonth = cal.get(Calendar.MONTH);
			int pickedDate = cal.get(Calendar.DATE);
			
			final String arr = _checkInDateEditText.getText().toString();
			if(arr.equals("")) {
				// user must pick the check in date first
				Toast.makeText(BookNowActivity.this, "Pick a check-in date first",
						Toast.LENGTH_SHORT).show();
			} else {
				final Calendar arrDate = Calendar.getInstance();
				arrDate.set(_arrYear, _arrMonth, _arrDate);
				
				final Calendar departDate = Calendar.getInstance();
				departDate.set(pickedYear, pickedMonth, pickedDate);
				
				if (departDate.after(arrDate)) {
					// Valid
					status = true;
				} else {
					// Not valid
					String msg = "Check-out date cannot be before check-in date (";
					msg += Integer.toString(pickedYear);
					msg += "-";
					msg += Integer.toString(pickedMonth + 1);
					msg += "-";
					if (pickedDate < 10) {
						msg += ("0" + Integer.toString(pickedDate));
					} else {
						msg += Integer.toString(pickedDate);
					}
					msg += ")";
					Toast.makeText(BookNowActivity.this, msg, Toast.LENGTH_LONG)
							.show();
				}
			}
			
			return status;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_now);
		ELog.d(getClass().getName(), "### onCreate ###");

		// This must run before initForm and finds the field itself because _checkInDateEditText is
		// still unassigned. It writes today, e.g. "-03-05", while initForm sets the arrival fields
		// to today.
		autoFillCheckInDate();
		initForm();
	}

	/**
	 * Seeding both arrival and departure with today makes the first pickers open on today. It also
	 * keeps the arrival ints in step with the text autoFillCheckInDate wrote, which matters
	 * because the departure check compares against the ints.
	 */
	private void initForm() {
		final Calendar c = Calendar.getInstance();
		_arrYear = _depYear = c.get(Calendar.YEAR);
		_arrMonth = _depMonth = c.get(Calendar.MONTH);
		_arrDate = _depDate = c.get(Calendar.DATE);

		_checkInDateEditText = (EditText) findViewById(R.id.checkInEdtTxt);
		_checkOutDateEditText = (EditText) findViewById(R.id.checkOutEdtTxt);
		_promoCodeEditText = (EditText) findViewById(R.id.promoCodeEdtTxt);

		// Both touch and focus are routed to this activity, so a picker opens whichever way a date
		// field is reached.
		_checkInDateEditText.setOnTouchListener(this);
		_checkInDateEditText.setOnFocusChangeListener(this);
		_checkOutDateEditText.setOnTouchListener(this);
		_checkOutDateEditText.setOnFocusChangeListener(this);

		final Button bookNowButton = (Button) findViewById(R.id.bookNowBtn);
		bookNowButton.setOnClickListener(this);

	}

	private void autoFillCheckInDate() {
		EditText checkInEditText = (EditText) findViewById(R.id.checkInEdtTxt);

		final Calendar curr = Calendar.getInstance();
		final String year = Integer.toString(curr.get(Calendar.YEAR));
		// Month and day are zero-padded as updateField pads them, e.g. "-03-07".
		final String month = (curr.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
				+ Integer.toString(curr.get(Calendar.MONTH) + 1);
		final String date = (curr.get(Calendar.DATE) < 10 ? "0" : "")
				+ Integer.toString(curr.get(Calendar.DATE));

		final String currDate = year + "-" + month + "-" + date;
		checkInEditText.setText(currDate);
	}

	/**
	 * A managed dialog is created only the first time its id is shown and is reused afterwards, so
	 * its start date comes from the ints at that moment. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ARRIVAL_DATE_PICKER:
			dialog = new DatePickerDialog(this, _arrDateListener, _arrYear,
					_arrMonth, _arrDate);
			break;
		case DEPARTURE_DATE_PICKER:
			dialog = new DatePickerDialog(this, _depDateListener, _depYear,
					_depMonth, _depDate);
			break;
		}
		return dialog;
	}

	/**
	 * Within the current year, the picked day-of-year must be at or after today's; e.g. with today
	 * at day 64, day 64 passes and day 63 fails.
	 */
	private boolean isAValidDate(Calendar calendar) {
		final Calendar cal = Calendar.getInstance();
		// a date in another year is valid only if that year lies ahead
		if (calendar.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
			return calendar.get(Calendar.YEAR) > cal.get(Calendar.YEAR);
		}
		return calendar.get(Calendar.DAY_OF_YEAR) >= cal
				.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Formats from the stored ints, so each listener sets them before calling; e.g. month index 2
	 * and day 5 give "-03-05" after the year. An id other than the two pickers changes no field.
	 */
	private void updateField(int dialogID) {
		String monthFormat = "";
		String dateFormat = "";
		switch (dialogID) {
		case ARRIVAL_DATE_PICKER:
			if (_arrMonth + 1 < 10) {
				monthFormat = "0" + Integer.toString(_arrMonth + 1);
			} else {
				monthFormat = Utils.IntToString(_arrMonth + 1);
			}
			if (_arrDate < 10) {
				dateFormat = "0" + Integer.toString(_arrDate);
			} else {
				dateFormat = Utils.IntToString(_arrDate);
			}
			_checkInDateEditText.setText(_arrYear + "-" + monthFormat + "-"
					+ dateFormat);
			break;

		case DEPARTURE_DATE_PICKER:
			if (_depMonth + 1 < 10) {
				monthFormat = "0" + Integer.toString(_depMonth + 1);
			} else {
				monthFormat = Utils.IntToString(_depMonth + 1);
			}
			if (_depDate < 10) {
				dateFormat = "0" + Integer.toString(_depDate);
			} else {
				dateFormat = Utils.IntToString(_depDate);
			}
			_checkOutDateEditText.setText(_depYear + "-" + monthFormat + "-"
					+ dateFormat);
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only a field that gains focus opens its picker; losing focus opens nothing.
		if (!hasFocus) {
			return;
		}
		// The check-out picker opens only when the check-in text is non-empty, the same check the
		// departure listener repeats.
		switch (view.getId()) {
		case R.id.checkInEdtTxt: // arrival date
			showDialog(ARRIVAL_DATE_PICKER);
			break;
		case R.id.checkOutEdtTxt: // departure date
			if (_checkInDateEditText.getText().toString().equals("")) {
				// user must pick the check in date first
				Toast.makeText(this, "Pick a check-in date first",
						Toast.LENGTH_SHORT).show();
			} else {
				showDialog(DEPARTURE_DATE_PICKER);
			}
			break;
		case R.id.promoCodeEdtTxt: // promo code
			ELog.d(getClass().getName(), "woot!");
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// the touch is consumed for every view but the promo code field
		boolean retValue = true;
		// Returning true keeps the EditText's own touch handling from running, so a tap on a date
		// field only opens its picker.
		switch (v.getId()) {
		case R.id.checkInEdtTxt: // arrival date
			showDialog(ARRIVAL_DATE_PICKER);
			break;
		case R.id.checkOutEdtTxt: // departure date
			if (_checkInDateEditText.getText().toString().equals("")) {
				// user must pick the check in date first
				Toast.makeText(this, "Pick a check-in date first",
						Toast.LENGTH_SHORT).show();
			} else {
				showDialog(DEPARTURE_DATE_PICKER);
			}
			break;
		case R.id.promoCodeEdtTxt: // promo code
			ELog.d(getClass().getName(), "woot!");
			retValue = false;
			break;
		}
		return retValue;
	}

	@Override
	public void onClick(View view) {
		// Only the book now button is handled; other ids are ignored.
		switch (view.getId()) {
		case R.id.bookNowBtn: // book now button clicked
			validateAndSend();
			break;
		}
	}

	/**
	 * The first empty date field gets a message and focus, and url stays empty, so nothing is
	 * launched. Otherwise the field texts are appended after RESERVATION_URL, e.g.
	 * "pr=&ci=<year>-03-05&co=<year>-03-07". "&promo=" and the code are added when a code was
	 * typed.
	 */
	private void validateAndSend() {
		/**
		 * Check-in and check-out dates must not be empty
		 */
		String url = "";
		if (_checkInDateEditText.getText().toString().equals("")) {
			// Check in date cannot be empty
			Toast.makeText(this, "Check in date cannot be empty",
					Toast.LENGTH_SHORT).show();
			_checkInDateEditText.requestFocus();
		} else if (_checkOutDateEditText.getText().toString().equals("")) {
			// Check out date cannot be empty
			Toast.makeText(this, "Check out date canot be empty",
					Toast.LENGTH_SHORT).show();
			_checkOutDateEditText.requestFocus();
		} else {
			// All is well, now go ahead send the form details
			url += Settings.RESERVATION_URL;
			if (_promoCodeEditText.getText().toString().equals("")) {
				Toast.makeText(this, "No promo code entered", Toast.LENGTH_SHORT)
						.show();
				url += ("pr=&ci=" + _checkInDateEditText.getText().toString()
						+ "&co=" + _checkOutDateEditText.getText().toString());
			} else {
				url += ("pr=&ci=" + _checkInDateEditText.getText().toString()
						+ "&co=" + _checkOutDateEditText.getText().toString() + "&promo=" + _promoCodeEditText
						.getText().toString());
			}
		}
		
		if (!url.equals("")) {
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(intent);
		}
	}

}
