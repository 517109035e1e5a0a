/*
 * Maps each ThumbTuple in the list to one ViewPager page. instantiateItem reads the tuple's thumb
 * path, decodes that file into a new ImageView or falls back to the placeholder, and adds the view
 * to the container; destroyItem later removes it.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.model.ThumbTuple;

import java.io.File;
import java.util.ArrayList;

/**
 * The preview pager of a book: a page per preview picture (read from the preview cache on disk),
 * the placeholder where a picture is missing.
 */
public class StackAdapter extends PagerAdapter {

	private final ArrayList<ThumbTuple> mCollection;
	private final Context mContext;

	public StackAdapter(ArrayList<ThumbTuple> collection, Context context) {
		mCollection = collection;
		mContext = context;
	}

	/**
	 * This returns the live list the pager reads, not a copy. After changing it, the caller must
	 * call notifyDataSetChanged before the pager sees the new count.
	 */
	public ArrayList<ThumbTuple> getCollection() {
		return mCollection;
	}

	@Override
	public int getCount() {
		// The count equals the list size, so an empty list yields a pager with no pages.
		return mCollection.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(mContext);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String thumb = mCollection.get(position).getThumb();
		// A null path, and a path that does not exist or is a directory, both take the placeholder
		// branch, so every page gets an image.
		if (thumb != null && new File(thumb).isFile())
			page.setImageBitmap(BitmapFactory.decodeFile(thumb));
		else
			page.setImageResource(R.drawable.placeholder);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
