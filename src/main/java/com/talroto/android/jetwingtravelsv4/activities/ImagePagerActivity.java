/*
 * Shows full images in a swipeable ViewPager, taking the image list from the "items" extra and
 * opening at the page given by "position".
 */
package com.talroto.android.jetwingtravelsv4.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.adapters.GalleryImagePagerAdapter;
import com.talroto.bwwandroidlib.debug.ELog;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		ELog.d(getClass().getName(), "### onCreate ###");
		
		// A missing "position" defaults to 0, the first page; setCurrentItem runs after setAdapter
		// so that the pager has pages to move to.
		int position = getIntent().getIntExtra("position", 0);
		ArrayList<String> items = getIntent().getStringArrayListExtra("items");

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager1);
		viewPager.setAdapter(new GalleryImagePagerAdapter(this, items));
		viewPager.setCurrentItem(position);
	}
}
