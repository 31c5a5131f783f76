/*
 * Binds a list of WeddingObject items to recycled rows that show a title, an excerpt and an image
 * loaded from a remote address. The constructor casts the context to Activity, takes its inflater
 * and loads two font assets once, so getView can reuse them for every row. getView inflates a row
 * only when no recycled one is given and caches its child views in a ViewHolder stored as the
 * row's tag. It then fills the row from the item at that position. A tap opens WebViewActivity for
 * that item, and a stub and progress bar are shown until the image arrives or fails.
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
import com.talroto.android.jetwingtravelsv4.objects.WeddingObject;
import com.talroto.bwwandroidlib.debug.ELog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class WeddingsListAdapter extends ExtendedBaseAdapter {

    private Typeface _blissLight;
    private Typeface _blissBold;
    private ArrayList<WeddingObject> _weddingsArray;
    private LayoutInflater _inflater;
    private Activity _activity;

    /**
     * The list is held, not copied, and the context must be an Activity or the cast below throws
     * ClassCastException.
     */
    public WeddingsListAdapter(ArrayList<WeddingObject> weddings, Context context) {
        super(context);
        this._weddingsArray = weddings;
        _activity = (Activity) context;
        _inflater = _activity.getLayoutInflater();
        prepCustomFont(context);        // Prepare the typefaces
    }

    /**
     * Prepare the typefaces
     */
    private void prepCustomFont(Context context) {
        // Typeface.createFromAsset reads the font file, so doing this once per adapter keeps
        // getView from repeating that work for each row.
        _blissBold = Typeface.createFromAsset(context.getAssets(), "fonts/Bliss Bold.ttf");
        _blissLight = Typeface.createFromAsset(context.getAssets(), "fonts/Bliss Light.ttf");
    }

    @Override
    public int getCount() {
        return _weddingsArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not the WeddingObject at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // four child views are looked up once; otherwise the holder saved in the tag is reused.
        if(convertView == null) {
            convertView = _inflater.inflate(R.layout.item_special_offers_list, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progressbar);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.excerptTextView = (TextView) convertView.findViewById(R.id.excerpt);

            // Attach the viewHolder to the convertView
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Define the object for quick access
        final WeddingObject weddingObject = _weddingsArray.get(position);

        /** Set the title and the excerpt **/
        viewHolder.titleTextView.setText(weddingObject.getTitle());
        viewHolder.titleTextView.setTypeface(_blissBold);

        viewHolder.excerptTextView.setText(weddingObject.getExcerpt());
        viewHolder.excerptTextView.setTypeface(_blissLight);

        // The listener is replaced on every bind, so a recycled row opens the item now at this
        // position rather than the one it first showed; weddingObject is final so the anonymous
        // listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activity, WebViewActivity.class);
                intent.putExtra("data", weddingObject.getContent());
                intent.putExtra("from", Settings.WEDDINGS_ACTIVITY);
                intent.putExtra("title", weddingObject.getTitle());
                _activity.startActivity(intent);
            }
        });

        /** Load the image **/
        _imageLoader.displayImage(weddingObject.getCustomField(), viewHolder.imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // While the image loads, the row shows the stub centred without scaling and a
                // spinner, which also replaces any image left over from the row's previous item.
                viewHolder.progress.setVisibility(View.VISIBLE);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.imageView.setImageResource(R.drawable.err_image_stub);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only the three listed failure types set a message; any other type logs null, and
                // getClass() here names the anonymous listener class, not the adapter.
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
                ELog.d(getClass().getName(), message);
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.drawable.err_image_stub);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                viewHolder.progress.setVisibility(View.GONE);
                // The loaded picture is cropped to fill the view, unlike the stub, which is drawn
                // inside it, and then it fades in.
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Display the downloaded thumbnail
                viewHolder.imageView.setImageBitmap(bitmap);
                Animation animation = AnimationUtils.loadAnimation(_activity, R.anim.fade_in);
                viewHolder.imageView.setAnimation(animation);
                animation.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });


        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        ImageView imageView;
        ProgressBar progress;
        TextView titleTextView;
        TextView excerptTextView;
    }
}
