package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * The content of the dialog that shows an image markup: the book's image file, its caption and a
 * close button that dismisses the dialog.
 */
public class ImageViewer {

	private final Context context;
	private final Dialog dialog;
	private View view;

	public ImageViewer(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	public void buildView(int layoutId, String imagePath, String isbn, String caption) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
		((ImageView) view.findViewById(R.id.linkimage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		((TextView) view.findViewById(R.id.linkimagecaption)).setText(caption);
		view.findViewById(R.id.linkimageclose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public View getView() {
		return view;
	}
}
