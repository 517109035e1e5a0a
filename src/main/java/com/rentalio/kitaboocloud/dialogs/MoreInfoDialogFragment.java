/*
 * Shows one book's more-info panel in an untitled, bordered dialog whose whole content is a
 * BookCollectionPreviewLayout built from the book, adapter, tab fragment and custom book ID given
 * to the constructor. The fragment is the layout's action listener and passes its download and
 * favourite events on to a BookViewActionListener and a FavouriteBookListner, each set by its own
 * setter and skipped while null. Search-related events go the other way, straight into the layout.
 * Pause and resume are relayed to the layout, and each resume also fixes the window to sizes from
 * dimension resources.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

public class MoreInfoDialogFragment extends DialogFragment implements
		BookCollectionPreviewLayout.MoreInfoDialogActionListener {

	private String customBookID;
	private Context mContext;
	IBook mBook;
	BookCollectionPreviewLayout mPreviewDataLayout;
	private BookViewActionListener mListener;
	private BookShelfTabFragment tabBookShelfFragmentListner;
	private FavouriteBookListner favouriteBookListner;
	private BookCollectionCategoryExpandableAdapter adapter;

	/**
	 * Implemented by the caller of setListener to receive the download and favourite actions this
	 * fragment relays.
	 */
	public interface BookViewActionListener {
		public void OnDownloadAction();

		public void changeBookFavouriteState();
	}

	/**
	 * The no-argument constructor leaves mContext and mBook null. The system rebuilds the fragment
	 * this way after a turn, and onCreateDialog then closes it.
	 */
	public MoreInfoDialogFragment() {
		super();
	}

	public MoreInfoDialogFragment(Context context, IBook iBook,
			String customBookID,
			BookShelfTabFragment bookShelfTabFragmentListener, BookCollectionCategoryExpandableAdapter adapter) {
		this.customBookID = customBookID;
		this.adapter = adapter;
		this.mContext = context;
		this.mBook = iBook;
		this.tabBookShelfFragmentListner = bookShelfTabFragmentListener;
	}

 
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// setShowsDialog(false) before dismissing stops DialogFragment from trying to show the
		// null dialog returned here.
		if (mContext == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return null;
		}
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				mContext.getResources().getDrawable(
						R.drawable.moreinfo_layout_border));
		mPreviewDataLayout = new BookCollectionPreviewLayout(mContext, adapter, mBook,
				customBookID, tabBookShelfFragmentListner,this );
		// At this point mPreviewDataLayout has just been assigned, so the close button's click
		// handler always runs here, before setRootBook and initView.
		hidePreviewLayout();
		mPreviewDataLayout.setRootBook(mBook);
		// The Context given to the constructor must be a BookShelfActivity, or this cast throws
		// ClassCastException.
		mPreviewDataLayout.initView((BookShelfActivity) mContext, mBook);
		mPreviewDataLayout.selectBookForInfo(this.mBook);
		mPreviewDataLayout.setLayoutVisibiltyTrue();
		// The fragment is both handed to the layout's constructor and set as its listener here.
		mPreviewDataLayout.setListener(this);
		dialog.setContentView(mPreviewDataLayout);
		return dialog;
	}

	public void setListener(BookViewActionListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.mPreviewDataLayout != null) {
			this.mPreviewDataLayout.onPause();
		}

	}

	public void hidePreviewLayout() {
		if (mPreviewDataLayout != null) {
			mPreviewDataLayout.findViewById(R.id.btnColletionClose)
					.callOnClick();
		}
	}
	
	@Override
	public void onMoreInfoDialogBookStatus() {
		if (mListener != null) {
			mListener.OnDownloadAction();
		}
	}

	@Override
	public void changeBookFavouriteState() {
		if (mListener != null) {
			mListener.changeBookFavouriteState();
		}
	}


	@Override
	public void downloadInBookshelfSearchCompleted(IBook book) {
		// Unlike onPause and onResume, these relays have no null check, so they need
		// onCreateDialog to have built the layout first.
		mPreviewDataLayout.downloadInBookshelfSearchCompleted(book);

	}


	@Override
	public void bookFromSearchMoreInfoDeleted() {
		mPreviewDataLayout.bookFromSearchMoreInfoDeleted();
	}

	@Override
	public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadAbleItem) {
		mPreviewDataLayout.searchMoreInfoDownloadIntrrupted(downloadAbleItem);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The size is applied again on every resume; if onCreateDialog dismissed itself there is
		// no dialog and only the layout step is skipped.
		int width= getResources().getDimensionPixelSize(R.dimen.moreinfo_dialog_width);
		int height= getResources().getDimensionPixelSize(R.dimen.moreinfo_dialog_height);
		 if(getDialog()!=null && getDialog().getWindow()!=null){
			 getDialog().getWindow().setLayout(width, height);
			
		 }
		 if(mPreviewDataLayout!=null)
			mPreviewDataLayout.onResume();
	}
	/**
	 * Sets the listener notified when the favourite books change.
	 * 
	 * @param favouriteBookListner the listener instance of the FavouriteBookListner.
	 */


	public void setfavouritelistner(
			FavouriteBookListner favouriteBookListner) {
		this.favouriteBookListner = favouriteBookListner;
	}
	@Override
	public void favouriteBookStatus(String status) {
		// The layout refreshes its favourite state before the outside listener hears the new
		// status.
		mPreviewDataLayout.onseletctionoffavouritebook();
		if (favouriteBookListner != null) {
			favouriteBookListner.favouritebooksUpdated(status);
		}
	}

}
