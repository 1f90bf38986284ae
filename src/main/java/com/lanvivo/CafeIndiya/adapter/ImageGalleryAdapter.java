/*
 * Fills each grid cell with the image at its position, loaded through Glide with the ALL disk
 * cache strategy. It attaches a click handler that passes that cell's URL to PhotoViewActivity
 * through a static field before starting it.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvivo.CafeIndiya.PhotoViewActivity;
import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

/**
 * Grid adapter that loads image URLs and opens a tapped image in PhotoViewActivity.
 */
public class ImageGalleryAdapter extends ArrayAdapter<String> {

	private ArrayList imageUrls;

	private LayoutInflater inflater;
	private Context context;

	public ImageGalleryAdapter(Context context, ArrayList<String> imageUrls) {
		super(context, R.layout.image_gallery_grid_item,
				imageUrls);
		
		this.context = context;
		this.imageUrls=imageUrls;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_gallery_grid_item,
					parent, false);

		}

		// The inflated root itself is cast to ImageView, so image_gallery_grid_item must have an
		// ImageView as its root.
		Glide.with(context)
				.load(imageUrls.get(position))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into((ImageView) convertView);

		// The listener is set again on every call because a recycled cell may now show a different
		// position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// imageUrls is a raw ArrayList, so get returns Object and toString turns it back
				// into the String.
				PhotoViewActivity.mUrl=imageUrls.get(position).toString();
				Intent intent=new Intent(context,PhotoViewActivity.class);
				context.startActivity(intent);

			}
		});
		return convertView;
	}
}
