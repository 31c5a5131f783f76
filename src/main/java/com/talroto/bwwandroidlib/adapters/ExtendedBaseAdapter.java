/*
 * Abstract base for image-showing list adapters. The constructor casts the Context to Activity and
 * initializes the ImageLoader singleton with its default configuration. It also builds display
 * options that show the system delete icon for empty URIs, cache on disc and scale exactly, and
 * subclasses use these protected fields.
 */
package com.talroto.bwwandroidlib.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class ExtendedBaseAdapter extends BaseAdapter {
	protected Activity _activity;
	protected ImageLoader _imageLoader;
	protected DisplayImageOptions _options;

	protected ExtendedBaseAdapter(Context context) {

		_activity = (Activity) context;

		_imageLoader = ImageLoader.getInstance();
		_imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));

		_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(android.R.drawable.ic_delete)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}
}
