/*
 * Fills a three-column grid of square thumbnails from a list of image URI strings, and opens
 * ImagePagerActivity when a thumbnail is tapped. The constructor caches the inflater, initialises
 * the shared ImageLoader, builds the display options and computes one item width from the screen
 * width. getView reuses recycled cells through a holder kept in the view tag and sizes each
 * thumbnail to that width on both sides. It then starts an asynchronous load whose listener moves
 * the cell between a loading stub, the bitmap and an error stub, and sets a click handler that
 * passes the tapped position and the whole list to the pager.
 */
package com.talroto.android.jetwingtravelsv4.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talroto.android.jetwingtravelsv4.R;
import com.talroto.android.jetwingtravelsv4.Utils;
import com.talroto.android.jetwingtravelsv4.activities.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {

	//--------------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------------
	private static final String LOG_TAG								= "Gallery Grid Adapter";
	
	//--------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------
	private Activity _activity;
	/**
	 * Image URI strings in grid order; the position in getView indexes this list directly, and the
	 * same list object is sent to the pager on click.
	 */
	private ArrayList<String> _items;
	private final ImageLoader _imageLoader;	
	private DisplayImageOptions _options;
	private LayoutInflater _inflater;
	
	/**
	 * Side length in pixels for every thumbnail, computed once in the constructor, so a later
	 * change in screen width is only picked up by a new adapter.
	 */
	private int _itemWidth;
	
	//--------------------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------------------
	public GalleryGridAdapter(ArrayList<String> items, Context context) {
		_items = items;
		// The context must be an Activity, since the inflater, window manager and startActivity
		// all come from it; any other Context type fails this cast with a ClassCastException.
		_activity = (Activity) context;
		_inflater = _activity.getLayoutInflater();	
		_imageLoader = ImageLoader.getInstance();
		_imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));		
		// These options are passed explicitly to every displayImage call below: an empty URI shows
		// the error thumbnail, results are cached in memory and on disc, and images are scaled
		// exactly to the view size.
		_options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.gallery_err_thumb_stub)
						.cacheInMemory()
						.cacheOnDisc()
						.imageScaleType(ImageScaleType.EXACTLY)
						.build();
        // Get the screen width.
        Display display = _activity.getWindowManager().getDefaultDisplay();
        // Calculate the item width.
		_itemWidth = Utils.getFullGridItemWidth(display.getWidth(), 3);	
	}
	
	//--------------------------------------------------------------------------------
	// Interface Listener
	//--------------------------------------------------------------------------------	
	@Override
	public int getCount() {
		return _items.size();
	}

	@Override
	public Object getItem(int position) {
		return _items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names an item only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GalleryGridItemViewHolder viewHolder;
		
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// holder is saved in the tag; otherwise the holder from the earlier inflation is read
		// back, which avoids repeated findViewById calls.
		if ( convertView == null ) {
			convertView = _inflater.inflate(R.layout.item_gallery_grid, null);
			viewHolder = new GalleryGridItemViewHolder();
			viewHolder.thumbImageView = (ImageView) convertView.findViewById(R.id.igg_imageView1);
			convertView.setTag(viewHolder);	
		} else {
			viewHolder = (GalleryGridItemViewHolder) convertView.getTag();					
		}
		
		// Resize the image frame.
		viewHolder.thumbImageView.getLayoutParams().width = _itemWidth;
		// Giving both sides the same value keeps every cell square; the layout params are changed
		// in place before the image starts loading.
		viewHolder.thumbImageView.getLayoutParams().height = _itemWidth;
		
		// Load the image.
		_imageLoader.displayImage(_items.get(position), viewHolder.thumbImageView, _options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The loading stub goes in first, so a recycled cell does not keep showing the
				// previous item's image while the new one loads.
				viewHolder.thumbImageView.setImageResource(R.drawable.gallery_thumb_stub);				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				String message = null;
				// Maps the library's fail type to a log message for the warning below.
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
				Log.w(LOG_TAG, message);
				viewHolder.thumbImageView.setImageResource(R.drawable.gallery_err_thumb_stub);					
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.thumbImageView.setImageBitmap(loadedImage);					
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// No Op
			}
		});
		
        // A new listener is set on every bind and replaces the one from the cell's previous
        // position, so a recycled cell opens the pager at the position it now shows; tapping the
        // third thumbnail sends position 2.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			// When the image is clicked. Bring up the image viewer
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_activity, ImagePagerActivity.class);
				intent.putExtra("position", position); // start index.
				// The ArrayList goes in as a Serializable extra, so the receiving activity gets
				// the full list along with the start index.
				intent.putExtra("items", _items);
				_activity.startActivity(intent);
			}
		});
        
		return convertView;
	}
	
	/**
	 * Holds the cell's single ImageView so recycled views skip the lookup; being static, it keeps
	 * no reference to the adapter.
	 */
	static class GalleryGridItemViewHolder {
		ImageView  thumbImageView;
	}
}
