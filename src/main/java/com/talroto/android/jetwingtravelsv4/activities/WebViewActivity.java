/*
 * Shows an HTML page passed in the launching intent, styled with a stylesheet from the app's
 * assets. It also shows an inquiry button and a footer that marks which section the user came
 * from. onCreate calls getIntentVariables, which reads the intent extras and then sets up the web
 * view, the inquiry button and the footer, in that order.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.bwwandroidlib.debug.ELog;

public final class WebViewActivity
        extends BaseActivity {

    //----------------
    //  Class Variables
    //----------------

    private String _comingFrom;
    /**
     * Set by prepCustomFont, which setupInquireButton calls before applying the font to the
     * button.
     */
    private Typeface _blissBold;


    //----------------
    //  Constructor / onCreate
    //----------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ELog.d(getClass().getName(), "### onCreate ###");

        getIntentVariables();

    }

    private void getIntentVariables() {
        Intent intent = getIntent();
        String html = (String) intent.getCharSequenceExtra("data");
        String title = (String) intent.getCharSequenceExtra("title");
        // The "from" extra names the launching section; it picks the footer tab and is passed on
        // to the inquiry form.
        _comingFrom =  intent.getStringExtra("from");

        setupWebView(html);
        setupInquireButton(title);
        setupFooterButtons();
    }

    private void setupFooterButtons() {
        // Only the three known origins get a footer listener and a checked tab, at child index 0,
        // 1 or 2; any other value leaves the footer as laid out.
        if(_comingFrom.equals(Settings.JETWING_HOTEL_ACTIVITY)) {
            _radioGroup = (RadioGroup) findViewById(R.id.footer);
            _radioGroup.setOnCheckedChangeListener(this);
            ((ToggleButton)_radioGroup.getChildAt(0)).setChecked(true);
        }else if(_comingFrom.equals(Settings.OFFERS_ACTIVITY)) {
            _radioGroup = (RadioGroup) findViewById(R.id.footer);
            _radioGroup.setOnCheckedChangeListener(this);
            ((ToggleButton)_radioGroup.getChildAt(1)).setChecked(true);
        }else if(_comingFrom.equals(Settings.WEDDINGS_ACTIVITY)) {
            _radioGroup = (RadioGroup) findViewById(R.id.footer);
            _radioGroup.setOnCheckedChangeListener(this);
            ((ToggleButton)_radioGroup.getChildAt(2)).setChecked(true);
        }
    }

    private void setupInquireButton(final String title) {
        prepCustomFont(this);
        Button inquireBtn = (Button) findViewById(R.id.inquireBtn);
        inquireBtn.setTypeface(_blissBold);
        // With no title there is nothing to inquire about, so the button is removed from the
        // layout.
        if(title == null) {
          inquireBtn.setVisibility(View.GONE);
        } else {
            inquireBtn.setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View v) {
                    // The form receives the page title and the same origin this screen was opened
                    // from.
                    Intent intent = new Intent(WebViewActivity.this, InquireFormActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("from", _comingFrom);
                    startActivity(intent);
                }
           });
        }

    }

    private void prepCustomFont(Context context) {
         // Loads the font from the assets folder each time it is called.
         _blissBold = Typeface.createFromAsset(context.getAssets(),
                "fonts/Bliss Bold.ttf");

    }

    private void setupWebView(String html) {
        // Puts a link to style.css in front of the page's HTML.
        String data = "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" />" + html;
        WebView webView = (WebView) findViewById(R.id.webView1);
        // Because the base URL is the assets' styles folder, the relative link resolves to
        // style.css in that folder; the history URL is left null.
        webView.loadDataWithBaseURL("file:///android_asset/styles/", data, "text/html", "UTF-8", null);
    }
}
