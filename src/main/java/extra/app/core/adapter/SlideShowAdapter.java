/*
 * Builds one ViewPager page per entry in images: the decoded image fills the page, and a caption
 * is laid along the bottom when captions has one for that name. Pages are plain FrameLayouts that
 * serve as their own key objects, so destroyItem removes the page it is given and isViewFromObject
 * compares identity.
 */
package extra.app.core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.rentalio.commons.utils.Utils;

import java.io.File;
import java.util.Hashtable;

/**
 * One page per slideshow image, with the caption kept for that image's name. Paths are under the
 * book's folder unless they are full paths already.
 */
public class SlideShowAdapter extends PagerAdapter {

	private final Context context;
	private final String[] images;
	private final boolean isFullUrl;
	private final Hashtable captions;
	private final String bookFolder;

	public SlideShowAdapter(Context context, String[] images, boolean isFullUrl, Hashtable captions,
			long bookId, String isbn) {
		this.context = context;
		this.images = images;
		this.isFullUrl = isFullUrl;
		this.captions = captions;
		// The book folder is worked out once, from the book ID as text and the ISBN, and reused
		// for every relative image name.
		this.bookFolder = Utils.getBookFolderPathCompat(bookId + "", isbn);
	}

	@Override
	public int getCount() {
		// A null array gives zero pages, not a crash.
		return images == null ? 0 : images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String image = images[position];
		// With isFullUrl false, "s/a.png" becomes bookFolder + "/" + "s/a.png", while an absolute
		// name such as "/x/a.png" is used unchanged.
		String path = isFullUrl || new File(image).isAbsolute() ? image : bookFolder + File.separator + image;

		FrameLayout page = new FrameLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// decodeFile returns null for a missing or unreadable file, so the page still exists but
		// its image view stays empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Captions are keyed by the name as listed in images, not by the resolved path.
		Object caption = captions.get(image);
		if (caption != null) {
			TextView captionView = new TextView(context);
			captionView.setText(caption.toString());
			page.addView(captionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so a page matches its key only when both
		// are the same object.
		return view == object;
	}
}
