/*
 * Supplies the views for a book collection preview, drawing each entry as a
 * BookCollectionInnerBookView. When the list is given, it is sorted either by Utils.sortBooksBy,
 * if the is_AAO resource flag is true, or by upper-cased title; setData also appends copies of the
 * first two books. getView picks the mobile or standard preview layout by checking the WebView
 * user agent, and hides the last two positions on the mobile path. It then highlights the selected
 * book with colours from the user settings. setSelectedItem chooses which book counts as selected
 * and triggers a redraw.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.utils.Utils;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;
import java.util.Collections;

public class InnerBookCollectionAdapter extends BaseAdapter {

	/**
	 * Backing list; after setData with more than one book it is the adapter's own copy, two
	 * entries longer than the caller's list.
	 */
	private ArrayList<IBook> mBookCol1;
	Context mContext;
	private BookCollectionPreviewLayout _previewLayout;
	private BookCollectionMobilePreviewActivity _mobilePreviewLayout;
	private String customBookID;
	private int mSelGroupPosition = -1;
	LayoutInflater mInflater;
	String userAgent;

	/**
	 * Book drawn as selected, matched with equals, so an appended copy of the same book is
	 * highlighted too.
	 */
	private IBook mSelBook = null;

	public InnerBookCollectionAdapter(ArrayList<IBook> bookCollection,
									  Context context, BookCollectionMobilePreviewActivity layout) {

		_mobilePreviewLayout = layout;

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public InnerBookCollectionAdapter(ArrayList<IBook> bookCollection,
			Context context, BookCollectionPreviewLayout layout,
			String customBookID) {

		mBookCol1 = bookCollection;

		_previewLayout = layout;

		this.customBookID = customBookID;

		mContext = context;

		// The title comparator casts each element to UserBookVO, so this sort expects only that
		// type in the list.
		if (mBookCol1.size() >= 1) {
			if (mContext != null && mContext.getResources().getBoolean(R.bool.is_AAO)) {
				Utils.sortBooksBy(mContext, mBookCol1);
			} else {
				Collections.sort(mBookCol1, new AlphanumComparator() {
					@Override
					public int compare(Object o1, Object o2) {
						String s1 = ((UserBookVO) o1).getBookTitle();
						String s2 = ((UserBookVO) o2).getBookTitle();
						// Upper-casing makes the order ignore case, so "apple" and "Banana" are
						// compared as "APPLE" and "BANANA".
						s1 = s1.toUpperCase();
						s2 = s2.toUpperCase();
						return super.compare(s1, s2);
					}
				});
			}
		}

		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return mBookCol1.size();
	}

	public IBook getItem(int position) {
		return mBookCol1.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BookCollectionInnerBookView v;

		// The user agent from a fresh WebView decides the layout: if it contains "Mobile", the
		// mobile preview branch below is used.
		WebView webView = new android.webkit.WebView(mContext);
		android.webkit.WebSettings webSettings = webView.getSettings();
		userAgent = webSettings.getUserAgentString();

		if (userAgent.contains("Mobile")) {
			if (convertView != null) {
				v = (BookCollectionInnerBookView) convertView;

			} else {

				v = new BookCollectionInnerBookView(parent.getContext(),
						mBookCol1.get(position).getCurrentState(),
						mBookCol1.get(position), _mobilePreviewLayout,
						customBookID);
			}
			// With more than one book, the last two positions are hidden; for A,B,C given through
			// setData, the list A,B,C,A,B hides positions 3 and 4, the appended copies.
			if (mBookCol1.size() > 1
					&& (position == mBookCol1.size() - 1
					|| position == mBookCol1.size() - 2)) {
				System.out.println("item position " + position);

				v.setVisibility(View.INVISIBLE);

			} else {
				v.setVisibility(View.VISIBLE);
				for (int i = 0; i < mBookCol1.size(); i++) {


				}
			}
		} else {
			if (convertView != null) {
				v = (BookCollectionInnerBookView) convertView;

			} else {
				v = new BookCollectionInnerBookView(parent.getContext(),
						mBookCol1.get(position).getCurrentState(),
						mBookCol1.get(position), _previewLayout, customBookID);
			}
		}
		// Data is bound on every call, so a recycled convertView shows the book at this position
		// rather than its previous one.
		v.setData(mBookCol1.get(position), position);

		if (mSelBook != null && mSelBook.equals(mBookCol1.get(position))) {
			v.getArrowSelector().setSelected(true);
			// Selection colours are strings from the user settings, parsed by Color.parseColor,
			// which throws on a malformed value.
			v.getImageBorder().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().get_bookshelf_book_selection_color()));
			v.getImageContainer().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookSelectedBorderColor()));
		} else {
			v.getArrowSelector().setSelected(false);
			v.getImageBorder().setBackgroundColor(0);
			v.getImageContainer().setBackgroundColor(Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookUnselectedBorderColor()));
		}

		return v;
	}



	public void setSelectedItem(IBook pos) {

		// A stored global position takes priority over the argument, which is used only when that
		// position is -1.
		int lastSelectedPosition=GlobalBookPositionManager.getInstance().getLastSelectedBookPosition();


		if(lastSelectedPosition!=-1)
		{
			// A stored position beyond the list leaves the previous selection unchanged.
			if(mBookCol1.size()>lastSelectedPosition)
			{

				mSelBook = mBookCol1.get(lastSelectedPosition);

			}
		}
		else{
			mSelBook = pos;}


		// Forces getView to run again so the selection colours are reapplied.
		notifyDataSetChanged();
	}

	public void setData(ArrayList<IBook> mCollections) {

		mBookCol1 = mCollections;
		if (mBookCol1.size() >= 1) {
			// Same two sort orders as the second constructor, but skipped when mContext is null.
			if (mContext != null && mContext.getResources().getBoolean(R.bool.is_AAO)) {
				Utils.sortBooksBy(mContext, mBookCol1);
			} else if (mContext != null && !mContext.getResources().getBoolean(R.bool.is_AAO)) {
				Collections.sort(mBookCol1, new AlphanumComparator() {
					@Override
					public int compare(Object o1, Object o2) {
						String s1 = ((UserBookVO) o1).getBookTitle();
						String s2 = ((UserBookVO) o2).getBookTitle();
						s1 = s1.toUpperCase();
						s2 = s2.toUpperCase();
						return super.compare(s1, s2);
					}
				});
			}
		}

		// With more than one book, the first two items are appended again at the end, so a list of
		// n books holds n+2 entries; for 3 books A,B,C the list becomes A,B,C,A,B. Sorting runs
		// before this so the copies match the sorted head. The copies go to the adapter's own list,
		// not to the caller's, which the screen searches.
		if (mBookCol1.size() > 1) { // append copies of the first two items at the end
			// Copies before appending, so the caller's list keeps its original size.
			mBookCol1 = new ArrayList<>(mBookCol1);
			mBookCol1.add(mBookCol1.get(0));
			mBookCol1.add(mBookCol1.get(1));
		}

	}

}
