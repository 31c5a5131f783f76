/*
 * Shared base for the app's screens: it sets up the global image loader, registers the crash
 * reporter and drives a five-button footer. A footer tap goes through onToggle, which checks the
 * button in the RadioGroup and then opens a screen, a browser page or the QR scanner. Checking the
 * button fires onCheckedChanged when the listener is attached, which checks and disables that
 * button and re-enables the rest. onResume marks the button matching the running subclass by
 * comparing its class name with the name constants, and the scan result comes back through
 * onActivityResult.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.bwwandroidlib.debug.ELog;
import com.lorvivan.bugsreport.ExceptionHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Base activity (NOT extending ActionBarActivity) contains shared methods(e.g. footer button clicks) 
 * applicable to all other activities. If the app is customised (look-n-feel) make necessary changes 
 * at this level
 * */
public class BaseActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	/* Fully qualified name of activity responsible for rendering footer nav. */
	public static String JETWING_HOTELS_ACTIVITY 	= "com.talroto.android.jetwingtravelsv4.activities.JetwingHotelsActivity";
	/**
	 * These names are compared with getClass().getName() in onResume. A renamed or moved subclass
	 * must be updated here, or it falls into the reset branch.
	 */
	public static String JETWING_HOTEL_ACTIVITY 	= "com.talroto.android.jetwingtravelsv4.activities.JetwingHotelActivity";
	public static String SPECIAL_OFFERS_ACTIVITY 	= "com.talroto.android.jetwingtravelsv4.activities.SpecialOffersActivity";
	public static String WEDDINGS_ACTIVITY 			= "com.talroto.android.jetwingtravelsv4.activities.WeddingsActivity";
	public static String WEB_VIEW_ACTIVITY 			= "com.talroto.android.jetwingtravelsv4.activities.WebViewActivity";
	public static String INQUIRE_FORM_ACTIVITY			= "com.talroto.android.jetwingtravelsv4.activities.InquireFormActivity";

	/**
	 * getInstance returns one process-wide loader, so each subclass's onCreate hands the same
	 * loader a configuration again.
	 */
	public final ImageLoader _imageLoader = ImageLoader.getInstance();
	public RadioGroup _radioGroup;
	private DisplayImageOptions _options;
	private ImageLoaderConfiguration _config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();
		_config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(_options).build();
		_imageLoader.init(_config);

		// The footer is found only if the subclass has already set a content view containing
		// R.id.footer when this runs. Otherwise _radioGroup stays null and no listener is
		// attached.
		_radioGroup = (RadioGroup) findViewById(R.id.footer);
		if (_radioGroup != null) {
			_radioGroup.setOnCheckedChangeListener(this);
		}
		
		// register the crash reporter
		ExceptionHandler.register(this, "http://debug.appmaker.example/android-debug/server.php");
	}

	/**
	 * Every child of the group is cast to ToggleButton. The chosen button is checked and disabled
	 * so it can't be tapped again, and the others are unchecked and enabled; e.g. choosing the
	 * third button leaves only it checked and only it disabled.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int j = 0; j < group.getChildCount(); j++) {
			final ToggleButton view = (ToggleButton) group.getChildAt(j);
			view.setChecked(view.getId() == checkedId);
			view.setEnabled(!(view.getId() == checkedId));
		}
	}

	public void onHomeClick(View view) {
		final Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The ifs are independent, but the ids differ, so at most one branch runs. Calling check first
	 * requires the view's parent to be the RadioGroup, and it updates the footer before the new
	 * screen opens.
	 */
	public void onToggle(View view) {
		((RadioGroup) view.getParent()).check(view.getId());

		if (view.getId() == R.id.f_ToggleButton1) {
			// Hotels grid view
			final Intent intent = new Intent(this, JetwingHotelsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		if (view.getId() == R.id.f_ToggleButton2) {
			// Special offers - using browser
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.hotelchain.example/sri-lanka-hotel-specials.html"));
			startActivity(intent);
		}

		if (view.getId() == R.id.f_ToggleButton3) {
			// Weddings - using browser
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.hotelchain.example/sri-lanka-weddings.html"));
			startActivity(intent);
		}

		if (view.getId() == R.id.f_ToggleButton4) {
			// QR code scanner
			final Intent intent = new Intent(
					"com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			// setPackage limits resolution of the scan action to this app's own package. Request
			// code 0 is what onActivityResult matches.
			intent.setPackage("com.talroto.android.jetwingtravelsv4");
			startActivityForResult(intent, 0);
		}

		if (view.getId() == R.id.f_ToggleButton5) {
			// Book now - using browser
			final Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://reservations.hotelchain.example/"));
			startActivity(intent);
		}

	}

	/**
	 * The hotels list and a single hotel map to button 0, offers to 1 and weddings to 2. The web
	 * view and inquire form leave the footer as it is, and any other class unchecks all buttons
	 * when a footer exists. The first four branches assume _radioGroup was found.
	 */
	@Override
	protected void onResume() {
		final String activityName = getClass().getName();

		if (activityName.equals(JETWING_HOTELS_ACTIVITY)) {
			setActiveButton(0);
		} else if (activityName.equals(JETWING_HOTEL_ACTIVITY)) {
			setActiveButton(0);
		} else if (activityName.equals(SPECIAL_OFFERS_ACTIVITY)) {
			setActiveButton(1);
		} else if (activityName.equals(WEDDINGS_ACTIVITY)) {
			setActiveButton(2);
		} else if (activityName.equals(WEB_VIEW_ACTIVITY)) {
			// No need to update footer nav. for the web view
		} else if (activityName.equals(INQUIRE_FORM_ACTIVITY)) {
			// Inquire form activity
		} else {
			if (_radioGroup != null) {
				/* Reset all buttons */
				setActiveButton(99);
			}
		}
		super.onResume();
	}

	/**
	 * 99 is the sentinel for "none". The loops touch exactly five children, so the footer needs at
	 * least five ToggleButtons. Only the checked state is set here; the enabled state left by
	 * onCheckedChanged stays as it was.
	 */
	private void setActiveButton(int index) {
		if (index != 99) {
			for (int i = 0; i < 5; i++) {
				((ToggleButton) _radioGroup.getChildAt(i))
						.setChecked(i == index);
			}
		} else { // reset buttons
			for (int i = 0; i < 5; i++) {
				((ToggleButton) _radioGroup.getChildAt(i)).setChecked(false);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A null SCAN_RESULT is ignored and a cancel is only logged. Any other result code, or any
		// other request code, does nothing.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The scanned text is opened as a URI with ACTION_VIEW, so whatever the code
				// contains decides the target. Text that no app views is shown instead.
				String contents = intent.getStringExtra("SCAN_RESULT");
				if (contents != null) {
					ELog.d(getClass().getName(), "zxing says : " + contents);
					final Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(contents));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(this, contents, Toast.LENGTH_LONG).show();
					}
				}
			} else if (resultCode == RESULT_CANCELED) {
				// Handle cancel
				ELog.d(getClass().getName(), "User cancelled the scan");
			}
		}

	}

}
