package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.services.listener.IServiceResponseListener;
import java.util.ArrayList;

/**
 * Bookshelf tab that reacts to list scrolling, editor actions, swipe refresh, service responses
 * and download completion.
 */
public class BookShelfTabFragment extends BaseViewStubFragment
		implements PopUpVisibilityListener, DrawableClickListener,
		View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener  {

	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;

    protected void showAccessCodeDialog() {}

    protected void showSignoutPopup(View view) {}

	protected void updateShelf() {}

	public void updatebookShelf(boolean shouldCall) {}

	/**
	 * Marks a downloaded book as downloaded in the database and stores its
	 * version as the previous book version, then refreshes the shelf adapter.
	 **/
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
    @Override
    protected UserBookVO doInBackground(UserBookVO... params) {
        // The updated version becomes the previous version only when the download did not end in
        // DOWNLOAD_ERROR, so a failed download keeps its old previous version.
        if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
            params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
        }

        return params[0];
    }

    @Override
    protected void onPostExecute(UserBookVO book) {
        super.onPostExecute(book);

        // Update current downloadcomplete and after completion set it as
        // Previous book version

        DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), true);
        // This runs after doInBackground, so the book passed here already carries the previous
        // version set there, or its old one after an error.
        DBController.getInstance(getContext()).getManager().setBookPreviousVersion(book,UserController.getInstance(getContext()).getUserVO().getUserID());


        // The database writes above happen even when the adapter is null; only the shelf refresh
        // is skipped.
        if (mCategoryExpandableAdapter != null) {
            // When the "innerViewClicked" preference is true, only the child list adapter is
            // notified; otherwise the whole expandable adapter is notified.
            if (Utils.getSharedPreferenceBooleanValue(getContext(), "innerViewClicked", false)) {
                mCategoryExpandableAdapter.notifyChildListAdapter();
            } else {
                mCategoryExpandableAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}

	/**
	 * Sets the given category list on the shelf adapter and notifies it.
	 **/
	private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void> {
	ArrayList<UserCategoryVO> booksCollPerUserId = null;

	public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {

	    this.booksCollPerUserId = booksCollPerUserId;
	}

	@Override
	protected Void doInBackground(ArrayList<UserCategoryVO>... params) {
	    // The data comes from the execute argument, not from the list passed to the constructor.
	    mCategoryExpandableAdapter.setData(params[0], getContext());
	    mCategoryExpandableAdapter.notifyDataSetChanged();

	    return null;
	}
    }

    private void onShelfUpdatedDelegate() {}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	return false;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		

	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {

	}

	public void downloadIntrrupted(IDownloadable bookVO) {
	
		
	}
}
