/*
 * Binds special offers to list rows that show an image, a title in a bold custom font and an
 * excerpt in a light one, and opens WebViewActivity with the offer's content when a row is tapped.
 * The constructor passes the context to ExtendedBaseAdapter, which initialises the shared
 * ImageLoader with cached, exactly scaled default options. It then copies the offers into an array
 * and loads both typefaces once. getView reuses recycled rows through a holder in the view tag and
 * rebinds text, fonts and the click handler on every call. It then starts an image load whose
 * listener drives the progress bar and the placeholder.
 */
package com.talroto.android.jetwingtravelsv4.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Settings;
import com.talroto.android.jetwingtravelsv4.activities.WebViewActivity;
import com.talroto.android.jetwingtravelsv4.objects.SpecialOfferObject;
import com.talroto.bwwandroidlib.debug.ELog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class SpecialOffersListAdapter extends ExtendedBaseAdapter {

	//--------------------------------------------------------------------------------
	// Typedef
	//--------------------------------------------------------------------------------
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progress;
		TextView titleTextView;
		TextView excerptTextView;
	}
	
	//--------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------		
	private SpecialOfferObject[] _specialOffersArray;
	private LayoutInflater _inflater;
	private Activity _activity;
	/**
	 * Both are created once per adapter and shared by every row instead of being read from assets
	 * on each bind.
	 */
	private Typeface _blissBold, _blissLight;
	
	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------		
	public SpecialOffersListAdapter(ArrayList<SpecialOfferObject> specialOffers, Context context) {
		// Must run first, because it initialises the ImageLoader that this class uses through the
		// inherited _imageLoader field.
		super(context);
		// Get size of Array (size of List).
		int numberOfOffers = specialOffers.size();
		// Allocate memory for array based on probably unknown size of original list.
		_specialOffersArray = new SpecialOfferObject[numberOfOffers];
		// Now throw the list into the array. Initialization needed because of this.
		specialOffers.toArray(_specialOffersArray);
		// The context must be an Activity, both for the inflater and for startActivity in the
		// click handler; any other Context type fails this cast.
		this._activity = (Activity) context;
		this._inflater = _activity.getLayoutInflater();
		// Prepare the custom fonts
		prepCustomFont(context);
	}
	
	//--------------------------------------------------------------------------------
	// Utilities
	//--------------------------------------------------------------------------------	
	private void prepCustomFont(Context context) {
		// createFromAsset reads the font files from the app's assets by these exact paths,
		// including the spaces in the file names.
		_blissBold = Typeface.createFromAsset(context.getAssets(), "fonts/Bliss Bold.ttf");
		_blissLight = Typeface.createFromAsset(context.getAssets(), "fonts/Bliss Light.ttf");
	}
	
	//--------------------------------------------------------------------------------
	// Operations
	//--------------------------------------------------------------------------------	
	@Override
	public int getCount() {
		// Return the size of the array.
		return _specialOffersArray.length;
	}
	
	@Override
	public Object getItem(final int position) {
		// Returns the position boxed as an Integer, so with five offers getItem(2) gives 2; the
		// offer itself is reached through the array.
		return position;
	}
	
	@Override
	public long getItemId(final int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		// A null convertView means no row is available for reuse, so one is inflated and its
		// holder is stored as the tag.
		if (convertView == null) {
			// Inflate the view
			convertView = _inflater.inflate(R.layout.item_special_offers_list, null);
			// Store the viewholder
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.image);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.progressbar);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
			holder.excerptTextView = (TextView) convertView.findViewById(R.id.excerpt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
        // Captured as final so the click and loading listeners created below refer to this row's
        // offer.
        final SpecialOfferObject specialOfferObject = _specialOffersArray[position];
        
		holder.titleTextView.setText(specialOfferObject.getTitle());
		// The typefaces are set on every bind, so a recycled row always carries both fonts.
		holder.titleTextView.setTypeface(_blissBold);
		
		holder.excerptTextView.setText(specialOfferObject.getExcerpt());
		holder.excerptTextView.setTypeface(_blissLight);
		
		// The listener is replaced on each bind, so a recycled row opens the offer now at its
		// position rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			// When the item is clicked, show the offer content in the web view.
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(_activity, WebViewActivity.class);
				intent.putExtra("data", specialOfferObject.getContent());
				// The web view receives the raw offer content, a source marker taken from
				// Settings, and the offer title.
				intent.putExtra("from", Settings.OFFERS_ACTIVITY);
				intent.putExtra("title", specialOfferObject.getTitle());
				_activity.startActivity(intent);
			}
		});
        
		// No options are passed here, so the loader uses the default display options set in
		// ExtendedBaseAdapter, which give memory and disc caching with exact scaling.
		_imageLoader.displayImage(specialOfferObject.getImage(), holder.imageView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The spinner and the stub are shown on every start, so a recycled row does not
				// keep the previous offer's image.
				holder.progress.setVisibility(View.VISIBLE);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE); 
				holder.imageView.setImageResource(R.drawable.err_image_stub);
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
				holder.progress.setVisibility(View.GONE);
				// Failure shows the platform's ic_delete drawable, not the err_image_stub shown
				// while loading.
				holder.imageView.setImageResource(android.R.drawable.ic_delete);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				holder.progress.setVisibility(View.GONE);
				// The scale type stays at CENTER_INSIDE from onLoadingStarted, so the loaded image
				// fits the view without cropping before it fades in.
				holder.imageView.setImageBitmap(loadedImage);				
				Animation anim = AnimationUtils.loadAnimation(_activity, R.anim.fade_in);
				holder.imageView.setAnimation(anim);
				anim.start();	
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// No Op
			}
		});
		
		return convertView;
	}
}
