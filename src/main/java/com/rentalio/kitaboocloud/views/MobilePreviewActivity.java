/*
 * Takes the book from the BookManager held by UserController, not from the intent. It accepts the
 * book only when its id equals the intent's "bookID" extra; a missing book or a different id
 * closes the screen at once. The content is built in code: a padded column with the cover, title,
 * author and description, wrapped in a ScrollView so long descriptions can scroll.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * The phone preview of a single book the shelf hands over (BookManager's book to preview, extra
 * "bookID"): its cover, title, author and description.
 */
public class MobilePreviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IBook book = UserController.getInstance(this).getBookManager().getBookFromCategoryToPreview();
		// A missing extra defaults to -1, so the comparison is then against -1.
		if (book == null || book.getBookID() != getIntent().getLongExtra("bookID", -1)) {
			finish();
			return;
		}
		setTitle(book.getBookTitle());
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// Converts 16dp to pixels; at a density of 2.0 the padding is 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		content.setPadding(padding, padding, padding, padding);
		ImageView cover = new ImageView(this);
		cover.setAdjustViewBounds(true);
		new LrImageLoader(this).display(book.getBookID(), book.getThumbURI(), cover, R.drawable.placeholder);
		content.addView(cover);
		content.addView(text(book.getBookTitle(), 20));
		content.addView(text(book.getAuthorName(), 16));
		content.addView(text(book.getDescription(), 14));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setContentView(scroll);
	}

	/** The shelf refreshes its tab when the preview reports that it was left with Back. */
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, because a result set
		// after finishing would not reach the shelf.
		setResult(RESULT_OK, new Intent().putExtra("MOBILE_PREVIEW_BACK_PRESS", true));
		super.onBackPressed();
	}

	/**
	 * setTextSize with a plain float takes sp units.
	 */
	private TextView text(String value, int sizeSp) {
		TextView view = new TextView(this);
		view.setText(value);
		view.setTextSize(sizeSp);
		return view;
	}
}
