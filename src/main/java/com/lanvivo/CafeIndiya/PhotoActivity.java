/*
 * Previews the photo that ReviewFragment keeps in a static field and lets the user keep or discard
 * it.
 */
package com.lanvivo.CafeIndiya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class PhotoActivity extends AppCompatActivity {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setImageBitmap(ReviewFragment.bitmap);
	}

	public void onClickSave(View view) {
		// The caller sees RESULT_SAVE only here; cancelling finishes with the default result.
		setResult(ReviewFragment.RESULT_SAVE);
		finish();
	}

	public void onClickCancel(View view) {
		finish();
	}
}
