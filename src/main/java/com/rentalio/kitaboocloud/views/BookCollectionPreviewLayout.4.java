package com.rentalio.kitaboocloud.views;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;
import java.util.ArrayList;

public class BookCollectionPreviewLayout extends FrameLayout implements DownloadPreviewListener, DownloadListener,
        OnDialogYesNoActionListner, BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener,
        DownloadCompleteListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

    private Button mTextDownLoadAllText,mTextDeleteAllText;
    private TextView mTxtBookTitle;
    private TextView mTxtAuthorName;
    private TextView mTxtBookType;
    private TextView mTxtBookDescription;
    private TextView mCategoryName;
    private TextView mTxtSize;
    private android.widget.Button mClose;
    private CircularProgressButton mBtnOpenDownload;
    private TextView mBtnArchive;
    private TextView mBtnopen;
    private TextView mAudioplay;
    private TextView mBookFavouriteIcon;
    private TextView mBtnStatistics;
    private TextView mTvProgress;
    private TextView mDownloadprogressbaritem;
    private RelativeLayout mDownloadLayout;
    private TextView mLanguage;
    private TextView mPublisherName;
    private TextView mReferenceID;
    private TextView mTextISBN;
    private TextView mTextPages;
    private TextView mSeriesTitle;
    private TextView mCopyRightYear;
    private TextView mSkilllevel;
    private TextView mFavourite_text;
    private TextView mMoreinfotitletxt;
    private TextView mTextInterestLevel;
    private TextView mTextLexileMeasure;
    private TextView mTextArLevel;
    private TextView mTextDescriptionHeader;
    private TextView mBookSubject;
    private TextView singleBookCollection;
    private LinearLayout mPreviewListContainer;
    private RelativeLayout mpreviewLayout;
    private UserSettingVO mUserSettingVO;
    private MoreInfoDialogActionListener mListener;
    HListView mInnerBookCollectionList;
    private GestureDetectorCompat mTapGestureDetector;
    private TextView mTextCollectioHeader;
    private TextView txtcollectionBookTitle,btnColletionClose;
    private View mDivider;
    private ImageView mStackImages;
    private Typeface customTypeFace;
    private Button mPreviewClose;
    private Context mContext;
    private String mIsAudioMuted;

    /**
     * Runs only while the device is online; offline, neither button is touched and they keep their
     * previous state. Download-all is always made non-clickable and shown in the activated link
     * colour. Any exception from theme lookup or colour parsing is printed and swallowed, so a
     * half-applied button state can remain.
     */
    private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> list) {
        if (Utils.isOnline(mContext)) {
            try {
                mTextDownLoadAllText.setClickable(false);
                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                        .getInstance().getTheme().getBookshelf()
                        .getCollection().getLinkTextColorActivated()));
                // Delete-all is enabled only when some book of the collection is downloaded
                boolean isBookDownloaded = false;
                // A null list is skipped rather than failing, which leaves delete-all disabled and
                // starts no downloads.
                if (list != null) {
                    for (IBook bookDetail : list) {
                        if (bookDetail.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                                    .getInstance().getTheme().getBookshelf()
                                    .getCollection().getLinkTextColorDownload()));
                            isBookDownloaded = true;
                            // One downloaded book is enough to enable delete-all, so the scan
                            // stops at the first match.
                            break;
                        }
                    }

                }
                // Reached when the list is null, empty, or has no downloaded book; delete-all then
                // gets the same disabled look as download-all.
                if (!isBookDownloaded) {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                            .getInstance().getTheme().getBookshelf()
                            .getCollection().getLinkTextColorActivated()));
                }

                if(list!=null) {
                    // Resuming downloads happens after both buttons are updated, so the button
                    // state is already set if this call throws into the catch below.
                    startDownloadOfAllContinue(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(MoreInfoDialogActionListener listener) {
        mListener = listener;
    }

    /**
     * Scroll description showing on popup book description
     */
    private void scrollDescription(MotionEvent event) {
        // Flag the description as scrolling while the touch is down or moving
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
                break;
            case MotionEvent.ACTION_MOVE:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(true);
                break;
            case MotionEvent.ACTION_UP:
                GlobalDataManager.getInstance().setmBookDescriptionScrolling(false);
                break;
        }
    }

    /**
     * Sets the custom type face.
     */
    private void setCustomTypeFace() {
        mTxtBookTitle.setTypeface(customTypeFace);
        mTxtAuthorName.setTypeface(customTypeFace);
        mTxtBookDescription.setTypeface(customTypeFace);
        mBtnOpenDownload.setTypeface(customTypeFace);
        mBtnArchive.setTypeface(customTypeFace);
        mAudioplay.setTypeface(customTypeFace);
        mBookFavouriteIcon.setTypeface(customTypeFace);
        mBtnStatistics.setTypeface(customTypeFace);
        mTvProgress.setTypeface(customTypeFace);
        txtcollectionBookTitle.setTypeface(customTypeFace);
        mTextCollectioHeader.setTypeface(customTypeFace);
        mTextDownLoadAllText.setTypeface(customTypeFace);
        mTextDeleteAllText.setTypeface(customTypeFace);
        mSeriesTitle.setTypeface(customTypeFace);
        mBookSubject.setTypeface(customTypeFace);
        singleBookCollection.setTypeface(customTypeFace);
        mPublisherName.setTypeface(customTypeFace);
        mReferenceID.setTypeface(customTypeFace);
        mCopyRightYear.setTypeface(customTypeFace);
        mTextISBN.setTypeface(customTypeFace);
        mLanguage.setTypeface(customTypeFace);

        mTextPages.setTypeface(customTypeFace);
        mTextInterestLevel.setTypeface(customTypeFace);
        mTextLexileMeasure.setTypeface(customTypeFace);
        mTextArLevel.setTypeface(customTypeFace);
        mTextDescriptionHeader.setTypeface(customTypeFace);
        mCategoryName.setTypeface(customTypeFace);
    }

    /**
     * Sets the listner.
     */
    private void setListner() {
        // The gesture detector is built here, so taps routed through it do nothing before this
        // method has run.
        mTapGestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
        mBtnOpenDownload.setOnClickListener(this);
        mBtnArchive.setOnClickListener(this);
        mAudioplay.setOnClickListener(this);
        mBtnopen.setOnClickListener(this);
        mBookFavouriteIcon.setOnClickListener(this);
        mFavourite_text.setOnClickListener(this);
        mBtnStatistics.setOnClickListener(this);
        mClose.setOnClickListener(this);
        btnColletionClose.setOnClickListener(this);
        mDownloadprogressbaritem.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        // The inner collection list may be absent, so the scroll listener is attached only when it
        // exists; every other view here is assumed non-null.
        if(mInnerBookCollectionList != null){
            mInnerBookCollectionList.setOnScrollListener(this);
        }
        mTextDownLoadAllText.setOnClickListener(this);
        mTextDeleteAllText.setOnClickListener(this);
        mStackImages.setOnClickListener(this);
        mPreviewClose.setOnClickListener(this);
    }

    /**
     * sets the theme color.
     */
    private void setThemeColor(IBook bookDetail) {
        // The icon font is loaded from the bookshelf font file and used for glyph-style buttons
        // such as audio, download progress and close, while customTypeFace stays for regular text.
        Typeface customTypeFaceIcon = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        Resources resources = mContext.getResources();
        if(resources.getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(customTypeFaceIcon);
            mAudioplay.setVisibility(VISIBLE);
            mAudioplay.setAllCaps(false);
            // mIsAudioMuted must be non-null whenever audio play is shown, otherwise this throws;
            // only the text "true", in any case, counts as muted.
            if (mIsAudioMuted.equalsIgnoreCase("true")) {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
            } else {
                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
            }

            mAudioplay.setTextSize(28);
        }
        mDownloadprogressbaritem.setTypeface(customTypeFaceIcon);
        mDownloadprogressbaritem.setAllCaps(false);


        if(resources.getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(customTypeFaceIcon);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setTextSize(20);
            mBookFavouriteIcon.setGravity(Gravity.CENTER_VERTICAL);
            // "1" and "true" both count as favourite, and the value is then normalised back onto
            // the book as "1" or "0", so later reads see only those two forms. A null favourite
            // value throws here.
            if (bookDetail.isFavourite().equalsIgnoreCase("1")||
                    bookDetail.isFavourite().equalsIgnoreCase("true")) {
                bookDetail.setFavourite("1");
                // The icon typeface set just above is replaced by customTypeFace, so the favourite
                // glyph constants must exist in that font.
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                // ACEP clients get their own icons and resource colours; other clients use the
                // shelf glyphs in yellow for favourite and white for not favourite.
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
            } else {
                bookDetail.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                } else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
            }
        }
        mClose.setAllCaps(false);
        btnColletionClose.setAllCaps(false);
        btnColletionClose.setTypeface(customTypeFaceIcon);
        mClose.setTypeface(customTypeFaceIcon);

        mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getMoreinfo()
                .getPopup().getTitleTextColor()));
        // This description colour is overwritten further down by the popup description colour from
        // the theme, so only the later value is shown.
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getTitleTextColor()));
        // Font sizes from user settings are whole-number strings read as scaled pixels, for
        // example "18" gives 18sp; a blank or non-numeric value throws NumberFormatException.
        txtcollectionBookTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(mUserSettingVO.getBookShelfHeaderFontSize()));

        mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getItemsTextColor()));
        mTextCollectioHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(mUserSettingVO.getBookShelfFontSize()));
        btnColletionClose.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getIconsColor()));
        mTextDownLoadAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
               Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDeleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                Integer.parseInt(mUserSettingVO.getDownloadFontSize()));
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getLinkTextColorDownload()));
        // Delete-all starts in the activated colour, matching its disabled look until the download
        // status check finds a downloaded book.
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getLinkTextColorActivated()));

        // Progress text takes its colour from the user's bookshelf icon setting instead of the
        // theme, unlike the surrounding views.
        mTvProgress.setTextColor(Color.parseColor(UserController
                .getInstance(mContext).getUserSettings()
                .getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        // Fill and border both use the popup background colour, so the 2-pixel border blends in;
        // the eight zero radii give square corners on all four sides.
        mpreviewLayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getBookshelf().getMoreinfo().getPopup().getBackground()), new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,Color.parseColor(GlobalDataManager.getInstance().getTheme()
                .getBookshelf().getMoreinfo().getPopup().getBackground())));
        mTxtBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextDescriptionHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mPublisherName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mReferenceID.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        mBtnArchive.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mAudioplay.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnStatistics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        // The preview close button follows the user setting's detail colour, not the theme's
        // button colour.
        mPreviewClose.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        mBtnopen.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));

        mSkilllevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mSeriesTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mCopyRightYear.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextPages.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextLexileMeasure.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mBookSubject.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        singleBookCollection.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextArLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        mTextInterestLevel.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
    }

    /**
     * Interface for displaying of Moreinfo dialog.
     */
    public interface MoreInfoDialogActionListener {

        /**
         * Used to reload book shelf.
         */
        public void onMoreInfoDialogBookStatus();

        /**
         * Favourite book status.
         *
         * @param bookId the book id
         */
        public void favouriteBookStatus(String bookId);

        /**
         * On download reference gets reloaded.
         *
         * @param downloadable the downloadable
         */
        public void searchMoreInfoDownloadIntrrupted(IDownloadable downloadable);

        /**
         * Change favourite book status
         */
        public void changeBookFavouriteState();

        /**
         * Book deleted.
         */
        public void bookFromSearchMoreInfoDeleted();

        /**
         * Download of a book completed.
         *
         * @param book the book
         */
        void downloadInBookshelfSearchCompleted(IBook book);

    }

}
