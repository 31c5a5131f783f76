package com.talroto.android.jetwingtravelsv4.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Base for list adapters that share one image loader configured to cache in memory and on disc and
 * scale images exactly. Subclasses override the four adapter methods below.
 */
public class ExtendedBaseAdapter  extends BaseAdapter {

	/**
	 * Holds the process-wide loader instance, so every subclass and every adapter built from this
	 * class use the same object.
	 */
	public final ImageLoader _imageLoader = ImageLoader.getInstance();

	private ImageLoaderConfiguration _config;
	private DisplayImageOptions _options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY).build();
	
	public ExtendedBaseAdapter(Context context) {
		_config = new ImageLoaderConfiguration.Builder(context)
						.defaultDisplayImageOptions(_options)
						.build();
		// Runs on every construction, passing this adapter's context and default display options
		// to the shared loader.
		_imageLoader.init(_config);
	}
	
	//--------------------------------------------------------------------------------
	// Required by extensions
	//--------------------------------------------------------------------------------
	@Override
	public int getCount() {
		// Default return value: Really meant to be overriden.
		return 0;
	}
		
	@Override
	public Object getItem(int position) {
		// Default return value: Really meant to be overriden.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Default return value: Really meant to be overriden.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Default return value: Really meant to be overriden.
		return null;
	}
}
