package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The categories of one shelf tab: each group is a BookCollectionCategoryGroupView (title, view
 * all, the row of books); the group whose book is selected has one child, the book's preview
 * (BookCollectionPreviewLayout). It also runs the in-shelf search, which narrows every category to
 * the books whose title holds the text, and downloads or opens the books the tiles ask for.
 */
public class BookCollectionCategoryExpandableAdapter extends BaseExpandableListAdapter implements SearchBookshelfListener {

    private final ExpandableListView mListView;
    private final String mCustomBookID;
    private final BookShelfTabFragment mTabFragment;
    private final int mTabPosition;
    private final BookCollectionCategoryGroupView.ICategoryGroupViewListner mGroupListener;
    private Context mContext;
    /** All categories as set; mData is what is shown (narrowed by a search). */
    private ArrayList<UserCategoryVO> mAllData = new ArrayList<>();
    private ArrayList<UserCategoryVO> mData = new ArrayList<>();
    private int mSelectedGroupPosition = -1;
    public IBook mSelBook;
    private IBook mRootSelectedBook;
    private BookCollectionPreviewLayout mPreviewLayout;

    public BookCollectionCategoryExpandableAdapter(ExpandableListView listView, String customBookID, BookShelfTabFragment tabFragment,
                                                   int tabPosition, BookCollectionCategoryGroupView.ICategoryGroupViewListner listener) {
        mListView = listView;
        mContext = listView.getContext();
        mCustomBookID = customBookID;
        mTabFragment = tabFragment;
        mTabPosition = tabPosition;
        mGroupListener = listener;
    }

    public void setData(ArrayList<UserCategoryVO> data, Context context) {
        mContext = context;
        mAllData = data != null ? data : new ArrayList<UserCategoryVO>();
        mData = mAllData;
    }

    public int getSelectedGroupPosition() {
        return mSelectedGroupPosition;
    }

    /** Records the selected book of the group, leaving a preview already open there as it is; -1 and null close the
     * preview and collapse its group, so that the next tap on a tile expands a group again. */
    public void setSelectedPosition(int groupPosition, IBook book) {
        if (groupPosition < 0 && mSelectedGroupPosition >= 0 && mSelectedGroupPosition < mData.size())
            mListView.collapseGroup(mSelectedGroupPosition);
        mSelectedGroupPosition = groupPosition;
        mSelBook = book;
        if (book == null)
            mPreviewLayout = null;
        notifyDataSetChanged();
    }

    /** Selects a book of the group and opens its preview below the group, in place of one already open there. */
    public void openPreview(int groupPosition, IBook book) {
        mPreviewLayout = null;
        // A group already expanded shows the new preview once setSelectedPosition refreshes the list.
        setSelectedPosition(groupPosition, book);
    }

    /** The collection a selected inner book belongs to. */
    public void setRootSelectedBook(IBook book) {
        mRootSelectedBook = book;
    }

    public void hidePreviewLayout() {
        setSelectedPosition(-1, null);
    }

    /** Shows the size of the selected book's files in the open preview. */
    public void invalidatePreviewLayout(String totalSize) {
        if (mPreviewLayout != null) {
            mPreviewLayout.setFileSizeVisibility(totalSize);
            mPreviewLayout.invalidate();
        }
    }

    /** Redraws only the books of the open preview's collection. */
    public void notifyChildListAdapter() {
        if (mPreviewLayout != null)
            mPreviewLayout.notifyInnerLisAdapter();
    }

    public void openBookFromSearch(UserBookVO book) {
        openBook(book);
    }

    public void openBookFromJumpToBook(UserBookVO book) {
        openBook(book);
    }

    /** Selects the book in the first category holding it and opens its preview there. */
    private void openBook(UserBookVO book) {
        for (int group = 0; group < mData.size(); group++) {
            for (UserBookVO categoryBook : mData.get(group).getCategoryBooks()) {
                if (categoryBook.getBookID() == book.getBookID()) {
                    // The search a book is opened from goes to the reader with it.
                    categoryBook.setBookshelfSearchText(book.getBookshelfSearchText());
                    // As a tap on the book's tile: its own preview, not the inner view of a collection open before.
                    Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
                    BookCollectionCategoryGroupView.setLastBookClicked(categoryBook.getBookID());
                    openPreview(group, categoryBook);
                    setRootSelectedBook(categoryBook);
                    mListView.expandGroup(group);
                    mListView.setSelectedGroup(group);
                    return;
                }
            }
        }
    }

    public void clearSearchText() {
        BookCollectionCategoryGroupView.clearSearchText();
        mData = mAllData;
    }

    /**
     * Opens a downloaded book; otherwise asks the server where the book's archive is, then queues the book for download; the shelf
     * screen hears when it ends. A refused request puts the book back as not started.
     */
    public void initiateDownload(final UserBookVO book, int position) {
        // A downloaded book, or an online video (nothing to download), opens, as the preview's
        // open/download button opens it.
        if (book.isBookDownloaded() || (EBookType.VIDEO.toString().equals(book.getBookAssetType())
                && "Online".equalsIgnoreCase(book.getBookMode()))) {
            mSelBook = book;
            previewLayout().initiateDownload(book, position);
            return;
        }
        new ServiceHandler(mContext, mContext.getString(R.string.clientid)).getUserBookDownload(book.getBookID(),
                UserController.getInstance(mContext).getUserVO().getToken(),
                book.getBookType() == null || book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString(),
                new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        book.setDownloadURI(((BookDownloadServiceResponse) response).getBookURL());
                        DownloadController.getInstance(mContext).getDownloadManager().addToQue(book,
                                UserController.getInstance(mContext).getUserVO().getUserID(), (DownloadCompleteListener) mContext);
                    }

                    @Override
                    public void requestErrorOccured(ServiceException exception) {
                        book.setCurrentState(BookState.NOT_STARTED);
                        mTabFragment.refreshAdapters();
                    }
                });
    }

    @Override
    public void searchBookshelf(BookshelfEditSerach searchBox) {
        String query = searchBox.getText() == null ? "" : searchBox.getText().toString().trim().toLowerCase(Locale.getDefault());
        hidePreviewLayout();
        if (query.isEmpty()) {
            mData = mAllData;
        } else {
            ArrayList<UserCategoryVO> found = new ArrayList<>();
            for (UserCategoryVO category : mAllData) {
                ArrayList<UserBookVO> books = new ArrayList<>();
                for (UserBookVO book : category.getCategoryBooks()) {
                    if (book.getBookTitle() != null && book.getBookTitle().toLowerCase(Locale.getDefault()).contains(query))
                        books.add(book);
                }
                if (!books.isEmpty()) {
                    UserCategoryVO narrowed = new UserCategoryVO();
                    narrowed.setCategoryId(category.getCategoryId());
                    narrowed.setCategoryName(category.getCatagoryName());
                    narrowed.setSubCategoryName(category.getSubCategoryName());
                    narrowed.setNumberOfBooks(books.size());
                    narrowed.setCategoryBooks(books);
                    found.add(narrowed);
                }
            }
            mData = found;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == mSelectedGroupPosition && mSelBook != null ? 1 : 0;
    }

    @Override
    public UserCategoryVO getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public IBook getChild(int groupPosition, int childPosition) {
        return mSelBook;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mSelBook != null ? mSelBook.getBookID() : childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BookCollectionCategoryGroupView groupView;
        if (convertView instanceof BookCollectionCategoryGroupView) {
            groupView = (BookCollectionCategoryGroupView) convertView;
        } else {
            groupView = new BookCollectionCategoryGroupView(mContext, this, this, mListView, mCustomBookID,
                    groupPosition, mTabPosition, mTabFragment, mGroupListener);
        }
        groupView.setData(mData, groupPosition, groupPosition == mSelectedGroupPosition ? mSelBook : null, false);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return previewLayout();
    }

    private BookCollectionPreviewLayout previewLayout() {
        if (mPreviewLayout == null) {
            mPreviewLayout = new BookCollectionPreviewLayout(mContext, this, mCustomBookID, mTabFragment);
            if (mRootSelectedBook != null)
                mPreviewLayout.setRootBook(mRootSelectedBook);
            mPreviewLayout.initView((BookShelfActivity) mContext, mSelBook);
            mPreviewLayout.selectBookForInfo(mSelBook);
            mPreviewLayout.setLayoutVisibiltyTrue();
        }
        return mPreviewLayout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
