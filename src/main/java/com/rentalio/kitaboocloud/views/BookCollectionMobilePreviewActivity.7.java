package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity that shows book collection previews on mobile: the details of the selected book,
 * the collection list and the download progress state.
 */
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, TextView.OnEditorActionListener, View.OnFocusChangeListener, DrawableClickListener, AbsHListView.OnScrollListener {

    private IBook mCurrBookCollectionBook;
    private IBook mOriginalCollectionBook;
    private IBook mCurrBookSelected;
    private CirclePageIndicator mPreviewIndicator;

    private long totalNoOfCollCountForSelectedBook;

    private LrImageLoader mLrImageLoader;

    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private String customBookID;

    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTextISBN, mLanguage;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mTextInterestLevel;
    private TextView mPublisherName;
    private TextView mCopyRightYear;
    private TextView mTxtSize;
    private TextView mTxtBookDescription;

    private RelativeLayout mShadowContainer;
    private ImageView collectionSelectedBookImage;
    private TextView mCategoryName,mSeriesTitle;
    private TextView mdownloadAll;
    private TextView mTextPages;
    private TextView mTextCollectioHeader, mTextDescriptionHeader;

    private Button mClose;
    private Button mBack;
    private TextView mBookType;
    RelativeLayout mBtnContainer;
    private TextView mTvProgress;
    private TextView mBtnBookStatus;
    String strSelectedBookPosition;

    LinearLayout layoutcollectionHeader;
    LinearLayout layoutDottedLine;
    LinearLayout layoutcollectionInnerListView;
    private TextView txtcollectionBookTitle;
    HListView mInnerBookCollectionList;

    private boolean isInnerViewClicked=false;

    /**
     * Static, so the last collection list set here is shared by every instance of this activity
     * and stays after one is closed.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

    private Context mContext;

    /**
     * Returns GONE whenever the show_analytics flag is off, so callers can pass their wanted
     * visibility without checking the flag themselves.
     */
    private int isStatsticsVisible(int iVisibity)
    {
        if(!getResources().getBoolean(R.bool.show_analytics))
        {
            return View.GONE;
        }
        else
        {
            return iVisibity;
        }
    }

    public void selectBookForInfo(IBook currentBook) {
        try {


            // The collection parent is captured only on the first, outer selection. Once an inner
            // book has been picked, isInnerViewClicked is true and this field keeps pointing at
            // the parent, not at the inner book.
            if (!isInnerViewClicked ) {
                mCurrBookCollectionBook = currentBook;
            }

            mCurrBookSelected = currentBook;

            String bookID = mCurrBookSelected.getBookID();
            // Preview info is refreshed by id before the layout is rebuilt below, with
            // customBookID passed through unchanged.
            BookCollectionInnerBookView.updatePreviewInfo(bookID, BookCollectionMobilePreviewActivity.this, customBookID);

            // All collection sections start hidden. The branches at the end of this method show
            // again only those that apply to the chosen book.
            layoutcollectionInnerListView.setVisibility(View.GONE);
            layoutcollectionHeader.setVisibility(View.GONE);
            layoutDottedLine.setVisibility(View.GONE);


            // This screen becomes the download state listener for whichever book is currently
            // shown, replacing any earlier one on that book.
            currentBook.setDownloadStateListener(this);

            String book_name;
            SpannableString BookTitle = null;

            // Title falls back to the client skill level and then to an empty string, so book_name
            // is never null when its length is taken.
            if (currentBook.getBookTitle() != null) {

                book_name = currentBook.getBookTitle();
            } else if (currentBook.getClientSkillLevel() != null) {

                book_name = "" + currentBook.getClientSkillLevel();
            } else {

                book_name = "";
            }


            BookTitle = customizeTextView(book_name, book_name.length());
            mTxtBookTitle.setText(BookTitle);


            // A size of "0.0" is treated the same as no size and hides the label.
            if ("0.0".equals(currentBook.getBookFileSize()) || currentBook.getBookFileSize() == null) {
                mTxtSize.setVisibility(View.GONE);
            }
            mTxtBookDescription.setText("");

            if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
                if (currentBook.isBookDownloaded()) {


                    if (currentBook.getBookCollections() != null && currentBook.getBookCollections().size() >= 1) {


                        if ("0.0".equals(currentBook.getBookFileSize()) || currentBook.getBookFileSize() == null) {
                            mTxtSize.setVisibility(View.GONE);
                        }
                        if ((currentBook.getBookFileSize() != null && !getResources().getBoolean(R.bool.is_it_worldbook))) {
                            mTxtSize.setVisibility(View.VISIBLE);
                            mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), currentBook.getBookFileSize()));
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else if (!"0.0".equals(currentBook.getBookFileSize()) && currentBook.getBookFileSize() != null) {
                        if ((currentBook.getBookFileSize() != null)) {
                            mTxtSize.setVisibility(View.VISIBLE);
                            String strFormat = String.format(getResources().getString(R.string.download_package_filesize), currentBook.getBookFileSize());
                            BookTitle = customizeTextView(strFormat, 5);
                            mTxtSize.setText(BookTitle);
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }

                    // When not a worldbook client, this makes the size label visible for any
                    // downloaded book, overriding the GONE set in the branches just above.
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTxtSize.setVisibility(View.GONE);
                }
            }

            // getAuthorName and getPublisherName are used without a null check. A null value
            // throws, and the outer catch then stops the rest of the screen from being filled in.
            if (!currentBook.getAuthorName().isEmpty()) {

                String authorName = getResources().getString(R.string.author_name) + " " + currentBook.getAuthorName();
                SpannableString name = customizeTextView(authorName, 7);
                mTxtAuthorName.setText(name);
                mTxtAuthorName.setVisibility(View.VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(View.GONE);
            }

            // OUP clients never see the author, even when one was set just above.
            if (getResources().getBoolean(R.bool.is_Oup_client))
            {
                mTxtAuthorName.setVisibility(View.GONE);
            }

            if((currentBook.getSeriesTitle()!=null) && !currentBook.getSeriesTitle().isEmpty())
            {
                String strSeriesTitle = getResources().getString(R.string.series_title) + " " + currentBook.getSeriesTitle();
                SpannableString title = customizeTextView(strSeriesTitle, 13);
                mSeriesTitle.setText(title);
            }
            else
            {
                mSeriesTitle.setVisibility(View.GONE);
            }

            if (!currentBook.getPublisherName().isEmpty()) {

                String publisherName = getResources().getString(R.string.publisher_name) + " " + currentBook.getPublisherName();
                SpannableString publisher = customizeTextView(publisherName, 10);
                mPublisherName.setText(publisher);
                mPublisherName.setVisibility(View.VISIBLE);
            } else {
                mPublisherName.setVisibility(View.GONE);
            }

            if ((currentBook.getCopyRightYear()!=null) && !currentBook.getCopyRightYear().isEmpty()) {
                String copyright = getResources().getString(R.string.copy_right_year) + " " + currentBook.getCopyRightYear();
                SpannableString copyrightyear = customizeTextView(copyright, 15);
                mCopyRightYear.setText(copyrightyear);
            } else {
                mCopyRightYear.setVisibility(View.GONE);
            }

            if ((currentBook.getBookISBN()!=null) && !currentBook.getBookISBN().isEmpty()) {

                String bookISBN = getResources().getString(R.string.isbn) + " " + currentBook.getBookISBN();
                SpannableString isbn = customizeTextView(bookISBN, 5);
                mTextISBN.setText(isbn);
                // For AAO clients the ISBN text is still set, but the label is hidden.
                if (mContext.getResources().getBoolean(R.bool.is_AAO)) {
                    mTextISBN.setVisibility(View.GONE);
                }
            } else {
                mTextISBN.setVisibility(View.GONE);
            }

            if (getResources().getBoolean(R.bool.is_Oup_client))
            {
                mTextISBN.setVisibility(View.GONE);
            }

            // The language row is handled only for LTPM clients. For others its visibility is left
            // as the layout defines it.
            if(mContext.getResources().getBoolean(R.bool.is_ltpm_client))
            {
                if ((currentBook.getLanguage()!=null) && !currentBook.getLanguage().isEmpty()) {
                    String language = getResources().getString(R.string.language) + " " + currentBook.getLanguage();
                    SpannableString fLanguage = customizeTextView(language, 7);
                    mLanguage.setText(fLanguage);
                } else {
                    mLanguage.setVisibility(View.GONE);
                }
            }

            if ((currentBook.getMetaDataPages()!=null) && !currentBook.getMetaDataPages().isEmpty()) {
                String strPages = getResources().getString(R.string.pages) + " " + currentBook.getMetaDataPages();
                SpannableString bookPages = customizeTextView(strPages, 6);
                mTextPages.setText(bookPages);
            } else {
                mTextPages.setVisibility(View.GONE);
            }

            if ((currentBook.getLexileMeasure()!=null) && !currentBook.getLexileMeasure().isEmpty()) {

                String strLex = getResources().getString(R.string.lexile_measure) + " " + currentBook.getLexileMeasure();
                SpannableString lextr = customizeTextView(strLex, 15);
                mTextLexileMeasure.setText(lextr);
            } else {
                mTextLexileMeasure.setVisibility(View.GONE);
            }

            if ( (currentBook.getARLevel()!=null) &&!currentBook.getARLevel().isEmpty()) {

                String strARLevel = getResources().getString(R.string.a_r_level) + " " + currentBook.getARLevel();
                SpannableString ar = customizeTextView(strARLevel, 9);
                mTextArLevel.setText(ar);
            } else {
                mTextArLevel.setVisibility(View.GONE);
            }

            if(getResources().getBoolean(R.bool.is_it_worldbook))
            {
                String strDescription = getResources().getString(R.string.description);
                mTextDescriptionHeader.setText(strDescription);
            }
            else
            {
                mTextDescriptionHeader.setVisibility(View.GONE);
            }


            if ( (currentBook.getInterestLevel()!=null) &&!currentBook.getInterestLevel().isEmpty()) {

                String strInLevel = getResources().getString(R.string.interest_level) + " " + currentBook.getInterestLevel();
                SpannableString intr = customizeTextView(strInLevel, 15);
                mTextInterestLevel.setText(intr);
            } else {
                mTextInterestLevel.setVisibility(View.GONE);
            }

            if ((currentBook.getCategoryName()!=null) && !currentBook.getCategoryName().isEmpty()) {

                String strCategory = getResources().getString(R.string.category_name) + " " + currentBook.getCategoryName();
                SpannableString category = customizeTextView(strCategory, 9);
                mCategoryName.setText(category);
            } else {
                mCategoryName.setVisibility(View.GONE);
            }

            if(getResources().getBoolean(R.bool.is_Oup_client))
            {
                mCategoryName.setVisibility(View.GONE);
            }

            // getBookAssetType must be non-null here. VIDEO gets a fixed label, and OUP shows a
            // chapter label instead of the raw asset type.
            if (currentBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_video));
            } else {
                if (mCurrBookSelected != null) {
                    if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                        mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
                    } else {
                        mBookType.setText(mCurrBookSelected.getBookAssetType());
                    }
                }
            }
            mTxtBookDescription.setText(currentBook.getDescription());

            // This runs after every field above, so for OUP clients these rows stay hidden
            // whatever the earlier branches chose.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                mTxtBookDescription.setVisibility(View.GONE);
                mTxtSize.setVisibility(View.GONE);
                mTextInterestLevel.setVisibility(View.GONE);
                mTextArLevel.setVisibility(View.GONE);
                mTextLexileMeasure.setVisibility(View.GONE);
                mLanguage.setVisibility(View.GONE);
                mCopyRightYear.setVisibility(View.GONE);
                mPublisherName.setVisibility(View.GONE);
            }

            mBtnBookStatus.setVisibility(View.VISIBLE);
            mShadowContainer.setVisibility(View.GONE);
            mPreviewIndicator.setVisibility(View.VISIBLE);

            //if book version updated
            boolean bookVersionUpdated = !currentBook.getPreviousBookVersion().equalsIgnoreCase(currentBook.getUpdatedBookVersion());
            // A downloaded book whose version changed is reset to NOT_STARTED, so the state below
            // offers a new download.
            if (bookVersionUpdated && currentBook.isBookDownloaded()) {
                mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }

            currentBook.setDownloadPreviewStateListener(this);
            // An empty collection list leaves the previously stored static list in place instead
            // of clearing it.
            if (currentBook.getBookCollections().size() > 0) {

                mCollectionArray = currentBook.getBookCollections();
            }

            updateDownloadAllTxt();

            // setProgress receives marker values instead of a percentage. 100 means downloaded and
            // current, -2 means a physical package is available, -3 means downloading or the
            // version changed, and 0 means not started. The total is always 100.
            if (currentBook.isBookDownloaded()) {

                if (!bookVersionUpdated) {

                    setProgress(100.0f, 100.0f);

                } else if (currentBook.IsPhysicalPackageAvailable() && !bookVersionUpdated) {

                    setProgress(-2.0f, 100.0f);

                } else if (bookVersionUpdated) {

                    setProgress(-3.0f, 100.0f);

                } else {

                    setProgress(0.0f, 100.0f);
                }
            } else {

                // An in-progress download takes precedence over a physical package, and both take
                // precedence over a version change.
                if (mCurrBookSelected.isBookDownloading()) {
                    setProgress(-3.0f, 100.0f);
                } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {

                    setProgress(-2.0f, 100.0f);

                } else {

                    if (bookVersionUpdated) {
                        setProgress(-3.0f, 100.0f);
                    } else {

                        setProgress(0.0f, 100.0f);
                    }
                }
            }


            // A failure reading previews is only logged, so the rest of the layout is still
            // applied.
            try {
                checkForBookPreviews(currentBook);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Inner branch: a book chosen inside a collection. The thumbnail comes from
            // mOriginalCollectionBook, the collection parent, not from the selected book.
            if(isInnerViewClicked)
            {
                mBack.setVisibility(View.GONE);
                // A new loader is created on each inner selection. The outer branch below reuses
                // whichever loader is held at that time.
                mLrImageLoader = new LrImageLoader(mContext);
                if ((mOriginalCollectionBook != null  && mOriginalCollectionBook.getThumbURI()!=null) && !mOriginalCollectionBook.getThumbURI().isEmpty())
                {
                    // The tag is set to the same value that is loaded, presumably so a recycled
                    // view can tell whether the image still matches.
                    collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
                    mLrImageLoader.display(mOriginalCollectionBook.getBookID(),mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                }

                // parseInt throws on non-numeric text, and the outer catch then stops the header
                // and container setup that follows.
                if (strSelectedBookPosition!=null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
                } else {
                    mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + (totalNoOfCollCountForSelectedBook));
                }

                txtcollectionBookTitle.setText(currentBook.getBookCollectionTitle());
                mBtnContainer.setVisibility(View.VISIBLE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(View.VISIBLE);
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
            }
            else
            {

                mBack.setVisibility(View.GONE);
            // Outer branch with a collection. The parent's thumbnail and title are shown, and then
            // the first inner book is selected automatically.
            if (currentBook.getBookCollections().size() > 0)
            {
                if (mOriginalCollectionBook != null) {
                    if (mOriginalCollectionBook.getThumbURI() != null && !mOriginalCollectionBook.getThumbURI().isEmpty()) {
                        collectionSelectedBookImage.setTag(mOriginalCollectionBook.getThumbURI());
                        mLrImageLoader.display(mOriginalCollectionBook.getBookID(),mOriginalCollectionBook.getThumbURI(), collectionSelectedBookImage, R.drawable.placeholder);
                    }
                }

                txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
                mTvProgress.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(View.VISIBLE);
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + (totalNoOfCollCountForSelectedBook));
                mBtnContainer.setVisibility(View.GONE);
                layoutcollectionInnerListView.setVisibility(View.VISIBLE);
                mClose.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(View.VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(View.VISIBLE);
                // Repeats the assignment at the top so the static list holds this book's
                // collections before the first inner item is read from the adapter.
                if (currentBook.getBookCollections().size() > 0) {
                    mCollectionArray = currentBook.getBookCollections();
                }
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + (totalNoOfCollCountForSelectedBook));
                // mOriginalCollectionBook is assigned before the recursive selection, because that
                // call's inner branch reads it for the thumbnail.
                if (mCurrBookCollectionBook != null) {
                    mOriginalCollectionBook = mCurrBookCollectionBook;
                    selectCollectionInnerBookFirstTime();
                }


            }
            else
            {
                mdownloadAll.setClickable(false);
                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                mBtnContainer.setVisibility(View.VISIBLE);
                mInnerBookCollectionList.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(View.GONE);
            }
        }

        }catch (Exception e)
        { e.printStackTrace();}

    }



    private void selectCollectionInnerBookFirstTime() {

        // The flag must be set before selectBookForInfo runs. The recursive call then takes the
        // inner branch and does not come back here, and it keeps mCurrBookCollectionBook as the
        // parent. The flag is also stored in shared preferences under "innerViewClicked".
        isInnerViewClicked=true;
        Utils.insertSharedPreferenceBooleanValue(mContext,"innerViewClicked",isInnerViewClicked);
        // Requires a non-empty adapter; an empty one makes getItem(0) fail. The adapter is
        // expected to hold the inner books of the current collection.
        IBook currentBook = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(currentBook);
        // The highlight is set after the info update, so the adapter marks the same book that is
        // now shown.
        mInnerBookCollectionAdapter.setSelectedItem(currentBook);
    }

    /**
     * Returns true for an empty list, and false as soon as any book is not downloaded.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> mBooks)
    {
        for (IBook eachBook : mBooks)
        {
            if(eachBook.isBookDownloaded()==false)
            {
                return false;
            }
        }
        return true;
    }

}
