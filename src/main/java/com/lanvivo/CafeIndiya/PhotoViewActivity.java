/*
 * Shows a single zoomable image loaded by Glide from the static mUrl, with a placeholder while it
 * loads and an error drawable if it fails. The close button calls finish.
 */
package com.lanvivo.CafeIndiya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvivo.CafeIndiya.utility.TouchImageView;

public class PhotoViewActivity extends AppCompatActivity {

	/**
	 * Must be set by the caller before the activity starts; as a static field, it holds whichever
	 * URL was set last.
	 */
	public static String mUrl;
	private TouchImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		
		imageView=(TouchImageView) findViewById(R.id.imageView);
		// DiskCacheStrategy.ALL lets Glide keep the image in its disk cache for reuse.
		Glide.with(this).load(mUrl).fitCenter().diskCacheStrategy(
                DiskCacheStrategy.ALL).placeholder(R.anim.progress_bar)
                .error(R.drawable.imz_error).into(imageView);
	}

	public void onClickClose(View view) {
		finish();
	}
}
