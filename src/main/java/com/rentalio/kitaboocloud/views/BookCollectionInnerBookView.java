/*
 * Renders one book tile on the book collection shelf and handles taps on it: the thumbnail, the
 * title, the type, the favourite star and a download, progress or open icon. setData binds a
 * UserBookVO and registers the view as its download listener. Download events then arrive at
 * stateUpdated, which switches on BookState to redraw the icon and the progress ring. It also
 * forwards the same state to a static preview listener for the book chosen through
 * updatePreviewInfo. Taps hand downloads and launches to whichever host built the view, either the
 * tablet preview layout or the mobile preview activity, while deletion runs a licence release,
 * then database cleanup, then file removal. Service replies return through requestCompleted and
 * requestErrorOccured, which also refresh the user token and replay the call that failed.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.Map;

/**
 * Acts as the yes/no listener for delete confirmation, the service listener for favourite, licence
 * release and token refresh, the delete-finish callback of BookShelfViewHelper and the action
 * listener of MoreInfoDialogFragment; every one of these callbacks acts on the book bound by the
 * latest setData.
 */
public class BookCollectionInnerBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {

    /**
     * Adapter position given to setData; it is stored as the last selected position in
     * GlobalBookPositionManager and passed to the host's initiateDownload or openPreview.
     */
    private int mPosition;
    LrImageLoader mLrImageLoader;
    /**
     * Each constructor sets only one of the two host fields, and onClick checks this tablet host
     * before the mobile one.
     */
    BookCollectionPreviewLayout _previewLayout;
    BookCollectionMobilePreviewActivity _mobilePreviewlayout;
    private MoreInfoDialogFragment dialogFragment;
    MobileCircularProgressButton mCircularProgress;
    private TextView mTvProgress;
    private ImageView mBookThumbImage;
    private TextView mIconToIdentify;
    private TextView mTvDownloadIcon;
    /**
     * Snapshot of the download icon text taken at the start of each click; the open and delete
     * branches fire only when it equals "C" ignoring case, which is the text set after completion
     * or unzip, or by setData for a downloaded book with no update.
     */
    private String downloadBtnText = "";
    private UserSettingVO mUserSettingVO;
    private Typeface customTypeFace;
    private TextView mTvTitle;
    private TextView mMoreInfo;
    RelativeLayout mMoreInfoLayout;
    /**
     * Bound book, null until setData runs; setData casts its IBook argument to UserBookVO inside
     * its try block.
     */
    private UserBookVO mBookDao;
    private TextView mBookType;
    private TextView mBookFavouriteIcon;
    private TextView mTvSerialNum;
    private TextView mTvSize;
    private RelativeLayout mDownloadIconContainer;
    private RelativeLayout mDownloadLayer;
    private FrameLayout mTxtContainer;
    private FrameLayout mthumbContainer;
    /**
     * Blocking spinner created only on the delete path that removes files; onDeleteFinish
     * dismisses it when it exists.
     */
    private ProgressDialog mDialog;
    private BookShelfViewHelper mShelfmodel;
    private CalculateFileSize mCalculateFileSize;
    private BookShelfTabFragment bookShelfTabFragment;
    private Context mContext;
    /**
     * Passed unchanged into MoreInfoDialogFragment when the more-info icon is tapped.
     */
    private String customBookID ="";
    /**
     * User agent of a WebView, read in init; when it contains "Mobile", init picks the phone
     * layout and setData hides the title and the more-info layout.
     */
    String ua = ""; // for mobile client

    /**
     * Mobile host constructor: records the preview activity, builds the views in init, then hands
     * the initial state to stateUpdated while mBookDao is still null because setData has not run.
     */
    public BookCollectionInnerBookView(Context mContext, BookState currentState, IBook data, BookCollectionMobilePreviewActivity mActivity,String book_id) {

        super(mContext);
        this.mContext = mContext;     
        _mobilePreviewlayout = mActivity; 
        this.customBookID=book_id;
        setDrawingCacheEnabled(true);
        init();
        stateUpdated(currentState, data);
    }

    /**
     * Tablet host constructor; it matches the mobile one except that the host is a
     * BookCollectionPreviewLayout.
     */
    public BookCollectionInnerBookView(Context mContext, BookState currentState, IBook data, BookCollectionPreviewLayout mActivity,String book_id) {

        super(mContext);
        this.mContext = mContext;
        this.customBookID=book_id;
        _previewLayout = mActivity;
        setDrawingCacheEnabled(true);
        init();
        stateUpdated(currentState, data);
    }


    /**
     * Static, so it is shared by every tile: the ID of the book whose preview is open;
     * stateUpdated forwards events to previewDownloadListener only from the tile whose bound book
     * has this ID.
     */
    private static long initiatedBookID;
    private static  DownloadListener previewDownloadListener;

    /**
     * Registers the preview screen that mirrors one book's download states; the last call wins for
     * all tiles at once.
     */
    public static void updatePreviewInfo(long bookID, DownloadListener listener,String book_id) {
         try
         {
             initiatedBookID = bookID;
             previewDownloadListener = listener;
         }catch (Exception e)
         {
             e.printStackTrace();
         }

    }

    public static long getInitiatedBookID() {
        return initiatedBookID;
    }

    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    private IBook vo;
    private String mBookFormat;

    /**
     * Inflates one of two layouts and wires the views; the WebView user agent and a saved
     * preference decide which layout is used.
     */
    private void init() {
        try {
            ua = new WebView(mContext).getSettings().getUserAgentString();
            // The preference defaults to an empty string, which never matches BOOK_COLLECTION, so
            // the tablet layout is used when the preference is unset.
            String bookShelfType = Utils.getSharedPreferenceStringValue(mContext, "myPrefs", Constants.BOOKSHELF_TYPE, "");
            if (ua.contains("Mobile") && bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_innerbookview_mob, this);                
            } else {

                LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
                // The arrow selector exists in, and is shown for, only the tablet item layout.
                getArrowSelector().setVisibility(View.VISIBLE);

            }
            // A new BookShelfTabFragment that is never attached; it is passed only to
            // MoreInfoDialogFragment.
            bookShelfTabFragment = new BookShelfTabFragment();
            mShelfmodel = new BookShelfViewHelper();
            setmBookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
            mIconToIdentify = findViewById(R.id.icontoidentify);

            mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
            customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
            mTvProgress = (TextView) findViewById(R.id.tvProgress);
            mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
            mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
            mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
            mTvDownloadIcon = (TextView) findViewById(R.id.downloadprogressbaritem);
            mMoreInfo = (TextView) findViewById(R.id.moreInfo);
            mMoreInfoLayout = findViewById(R.id.moreInfo_layout);
            mMoreInfo.setOnClickListener(this);
            mTxtContainer = (FrameLayout) findViewById(R.id.textcontainer);
            mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);
            // On OUP clients outside the phone layout, the thumbnail width is forced to the
            // dimension and the height is 1.29 times that width, truncated; for example a width of
            // 155 gives 199.95, stored as 199. A zero dimension leaves the layout's own size.
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                //not the mobile collection layout and thumb container is not null
                if (!(ua.contains("Mobile") && bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) && mthumbContainer != null) {
                    if (mthumbContainer.getLayoutParams() != null && getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                        mthumbContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen.book_thumbnail_item_width);
                        int height = (int) ((int) mthumbContainer.getLayoutParams().width * 1.29);
                        mthumbContainer.getLayoutParams().height = height;
                    }
                }
            }

            mBookType = (TextView) findViewById(R.id.book_type);
            mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
            mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
            mDownloadLayer = (RelativeLayout) findViewById(R.id.download_layer);
            // The download icon container and the thumbnail container share onClick, which tells
            // them apart by view ID.
            mDownloadIconContainer.setOnClickListener(this);
            mthumbContainer.setOnClickListener(this);
            setUpIconFonts();
            // The title switches font only when the settings carry a non-empty login header font
            // face, and the font applied is the bookshelf font loaded above, not the font named in
            // settings.
            if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
                setCustomTypeFace();
            }

            if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape))
                mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            else
                mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Phones hide the download layer entirely.
            if (Utils.isMobile(mContext))
                mDownloadLayer.setVisibility(GONE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // When show_book_title is true, the text container is hidden.
        if (getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(GONE);
        }
    }

    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }


    /**
     * The icon views use the bookshelf icon font, and setAllCaps(false) keeps their glyph
     * characters exactly as set.
     */
    private void setUpIconFonts() {
        Typeface iconTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTvDownloadIcon.setTypeface(iconTypeFace);
        mTvDownloadIcon.setAllCaps(false);
        mTvDownloadIcon.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        mTvDownloadIcon.setVisibility(VISIBLE);
        // The favourite star is shown and clickable only when show_favourite_enable is set.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setVisibility(VISIBLE);
            mBookFavouriteIcon.setOnClickListener(this);
        }
        mMoreInfo.setTypeface(iconTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText("ñ");

        // OUP clients keep the more-info icon's space but make it invisible.
        if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
            mMoreInfo.setVisibility(INVISIBLE);
        }

    }

    /**
     * Binds a book to this tile and redraws every part from the book's fields; null data leaves
     * the tile unchanged.
     */
    public void setData(IBook data, int position) {
        if (data == null)
            return;
        try {

            mPosition = position;
            mBookDao = (UserBookVO) data;
            // Registering on both the book and the global manager routes download events for this
            // book to stateUpdated.
            mBookDao.setDownloadStateListener(this);
            GlobalDataManager.getInstance().setDownloadListener(this);
            // A book has an update when its previous and updated version strings differ ignoring
            // case; for example "1.0" against "1.1" shows the update icon whether or not the book
            // is downloaded.
            boolean mIsBookUpdate = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) ? true : false;
            if (getResources().getBoolean(R.bool.is_Oup_client))
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            else
                mBookType.setText(mBookDao.getBookAssetType());
            // The favourite flag is normalised: "1" or "true" in any case becomes "1" with a
            // yellow star, and anything else becomes "0" with a white star.
            if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
                mBookDao.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            } else {
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
            if (mTvTitle != null) {
                mTvTitle.setText(mBookDao.getBookTitle());
                // On phone user agents the title keeps its space but is hidden, and the more-info
                // layout is removed.
                if (ua != null && ua.contains("Mobile")) {
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.bookshelf_desc));
                    mTvTitle.setVisibility(INVISIBLE);
                    mMoreInfoLayout.setVisibility(GONE);
                } else {
                    mTvTitle.setTextSize(getResources().getInteger(R.integer.tablet_bookshelf_desc));
                }
            }

            View rootLayout = findViewById(R.id.rootlayoutbookview);
            LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();

            // The placeholder goes in first, so the image is reset before a new thumbnail loads,
            // and it stays when the thumb URI is null or empty.
            getmBookThumbImage().setImageResource(R.drawable.placeholder);

            mLrImageLoader = new LrImageLoader(mContext);
            if (mBookDao.getThumbURI() != null && !mBookDao.getThumbURI().isEmpty()) {
                mBookThumbImage.setTag(mBookDao.getThumbURI());
                mLrImageLoader.display(mBookDao.getBookID(), mBookDao.getThumbURI(), mBookThumbImage, R.drawable.placeholder);
            }

            // Online-mode books get the play icon and no mask overlay; the branches below may
            // overwrite this icon text.
            if (data.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                mDownloadIconContainer.setVisibility(VISIBLE);
                findViewById(R.id.maskOverlay).setVisibility(GONE);
            } else {

                mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

            }
            // Icon order: a downloaded book with an update gets the update icon; a downloaded book
            // without one gets "C", the open marker; a book not downloaded but with an update gets
            // the update icon; otherwise the current state decides.
            if (data.isBookDownloaded()) {
                if (mIsBookUpdate) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.maskOverlay).setVisibility(GONE);
                    mTvProgress.setVisibility(GONE);
                    mCircularProgress.setVisibility(GONE);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText("C");
                    mBookDao.getBookFileSize();
                }
            } else {
                if (mIsBookUpdate) {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mTvDownloadIcon.setVisibility(VISIBLE);
                    mTvDownloadIcon.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    mTvDownloadIcon.setBackgroundColor(ShelfUIConstants.SHELF_BOOK_UPDATE_IC__BGCOLOR);
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mCircularProgress.setVisibility(GONE);

                } else {
                    // DOWNLOADING shows the ring and the percentage, and INITIALIZE shows the
                    // plain download icon.
                    if (data.getCurrentState() == BookState.DOWNLOADING) {
                        mDownloadIconContainer.setVisibility(VISIBLE);
                        mCircularProgress.setVisibility(VISIBLE);
                        mTvProgress.setVisibility(VISIBLE);
                        mTvDownloadIcon.setVisibility(INVISIBLE);
                    } else if (data.getCurrentState() == BookState.INITIALIZE) {

                        mDownloadIconContainer.setVisibility(VISIBLE);
                        mCircularProgress.setVisibility(INVISIBLE);

                        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                        mTvDownloadIcon.setVisibility(VISIBLE);
                    } else if (data.IsPhysicalPackageAvailable() && !data.isBookDownloaded()) {

                        mBookDao.setCurrentState(BookState.PAUSED);
                        mDownloadIconContainer.setVisibility(VISIBLE);
                        mTvDownloadIcon.setVisibility(VISIBLE);
                        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                        mCircularProgress.setVisibility(GONE);

                    } else if (data.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {

                        mDownloadIconContainer.setVisibility(VISIBLE);
                        mTvDownloadIcon.setVisibility(VISIBLE);
                        mTvDownloadIcon.setText(ShelfUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT);
                        findViewById(R.id.maskOverlay).setVisibility(GONE);
                    } else {
                        params.width = LayoutParams.WRAP_CONTENT;
                        stateUpdated(data.getCurrentState(), data);

                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public IBook getData() {
        return mBookDao;
    }

    /**
     * Ignores a null state and any book other than the bound one, so events for other books
     * reaching this listener leave the tile alone.
     */
    @Override
    public void stateUpdated(BookState state, IBook data) {
        if (state == null)
            return;
        if (!data.equals(mBookDao))
            return;

        // Every accepted event records the bound book in the global collection-downloading map
        // under its book ID.
        GlobalDataManager.getInstance().getCollectionbookdownloading().put(mBookDao.getBookID(), mBookDao);

        switch (state) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading();
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;


            case INITIALIZE:

                onInitialize(data);
                break;


            default:
                break;
        }
        // After redrawing, the same event is passed to the preview listener when this tile's book
        // is the one registered by updatePreviewInfo.
        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, data);
        }
    }

    private void onInitialize(IBook data) {

        mTvDownloadIcon.setVisibility(GONE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    /**
     * When unzip finishes the book becomes openable: the icon text "C" is what onClick needs
     * before it opens or deletes the book.
     */
    private void onUnzipped() {
        mCircularProgress.setVisibility(INVISIBLE);

        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText("C");
        findViewById(R.id.maskOverlay).setVisibility(GONE);
    }

    private void onWaitingToBeInQueue() {
        mTvDownloadIcon.setVisibility(VISIBLE);
    }

    private void onInQueue() {
        mTvDownloadIcon.setVisibility(INVISIBLE);
    }

    private void onDownloadCompleted() {
        mDownloadIconContainer.setVisibility(VISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText("C");
    }

    /**
     * Percent is current size over total times 100, truncated; for example 250 of 1000 gives 25.
     * While the current size is 0 the ring keeps its old value. The bound book is also set as the
     * current global download.
     */
    private void onDownloading() {
        float currentProgress = 0;
        float total = 0;
        if (mBookDao != null) {
            currentProgress = mBookDao.getCurrSize();
            total = mBookDao.getTotalSize();
            if (mBookDao != null) {
                GlobalDataManager.getInstance().setCurrentDownloadingBook(mBookDao);
            }
        }
        if (currentProgress > 0) {
            int percentfinal = (int) ((currentProgress / total) * 100);
            mCircularProgress.setProgress(percentfinal);
        }
        mTvDownloadIcon.setVisibility(GONE);
        mCircularProgress.setVisibility(VISIBLE);
        mTvProgress.setVisibility(VISIBLE);
    }

    /**
     * A failed download whose physical package is present shows the pause icon instead of the
     * download icon, and a "Download Fail" alert is shown in every case.
     */
    private void onDownloadingError() {
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
        if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
            mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        }
        DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title), "Download Fail", null);
    }

    private void onDownloaded() {
        mTvDownloadIcon.setVisibility(GONE);
    }

    private void onDownloadingNotStarted() {
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        mDownloadIconContainer.setVisibility(VISIBLE);
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);

    }

    /**
     * A starting download resets the ring to zero and hides the icon.
     */
    private void onDownloadingStarted() {
        mTvDownloadIcon.setVisibility(INVISIBLE);
        mCircularProgress.setVisibility(VISIBLE);

        mCircularProgress.setProgress(0.0F);
    }

    private void onUnzipping() {

    }

    /**
     * A pause shows the pause icon and hides both the ring and the percentage.
     */
    private void onDownloadingPause() {

        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        mCircularProgress.setVisibility(INVISIBLE);
        mTvProgress.setVisibility(INVISIBLE);
    }

    private void onUnzippingError() {
        mTvDownloadIcon.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void destroy() {

    }

    public ImageView getmBookThumbImage() {
        return mBookThumbImage;
    }

    public void setmBookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * Each of these lookups calls findViewById again on every call rather than caching the view.
     */
    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }


    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Every branch checks the view ID together with state, and the launched flag in
     * GlobalDataManager blocks downloads, opens and deletes while a book is being opened.
     */
    @Override
    public void onClick(View v) {
        downloadBtnText = mTvDownloadIcon.getText().toString();
        // On a tablet host, more info opens MoreInfoDialogFragment through the fragment manager of
        // the context cast to BookShelfActivity, with this as action listener; on a mobile host it
        // opens the preview at this position.
        if (v.getId() == R.id.moreInfo)
        {
          GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
          GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
          if(_previewLayout!=null)
          {
              dialogFragment = new MoreInfoDialogFragment(mContext,mBookDao,customBookID,bookShelfTabFragment,_previewLayout.getAdapter());
              dialogFragment.show(((BookShelfActivity)mContext).getFragmentManager(),"");
              dialogFragment.setListener(this);
              GlobalDataManager.getInstance().setSearchItemClicked(false);
          }
          else if(_mobilePreviewlayout!=null)
          {
              _mobilePreviewlayout.openPreview(mPosition);
          }

        }
        else if (v.getId() == R.id.download_icon_container && !mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
            GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
            if (_previewLayout != null) {
                _previewLayout.initiateDownload(mBookDao, mPosition);
            } else if (_mobilePreviewlayout != null) {
                _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, false);
            }

        } else if (v.getId() == R.id.imagecontainer && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

            GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);

            // For an online EPUB, the last visited folio fetch starts and the launch is posted 700
            // ms later on a Handler of the current thread; the launch does not wait for the fetch
            // reply.
            if (Utils.isOnline(getContext()) && mBookDao.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString())) {
                getLastVistedPageFolioIdOnbooklaunch();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                        GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                        if (_previewLayout != null) {
                            _previewLayout.initiateDownload(mBookDao, mPosition);
                        } else if (_mobilePreviewlayout != null) {
                            _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                        }

                    }
                }, 700);
            } else {
                GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(mPosition);
                GlobalBookPositionManager.getInstance().setLastSelectedBook(mBookDao);
                if (_previewLayout != null) {
                    _previewLayout.initiateDownload(mBookDao, mPosition);
                } else if (_mobilePreviewlayout != null) {
                    _mobilePreviewlayout.initiateDownload(mBookDao, mPosition, true);
                }
            }

        } else if (v.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && downloadBtnText.equalsIgnoreCase("C") && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {

            if (Utils.isOnline(getContext())) {

                if (!mBookDao.IsPrepackedBook()) {
                    if (_previewLayout != null) {
                        // The tablet host runs checkFordeleteAll before the confirmation appears.
                        _previewLayout.checkFordeleteAll();
                    }
                    // The storage permission at index 1 must already be granted; otherwise every
                    // storage permission is requested with code 3 on the BookShelfActivity
                    // context, and this tap goes no further.
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                        String alertdeletebooktitle = getResources().getString(R.string.alert_delete_book_title);
                        String alertdeletebookmsg = getResources().getString(R.string.alert_delete_book_msg);
                        // Confirming calls onPostiveClick with the book; this view is the yes/no
                        // listener.
                        DialogUtils.showCancelDeleteAlert(mBookDao, mContext, alertdeletebooktitle, alertdeletebookmsg, getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);
                    } else {
                        ActivityCompat.requestPermissions(((BookShelfActivity) mContext), Constants.PERMISSIONS_STORAGE, 3);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        } else if (v.getId() == R.id.book_heighlight_icon) {

            // The star stays unclickable until a successful reply turns it back on. The book
            // counts as a favourite when its flag is "1" or "true" or its database favourite state
            // is non-zero, and it is then unmarked; GlobalDataManager is updated before the server
            // replies.
            if (Utils.isOnline(mContext)) {
                mBookFavouriteIcon.setClickable(false);
                if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true") || DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBookDao.getBookID()) != 0) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);

                } else {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }

    }

    @Override
    public void onNegativeClick(Object data) {

    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * A confirmed delete sends book type DEFAULT as "ANDROID" and any other type by its name;
     * local deletion waits for the release to succeed in requestCompleted.
     */
    @Override
    public void onPostiveClick(Object data) {
        vo = (IBook) data;
        callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());

    }

    private void callBookLicenceReleaseService(long mBookID, String bookType) {
        // The format is kept so a release replayed after a token refresh sends the same value.
        mBookFormat = bookType;
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mBookID, mBookFormat, this);

    }

    /**
     * Handles replies by request type; an unsuccessful reply to a release or a favourite call does
     * nothing here.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        try {
            // A successful licence release deletes the bound book locally through onDeleteClick.
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && response.isSuccess()) {
                onDeleteClick(mBookDao);
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE) && response.isSuccess()) {
                // A confirmed favourite change turns the star back on, sets the flag, redraws and
                // saves the state to the database.
                mBookFavouriteIcon.setClickable(true);
                mBookDao.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBookDao.getBookID());

            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE) && response.isSuccess()) {
                mBookFavouriteIcon.setClickable(true);
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.WHITE);
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBookDao.getBookID());
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse mResponse = (RefreshUserTokenResponse) response;
                KitabooSDKModel.getInstance().setUserToken(mResponse.getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(mResponse.getUserVO());
                if (mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                } else if (mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
                } else if (mResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat, this);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the first entry of the invalid-fields map. Code 103 with auto log-off shows the
     * session-expired alert; without auto log-off it starts a token refresh carrying the original
     * request type, so requestCompleted can resend it. A failed refresh shows a session-expired
     * toast, and other codes are ignored.
     */
    @Override
    public void requestErrorOccured(ServiceException serviceException) {
        try {
            if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                    showSessionExpiredAlert();
                } else {
                    if (entry.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), this);
                    }
                    if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Method to delete a book from shelf
     *
     * @param data {@link IBook}
     */
    public void onDeleteClick(IBook data) {
        // The mapping count is read before the mapping row is removed; a count of 1 or less sends
        // the book to file deletion, while a count of 2, for example, only resets this tile.
        UserBookVO vo = (UserBookVO) data;
        int likeBooks = DBController.getInstance(mContext).getManager().getBookMapingCount(vo.getBookID());
        // The database steps come first: last visited page reset to 1, downloaded flag cleared,
        // mapping row removed using the category ID before it is zeroed, the in-memory book reset
        // to NOT_STARTED with no package, and the user's UGC data deleted.
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) vo.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(vo.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(),
                false);


        DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(vo.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), vo.getCategoryID());


        vo.setBookDownloaded(false);
        vo.setisBookDownloading(false);
        vo.setCurrentState(BookState.NOT_STARTED);
        vo.setCategoryID(0);
        vo.setPhysicalPackageAvailable(false);
        //reset bookmarkcount,annotation count,highlightscount and most visited page
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), vo.getBookID());
        // On the file-deletion path a modal spinner stays up until the helper calls
        // onDeleteFinish.
        if (likeBooks <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(vo, this);
        } else {

            //Book is still mapped elsewhere, only reset this view
            onDeleteFinish(vo);
        }
    }

    /**
     * This method is used to show session expired alert
     */
    public void showSessionExpiredAlert() {
        // Pressing OK logs the current user out in the database and starts the launcher; the alert
        // is anchored to a new unattached View.
        DialogUtils.showOKAlert(new View(mContext), 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View mView) {
                DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                Utils.startLauncherActivity(mContext);
            }
        });
    }

    @Override
    public void onDeleteFinish(IBook deleteBookObj) {
        // The spinner exists only after the file-deletion path; the tile then shows the download
        // icon again and a tablet host refreshes its download-all text.
        if (mDialog != null)
            mDialog.dismiss();


        mTvDownloadIcon.setVisibility(VISIBLE);
        mTvDownloadIcon.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        if (_previewLayout != null) {
            _previewLayout.updateDownloadAllTxt();
        }
    }



    /**
     * The more-info dialog's download action goes through onClick by way of the container, so the
     * same download and delete checks apply, based on the current icon text.
     */
    @Override
    public void OnDownloadAction() {
        mDownloadIconContainer.callOnClick();
    }

    @Override
    public void changeBookFavouriteState() {

        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.YELLOW);
        }
        else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.WHITE);

        }

    }

    /**
     * Fetches the last visited folio of the bound book with the current token. Errors are handled
     * as in requestErrorOccured, with two differences: the token refresh reports to mContext cast
     * to IServiceResponseListener, and other codes show Utils.getMessageForError as a long toast.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {

        ServiceHandler mServiceHandler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        mServiceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse resultObj) {
                if (resultObj.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce generateAssessmentResultsResponse1 = (FetchBookLastVisitedFolioResponce) resultObj;
                }
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                if (serviceException != null && serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = serviceException.getInvalidFields().entrySet().iterator().next();
                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {

                        showSessionExpiredAlert();
                    } else {
                        if (entry.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            String errorMessageTodisplay = Utils.getMessageForError(mContext, entry.getValue());
                            DialogUtils.displayToast(mContext, errorMessageTodisplay, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());

    }
}
