package com.talroto.android.jetwingtravelsv4.extensions;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Base for image pagers: sets up the shared image loader as the list adapters do (memory and disc
 * cache, exact scaling) and removes a page's view from the pager when it is destroyed.
 */
public abstract class ExtendedPagerAdapter extends PagerAdapter {

	/** The process-wide loader instance, shared with every adapter and activity. */
	public final ImageLoader _imageLoader = ImageLoader.getInstance();

	public ExtendedPagerAdapter(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).build();
		_imageLoader.init(new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.build());
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
