/*
 * Supplies ViewPager pages that each show one gallery image, with a spinner while the image loads.
 * instantiateItem inflates a fresh page for each position, maps the stored item through
 * Utils.getGalleryImageURL and loads it with the _imageLoader from ExtendedPagerAdapter. It then
 * adds the page to the pager and returns the page view itself as the page key. isViewFromObject
 * and destroyItem rely on that key, one comparing against it and the other removing it.
 */
package com.talroto.android.jetwingtravelsv4.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.extensions.ExtendedPagerAdapter;
import com.talroto.bwwandroidlib.debug.ELog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class GalleryImagePagerAdapter extends ExtendedPagerAdapter {

	//--------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------
	private Activity _activity;
	private LayoutInflater _inflater;
	/**
	 * Gallery item strings; each is turned into an image URL only when its page is built.
	 */
	private ArrayList<String> _items;	
	
	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------
	public GalleryImagePagerAdapter(Context context, ArrayList<String> items) {
		super(context);
		_activity = (Activity) context;
		_inflater = _activity.getLayoutInflater();
		_items = items;
	}

	//--------------------------------------------------------------------------------
	// Implementation
	//--------------------------------------------------------------------------------
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view, so a view matches only the key
		// that is that same view object.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A new page is inflated on every call, with no reuse; it stays in the pager until
		// destroyItem removes it.
		FrameLayout frameLayout = (FrameLayout) _inflater.inflate(R.layout.item_image_pager, null);
		final ImageView imageView = (ImageView) frameLayout.findViewById(R.id.imageVw);
		final ProgressBar spinner = (ProgressBar) frameLayout.findViewById(R.id.progress);
		
		_imageLoader.displayImage(Utils.getGalleryImageURL(_items.get(position)), imageView,          
		        new ImageLoadingListener() {
		    
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
						// The stub is centred without scaling while the image loads; completion
						// switches to CENTER_INSIDE so the full image fits without cropping.
						imageView.setScaleType(ImageView.ScaleType.CENTER);
						imageView.setImageResource(R.drawable.gallery_thumb_stub);					
					}
					
		        @Override
		        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					ELog.w(getClass().getName(), message);
		        	spinner.setVisibility(View.GONE);
					// On failure the scale type stays at CENTER from onLoadingStarted, so the
					// error stub is also drawn unscaled.
					imageView.setImageResource(R.drawable.gallery_err_image_stub);
		        }
		 
		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        	spinner.setVisibility(View.GONE);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setImageBitmap(loadedImage);					
		        }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// No Op
				}
				
		    });

		((ViewPager) container).addView(frameLayout, 0);
		// Returning the page view as the key lets destroyItem cast the object straight back to a
		// View.
		return frameLayout;
	}
	
	/**
	 * Removes the exact view that instantiateItem added, which arrives here as the key object.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
