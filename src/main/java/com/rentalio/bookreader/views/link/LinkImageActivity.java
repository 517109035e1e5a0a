/*
 * Lays out the image screen, decodes the file named by the "imagepath" extra into a bitmap, shows
 * the "imagecaption" extra under it and finishes on the close button.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.R;

/**
 * Shows a link's image ("imagepath") with its caption. Closing clears the shared popup flag.
 */
public class LinkImageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linkimageview);

		Bundle extras = getIntent().getExtras();
		ImageView image = (ImageView) findViewById(R.id.linkimage);
		// decodeFile returns null for a missing or undecodable file, which leaves the image view
		// blank rather than failing.
		image.setImageBitmap(BitmapFactory.decodeFile(extras.getString("imagepath")));
		((TextView) findViewById(R.id.linkimagecaption)).setText(extras.getString("imagecaption"));
		((Button) findViewById(R.id.linkimageclose)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
		super.onDestroy();
	}
}
