/*
 * Feeds a ViewPager exactly one page. instantiateItem builds a fresh ImageView and asks
 * LrImageLoader to fill it from the book id and thumbnail URI, with R.drawable.placeholder passed
 * along, then adds the view to the container; destroyItem removes that same view.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;

/**
 * The preview pager before any preview is at hand: one page, the book's cover through the
 * thumbnail cache.
 */
public class LruStackAdapter extends PagerAdapter {

	private final long mBookID;
	private final String mThumbURI;
	private final Context mContext;
	/**
	 * There is one loader per adapter, created in the constructor from the given context.
	 */
	private final LrImageLoader mImageLoader;

	public LruStackAdapter(long bookID, String thumbURI, Context context) {
		mBookID = bookID;
		mThumbURI = thumbURI;
		mContext = context;
		mImageLoader = new LrImageLoader(context);
	}

	@Override
	public int getCount() {
		// The count is fixed at one, so the position argument is never consulted below.
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView cover = new ImageView(mContext);
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageLoader.display(mBookID, mThumbURI, cover, R.drawable.placeholder);
		container.addView(cover);
		return cover;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is itself the key object that instantiateItem returns, so an identity test
		// is enough.
		return view == object;
	}
}
