/*
 * Shows the home screen: a swipeable banner of images whose URLs come in the launching intent, a
 * row of markers that tracks the current banner page, and six buttons that open other screens, web
 * pages or a QR scanner. onCreate builds the banner and wires the buttons. After that,
 * onPageSelected keeps the markers in step with the pager, and onClick routes each button by its
 * view id. The scanner is started for a result with request code 0, and onActivityResult opens
 * whatever the scan returned as a URI.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.adapters.ImagePagerAdapter;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

/**
 * Acts as the click listener for all six buttons and as the page-change listener for the banner
 * pager, so onClick and onPageSelected below receive those events.
 */
public final class MainActivity
        extends BaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    //-------------------
    // Overridden Methods
    //-------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ELog.d(this.getClass().getName(), "### onCreate ###");

        initMainBanner();
        initMainButtons();

    }


    //----------------------
    // Initialization Methods
    //----------------------

    private void initMainButtons() {
        ImageButton jetwingHotelsButton = (ImageButton) findViewById(R.id.jetwingHotelsBtn);
        ImageButton specialOffersButton = (ImageButton) findViewById(R.id.specialOffersBtn);
        ImageButton weddingsButton = (ImageButton) findViewById(R.id.weddingsBtn);
        ImageButton qrCodeReaderButton = (ImageButton) findViewById(R.id.qrCodeReaderBtn);
        ImageButton bookNowButton = (ImageButton) findViewById(R.id.bookNowBtn);
        ImageButton contactUsButton = (ImageButton) findViewById(R.id.contactUsBtn);


        jetwingHotelsButton.setOnClickListener(this);
        specialOffersButton.setOnClickListener(this);
        weddingsButton.setOnClickListener(this);
        qrCodeReaderButton.setOnClickListener(this);
        bookNowButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);


    }

    private void initMainBanner() {


        Intent intent = getIntent();

        // Without the "bannerImageURLs" extra the method returns before the pager gets an adapter,
        // so no banner pages or markers are shown.
        if (intent.getStringArrayListExtra("bannerImageURLs") == null) {
            return;
        } else {
            ArrayList<String> bannerImageURLs = intent.getStringArrayListExtra("bannerImageURLs");

            // Put arraylist into string[]
            String[] array = new String[bannerImageURLs.size()];
            // Passing a presized array makes toArray fill that same array, which the adapter and
            // the marker loop then share.
            bannerImageURLs.toArray(array);


            ViewPager mainBanner = (ViewPager) findViewById(R.id.bannerVwPgr);
            mainBanner.setAdapter(new ImagePagerAdapter(array, this));
            // Page changes come back to this activity, where onPageSelected moves the active
            // marker.
            mainBanner.setOnPageChangeListener(this);

            LinearLayout markersWrapper = (LinearLayout) findViewById(R.id.am_banner_markers);

            for(int i = 0; i < array.length; i++) {
                ImageButton marker = new ImageButton(this);
                // Each marker's view id is its page index, which onPageSelected compares with the
                // selected position; e.g. with three URLs the markers get ids 0, 1 and 2.
                marker.setId(i);
                // The pager starts on page 0, so only that marker begins with the active image.
                if(i == 0) {
                    marker.setImageResource(R.drawable.image_banner_marker_active);
                } else {
                    marker.setImageResource(R.drawable.image_banner_marker);
                }
                marker.setBackgroundResource(0); //unset background colour
                // Markers are appended in page order, so the wrapper's child i stands for page i.
                markersWrapper.addView(marker);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        return true;
    }



    /**
     * Catch results of QR Code scanner callback here.
     * @param requestCode  Integer ID given to activity
     * @param resultCode   Integer result code
     * @param intent       Intent instance
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 matches the startActivityForResult call made for the scan button in
        // onClick; other codes are ignored.
        if (requestCode == 0) {
// Handle successful scan
            if (resultCode == RESULT_OK) {
                // The scanned text comes back in the SCAN_RESULT extra; if it is absent nothing
                // happens.
                String contents = intent.getStringExtra("SCAN_RESULT");
                if (contents != null) {
                    ELog.d(getClass().getName(), "zxing says : " + contents);
                    // The scanned text is treated as a URI and handed to whatever app handles
                    // ACTION_VIEW for it. Text that no app views (plain text, say) is shown instead.
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(contents));
                    try {
                        startActivity(browser);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(this, contents, Toast.LENGTH_LONG).show();
                    }
                }
// Handle cancel
            } else if (resultCode == RESULT_CANCELED) {
                ELog.d(getClass().getName(), "user cancelled the scan");

            }
        }
    }




    //-----------------------
    // Implemented Interfaces
    //-----------------------

    @Override
    public void onClick(View v) {
        // Stays null for an id with no case, and then nothing is started.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.jetwingHotelsBtn:
                intent = new Intent(this, JetwingHotelsActivity.class);
                // CLEAR_TOP brings an existing instance of the target forward and clears the
                // activities above it, instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case R.id.specialOffersBtn:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.hotels.example/sri-lanka-hotel-specials.html"));
                break;
            case R.id.weddingsBtn:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.hotels.example/sri-lanka-weddings.html"));
                break;
            case R.id.qrCodeReaderBtn:
                // The scan request asks for QR code mode; setPackage limits resolution to this
                // app's own package, so an activity in this app must handle the scan action.
                intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                intent.setPackage("com.talroto.android.jetwingtravelsv4");
                // Started here with request code 0 so the result reaches onActivityResult; the
                // check after the switch excludes this button, which prevents a second launch.
                startActivityForResult(intent, 0);
                break;
            case R.id.bookNowBtn:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://reservations.hotels.example/"));
                break;
            case R.id.contactUsBtn:
                intent = new Intent(this, ContactUsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;

        }
        if (intent != null && v.getId() != R.id.qrCodeReaderBtn) {
            startActivity(intent);
        }
    }

    /**
     * Scroll progress and scroll state are ignored; only a settled page change moves the marker.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //nothing
    }

    @Override
    public void onPageSelected(int position) {
        LinearLayout markersWrapper = (LinearLayout) findViewById(R.id.am_banner_markers);
        // Sets every marker to inactive except the one whose id equals the new position; e.g.
        // moving to page 2 of three activates only the marker with id 2.
        for(int i =0; i < markersWrapper.getChildCount(); i++) {
            ImageButton marker = (ImageButton) markersWrapper.getChildAt(i);
            if(marker.getId() == position) {
                marker.setImageResource(R.drawable.image_banner_marker_active);
            } else {
                marker.setImageResource(R.drawable.image_banner_marker);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //nothing
    }
}
