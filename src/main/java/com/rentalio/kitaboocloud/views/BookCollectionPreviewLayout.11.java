package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.enums.BookState;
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
 * Preview panel for a book or a book collection: fills the preview fields for a selected book,
 * sets its download state and progress, and updates the inner collection list and its header.
 */
public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {
    /**
     * This is static and filled from the inner list before the selection changes, so the saved
     * scroll state outlives this view.
     */
    private static Parcelable state;
    /**
     * This list is static, so every preview layout shares it. It is only replaced when the shown
     * book has collections, so for a single book it still holds the previous collection's books.
     */
    private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();
    private CirclePageIndicator mPreviewIndicator;
    private LrImageLoader mLrImageLoader;
    private Button mClose;
    private Button mTextDeleteAllText;
    private Button mTextDownLoadAllText;
    HListView mInnerBookCollectionList;
    private TextView txtcollectionBookTitle;
    private ImageView collectionSelectedBookImage;
    LinearLayout layoutcollectionHeader, layoutDottedLine, layoutcollectionInnerListView;
    private boolean isInnerViewClicked = false;
    private IBook mOriginalCollectionBook, mCurrBookSelected;
    private long totalNoOfCollCountForSelectedBook;
    private String customBookID;
    private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
    private IBook mCurrBookCollectionBook;
    private TextView mTxtAuthorName;
    private TextView mTxtBookTitle;
    private TextView mBookSubject;
    private TextView mCategoryName;
    private TextView mTxtBookDescription;
    private TextView mTextDescriptionHeader;
    private TextView mTxtSize;
    private TextView mTextCollectioHeader;
    private TextView mTextPages;
    private TextView mTxtBookType;
    private TextView mTextArLevel;
    private TextView mTextLexileMeasure;
    private TextView singleBookCollection;
    private TextView mTextInterestLevel;
    private TextView mTextISBN;
    private TextView mCopyRightYear;
    private TextView mLanguage;
    private TextView mSkilllevel;
    private TextView mPublisherName;
    private TextView mSeriesTitle;
    private TextView mReferenceID;
    private TextView mBtnArchive;
    private TextView mBtnStatistics;
    private TextView mBtnopen;
    private TextView mDownloadprogressbaritem;
    private RelativeLayout mShadowContainer;
    private ImageView mStackImages;

    private Context mContext;
    private UserSettingVO mUserSettingVO;
    private TextView mTvProgress;

    public void selectBookForInfo(IBook mCurrBookCollectionBook) {
        try {

            // The parameter has the same name as the field, so in this method the bare name means
            // the book passed in and only "this." means the field. After an inner book is clicked,
            // the field keeps the enclosing collection while the passed book is shown.
            if (!isInnerViewClicked)
                this.mCurrBookCollectionBook = mCurrBookCollectionBook;

            mCurrBookSelected = mCurrBookCollectionBook;

            // For ltpm clients a downloaded book shows the open and archive buttons, with their
            // labels swapped between them. Otherwise the progress item shows the pause icon when a
            // physical package exists, and the download icon when it does not.
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                if (mCurrBookSelected.isBookDownloaded()) {
                    mBtnopen.setVisibility(VISIBLE);
                    mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
                    mBtnArchive.setVisibility(VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
                } else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                } else {
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                }
            }
            // The inner view is handed the book id before the collection layouts are hidden. Each
            // later path then shows again only the parts it needs.
            BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(), this, customBookID);
            layoutcollectionInnerListView.setVisibility(View.GONE);
            layoutcollectionHeader.setVisibility(View.GONE);
            layoutDottedLine.setVisibility(View.GONE);

            // Only ltpm clients register this view for download-state callbacks. The preview-state
            // listener below is registered for all clients.
            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                mCurrBookCollectionBook.setDownloadStateListener(this);
            }

            // The skill level is appended straight after the title. The span length is the title's
            // length, so the styling covers only the title and not the suffix.
            SpannableString spannableString = customizeTextView(mCurrBookCollectionBook.getBookTitle()
                    + mCurrBookCollectionBook.getClientSkillLevel(), mCurrBookCollectionBook.getBookTitle().length());

            mTxtBookTitle.setText(spannableString);
            mTxtBookDescription.setText("");

            if (getResources().getBoolean(R.bool.show_file_size_ondisk)) {
                if (mCurrBookCollectionBook.isBookDownloaded()) {

                    if (mCurrBookCollectionBook.getBookCollections() != null && mCurrBookCollectionBook.getBookCollections().size() > 0) {

                        if (mCurrBookCollectionBook.getBookFileSize() == "0.0" || mCurrBookCollectionBook.getBookFileSize() == null) {
                            mTxtSize.setVisibility(View.GONE);
                        }
                        if (mCurrBookCollectionBook.getBookFileSize() != null) {
                            if (!getResources().getBoolean(R.bool.is_it_worldbook)) {

                                mTxtSize.setVisibility(View.VISIBLE);
                                mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), mCurrBookCollectionBook.getBookFileSize()));
                            } else {
                                mTxtSize.setVisibility(View.GONE);
                            }

                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }

                    } else if (mCurrBookCollectionBook.getBookFileSize() == "0.0" || mCurrBookCollectionBook.getBookFileSize() == null) {
                        mTxtSize.setVisibility(View.GONE);
                    } else if (mCurrBookCollectionBook.getBookFileSize() != null) {
                        if (!getResources().getBoolean(R.bool.is_it_worldbook)) {

                            mTxtSize.setVisibility(View.VISIBLE);
                            // Unlike the collection branch above, the size text here is styled
                            // with a fixed prefix count of 5.
                            spannableString = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), mCurrBookCollectionBook.getBookFileSize()), 5);
                            mTxtSize.setText(spannableString);
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }

                    // For clients that are not worldbook, this makes the size row visible whatever
                    // the branches above decided, even when no size was set.
                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                    }

                } else {
                    mTxtSize.setVisibility(View.GONE);
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

            if (mCurrBookCollectionBook.getClientSkillLevel() != null && !mCurrBookCollectionBook.getClientSkillLevel().isEmpty()) {
                // Each label call passes a fixed character count together with the label resource.
                // If the label text changes, the count must change with it, or the styling will
                // cover the wrong characters.
                spannableString = customizeTextView(getResources().getString(R.string.skill_level) + " " + mCurrBookCollectionBook.getClientSkillLevel(), 12);
                mSkilllevel.setText(spannableString);
                mSkilllevel.setVisibility(VISIBLE);
            } else {
                mSkilllevel.setVisibility(GONE);
            }


            if (!mCurrBookCollectionBook.getAuthorName().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.author_name) + " " + mCurrBookCollectionBook.getAuthorName(), 7);
                mTxtAuthorName.setText(spannableString);
                mTxtAuthorName.setVisibility(VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(GONE);
            }

            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                if (mCurrBookCollectionBook.getLanguage() != null && !mCurrBookCollectionBook.getLanguage().isEmpty()) {
                    spannableString = customizeTextView(getResources().getString(R.string.language) + " " + mCurrBookCollectionBook.getLanguage(), 9);
                    mLanguage.setText(spannableString);
                    mLanguage.setVisibility(VISIBLE);
                } else {
                    mLanguage.setVisibility(GONE);
                }
            }


            // For worldbook clients this row may be overwritten below by the series title.
            if (mCurrBookCollectionBook.getClientSeries() != null && !mCurrBookCollectionBook.getClientSeries().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.series) + " " + mCurrBookCollectionBook.getClientSeries(), 7);
                mSeriesTitle.setText(spannableString);
                mSeriesTitle.setVisibility(VISIBLE);
            } else {
                mSeriesTitle.setVisibility(GONE);
            }

            if (mCurrBookCollectionBook.getClientPublisher() != null && !mCurrBookCollectionBook.getClientPublisher().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.publisher_name) + " " + mCurrBookCollectionBook.getClientPublisher(), 10);
                mPublisherName.setText(spannableString);
                mPublisherName.setVisibility(VISIBLE);
            } else {
                mPublisherName.setVisibility(GONE);
            }

            if (mCurrBookCollectionBook.getClientReferenceId() != null && !mCurrBookCollectionBook.getClientReferenceId().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.book_reference_id) + " " + mCurrBookCollectionBook.getClientReferenceId(), 18);
                mReferenceID.setText(spannableString);
                mReferenceID.setVisibility(VISIBLE);
            } else {
                mReferenceID.setVisibility(GONE);
            }

            // This block runs after the generic series and publisher rows. For worldbook clients
            // it overwrites them, and it hides both rows for ltpm clients.
            if (getResources().getBoolean(R.bool.is_it_worldbook)) {

                if (mCurrBookCollectionBook.getSeriesTitle() != null && !mCurrBookCollectionBook.getSeriesTitle().isEmpty()) {

                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        spannableString = customizeTextView(getResources().getString(R.string.series_title) + " " + mCurrBookCollectionBook.getSeriesTitle(), 13);
                        mSeriesTitle.setText(spannableString);
                        mSeriesTitle.setVisibility(VISIBLE);
                    } else {
                        mSeriesTitle.setVisibility(GONE);
                    }

                } else {
                    mSeriesTitle.setVisibility(GONE);
                }


                if (mCurrBookCollectionBook.getPublisherName() != null && !mCurrBookCollectionBook.getPublisherName().isEmpty()) {

                    if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                        spannableString = customizeTextView(getResources().getString(R.string.publisher_name) + " " + mCurrBookCollectionBook.getPublisherName(), 10);
                        mPublisherName.setText(spannableString);
                        mPublisherName.setVisibility(VISIBLE);
                    } else {
                        mPublisherName.setVisibility(GONE);
                    }

                } else {
                    mPublisherName.setVisibility(GONE);
                }
            }

            if (mCurrBookCollectionBook.getCopyRightYear() != null && !mCurrBookCollectionBook.getCopyRightYear().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.copy_right_year) + " " + mCurrBookCollectionBook.getCopyRightYear(), 15);
                    mCopyRightYear.setText(spannableString);
                    mCopyRightYear.setVisibility(VISIBLE);
                } else {
                    mCopyRightYear.setVisibility(GONE);
                }

            } else {
                mCopyRightYear.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getBookISBN() != null && !mCurrBookCollectionBook.getBookISBN().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.isbn) + " " + mCurrBookCollectionBook.getBookISBN(), 5);
                    mTextISBN.setText(spannableString);
                    // AAO clients get the ISBN text set but never shown.
                    if (getResources().getBoolean(R.bool.is_AAO)) {
                        mTextISBN.setVisibility(GONE);
                    } else {
                        mTextISBN.setVisibility(VISIBLE);
                    }
                } else {
                    mTextISBN.setVisibility(GONE);
                }

            } else {
                mTextISBN.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getMetaDataPages() != null && !mCurrBookCollectionBook.getMetaDataPages().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.pages) + " " + mCurrBookCollectionBook.getMetaDataPages(), 6);
                    mTextPages.setText(spannableString);
                    mTextPages.setVisibility(VISIBLE);
                } else {
                    mTextPages.setVisibility(GONE);
                }

            } else {
                mTextPages.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getLexileMeasure() != null && !mCurrBookCollectionBook.getLexileMeasure().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.lexile_measure) + " " + mCurrBookCollectionBook.getLexileMeasure(), 15);
                    mTextLexileMeasure.setText(spannableString);
                    mTextLexileMeasure.setVisibility(VISIBLE);
                } else {
                    mTextLexileMeasure.setVisibility(GONE);
                }

            } else {
                mTextLexileMeasure.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getBookSubject() != null && !mCurrBookCollectionBook.getBookSubject().isEmpty()) {

                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.subject) + " " + mCurrBookCollectionBook.getBookSubject(), 8);
                    mBookSubject.setText(spannableString);
                    mBookSubject.setVisibility(VISIBLE);
                } else {
                    mBookSubject.setVisibility(GONE);
                }

            } else {
                mBookSubject.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getBookCollectionTitle() != null && !mCurrBookCollectionBook.getBookCollectionTitle().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.my_collection) + " " + mCurrBookCollectionBook.getBookCollectionTitle(), 11);
                    singleBookCollection.setText(spannableString);
                    // The collection text is filled in, but the row always stays hidden on every
                    // path.
                    singleBookCollection.setVisibility(View.GONE);
                } else {
                    singleBookCollection.setVisibility(GONE);
                }


            } else {
                singleBookCollection.setVisibility(View.GONE);
            }

            if (mCurrBookCollectionBook.getARLevel() != null && !mCurrBookCollectionBook.getARLevel().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.a_r_level) + " " + mCurrBookCollectionBook.getARLevel(), 9);
                    mTextArLevel.setText(spannableString);
                    mTextArLevel.setVisibility(VISIBLE);
                } else {
                    mTextArLevel.setVisibility(GONE);
                }


            } else {
                mTextArLevel.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getDescription() != null && !mCurrBookCollectionBook.getDescription().isEmpty()) {

                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mTextDescriptionHeader.setText(getResources().getString(R.string.description));
                    mTextDescriptionHeader.setVisibility(VISIBLE);
                } else {
                    mTextDescriptionHeader.setVisibility(GONE);
                }


            } else {
                mTextDescriptionHeader.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getInterestLevel() != null && !mCurrBookCollectionBook.getInterestLevel().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.interest_level) + " " + mCurrBookCollectionBook.getInterestLevel(), 15);
                    mTextInterestLevel.setText(spannableString);
                    mTextInterestLevel.setVisibility(VISIBLE);
                } else {
                    mTextInterestLevel.setVisibility(GONE);
                }


            } else {
                mTextInterestLevel.setVisibility(GONE);
            }


            if (mCurrBookCollectionBook.getCategoryName() != null && !mCurrBookCollectionBook.getCategoryName().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.category_name) + " " + mCurrBookCollectionBook.getCategoryName(), 9);
                    mCategoryName.setText(spannableString);
                    mCategoryName.setVisibility(VISIBLE);
                } else {
                    mCategoryName.setVisibility(GONE);
                }


            } else {
                mCategoryName.setVisibility(GONE);
            }

            // OUP clients always show the chapter label as the type and never change the row's
            // visibility here.
            if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                mTxtBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            } else {

                if (!getResources().getBoolean(R.bool.is_it_worldbook) && mCurrBookSelected != null) {
                    mTxtBookType.setText(mCurrBookSelected.getBookAssetType());
                    mTxtBookType.setVisibility(VISIBLE);
                } else {
                    mTxtBookType.setVisibility(GONE);
                }

            }


            // The description is set after all the rows, which clears the empty text set near the
            // top. A null description shows as empty.
            mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());

            // The archive button and shadow container are always shown here, even after the ltpm
            // branch above. The page indicator is always hidden.
            mBtnArchive.setVisibility(VISIBLE);
            mShadowContainer.setVisibility(VISIBLE);
            mPreviewIndicator.setVisibility(View.GONE);
            if (mContext.getResources().getBoolean(R.bool.show_analytics)) {
                // Statistics appear only when analytics is on, the book is class associated, and
                // its asset type is EPUB or BOOK in any case. ACEP clients also need the book to
                // be downloaded.
                if (mCurrBookCollectionBook.IsClassAssociated() &&
                        (mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("EPUB")
                                || mCurrBookCollectionBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                    if (getResources().getBoolean(R.bool.is_ACEP_client)
                            && !mCurrBookCollectionBook.isBookDownloaded())
                        mBtnStatistics.setVisibility(GONE);
                    else
                        mBtnStatistics.setVisibility(VISIBLE);
                } else
                    mBtnStatistics.setVisibility(GONE);
            } else
                mBtnStatistics.setVisibility(GONE);

            // An update counts as available when the previous and updated versions differ,
            // ignoring case. A null previous version throws here, and the outer catch then skips
            // every remaining step.
            boolean IsUpdateAvailable = !mCurrBookCollectionBook.getPreviousBookVersion().equalsIgnoreCase(mCurrBookCollectionBook.getUpdatedBookVersion());

            // Only a downloaded single book with a pending update is reset to NOT_STARTED.
            // Collections keep their state.
            if (IsUpdateAvailable && mCurrBookCollectionBook.isBookDownloaded() && mCurrBookCollectionBook.getBookCollections().size() <= 0) {
                mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }

            mCurrBookCollectionBook.setDownloadPreviewStateListener(this);
            if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
                mCollectionArray = mCurrBookCollectionBook.getBookCollections();
            }
            // This runs after the shared collection list may have been replaced, so the
            // download-all text reflects the current collection.
            updateDownloadAllTxt();
            // Progress codes used here: 100 of 100 when downloaded and current, -3 whenever an
            // update is available, -2 when a physical package is available with no update, and 0
            // otherwise. The branches that test for -2 with an update present can never be
            // reached.
            if (mCurrBookCollectionBook.isBookDownloaded()) {
                if (!IsUpdateAvailable) {
                    setProgress(100, 100);
                } else if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !IsUpdateAvailable) {
                    setProgress(-2, 100);
                } else if (IsUpdateAvailable) {
                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }

            } else {
                if (IsUpdateAvailable) {
                    if (mCurrBookCollectionBook.IsPhysicalPackageAvailable() && !IsUpdateAvailable) {
                        setProgress(-2, 100);
                    } else if (IsUpdateAvailable) {
                        setProgress(-3, 100);
                    } else {
                        setProgress(0, 100);
                    }
                } else {

                    // This checks the selected book rather than the one passed in. The two are the
                    // same object, because the selected book is assigned from the parameter above.
                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        setProgress(-2, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }
            }

            // A preview failure is only logged, and the thumbnail and collection layout below are
            // still applied.
            try {
                checkForBookPreviews(mCurrBookCollectionBook);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // This is the inner-book path. The header and inner list stay visible, and the adapter
            // is reused rather than rebuilt, so the shown list is still the collection's.
            if (isInnerViewClicked) {

                mLrImageLoader = new LrImageLoader(mContext);
                // The selected book's thumbnail is preferred, with the collection's thumbnail as
                // the fallback. If neither is set, the image view keeps whatever it showed before.
                if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                } else if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null && !mCurrBookCollectionBook.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookCollectionBook.getBookID(), mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);
                }

                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                boolean isDownloaded = false;
                // Delete all is enabled if at least one book in the shared collection list is
                // downloaded. An empty list leaves it disabled.
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isDownloaded = true;
                    }
                }

                if (isDownloaded) {
                    mTextDeleteAllText.setClickable(true);
                    // The theme colour strings must be parseable by Color.parseColor. Otherwise
                    // the exception is caught below and the rest of the layout is left unset.
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                } else {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                // The list position is saved before the selected item changes, so the position can
                // be put back after the adapter refreshes.
                state = mInnerBookCollectionList.onSaveInstanceState();
                // This relies on an adapter built by an earlier collection selection. If none
                // exists, the outer catch ends the method here.
                mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);

                txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
                layoutcollectionInnerListView.setVisibility(VISIBLE);
                layoutDottedLine.setBackgroundColor(Color.parseColor(mUserSettingVO.getBookCollectionBackground()));
                layoutcollectionHeader.setVisibility(VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(VISIBLE);
                mTextCollectioHeader.setVisibility(VISIBLE);
                mClose.setVisibility(INVISIBLE);
            }
           else if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
                mLrImageLoader = new LrImageLoader(mContext);
                if (mOriginalCollectionBook != null && mOriginalCollectionBook.getBookCollectionThumbnail() != null && !mOriginalCollectionBook.getBookCollectionThumbnail().isEmpty()) {
                    mLrImageLoader.display(mOriginalCollectionBook.getBookID(), mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                } else if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getBookCollectionThumbnail() != null && !mCurrBookCollectionBook.getBookCollectionThumbnail().isEmpty()) {
                    mLrImageLoader.display(mCurrBookCollectionBook.getBookID(), mCurrBookCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                }

                txtcollectionBookTitle.setText(mCurrBookCollectionBook.getBookCollectionTitle());
                mTvProgress.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(VISIBLE);
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                layoutcollectionInnerListView.setVisibility(VISIBLE);
                mClose.setVisibility(View.GONE);
                layoutcollectionHeader.setVisibility(VISIBLE);
                layoutDottedLine.setVisibility(View.GONE);
                mInnerBookCollectionList.setVisibility(VISIBLE);

                // A new adapter is built on every collection selection, using the shared list set
                // above.
                mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this, customBookID);
                mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
                // Unlike the rest of the method, this uses the field. That is the book stored at
                // the top of the method, or the earlier collection when an inner book was clicked.
                if (this.mCurrBookCollectionBook != null) {
                    // The collection is remembered before its first inner book is selected. That
                    // selection can call back into this method on the inner-book path, which needs
                    // the original collection.
                    mOriginalCollectionBook = this.mCurrBookCollectionBook;
                    selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
                }

            } else {
                mLrImageLoader = new LrImageLoader(mContext);
                if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                } else if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null && !mCurrBookCollectionBook.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookCollectionBook.getBookID(), mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);
                }
                mTextDownLoadAllText.setVisibility(GONE);
                mInnerBookCollectionList.setVisibility(View.GONE);
                mTextCollectioHeader.setVisibility(GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
