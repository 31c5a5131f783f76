/*
 * Supplies ViewPager banner pages from image URIs; each image is cropped to fill its frame and
 * faded in once it loads. Both constructors leave the same state, with the list version copying
 * its entries into an array. instantiateItem inflates a page and starts the load through the
 * inherited _imageLoader without passing explicit options. It then adds the page to the pager and
 * returns that page as its key.
 */
package com.talroto.android.jetwingtravelsv4.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.extensions.ExtendedPagerAdapter;
import com.talroto.bwwandroidlib.debug.ELog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class ImagePagerAdapter extends ExtendedPagerAdapter {

	/**
	 * Image URIs in page order; getCount is the array's length, so an empty array gives no pages.
	 */
	private String[] _images;
	private LayoutInflater _inflater;
	private Context _context;

	public ImagePagerAdapter(String[] images, Context context) {
		super(context);
		this._images = images;
		this._context = context;
		_inflater = ((Activity)_context).getLayoutInflater();
	}

	public ImagePagerAdapter(ArrayList<String> images, Context context) {
		super(context);
		// Copies the list into an array of matching size, so later changes to the list do not
		// reach the pager.
		this._images = images.toArray(new String[images.size()]);
		this._context = context;
		_inflater = ((Activity)_context).getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return _images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// A fresh banner page is inflated on every call; the same page is both the view added to
		// the pager and the key returned.
		FrameLayout wrapperFrameLayout = (FrameLayout) _inflater.inflate(R.layout.item_main_banner, null);
		final ImageView imageView = (ImageView) wrapperFrameLayout.findViewById(R.id.imageVw);
		final ProgressBar progressBar = (ProgressBar) wrapperFrameLayout.findViewById(R.id.progress);

		_imageLoader.displayImage(_images[position], imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The placeholder is the same error stub used on failure, centred without scaling
				// until the bitmap arrives.
				imageView.setScaleType(ImageView.ScaleType.CENTER); 
				imageView.setImageResource(R.drawable.err_image_stub);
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
				// The progress bar is hidden on both failure and completion; onLoadingStarted
				// never changes its visibility, so until then it keeps whatever the layout sets.
				progressBar.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.err_image_stub);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// CENTER_CROP fills the banner frame and crops any overflow; the fade_in animation
				// is then loaded from resources and started on the image.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
				imageView.setImageBitmap(loadedImage);				
				Animation anim = AnimationUtils.loadAnimation(_context, R.anim.fade_in);
				imageView.setAnimation(anim);
				anim.start();				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// No Op
			}
		});

		((ViewPager) container).addView(wrapperFrameLayout, 0);
		return wrapperFrameLayout;
	}
}
