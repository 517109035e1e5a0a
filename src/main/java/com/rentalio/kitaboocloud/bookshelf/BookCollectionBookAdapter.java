package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import java.util.ArrayList;

/**
 * The books of one shelf category, one BookCollectionBookView tile each, for the category's
 * horizontal list or grid. It keeps the book whose preview is open (the selected one).
 */
public class BookCollectionBookAdapter extends BaseAdapter {

    private final BookCollectionCategoryGroupView mGroupView;
    private final Context mContext;
    private final String mCustomBookID;
    /** Grid tabs (downloaded, recently viewed, favourites), as opposed to a category's row. */
    private final boolean mIsGridTab;
    private final BookShelfTabFragment mTabFragment;
    private ArrayList<UserBookVO> mBooks = new ArrayList<>();
    private IBook mSelectedBook;

    public BookCollectionBookAdapter(BookCollectionCategoryGroupView groupView, Context context, String customBookID,
                                     boolean isGridTab, BookShelfTabFragment tabFragment) {
        mGroupView = groupView;
        mContext = context;
        mCustomBookID = customBookID;
        mIsGridTab = isGridTab;
        mTabFragment = tabFragment;
    }

    public void setObjects(ArrayList<UserBookVO> books) {
        mBooks = books != null ? books : new ArrayList<UserBookVO>();
    }

    public void setSelectedItem(IBook book) {
        mSelectedBook = book;
    }

    /** Forgets the book whose preview was open and redraws the tiles. */
    public void closePreview() {
        mSelectedBook = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public IBook getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBooks.get(position).getBookID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserBookVO book = mBooks.get(position);
        BookCollectionBookView tile;
        if (convertView instanceof BookCollectionBookView) {
            tile = (BookCollectionBookView) convertView;
        } else {
            // The tile takes its own book here (its overflow popup offers analytics by it).
            tile = new BookCollectionBookView(mContext, book.getCurrentState(), book, mGroupView,
                    mCustomBookID, mIsGridTab, mTabFragment);
        }
        tile.setData(book, position, tile);
        tile.setSelected(mSelectedBook != null && mSelectedBook.getBookID() == book.getBookID());
        return tile;
    }
}
