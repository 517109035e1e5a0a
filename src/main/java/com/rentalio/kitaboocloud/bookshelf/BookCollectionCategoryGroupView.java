/*
 * Shows one bookshelf category as a titled row of books, either as a horizontal scrolling list or
 * as a grid, and ties taps on those books to the preview panel of the enclosing expandable list.
 * The constructor inflates the layout, picks list or grid from the tab position and the
 * is_ltpm_client flag, and wires the search and view-all controls. setData then fills the shared
 * book adapter for one group. Tap, download and deep-link paths expand or collapse groups through
 * the outer ExpandableListView and the parent adapter. Those paths keep the last clicked book id,
 * the search text and the saved scroll state in static fields, so every instance shares them.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 *This class is represent Each Category Group view.
 *<p>Responsible for showing books and view more book links which calls callback to collection category group view.</p>
 */
public class BookCollectionCategoryGroupView extends FrameLayout implements DownloadListener,
        View.OnClickListener,DrawableClickListener, TextView.OnEditorActionListener, AbsHListView.OnScrollListener {

    private Context mContext;
    private ArrayList<UserCategoryVO> mBookColl;
    private UserCategoryVO mData;
    private int mBookSelectedPos;
    /**
     * Id of the book whose preview counts as open, shared by all category rows; -1 means none, so
     * the next tap on any book opens its preview.
     */
    private static long lastBookIDClicked = -1;
    /**
     * Keeps the id that was current before downloadbookposition replaced it.
     */
    private static long lastBookIDClickedfordown = 0;
    private ExpandableListView eLV;
    /**
     * Set by downloadbookposition so that the next initiatePreviewOpen opens the preview even if
     * the same book id is already recorded.
     */
    private boolean bookposafterdown = false;
    private HListView mHorzListView;
    private BookCollectionBookAdapter mBookAdapter;
    private int mPosition;
    private BookShelfTabFragment mTabBookShelfFragmentListner;
    private RelativeLayout mCatagoryNameContainer;
    private TextView mCatagoryNameTxtBox;
    private TextView mTxtViewAll;
    private BookshelfEditSerach mSearchBox;
    private Button mBtnSearch;
    private boolean value = true;
    /**
     * Scroll state of the list or grid saved just before a selection changes; it is static, so a
     * later save from any row overwrites it.
     */
    private static Parcelable state;
    /**
     * Search text shared across all instances; setData, onClick and the clear methods all read or
     * reset this single value.
     */
    private static String mSearchText = "";
    private ArrayList<UserCategoryVO> mParentList;
    private ICategoryGroupViewListner iCategoryGroupViewListner;
    private GridView gridView;
    private int mTabPosition;
    private String customBookID;
    private int mGroupPosition;
    private float deviceDensity;
    /**
     * get() returns the adapter only while it is still softly reachable; every caller dereferences
     * it directly.
     */
    private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
    private SparseBooleanArray groupExpandStatus;
    private Typeface customTypeFace;

    private SearchBookshelfListener mSearchClickListener;
    private UserSettingVO mUserSettingVO;
    private Locale mLocale;


    /**
     * Interface to interact with controlling activity.
     */
    public interface ICategoryGroupViewListner {

        /**
         * Receives the trimmed category name stored as the view-all link's tag in setData.
         */
        void viewAllBooksUnderCategory(String categoryName);
    }


    /**
     * Builds a Locale from the language code, pushes it into the resource configuration so later
     * string lookups use it, and then stores the code in the "myPrefs" preferences under "locale".
     * Each constructor call passes in the stored value, which writes it back unchanged.
     */
    public void setLocale(String lang) {
        mLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = mLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
        Utils.insertSharedPrefernceStringValues(mContext, "myPrefs", "locale", lang);
    }



    /**
     * The order of steps matters here. The layout must be inflated before any findViewById. The
     * book adapter must exist before addSpecificCategoryBooks or
     * addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks attach it. The listeners are set only
     * after every view they use has been found.
     */
    public BookCollectionCategoryGroupView(Context context, BookCollectionCategoryExpandableAdapter adapter,SearchBookshelfListener mSearchListener, ExpandableListView listView,
                                           String customBookID, int position, int tabPosition, BookShelfTabFragment tabBookShelfFragment,ICategoryGroupViewListner listener) {
        super(context);

        mAdapter= new SoftReference<BookCollectionCategoryExpandableAdapter>(adapter);
        mContext = context;
        this.eLV = listView;
        this.customBookID = customBookID;
        this.mPosition = position;
        this.mTabBookShelfFragmentListner = tabBookShelfFragment;
        this.iCategoryGroupViewListner = listener;
        // Passing true attaches the inflated layout directly to this FrameLayout, so the child
        // views can be found on this.
        LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_category_shelf_layout, this, true);
        setLocale(Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "locale",""));
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        customTypeFace = Typefaces.get(mContext,context.getResources().getString(R.string.text_font_file));
        //for each category we have main category name and view all
        //view all is a link to load remaining books.
        mCatagoryNameTxtBox = (TextView) this.findViewById(R.id.catagoryNameTxtBox);
        mCatagoryNameContainer = (RelativeLayout) this.findViewById(R.id.search_layout);
        mTxtViewAll = (TextView) this.findViewById(R.id.txtViewAll);
        mBtnSearch=(Button)findViewById(R.id.shelfsearchButton);
        mSearchBox = (BookshelfEditSerach) this.findViewById(R.id.edtserachtext);
        mTabPosition = tabPosition;
        //Density of the device in pixel
        deviceDensity = mContext.getResources().getDisplayMetrics().densityDpi;

        // Tabs that show their books in a grid rather than a horizontal list
        boolean isLTPCategory = false;
        // Without the flag, tabs 1 to 3 count as this category kind. With the flag, tabs 0 and 1
        // do. For example, tab 2 yields true without the flag and false with it.
        if (!context.getResources().getBoolean(R.bool.is_ltpm_client)) {
            isLTPCategory = (mTabPosition == 1 || mTabPosition == 2 || mTabPosition == 3);
        } else {
            isLTPCategory = (mTabPosition == 0 || mTabPosition == 1);
        }

        mBookAdapter = new BookCollectionBookAdapter(this, this.mContext, customBookID, isLTPCategory, mTabBookShelfFragmentListner);

        // Only one of mHorzListView and gridView is ever assigned for a given instance; the other
        // stays null, which is why later code null-checks both. Without the flag, tab 0 gets the
        // horizontal list and every other tab gets the grid; with it, tabs 0 and 1 get the grid.
        if (getResources().getBoolean(R.bool.is_ltpm_client)){

            if (mTabPosition == 0 || mTabPosition == 1){
                addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
            }else {
                addSpecificCategoryBooks();
            }
        }else {

            if (mTabPosition == 0) {
                addSpecificCategoryBooks();
            } else {
                addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks();
            }
        }
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // colour.
        mCatagoryNameTxtBox.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getShelfCategoryTextColor()));
        if(getResources().getBoolean(R.bool.is_Infobase_Client)){
            mCatagoryNameTxtBox.setAllCaps(false);
        }
        mTxtViewAll.setText(context.getResources().getString(R.string.bookshelf_category_view_all));
        //view all hyperlink should be visible based on themes
        mTxtViewAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getLinkTextColor()));

        //set for Category click listener alone when clicks over search Icon
        this.mSearchClickListener=mSearchListener;

        setListeners();
        setUpIconFonts(mContext);

        groupExpandStatus = new SparseBooleanArray();
        //check to see if user set custom font for settings
        if(!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
    }

    /**
     * Sets up the horizontal list. Only this path registers the scroll listener, so the paging in
     * onScroll happens only for horizontal rows, never for the grid.
     */
    private void addSpecificCategoryBooks() {
        mHorzListView = (HListView) this.findViewById(R.id.downloadbooklayout);
        mHorzListView.setVisibility(VISIBLE);
        mHorzListView.setSelection(0);
        // When the device is not on mobile data and its density is 160 dpi or lower, the list
        // switches to wrap-content height so the row is sized by its books.
        if (Utils.isMobileData(mContext) != true && deviceDensity <= DisplayMetrics.DENSITY_MEDIUM) {
            mHorzListView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHorzListView.setAdapter(mBookAdapter);
        mHorzListView.setOnScrollListener(this);
    }

    private void addAllOrDownloadedOrRecentlyViewedOrFavouriteBooks() {
        gridView = (GridView) this.findViewById(R.id.category_book_grid_view);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        gridView.setNumColumns(mContext.getResources().getInteger(R.integer.books_in_a_row_count));
        gridView.setVisibility(VISIBLE);
        gridView.setSelection(0);

        // Same sizing rule as the horizontal list: wrap-content height only off mobile data at 160
        // dpi or lower.
        if (Utils.isMobileData(mContext) != true && deviceDensity <= DisplayMetrics.DENSITY_MEDIUM) {
            gridView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        gridView.setAdapter(mBookAdapter);
    }

    /**
     * Used to set data for the category.
     *
     * @param parentList
     * @param groupPosition
     * @param selectedBook
     * @param refresh
     */
    public void setData(ArrayList<UserCategoryVO> parentList, int groupPosition, IBook selectedBook, boolean refresh) {
        // Any exception in the body is printed and ends the update, so the view may be left partly
        // filled; for example, an out-of-range groupPosition stops it before anything is set.
        try {

            // -1 is treated as the first group.
            if (groupPosition == -1) {
                groupPosition = 0;
            }

            // The "firstlaunch" flag in this preferences file, true by default, controls the
            // deep-link scroll further below.
            SharedPreferences  bookIDPrefs  =  mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

            mData = parentList.get(groupPosition);

            //for Ltp client category name shoulbe the sub category even if its parent category.
            if (getResources().getBoolean(R.bool.is_ltpm_client)){
                // The title reads as name plus count, for example "History (12)". With the flag, a
                // non-empty subcategory name is used in place of the category name.
                if (mData != null && mData.getSubCategoryName() != null && !mData.getSubCategoryName().isEmpty()){
                    mCatagoryNameTxtBox.setText(mData.getSubCategoryName() + " (" + mData.getNumberOfBooks() + ")");
                }else {
                    mCatagoryNameTxtBox.setText(mData.getCatagoryName() + " (" + mData.getNumberOfBooks() + ")");
                }
            }else {
                mCatagoryNameTxtBox.setText(mData.getCatagoryName() + " (" + mData.getNumberOfBooks() + ")");
            }

            // The trimmed category name is saved on the link so that onClick can pass it to
            // viewAllBooksUnderCategory.
            mTxtViewAll.setTag(mData.getCatagoryName().trim());

            // The books and the selected book are set before notifyDataSetChanged, so the redraw
            // shows both together.
            mBookAdapter.setObjects(mData.getCategoryBooks());

            this.mParentList = parentList;

            this.mGroupPosition = groupPosition;

            mBookAdapter.setSelectedItem(selectedBook);

            mBookAdapter.notifyDataSetChanged();


            if (getResources().getBoolean(R.bool.is_ltpm_client)){

                if (mTabPosition == 0 || mTabPosition == 1){

                    mCatagoryNameContainer.setVisibility(View.GONE);
                    mCatagoryNameTxtBox.setVisibility(View.GONE);
                    mTxtViewAll.setVisibility(View.GONE);
                    if (gridView != null){
                        gridView.invalidate();
                        gridView.requestLayout();
                        gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
                    }

                }else {

                    if (mHorzListView != null){
                        mHorzListView.invalidate();
                        mHorzListView.requestLayout();

                        // The view-all link appears only beyond three books: 3 books hides it and
                        // 4 shows it along with the header container.
                        if (mData.getNumberOfBooks() <= 3){
                            mTxtViewAll.setVisibility(View.GONE);
                        }else {
                            mTxtViewAll.setVisibility(View.VISIBLE);
                            mCatagoryNameContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else {

                //refreshig horizontal list view
                if (mTabPosition == 0){

                    if (mHorzListView != null){
                        mHorzListView.invalidate();
                        mHorzListView.requestLayout();

                        if (mData.getNumberOfBooks() <= 3){
                            mTxtViewAll.setVisibility(View.GONE);
                        }else {
                            mTxtViewAll.setVisibility(View.VISIBLE);
                            mCatagoryNameContainer.setVisibility(View.VISIBLE);
                        }
                    }

                }else { //refreshig gridview

                    // Grid tabs hide the whole header, including the title and view-all link, and
                    // re-apply the column count after the layout request.
                    mCatagoryNameContainer.setVisibility(View.GONE);
                    mCatagoryNameTxtBox.setVisibility(View.GONE);
                    mTxtViewAll.setVisibility(View.GONE);
                    if (gridView != null){
                        gridView.invalidate();
                        gridView.requestLayout();
                        gridView.setNumColumns(getResources().getInteger(R.integer.books_in_a_row_count));
                    }
                }
            }


            // The search button is hidden for every group; only groups other than the first also
            // dismiss the soft keyboard.
            if(groupPosition == 0){

                mBtnSearch.setVisibility(INVISIBLE);

            }else{

                mBtnSearch.setVisibility(INVISIBLE);
                Utils.hideKeyboard(mContext);
            }

            // Runs only while "firstlaunch" is true and a custom book id is present. It searches
            // every group's books for a matching id and scrolls the outer list to group i, then
            // the inner list or grid to book j. The inner scroll is posted so it runs after the
            // pending layout pass. Each match issues its own scrolls, so with duplicate ids the
            // last match scrolls last. A book that is not a UserBookVO throws here, which the
            // outer catch swallows.
            if(bookIDPrefs.getBoolean("firstlaunch", true ) && (customBookID != null && !customBookID.isEmpty())){

                for(int i=0;i<mParentList.size();i++){

                    for(int j=0;j<mParentList.get(i).getCategoryBooks().size();j++){

                        // The id is compared as text by concatenating the long book id onto an
                        // empty string.
                        if(customBookID.equals("" + ((UserBookVO) mParentList.get(i).getCategoryBooks().get(j)).getBookID())){

                            eLV.smoothScrollToPosition(i);
                            eLV.setSelection(i);
                            eLV.smoothScrollToPositionFromTop(i, 0);
                            final int finalJ = j;

                            if(mTabPosition == 0){
                                if (mHorzListView != null){
                                    mHorzListView.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            mHorzListView.smoothScrollToPosition(finalJ);

                                        }
                                    });

                                }
                            }else{

                                if (gridView != null){
                                    gridView.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            gridView.smoothScrollToPosition(finalJ);

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Used to call open book preview for the book
     * which has received the download notification
     * or call getBook preview
     * @param bookId
     * @param i
     */
    public void getBookById(String bookId , int i) {
        // Looks a book up by id across the whole adapter rather than by index; the index only
        // guards against a count smaller than it. Long.parseLong throws NumberFormatException for
        // non-numeric ids, and that exception is not caught here.
        Utils.hideKeyboard(mContext,mBtnSearch);
        if(mBookAdapter.getCount() < i)
            return;
        //getting book from the adapter
        for (int bookCollListIdx = 0; bookCollListIdx < mBookAdapter.getCount(); bookCollListIdx++) {

            final IBook book = mBookAdapter.getItem(bookCollListIdx);
            if(null != book && book.getBookID() == Long.parseLong(bookId)){

                // If no group is selected, the remembered id is reset so that the same book can
                // open again.
                if(mAdapter.get().getSelectedGroupPosition() == -1) {
                    lastBookIDClicked = -1;
                }

                // A book that is already recorded as clicked is ignored, so a repeated call does
                // not reopen its preview.
                if(lastBookIDClicked != book.getBookID()){
                    Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
                    lastBookIDClicked = book.getBookID();

                    // Another group holds the selection, so its selection is cleared and it is
                    // collapsed before this group expands.
                    if(mPosition != mAdapter.get().getSelectedGroupPosition()){
                        int previousGroupPosition = mAdapter.get().getSelectedGroupPosition();
                        mAdapter.get().setSelectedPosition(-1,null);
                        // Previously selected Group is collapsed
                        //TODO need to take from group changed listener
                        eLV.collapseGroup(previousGroupPosition);
                    }

                    mBookAdapter.setSelectedItem(book);

                    // This path uses the constructor's position, while initiatePreviewOpen uses
                    // the group position from setData.
                    mAdapter.get().openPreview(mPosition,book);

                    //setting the selected book to collection view
                    //from here we can get whether any preview is opened in any of the category view
                    mAdapter.get().setRootSelectedBook(book);

                    // Expanding the clicked Group, expand listener will handle the rest
                    eLV.expandGroup(mPosition);
                    eLV.smoothScrollToPositionFromTop(mPosition, 0);

                    // The inner scroll is posted to run after the group expansion has been laid
                    // out.
                    if(mTabPosition == 0){
                        if (mHorzListView != null){
                            mHorzListView.post(new Runnable() {

                                @Override
                                public void run() {

                                    mHorzListView.smoothScrollToPosition(mBookSelectedPos);

                                }
                            });
                        }
                    }else{
                        if (gridView != null){
                            gridView.post(new Runnable() {

                                @Override
                                public void run() {

                                    gridView.smoothScrollToPosition(mBookSelectedPos);
                                }
                            });
                        }
                    }

                }
            }
        }
    }


    private void setCustomTypeFace() {
        mCatagoryNameTxtBox.setTypeface(customTypeFace);
    }


    @Override
    public void onClick(View v) {
        // The tag is the category name set in setData.
        if(v == mTxtViewAll){
            String currentCategory = mTxtViewAll.getTag().toString();
            if(currentCategory != null && iCategoryGroupViewListner != null){
                iCategoryGroupViewListner.viewAllBooksUnderCategory(currentCategory);
            }
        }

        if(v == mBtnSearch){

            // A visible search box is hidden. Otherwise the box is refilled from the shared search
            // text, focused, and given the soft keyboard.
            if(mSearchBox.getVisibility() == VISIBLE){
                mSearchBox.setVisibility(INVISIBLE);
                Utils.hideKeyboard(mContext,mBtnSearch);
            }else{
                mSearchBox.setVisibility(INVISIBLE);
                mSearchBox.setText(mSearchText);
                mSearchBox.setFocusable(true);
                mSearchBox.requestFocusFromTouch();

                // With no saved text, setting a space and then the empty string makes the box go
                // through a real text change. With saved text, the cursor moves to its end.
                if (mSearchText.isEmpty()){
                    mSearchBox.setText(" ");
                    mSearchBox.setText("");
                }else{
                    mSearchBox.setSelection(mSearchBox.getText().length());
                }
                Utils.showKeyboard(mContext, mSearchBox);
                // Uses reflection on a private TextView field to apply the custom cursor drawable.
                // If the field cannot be found or set, the exception is ignored and the default
                // cursor remains.
                try {
                    // This will get the mCursorDrawableRes field from the TextView
                    Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    fCursorDrawableRes.setAccessible(true);
                    fCursorDrawableRes.set(mSearchBox, R.drawable.cursor);

                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onClick(DrawableClickListener.DrawablePosition position) {
        // Whichever drawable is tapped, the shared search text and the box are cleared and the
        // search is re-run with the empty box.
        if (position.name().equals(mContext.getResources().getString(R.string.search_drawable_position_name))) {
            mSearchText = "";
            mSearchBox.setText(mSearchText);
            clearBookshelfSearch();
        } else {
            mSearchText = "";
            mSearchBox.setText(mSearchText);
            clearBookshelfSearch();
        }
    }
    
    private void setUpIconFonts(Context context){
        // The search button shows an icon glyph from a custom icon font, so all-caps is turned off
        // to keep the glyph character unchanged.
        Typeface bookshelfIcons = Typefaces.get(context, getResources().getString(R.string.kitabooreader_font_file_name));
        mBtnSearch.setTypeface(bookshelfIcons);
        mBtnSearch.setAllCaps(false);
        mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(getContext()).getUserSettings().getBookShelfIconsColor()));

    }

    public void setListeners(){

        mTxtViewAll.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mSearchBox.setOnEditorActionListener(this);
        mSearchBox.setDrawableClickListener(this);
        // The text watcher's methods do nothing; searching happens only on editor actions and
        // drawable taps.
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Calls the call back listener to refresh the search and hides the keyboard.
     */
    public void clearBookshelfSearch() {

        // Hands the search box itself to the listener, which reads its current text.
        // mSearchClickListener must have been supplied to the constructor.
        mSearchClickListener.searchBookshelf(mSearchBox);
        Utils.hideKeyboard(mContext,mSearchBox);

    }

    /**
     * Used to clear Search functionality
     */
    public void closeBookshelfSearch() {
        // Resets the shared text and restores the search button's transparent background, icon
        // glyph and icon colour before re-running the cleared search.
        mSearchText = "";
        mSearchBox.setText(mSearchText);
        mBtnSearch.setBackgroundColor(Color.TRANSPARENT);
        mBtnSearch.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        mBtnSearch.setTextColor(Color.parseColor(UserController.getInstance(mContext).getUserSettings().getBookShelfIconsColor()));
        clearBookshelfSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is stored even when it is empty, but a search is triggered only for non-empty
        // text. Returning true consumes the action, so the default IME handling does not run.
        mSearchText = v.getText().toString();
        //if search box is empty no need for invoking search
        if(!mSearchText.isEmpty())
            mSearchClickListener.searchBookshelf(mSearchBox);
        Utils.hideKeyboard(mContext,v);
        return true;
    }

    public static void clearSearchText() {
        // Being static, this clears the search text for every category row at once.
        mSearchText = "";
    }

    /** Counts the book as the one whose preview is open, as a tap on its tile does. */
    public static void setLastBookClicked(long bookId) {
        lastBookIDClicked = bookId;
    }

    @Override
    public void stateUpdated(BookState state, IBook item) {

    }

    public void initiateDownload(UserBookVO vo,int position) {

        // Delegates to the parent adapter, which must still be reachable through the soft
        // reference.
        mAdapter.get().initiateDownload(vo,position);

    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
        // no code here
    }

    /**
     * Requests more books for this category once the end of the horizontal list is reached.
     */
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Empty or detached lists never trigger a fetch.
        if (view.getAdapter() == null)
            return;

        if (view.getAdapter().getCount() == 0)
            return;

        // For example, if the first visible item is 5 and 4 are visible, loadedItems is 9. With
        // totalItemCount at 9 and a configured minimum of 6, both 9 >= 9 and 9 >= 6 hold, so more
        // books are requested. An empty minimum resource leaves the minimum at 0, and a
        // non-numeric one throws NumberFormatException.
        int loadedItems = firstVisibleItem + visibleItemCount;
        String currentCategoryName = "";
        if(mData != null){
            currentCategoryName = mData.getCatagoryName().trim();
        }
        int minLimitCountToBeFetched = 0;
        String minLimitValue = getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
        if(!minLimitValue.isEmpty()){
            minLimitCountToBeFetched = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
        }

        if(loadedItems >= totalItemCount && totalItemCount >= minLimitCountToBeFetched){
            // The "getBooklistServiceForScrolledCategory" preference flag is set before the
            // request, so further scroll events do not send duplicate requests until that flag is
            // reset. The request is never sent when the is_ltpm_client flag is set or when the
            // category name is empty.
            if(currentCategoryName != null && !currentCategoryName.isEmpty() && !Utils.getSharedPreferenceBooleanValue(getContext(),"getBooklistServiceForScrolledCategory", false) && !getResources().getBoolean(R.bool.is_ltpm_client)){
                Utils.insertSharedPreferenceBooleanValue(getContext(),"getBooklistServiceForScrolledCategory",true);
                mTabBookShelfFragmentListner.callGetBookListServiceForScrolledCategory(currentCategoryName,false);
            }
        }

    }

    /**
     * Used to set book preview to particular book position
     * @param i
     * @param closeIfSelected
     */
    public void initiatePreviewOpen(int i,boolean closeIfSelected) {

        Utils.hideKeyboard(mContext,mBtnSearch);

        // An index at or beyond the adapter count is ignored.
        if(mBookAdapter.getCount() <= i)
            return;

        // Saves the preview info of the clicked book
        BookCollectionBookView.updatePreviewInfo(mBookAdapter.getItem(i).getBookID(), this);

        IBook book = mBookAdapter.getItem(i);

        if(mAdapter.get().getSelectedGroupPosition() == -1) {
            lastBookIDClicked = -1;
        }
        // After downloadbookposition has recorded a book without opening it, the id is set to 0 so
        // the comparison below fails and the preview opens, unless the book's id is 0.
        if (bookposafterdown) {
            lastBookIDClicked = 0;
            bookposafterdown = false;
        }
        // A new book opens its preview. A book already recorded as clicked either closes its
        // preview, when closeIfSelected is true, or is left as it is.
        if(lastBookIDClicked != book.getBookID()){
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
            lastBookIDClicked = book.getBookID();

            if(mGroupPosition != mAdapter.get().getSelectedGroupPosition()){
                int previousGroupPosition=mAdapter.get().getSelectedGroupPosition();
                mAdapter.get().setSelectedPosition(-1,null);
                //closing all already opened preview
                mBookAdapter.closePreview();
                // Previously selected Group is collapsed
                //TODO need to take from group changed listener
                eLV.collapseGroup(previousGroupPosition);
            }

            // The current scroll position is saved before the selection changes the row.
            if(mTabPosition == 0 ){
                if (mHorzListView != null){
                    state = mHorzListView.onSaveInstanceState();
                }
            }else{
                if (gridView != null){
                    state = gridView.onSaveInstanceState();
                }
            }

            mBookAdapter.setSelectedItem(book);

            mAdapter.get().openPreview(mGroupPosition,book);

            //setting the selected book to collection view
            //from here we can get whether any preview is opened in any of the category view
            mAdapter.get().setRootSelectedBook(book);

            //handling group expansion here.
            if(!eLV.isGroupExpanded(mGroupPosition)){
                // Expanding the clicked Group, expand listener will handle the rest
                eLV.expandGroup(mGroupPosition);
                eLV.smoothScrollToPositionFromTop(mGroupPosition, 0);
            }

        }else if(closeIfSelected){
            // Closes the open preview, collapses its group, and clears both the remembered id and
            // the global last-selected position, so the next tap opens fresh.
            int previousGroupPosition = mAdapter.get().getSelectedGroupPosition();
            mAdapter.get().setSelectedPosition(-1,null);
            //closing all already opened preview
            mBookAdapter.closePreview();
            // Previously selected Group is collapsed
            eLV.collapseGroup(previousGroupPosition);
            lastBookIDClicked = -1;

            //reseting last selected book Position.
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
        }

    }

    /**
     * Whenever a book is downloaded, sets the current selected views to the adapter
     * without opening the preview.
     * @param position
     */
    public void downloadbookposition(int position,boolean flag) {

        Utils.hideKeyboard(mContext,mBtnSearch);

        if (mBookAdapter.getCount() <= position)
            return;

        IBook book = mBookAdapter.getItem(position);

        if (mAdapter.get().getSelectedGroupPosition() == -1) {
            lastBookIDClicked = -1;
        }
        if (lastBookIDClicked != book.getBookID()) {
            lastBookIDClickedfordown = lastBookIDClicked;
            lastBookIDClicked = book.getBookID();
            bookposafterdown = true;
            if (mGroupPosition != mAdapter.get().getSelectedGroupPosition()) {

                mAdapter.get().getSelectedGroupPosition();

                // Clears the selection held by another group before this group takes it.
                mAdapter.get().setSelectedPosition(-1, null);

            }

            if (mTabPosition == 0) {

                if (mHorzListView != null) {
                    state = mHorzListView.onSaveInstanceState();

                }
            } else {
                if (gridView != null) {
                    state = gridView.onSaveInstanceState();
                }
            }
            // Unlike openPreview, this only marks the group and book as selected.
            mAdapter.get().setSelectedPosition(mGroupPosition, book);

            //setting the selected book to collection view
            //from here we can get whether any preview is opened in any of the category view
            mAdapter.get().setRootSelectedBook(book);

        }
    }

    public void resetBookLastBookIndex() {
        // Resets the shared id, so the next tap on any row opens a preview.
        lastBookIDClicked = -1;
    }

    /**
     * A tap always passes closeIfSelected as false, so tapping the open book again leaves its
     * preview open.
     */
    public class BookClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            initiatePreviewOpen(position, false);
        }
    }

    public BookCollectionBookAdapter getBookAdapter() {

        return mBookAdapter ;

    }

    public BookCollectionCategoryExpandableAdapter getAdapter() {
        // Returns null once the softly referenced adapter has been collected.
        return mAdapter.get();
    }
}
