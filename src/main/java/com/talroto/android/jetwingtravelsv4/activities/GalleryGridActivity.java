/*
 * Displays a grid of images from the "thumbs" string-list extra of the launching intent, handing
 * that list and this activity to GalleryGridAdapter to fill gridView1.
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.adapters.GalleryGridAdapter;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

public final class GalleryGridActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_gallery_grid);
		super.onCreate(savedInstanceState);
		ELog.d(getClass().getName(), "### onCreate ###");
		
		// If the intent has no "thumbs" extra, urls is null and is passed to the adapter as is.
		ArrayList<String> urls = getIntent().getStringArrayListExtra("thumbs");
		GridView galleryGridView = (GridView) findViewById(R.id.gridView1);
		galleryGridView.setAdapter(new GalleryGridAdapter(urls, this));
	}
}
