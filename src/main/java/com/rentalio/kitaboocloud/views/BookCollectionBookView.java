/*
 * Draws one bookshelf card for a book or a group collection, and turns taps and download events
 * into UI changes, screen launches and service calls. setData must run before any handler, because
 * it binds the UserBookVO that nearly every method dereferences. A GROUP_COLLECTION book outside
 * the recently-viewed/download tab is drawn as a collection without download controls. Download
 * events arrive through stateUpdated, which maps each BookState to glyph and progress visibility
 * and forwards matching events to a static preview listener. Clicks lead to previews, the group
 * view's download/open path, deletion after a licence release, favourite toggling with
 * token-refresh retry, and paged loading of collection books parsed from JSON.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.utils.DialogUtils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCollectionBookView extends FrameLayout implements IDestroyable, DownloadListener, View.OnClickListener,
        OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener, MoreInfoDialogFragment.BookViewActionListener {
    /**
     * Circular download indicator. It is shown while a download runs and hidden or made invisible
     * in every other state. setProgress and onDownloading feed it a percentage, and
     * onDownloadingPause feeds it -2.
     */
    MobileCircularProgressButton mCircularProgress;
    /**
     * Thumbnail loader created in init. setBookThumbnail draws nothing beyond the placeholder
     * while this is null.
     */
    LrImageLoader mLrImageLoader;
    private ImageView mBookThumbImage;
    /**
     * The download glyph (mDownloadprogressbaritem) carries meaning beyond display. onClick reads
     * its text to tell a download tap from a delete tap, so changing which glyph a state shows
     * also changes what the click does. mMoreInfo_icon, mAnalytics and mDelete belong to the
     * overflow popup, not to the card layout.
     */
    private TextView mIconToIdentify, mMoreInfo_icon, mAnalytics, mDelete,mMoreInfo, mDownloadprogressbaritem;
    /**
     * Labels of the overflow popup rows. They are found in the popup's own inflated view, not in
     * the card.
     */
    private TextView mMoreInfoTxt,mAnalyticsTxt,mDeleteTxt;
    /**
     * Favourite toggle glyph. init picks one of two view ids by the is_ACEP_client flag, and
     * onClick accepts either id as a favourite tap.
     */
    private TextView mBookFavouriteIcon;
    private TextView mTvProgress;
    private TextView mBookType;
    private TextView mTvTitle;
    private TextView mViewBook;
    private RelativeLayout mViewBookLayout;
    /**
     * Fresh fragment instance created in init and handed to MoreInfoDialogFragment. It is separate
     * from tabBookShelfFragmentListner, which is the fragment passed to the constructor and
     * receives delete and unfavourite callbacks.
     */
    private BookShelfTabFragment bookShelfTabFragment;
    private MobilePreviewActivity mblPreview;
    /**
     * Content view of the overflow popup, inflated in init. popupDisplay needs it assigned first.
     */
    View view;
    /**
     * Overflow popup for a downloaded book on mobile. onClick dismisses it at the start of every
     * click, so choosing a popup row also closes the popup.
     */
    PopupWindow popupwindow_obj;
    private RelativeLayout moreInfoLayout;
    /**
     * Format string sent when a licence release is repeated after a token refresh in
     * requestCompleted.
     */
    private String mBookFormat;
    private RelativeLayout Mmoreinfopopup;
    private RelativeLayout mMoreinfo_container, mAnalytics_container, mDelete_container;
    boolean isfavourite=false;
    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator + "thumbnailcache";
    private RelativeLayout shadowContainer, mDownload_layer,mDownloadIconContainer;
    private LinearLayout mRootlayoutbookview;
    /**
     * Grid position given to setData. getPosition returns it, and it keys the collection/book
     * selection stored in GlobalBookPositionManager.
     */
    private int mPosition;
    /**
     * Helper that removes a book's files from its category. It reports back through onDeleteFinish
     * on this view.
     */
    private BookShelfViewHelper mShelfmodel;
    /**
     * Blocking spinner shown while the helper deletes files. onDeleteFinish dismisses it.
     */
    private ProgressDialog mDialog;
    /**
     * The bound book as a UserBookVO. setData casts the IBook to it, so any other IBook
     * implementation would throw ClassCastException there. It is null until setData runs.
     */
    private UserBookVO mBookDao;
    /**
     * Same object as mBookDao, kept under its IBook interface. Service callbacks and collection
     * loading use it.
     */
    private IBook mBook;
    private UserSettingVO mUserSettingVO;
    private Context mContext;
    /**
     * Snapshot of the download glyph's text, taken at the start of onClick so that all branch
     * tests read the same value.
     */
    private String downloadBtnText="";
    private FrameLayout mthumbContainer;
    private FrameLayout maskOverlayLayout;
    private Typeface customTypeFace;
    /**
     * Book handed to the constructor. init dereferences it to decide whether the analytics row is
     * shown, so it must not be null.
     */
    private final IBook mSelectedBook;
    /**
     * Parent group view. It owns downloads, inline collection previews and the adapter, and this
     * card calls initiateDownload, initiatePreviewOpen, downloadbookposition and getAdapter on it.
     */
    private final BookCollectionCategoryGroupView grpView;
    ArrayList<IBook> downloadedBookList = new ArrayList<>();
    /**
     * JSON keys read by getBookListVoBooksForCollectionRequest. The server response nests a
     * category object holding a bookList array, and each entry of that array wraps a book object.
     */
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private final String FAVOURITE = "favourite";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Values of the book "type" field. Type 1 marks the book as not prepacked and type 2 as
     * prepacked; any other value leaves the flag untouched.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLST_META_DETA ="clientBookMetaData";
    private final String MATHKEYBOARD ="mathkeyboard";
    private final String PROTRACTOR = "protractor";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME = "name";
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String NUMBER_OF_BOOKS = "numberOfBooks";
    private final String TIMESTAMP="timestamp";
    private String EPUB_ENCR_TYPE = "epubEncryptionType";
    private final String PUBLICATION_DATE ="publication_date";
    /**
     * Reset to 0 after a successful hash insert in onUnzippedForHashing.
     */
    private int count=0;
    /**
     * The More Info dialog most recently opened from this card. It is passed to unmarkAsFavouite
     * so the tab fragment can act on it.
     */
    private MoreInfoDialogFragment dialogFragment;
    /**
     * Set when setData starts the automatic download for customBookID on first launch, and cleared
     * when a download starts from a tap. While it is true, the not-downloaded branch of
     * setDownloadStatusDetailsToUI skips its extra reset of the glyph and progress text.
     */
    private boolean ltibookdown=false;
    private boolean isThumbClicked;
    private IBook vo;
    /**
     * Last collection-page response. The JSON parser writes the numberOfBooks count into it, so it
     * must be assigned before parsing and read after.
     */
    private FetchBooksForCollectionResponse responseBookVo;
    private long bookID;
    /**
     * When true, a GROUP_COLLECTION book is treated as a plain book: it shows download controls
     * and taps open or download it instead of expanding the collection.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    /**
     * Book id to download automatically on first launch. Only the second constructor sets it, and
     * setData compares it with the bound book's id as a string.
     */
    private String customBookID;
    /**
     * Book the book manager currently holds for preview, read once in the first constructor.
     */
    private IBook mCurrBookSelected;
    /**
     * Text glyph inside the download container. downloadingModeChange remembers it so the false
     * branch can restore its text size.
     */
    private View currentDownloadButton;
    /**
     * Tab fragment that receives delete-finished and unmark-favourite notifications.
     * onDeleteFinish checks it for null; other callers use it directly.
     */
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    /**
     * Static and shared by every card: the id of the book whose preview asked for download events.
     * It pairs with previewDownloadListener.
     */
    private static long initiatedBookID;
    private static DownloadListener previewDownloadListener;
    /**
     * Builds a card without a custom book id. It records the arguments, inflates and wires the
     * layout in init, applies the initial state if a book is already bound, and reads the preview
     * book from the book manager.
     */
    public BookCollectionBookView(Context context, BookState state, final IBook mSelectedBook,
                                  BookCollectionCategoryGroupView bookCollectionCategoryGroupView, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment bookShelfTabFragment) {
        super(context);
        mContext = context;
        this.mSelectedBook = mSelectedBook;
        setDrawingCacheEnabled(true);
        grpView = bookCollectionCategoryGroupView;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload ;
        this.tabBookShelfFragmentListner = bookShelfTabFragment;
        // init reads mContext, mSelectedBook and grpView, so those fields are assigned before this
        // call.
        init();
        if (mBook != null) {
            stateUpdated(state, mSelectedBook);
        }
        mCurrBookSelected = UserController.getInstance(context)
                .getBookManager().getBookFromCategoryToPreview();

    }
    /**
     * Builds a card that also knows customBookID, which setData uses to start one automatic
     * download on first launch. It applies no initial state and does not read the preview book.
     */
    public BookCollectionBookView(Context context, BookState state, final IBook mSelectedBook,
                                  BookCollectionCategoryGroupView bookCollectionCategoryGroupView, String customBookID, boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment bookShelfTabFragment) {
        super(context);
        mContext = context;
        this.mSelectedBook = mSelectedBook;
        setDrawingCacheEnabled(true);
        grpView = bookCollectionCategoryGroupView;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload ;
        this.tabBookShelfFragmentListner = bookShelfTabFragment;
        init();
    }
    /**
     * Registers a single listener for the whole class. After this call, stateUpdated on any card
     * bound to bookId also forwards its events to downloadListener. A later call replaces both
     * values.
     */
    public static void updatePreviewInfo(long bookId, DownloadListener downloadListener) {
        initiatedBookID = bookId;
        previewDownloadListener = downloadListener ;
    }

    /**
     * Inflates the card, finds its views, inflates the overflow popup, applies client-specific
     * sizing and visibility, and wires every click listener. The layouts must contain every id
     * looked up here, because most results are used without null checks.
     */
    private void init() {

        mLrImageLoader = new LrImageLoader(mContext);

        bookShelfTabFragment = new BookShelfTabFragment();
        mblPreview = new MobilePreviewActivity();
        mShelfmodel = new BookShelfViewHelper();
        // Two layouts exist, chosen by is_ltpm_client. Both must define the same ids.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_bookview_item, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
        }
        // The thumbnail view is stored through its setter, and the getter is used everywhere else.
        set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));
        mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
        mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
        customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
        mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
        mBookType = (TextView) findViewById(R.id.book_type);
        mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
        // The favourite glyph lives under a different id for is_ACEP_client.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
        }else{
            mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
        }
        mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mTvProgress.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
        maskOverlayLayout = (FrameLayout) findViewById(R.id.maskOverlay);
        mTxtContainer=(FrameLayout)findViewById(R.id.textcontainer);
        mBookContainer=(FrameLayout)findViewById(R.id.maincontainer);
        mthumbContainer =(FrameLayout)findViewById(R.id.imagecontainer);
        // Resizes the thumbnail frame to a fixed aspect ratio. Height is the width from
        // R.dimen.book_thumbnail_item_width times 1.45 for is_AAO, or times 1.29 for
        // is_Oup_client. For example, a 200 px width gives 290 px or 258 px, truncated to int. A
        // zero dimension skips resizing, and is_AAO wins if both flags are set.
        if (getResources().getBoolean(R.bool.is_AAO)) {
            if (mthumbContainer != null && mthumbContainer.getLayoutParams() != null &&
                    getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                mthumbContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen.book_thumbnail_item_width);
                mthumbContainer.getLayoutParams().height = (int) (mthumbContainer.getLayoutParams().width * (1.45));

            }
        } else if (getResources().getBoolean(R.bool.is_Oup_client)) {
            if (mthumbContainer != null && mthumbContainer.getLayoutParams() != null &&
                    getResources().getDimension(R.dimen.book_thumbnail_item_width) != 0) {
                mthumbContainer.getLayoutParams().width = (int) getResources().getDimension(R.dimen.book_thumbnail_item_width);
                mthumbContainer.getLayoutParams().height = (int) (mthumbContainer.getLayoutParams().width * (1.29));

            }
        }
        // These views send taps to onClick, which tells them apart by view id.
        mDownloadIconContainer.setOnClickListener(this);

        mRootlayoutbookview = (LinearLayout) findViewById(R.id.rootlayoutbookview);
        mRootlayoutbookview.setOnClickListener(this);

        moreInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);
        mViewBookLayout = (RelativeLayout) findViewById(R.id.view_book_layout);
        mViewBookLayout.setOnClickListener(this);
        mViewBook = (TextView) findViewById(R.id.view_book);
        // The type label is hidden for two client flags. The is_ACEP_client block below hides it
        // again regardless.
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mBookType.setVisibility(INVISIBLE);
        } else {
            mBookType.setVisibility(VISIBLE);
        }

        // is_ltpm_client cards have no More Info button; their thumbnail tap opens the More Info
        // dialog instead.
        if (getResources().getBoolean(R.bool.is_ltpm_client)) {
            moreInfoLayout.setVisibility(View.GONE);
        }
        if(getResources().getBoolean(R.bool.is_ACEP_client)){
            mTxtContainer.setVisibility(GONE);
            mBookType.setVisibility(INVISIBLE);

        }
        mMoreInfo = (TextView) findViewById(R.id.moreInfo);
        mDownload_layer = (RelativeLayout) findViewById(R.id.download_layer);
        // The overflow popup is inflated once per card and not attached to the card. Its three
        // rows route taps back to onClick through this view.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
        Mmoreinfopopup = (RelativeLayout) view.findViewById(R.id.mob_moreinfo_popup);
        mMoreinfo_container = (RelativeLayout) view.findViewById(R.id.moreinfo_container);
        mAnalytics_container = (RelativeLayout) view.findViewById(R.id.analytics_container);
        mDelete_container = (RelativeLayout) view.findViewById(R.id.delete_container);
        mMoreInfo_icon = (TextView) view.findViewById(R.id.moreinfo_icon);
         mAnalytics = (TextView) view.findViewById(R.id.analytics_icon);
        mDelete= (TextView) view.findViewById(R.id.delete_icon);
        mMoreInfoTxt =(TextView)view.findViewById(R.id.moreinfo_txt);

        // The label is the More Info title plus the e-book category word, joined by a space.
        mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
        mAnalyticsTxt =(TextView)view.findViewById(R.id.analytics_txt);

        // Under is_ACEP_client the analytics row acts as a "view book" action, and onClick opens
        // the book from it.
        if(getResources().getBoolean(R.bool.is_ACEP_client)){
            mAnalyticsTxt.setText(getResources().getString(R.string.acep_view_book_text));

        }else{
            mAnalyticsTxt.setText(getResources().getString(R.string.preview_statistics_button));

        }

        mDeleteTxt=(TextView) view.findViewById(R.id.delete_text);
        mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
        // Must come after the popup view is inflated, because popupDisplay makes that view the
        // popup's content.
        popupwindow_obj = popupDisplay();
        mMoreinfo_container.setOnClickListener(this);
        mAnalytics_container.setOnClickListener(this);
        mDelete_container.setOnClickListener(this);
        mBookFavouriteIcon.setOnClickListener(this);
        // The analytics row appears only when show_analytics is on, the book is class-associated,
        // and its asset type is EPUB or BOOK in any letter case. onClick repeats this check for
        // the bound book before showing the popup.
        if (getResources().getBoolean(R.bool.show_analytics) && mSelectedBook.IsClassAssociated() &&
                (mSelectedBook.getBookAssetType().equalsIgnoreCase("EPUB") || mSelectedBook.getBookAssetType().equalsIgnoreCase("BOOK"))) {
            mAnalytics_container.setVisibility(VISIBLE);
        } else {
            mAnalytics_container.setVisibility(GONE);
        }
        // Thumbnail tap. Under is_ltpm_client it opens the More Info dialog. Otherwise it expands
        // a group collection, opens a downloaded book when none is currently launched, or starts a
        // preview for a book that is not downloaded on mobile. It relies on setData having bound
        // mBookDao.
        mthumbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getBoolean(R.bool.is_ltpm_client)){
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    dialogFragment = new MoreInfoDialogFragment(mContext, mBook, customBookID,bookShelfTabFragment, grpView.getAdapter()) ;
                    // Keeps the card's favourite flag and glyph in step with the dialog. A status
                    // of "1" shows the marked glyph (yellow, or the ACEP colour); any other value
                    // shows the unmarked glyph.
                    dialogFragment.setfavouritelistner(new FavouriteBookListner() {
                        @Override
                        public void favouritebooksUpdated(String favouriteStatus) {
                            if (favouriteStatus.equals("1")) {
                                mBookDao.setFavourite("1");
                                mBookFavouriteIcon.setTypeface(customTypeFace);
                                mBookFavouriteIcon.setAllCaps(false);
                                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                                } else {

                                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                                }
                            }else{
                                mBookDao.setFavourite("0");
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
                    });
                    // The context must be a BookShelfActivity, or this cast throws.
                    dialogFragment.show(((BookShelfActivity)mContext).getFragmentManager(), "");
                    // Registers this card for the dialog's callbacks, OnDownloadAction and
                    // changeBookFavouriteState.
                    dialogFragment.setListener(BookCollectionBookView.this);
                    GlobalDataManager.getInstance().setSearchItemClicked(false);
                }
                else {
                    // A card counts as a collection only when its type is GROUP_COLLECTION,
                    // compared without case, and the current tab is not recently viewed/download.
                    // For example, "group_collection" on the main tab gives true, and the same
                    // book on the download tab gives false.
                    boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                            && !isCurrentTabIsRecentlyViewOrDownload ) ? true : false;
                    if (isCollection) {
                        isThumbClicked = false;
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (mBook != null) {
                            getAllCollFromServiceOrDBForSelectedBook(isThumbClicked);
                        }
                    }
                    else if (!isCollection && mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                        // "htmlwrap" books open straight in HtmlActivityPlayer. Every other
                        // downloaded type goes through openBook and the group view.
                        if (mBookDao.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                            openHtmlBook(mBookDao);
                        }
                        else {

                            openBook();
                        }
                    }
                    else if (!isCollection && !mBookDao.isBookDownloaded() && Utils.isMobile(mContext)) {
                        initiatePreview();
                    }
                }
            }
        });
        // Tap on the main container. Unlike the thumbnail tap, expanding a collection here
        // requires a network connection and shows a toast when offline. A book that is not
        // downloaded opens a preview on mobile.
        mBookContainer.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                         && !isCurrentTabIsRecentlyViewOrDownload ) ? true : false;
                if (isCollection) {
                    if (Utils.isOnline(getContext())) {
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (mBook != null) {
                            getAllCollFromServiceOrDBForSelectedBook(false);
                        }
                    } else {
                        if  (!Utils.isOnline(getContext())) {
                            DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT,
                                    Gravity.CENTER);
                        }
                    }
                }
                else if (!isCollection && !mBookDao.isBookDownloaded() && Utils.isMobile(mContext)){
                    initiatePreview();
                }
            }
        });
        mMoreInfo.setOnClickListener(this);
        shadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        shadowContainer.setOnClickListener(this);
        setUpIconFonts();
        // The title gets the custom typeface only when the user settings name a header font face.
        // The value must be non-null, because isEmpty is called on it.
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
        // show_thumbnail_landscape keeps the cover's aspect ratio with FIT_CENTER; otherwise
        // FIT_XY stretches it to the frame.
        if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
            mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        } else {
            mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        // When show_book_title is true, the title container is hidden.
        if (getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(GONE);
        }
        // Runs last because it colours views found above and in the popup.
        setThemecolors();
    }

    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }

    /**
     * Sets the icon-font typeface and glyph text on the card and popup icons. setAllCaps(false)
     * keeps the glyph characters from being changed by capitalisation. The glyph strings here are
     * the ones onClick and the state handlers later compare and replace.
     */
    private void setUpIconFonts() {
// setting fonts and characters for download button,book_favourite_icon
        mDownloadprogressbaritem.setTypeface(customTypeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
//setting fonts and characters for identifying  book_collection
        mIconToIdentify.setTypeface(customTypeFace);
        mIconToIdentify.setAllCaps(false);
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // The favourite glyph is shown only when show_favourite_enable is on. setData then
        // replaces its text with the marked or unmarked glyph.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
            }else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            }
            mBookFavouriteIcon.setVisibility(VISIBLE);
        }

        mMoreInfo.setTypeface(customTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);
        mMoreInfo_icon.setTypeface(customTypeFace);
        mMoreInfo_icon.setAllCaps(false);
        mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);
        // Under is_ACEP_client the analytics icon and the view-book button both use the view-book
        // glyph, matching the row's role in onClick.
        if(getResources().getBoolean(R.bool.is_ACEP_client)) {
            mAnalytics.setTypeface(customTypeFace);
            mAnalytics.setAllCaps(false);
            mAnalytics.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);

            mViewBook.setTypeface(customTypeFace);
            mViewBook.setAllCaps(false);
            mViewBook.setText(ShelfUIConstants.ACEP_VIEW_BOOK_ICON);
        }else{
            mAnalytics.setTypeface(customTypeFace);
            mAnalytics.setAllCaps(false);
            mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);


        }
        mDelete.setTypeface(customTypeFace);
        mDelete.setAllCaps(false);
        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
    }

    /**
     * Colours the card and popup from the theme held by GlobalDataManager. The theme must be
     * loaded before any card is built. Color.parseColor throws IllegalArgumentException for a
     * colour string it cannot parse, which would abort construction.
     */
    private void setThemecolors() {
        mDownload_layer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getBackground()));
        mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTitleTextColor()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTypeTextColor()));
        mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));
        mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));
        //For More info popup menu
        mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mMoreInfoTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
    }


    /**
     * Returns the bound book, or null before setData.
     */
    public IBook getData() {
        return mBookDao;
    }

    /**
     * Binds a book to the card at a grid position. It normalises and draws the favourite state,
     * registers as download listener, draws title, thumbnail and type, and for non-collections
     * draws progress and the download glyph. It may also start one automatic download and sets the
     * ACEP view-book button. A null book is ignored and leaves any earlier binding in place.
     */
    public void setData(IBook book, int position, BookCollectionBookView bookCollectionBookView) {
        if (book == null) {
            return;
        }
        mBook = book;
        // Preferences file whose "firstlaunch" flag allows the automatic customBookID download to
        // happen once.
        SharedPreferences pref = mContext.getSharedPreferences("launchedfrombrowser", 0);
        mPosition = position;
        mBookDao = (UserBookVO) book;
        // Normalises the favourite flag to "1" or "0". "1" and "true" in any case become "1" (for
        // example, "TRUE" gives "1"); anything else, including "false" or "", becomes "0".
        // isFavourite must not return null.
        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")){
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
            }else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.YELLOW);
            }
        }
        else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
            }else {
                mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                mBookFavouriteIcon.setTextColor(Color.WHITE);
            }
        }
        boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                && !isCurrentTabIsRecentlyViewOrDownload ) ? true : false;

        // Cards at positions other than 0 register for download events here. The card at position
        // 0 gets registered when its download icon is tapped in onClick.
        if (mPosition != 0) {
            mBookDao.setDownloadStateListener(this);
        }
        // True when the stored and latest version strings differ ignoring case; for example, "1.0"
        // against "1.1" gives true. The methods below receive it as isOupPublish, where it selects
        // the update glyph and progress values.
        boolean isVersionUpdated = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion());
        //set collection title and thumbnail
        setCategoryBookTitle(mBookDao,isCollection);
        setBookThumbnail(mBookDao,isCollection);
        setBookUIDetails(mBookDao, isCollection);
        if (!isCollection) {
            setDownloadProgressValue(mBookDao, isVersionUpdated);
            setDownloadStatusDetailsToUI(book, isVersionUpdated, isCollection,bookCollectionBookView);
        }

        // Automatic download for the book named by customBookID. It runs only while "firstlaunch"
        // is still true, no reader is open, and the ids match as strings. commit writes the flag
        // synchronously, so no other card repeats the download.
        if (pref.getBoolean("firstlaunch", true)) {
            if (customBookID != null && !customBookID.isEmpty() && !BaseActivity.isReaderOpen &&
                    customBookID.equals(String.valueOf(mBook.getBookID()).toString())) {
                grpView.initiateDownload(mBookDao, mPosition);
                ltibookdown = true;
                pref.edit().putBoolean("firstlaunch", false).commit();
            }

        }
        // The ACEP view-book button appears only for a downloaded book on a non-mobile device;
        // every other case hides it.
        if (getResources().getBoolean(R.bool.is_ACEP_client) && mBookDao.isBookDownloaded()) {
            if (!Utils.isMobile(mContext)) {
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }
    }

    /**
     * Chooses the download glyph, its container and the mask overlay from the book's state. A
     * version change (isOupPublish) shows the update glyph over a mask whether or not the book is
     * downloaded. A downloaded book shows delete on tablets and more options on mobile. A running
     * download shows progress, a partial package shows pause, and a missing book shows download.
     */
    private void setDownloadStatusDetailsToUI(IBook book, boolean isOupPublish, boolean isCollection, BookCollectionBookView bookCollectionBookView) {
        // Progress is hidden first; the DOWNLOADING branch shows it again.
        mCircularProgress.setVisibility(GONE);
        if (book.isBookDownloaded()) {
            if (isOupPublish) {
                if (isCollection) {

                    mDownloadprogressbaritem.setVisibility(GONE);
                    mDownloadIconContainer.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(VISIBLE);
                }
            } else {

                mDownloadIconContainer.setVisibility(VISIBLE);
                mDownloadprogressbaritem.setVisibility(VISIBLE);


                // On tablets the glyph is the delete icon, and onClick treats a tap on it as
                // delete. On mobile it is the more-options icon, which opens the overflow popup.
                if (!Utils.isMobile(mContext)) {

                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                } else {


                   mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

                }
                maskOverlayLayout.setVisibility(View.GONE);

            }
        } else {
            if (isOupPublish) {
                if (isCollection) {

                    mDownloadprogressbaritem.setVisibility(GONE);
                    mDownloadIconContainer.setVisibility(View.GONE);
                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(VISIBLE);
                }
            } else if (book.getCurrentState() == BookState.DOWNLOADING) {
                onDownloadingCurrent(mBook,bookCollectionBookView);
                boolean isGroupCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                        && !isCurrentTabIsRecentlyViewOrDownload) ? true : false;
                if (isGroupCollection) {
                    // 4 is the value of View.INVISIBLE, so the space stays reserved while the
                    // glyph is hidden.
                    mDownloadprogressbaritem.setVisibility(4);
                }
                return;

            } else if (book.IsPhysicalPackageAvailable() && !book.isBookDownloaded()) {
                mDownloadIconContainer.setVisibility(VISIBLE);
                mBook.setCurrentState(BookState.PAUSED);
                mDownloadprogressbaritem.setVisibility(VISIBLE);
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                boolean isGroupCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                        && !isCurrentTabIsRecentlyViewOrDownload) ? true : false;
                if (isGroupCollection) {
                    mDownloadprogressbaritem.setVisibility(4);
                }

            } else {
                // Video compares against EBookType.VIDEO's string with exact case. The download
                // container was already made visible by setBookUIDetails.
                if (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    maskOverlayLayout.setVisibility(View.GONE);

                }
                else {

                    mDownloadIconContainer.setVisibility(VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(VISIBLE);
                    // Skipped while the automatic first-launch download is active, so its progress
                    // text is not hidden here.
                    if (ltibookdown==false) {
                        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                        mDownloadprogressbaritem.setVisibility(VISIBLE);
                        mTvProgress.setVisibility(View.GONE);
                    }
                }
                //Book is not downloaded

            }
        }
    }

    /**
     * Sets the type label, identifying icon, More Info button and favourite visibility. hideIcon
     * means the card is a collection: its download controls, progress and favourite are hidden,
     * and the icon becomes the collection glyph. Video and audio get their own icons, and other
     * types show the asset type or a client-specific label.
     */
    private void setBookUIDetails(UserBookVO book, boolean hideIcon) {
        if (hideIcon) {
            mTvProgress.setVisibility(GONE);
            mCircularProgress.setVisibility(GONE);
            mDownloadIconContainer.setVisibility(GONE);
            mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
            mDownloadprogressbaritem.setVisibility(GONE);
            mMoreInfo.setVisibility(GONE);
            // is_Oup_client keeps More Info on collections and labels them with the "book"
            // category word instead of "collection".
            if (mContext.getResources().getBoolean(R.bool.is_Oup_client)) {
                mMoreInfo.setVisibility(VISIBLE);
            }
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_book));
            } else {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_collection));
            }
            mBookType.setAllCaps(true);
            mBookFavouriteIcon.setVisibility(GONE);
            maskOverlayLayout.setVisibility(View.GONE);
        }

        else if (book.getBookAssetType().equals(EBookType.VIDEO.toString())) {
            mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
            mBookType.setText(book.getBookAssetType());
            mBookType.setAllCaps(true);
            mDownloadIconContainer.setVisibility(VISIBLE);
            maskOverlayLayout.setVisibility(View.GONE);
            mBookFavouriteIcon.setVisibility(VISIBLE);
        }
        else if (book.getBookAssetType().equals(EBookType.AUDIO.toString())) {
            mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);
            mBookType.setText(book.getBookAssetType());
            mBookType.setAllCaps(true);
            mDownloadIconContainer.setVisibility(VISIBLE);
            maskOverlayLayout.setVisibility(View.GONE);
            mBookFavouriteIcon.setVisibility(VISIBLE);
        }
        else {
            mBookFavouriteIcon.setVisibility(VISIBLE);
            // Under is_Oup_client in the recently viewed/download tab, More Info is hidden and
            // root-layout taps are disabled.
            if (getResources().getBoolean(R.bool.is_Oup_client) && this.isCurrentTabIsRecentlyViewOrDownload) {
                mMoreInfo.setVisibility(INVISIBLE);
                mRootlayoutbookview.setOnClickListener(null);
            } else {
                mMoreInfo.setVisibility(VISIBLE);
            }
            if (getResources().getBoolean(R.bool.is_Oup_client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_category_chapter));
            } else if(getResources().getBoolean(R.bool.is_WSET_client)) {
                mBookType.setText(getResources().getString(R.string.bookshelf_book_type));
            } else {
                mBookType.setText(book.getBookAssetType());
            }
            mBookType.setAllCaps(true);
        }
        // On mobile this overrides the choices above. Only is_Oup_client outside the recently
        // viewed/download tab keeps More Info. Every other case hides it and removes the root
        // listener, leaving the thumbnail and container listeners to handle taps.
        if (Utils.isMobile(mContext)) {
            if ((getResources().getBoolean(R.bool.is_Oup_client) && !this.isCurrentTabIsRecentlyViewOrDownload) ) {
                mMoreInfo.setVisibility(VISIBLE);
            } else {
                mMoreInfo.setVisibility(INVISIBLE);
                mRootlayoutbookview.setOnClickListener(null);
            }
        }
    }

    /**
     * Sets the progress indicator only for downloaded books. With the same version it is 100 of
     * 100, or 100%, and setProgress hides the indicator. With a changed version it is -2 when the
     * package file is present and -3 otherwise.
     */
    private void setDownloadProgressValue(UserBookVO book, boolean isOupPublish) {
        if (book.isBookDownloaded()) {
            if (!isOupPublish) {
                setProgress(100, 100);
            } else if (book.IsPhysicalPackageAvailable()) {
                setProgress(-2, 100);
            } else {
                if (isOupPublish) {
                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }
            }
        }
    }

    /**
     * Shows the placeholder at once, then loads the collection thumbnail for collections or the
     * book thumbnail otherwise. A null or empty URL leaves the placeholder. Loader exceptions are
     * swallowed, which also leaves the placeholder.
     */
    private void setBookThumbnail(IBook book, boolean hideIcon) {
          if (mLrImageLoader != null) {
              get_bookThumbImage().setImageResource(R.drawable.placeholder);
              try {
                  if (hideIcon == true) {
                      if (book.getBookCollectionThumbnail() != null &&
                              !book.getBookCollectionThumbnail().isEmpty()) {
                          mLrImageLoader.display(book.getBookID(), book.getBookCollectionThumbnail(), get_bookThumbImage(), R.drawable.placeholder);
                      }
                  } else {
                      if (book.getThumbURI()!= null && !book.getThumbURI().isEmpty()) {
                          mLrImageLoader.display(book.getBookID(), book.getThumbURI(), get_bookThumbImage(), R.drawable.placeholder);
                      }
                  }
              } catch (Exception exp) {
              }
          }

      }

    /**
     * Collections show the collection title; books show their own title.
     */
    private void setCategoryBookTitle(IBook book, boolean hideIcon) {
        if (hideIcon == true) {
            mTvTitle.setText(book.getBookCollectionTitle());
        }
        else {
            mTvTitle.setText(book.getBookTitle());
        }
    }

    /**
     * Text and main containers, found in init. init hides the text container for is_ACEP_client
     * and show_book_title, and the main container handles card taps.
     */
    private FrameLayout mTxtContainer;
    private FrameLayout mBookContainer;



    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }

    public void set_bookThumbImage(ImageView mBookThumbImage) {
        this.mBookThumbImage = mBookThumbImage;
    }

    /**
     * Looks the root layout up again on each call; it is the same view as mRootlayoutbookview.
     */
    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    /**
     * Returns the main container, which init also wires as a tap target.
     */
    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public TextView getBookTitleText() {
        return mTvTitle;
    }


    /**
     * The IDestroyable hook has no body, so destroying the card releases nothing here.
     */
    @Override
    public void destroy() {


    }


    /**
     * Reacts to a download state change for the bound book. A null state is ignored, and events
     * whose ISBN differs from the bound book's are dropped; this needs setData to have run and the
     * ISBN to be non-null. The switch picks one UI handler per state, and the event then goes to
     * the preview listener when this card's book is the one registered.
     */
    @Override
    public void stateUpdated(BookState state, IBook book) {
        if (state == null) {
            return;
        }
        if (!book.getBookISBN().equals(mBookDao.getBookISBN())) {
            return;
        }
        // Update book progress
        switch (state) {
            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading(book);
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case INITIALIZE:
                onInitialize(book);
                break;
        }
        // previewDownloadListener is used without a null check, so a match requires
        // updatePreviewInfo to have registered a listener.
        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, book);
        }
    }

    /**
     * Stores a hash of the unzipped book folder, keyed by user and book, when the folder exists,
     * and resets count when the insert succeeds.
     */
    private void onUnzippedForHashing() {
        String folderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mBook.getBookID()+"", mBook.getBookISBN());
        boolean path = new File(folderPath).exists();
        if (path) {
            boolean update = insertHashValue(folderPath);
            if (update) {
                count=0;
            }
        }
    }
    /**
     * On INITIALIZE both the glyph and the progress text are hidden.
     */
    private void onInitialize(IBook book) {
        mDownloadprogressbaritem.setVisibility(View.GONE);
                 mTvProgress.setVisibility(View.GONE);
    }

    /**
     * While waiting for a queue slot the glyph stays visible and the text is hidden.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(VISIBLE);

    }

    /**
     * While queued the glyph is invisible but keeps its space.
     */
    private void onInQueue() {
        mDownloadprogressbaritem.setVisibility(INVISIBLE);
        mTvProgress.setVisibility(GONE);

    }
    /**
     * Stops the indeterminate spin and, under is_ACEP_client on non-mobile devices, shows the
     * view-book button.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(false);
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!Utils.isMobile(mContext)) {
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }
    }
    /**
     * Shows the percentage downloaded, computed as current size over total size times 100. For
     * example, 25 of 100 gives 25. The card's own sizes are used unless the current size is 0;
     * then both sizes come from the event's book, which must be a UserBookVO.
     */
    private void onDownloading(IBook book) {
        float currProgressSize = 0.0f, totalProgressSize = 0.0f;
        if (mBookDao != null) {
            currProgressSize = mBookDao.getCurrSize();
            totalProgressSize = mBookDao.getTotalSize();
            if (currProgressSize == 0.0f) {
                currProgressSize = ((UserBookVO) book).getCurrSize();
                totalProgressSize = ((UserBookVO) book).getTotalSize();
            }
        }

        mCircularProgress.setVisibility(VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress((currProgressSize / totalProgressSize) * 100);

        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem.setVisibility(GONE);
        mCircularProgress.setVisibility(VISIBLE);
    }
    /**
     * Same percentage as onDownloading, but drawn on the card passed in through its getters.
     * setDownloadStatusDetailsToUI uses it to draw on the card supplied to setData. The download
     * container is shown and the glyph hidden while progress runs.
     */
    private void onDownloadingCurrent(IBook book, BookCollectionBookView bookCollectionBookView) {
            float currProgressSize = 0.0f, totalProgressSize = 0.0f;
            if (mBookDao != null) {
                currProgressSize = mBookDao.getCurrSize();
                totalProgressSize = mBookDao.getTotalSize();
                if (currProgressSize == 0.0f) {
                    currProgressSize = ((UserBookVO) book).getCurrSize();
                    totalProgressSize = ((UserBookVO) book).getTotalSize();
                }
            }
            bookCollectionBookView.getmDownloadIconContainer().setVisibility(VISIBLE);
            bookCollectionBookView.getmDownloadprogressbaritem().setVisibility(GONE);
            bookCollectionBookView.getmCircularProgress().setVisibility(VISIBLE);
            bookCollectionBookView.getmTvProgress().setVisibility(GONE);
            bookCollectionBookView.getmCircularProgress().setProgress((currProgressSize / totalProgressSize) * 100);
            bookCollectionBookView.getmCircularProgress().invalidate();
            bookCollectionBookView.getmCircularProgress().requestFocus();

    }
    /**
     * Returns to the glyph with progress hidden. If part of the package is on disk, the pause
     * glyph replaces it. An OK alert reports the download failure.
     */
    private void onDownloadingError() {
        mDownloadprogressbaritem.setVisibility(VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
        mCircularProgress.setVisibility(GONE);
        if (mBookDao != null) {
            if (mBookDao.IsPhysicalPackageAvailable() && !mBookDao.isBookDownloaded()) {
                mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
            }
        }
        DialogUtils.showOKAlert(mTvProgress, 1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.downlaod_fail), null);
    }

    /**
     * A finished download shows the delete glyph on tablets and the more-options glyph on mobile,
     * which are the values onClick checks.
     */
    private void onDownloaded() {
        mDownloadprogressbaritem.setVisibility(VISIBLE);

        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }

        mCircularProgress.setIndeterminateProgressMode(false);

    }

    /**
     * A collection hides both the glyph and progress; a book shows the glyph and keeps progress
     * space invisible.
     */
    private void onDownloadingNotStarted() {
        boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                && !isCurrentTabIsRecentlyViewOrDownload) ? true : false;
        if (isCollection) {
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
        } else {
            mDownloadprogressbaritem.setVisibility(VISIBLE);
            mCircularProgress.setVisibility(INVISIBLE);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
       
    }

    /**
     * Swaps the glyph for the progress indicator in determinate mode.
     */
    private void onDownloadingStarted() {
        mDownloadprogressbaritem.setVisibility(GONE);
        mCircularProgress.setVisibility(VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);

        
    }

    /**
     * Pause hides the indicator, sets it to -2 and shows the pause glyph.
     */
    private void onDownloadingPause() {
        mDownloadprogressbaritem.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
        mCircularProgress.setProgress(-2);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

       
    }
    /**
     * Finishes a download after unzipping. It reads the book type from the book's eBook.xml. For a
     * book that is neither EPUB nor prepacked and whose folder exists, it starts a background sync
     * for the user. It then sets the post-download glyph, hides progress and mask, stores the
     * folder hash, and sets the ACEP view-book button.
     */
    private void onUnzipped() {
        String folderPath = com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat(mBook.getBookID()+"", mBook.getBookISBN());

        com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(folderPath + "/assets/xml-bin/eBook.xml");
        boolean bExists = new File(folderPath).exists();
        boolean isEPUB = mBook.getBookAssetType().equalsIgnoreCase("EPUB") ? true : false;
        boolean isPrepackedBook = mBook.IsPrepackedBook() == true ? true : false;
        if (bExists && !isEPUB && !isPrepackedBook) {
            KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mBook.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
        }
        mDownloadprogressbaritem.setVisibility(VISIBLE);

        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }

        mCircularProgress.setVisibility(INVISIBLE);
        maskOverlayLayout.setVisibility(View.GONE);
        onUnzippedForHashing();
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            if (!Utils.isMobile(mContext)) {
                mViewBookLayout.setVisibility(VISIBLE);
                mViewBook.setVisibility(VISIBLE);
            }
        }else {
            mViewBook.setVisibility(GONE);
            mViewBookLayout.setVisibility(GONE);
        }
    }
    /**
     * Builds a fingerprint from the file Utils.getTotalFiles returns for the folder: that file's
     * name followed by its lastModified time in milliseconds. For example, "a.xml" modified at
     * 12345 gives "a.xml12345". The string goes through Utils.encryptBlowfish with the ISBN as key
     * and is stored for this user and book. The method is synchronized on this card and returns
     * the insert result.
     */
    private synchronized boolean insertHashValue(String newFilePath) {
            boolean update = false;
            File dir = new File(newFilePath);
            // Utils.mCount and Utils.lastModifiedFile are static state used by the folder walk.
            // They are cleared before the walk so earlier walks do not leak in, and cleared again
            // after it.
            Utils.mCount = 0;
            Utils.lastModifiedFile = null;
            File lastUpdatedFileName = Utils.getTotalFiles(dir);
            // getTotalFiles must return a file, because its name and time are read without a null
            // check.
            String lastModifiedDate = lastUpdatedFileName.getName().toString() + Long.toString(lastUpdatedFileName.lastModified());

            Utils.mCount = 0;
            Utils.lastModifiedFile = null;

            update = DBController.getInstance(getContext()).getManager().insertHashingValue(
                    (int) UserController.getInstance(getContext()).getUserVO().getUserID(), this.mBook.getBookID(),
                    Utils.encryptBlowfish(lastModifiedDate, mBook.getBookISBN()));

        return update;
    }

    /**
     * Unzipping progress changes nothing on the card.
     */
    private void onUnzipping() {
    }

    private void onUnzippingError() {
        mDownloadprogressbaritem.setVisibility(VISIBLE);
        mCircularProgress.setVisibility(INVISIBLE);
    }

    /**
     * Single tap handler for the card and popup views; the order of the branches decides which
     * action a tap gets. More Info or root taps open the More Info dialog, expand a collection, or
     * open a preview. Download-container taps start a download, ask to delete, or show the
     * overflow popup, depending on the glyph and download state. Popup rows open analytics or the
     * book, and the favourite glyph toggles the favourite.
     */
    @Override
    public void onClick(View view) {
        downloadBtnText = mDownloadprogressbaritem.getText().toString();
        // Any tap closes the overflow popup first, including a tap on one of its rows.
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }
        // On tablets the More Info dialog opens, except that a GROUP_COLLECTION outside the
        // recently viewed/download tab expands instead (is_Oup_client More Info taps always get
        // the dialog). On mobile a preview screen opens.
        if (view.getId() == R.id.moreInfo || view.getId() == R.id.moreinfo_container || view.getId() == R.id.rootlayoutbookview) {
            if (!Utils.isMobile(mContext)) {
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (view.getId() == R.id.moreInfo && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

                    showMoreInfoPopUp();
                } else if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && mBook != null &&
                        !isCurrentTabIsRecentlyViewOrDownload) {
                    getAllCollFromServiceOrDBForSelectedBook(false);
                } else {
                    showMoreInfoPopUp();
                }
            } else {
                if (view.getId() == R.id.moreInfo && mContext.getResources().getBoolean(R.bool.is_Oup_client)) {

                    // This mobile flag ignores the tab and checks only collection type and
                    // is_Oup_client.
                    boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                            && mContext.getResources().getBoolean(R.bool.is_Oup_client)) ? true : false;
                    Intent intent = new Intent(mContext, MobilePreviewActivity.class);
                    intent.putExtra("bookID", mBook.getBookID());
                    intent.putExtra("isOupCollection", isCollection);
                    // The preview screen reads the book from the book manager, so it is stored
                    // before launch. Request code 1002 returns the result to BookShelfActivity.
                    UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                } else {
                    initiatePreview();
                }
            }
        }
        else if (view.getId() == R.id.download_icon_container && !downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT)
                && !mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
            // Registers as download listener the card found six parent levels above the tapped
            // icon. The layout nesting must keep a BookCollectionBookView at that level, or the
            // cast throws.
            if (mBookDao != null && (BookCollectionBookView)
                    (BookCollectionBookView) view.getParent().getParent().getParent().getParent().getParent().getParent() != null) {

                mBookDao.setDownloadStateListener((BookCollectionBookView) (BookCollectionBookView)
                        view.getParent().getParent().getParent().getParent().getParent().getParent());
            }
            GlobalDataManager.getInstance().setIsBookClicked(true);
            boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                    && !isCurrentTabIsRecentlyViewOrDownload ) ? true : false;
            // Selecting a different collection clears the remembered book position before the
            // group view opens the collection inline.
            if (isCollection) {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                grpView.initiatePreviewOpen(getPosition(),true);
            } else {
                if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                    mPosition = getPosition();
                }
                GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                // For a plain book, the group view records the position, the reader-open flag is
                // cleared, and the download starts. This also clears the first-launch marker.
                grpView.downloadbookposition(getPosition(),false);
                BaseActivity.isReaderOpen=false;
               grpView.initiateDownload(mBookDao, mPosition);
                ltibookdown=false;
            }
        }
        else if(view.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded()
                && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched() &&
                downloadBtnText.equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) || view.getId() == R.id.delete_container) {
            // Delete needs a connection, because it begins with a licence-release call. Prepacked
            // books are never deleted here.
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {

                 // Only the second entry of Constants.PERMISSIONS_STORAGE is checked. If it is not
                 // granted, the full set is requested with code 3 and no dialog appears, so the
                 // user must tap again after granting.
                 int permission = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        String alertMsg = "", title = "";
                        if (mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                            title = getResources().getString(R.string.alert_video_delete);
                        } else if (mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                            title = getResources().getString(R.string.alert_audio_delete);
                        } else {
                            title = getResources().getString(R.string.alert_delete_book_title);
                        }
                        alertMsg = getResources().getString(R.string.alert_delete_book_msg);
                        // Confirms the delete. Choosing delete calls onPostiveClick with the book,
                        // which releases the licence before any local cleanup.
                        DialogUtils.showCancelDeleteAlert(mBookDao, mContext, title, alertMsg,
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), this);}
                    else{
                        ActivityCompat.requestPermissions((BookShelfActivity) mContext, Constants.PERMISSIONS_STORAGE, 3);
                    }

                }
            } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
        else if (view.getId() == R.id.download_icon_container && mBookDao.isBookDownloaded() && Utils.isMobile(mContext)){
            if (getResources().getBoolean(R.bool.show_analytics) && mBookDao.IsClassAssociated() &&
                    (mBookDao.getBookAssetType().equalsIgnoreCase("EPUB") || mBookDao.getBookAssetType().equalsIgnoreCase("BOOK"))) {
                mAnalytics_container.setVisibility(VISIBLE);
            } else {
                mAnalytics_container.setVisibility(GONE);
            }
            popupwindow_obj.showAsDropDown(view, 0, 0, Gravity.CENTER);
        }
        else if (view.getId() == R.id.analytics_container) {
            if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                if (mBookDao.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
                    openBook();
                } else {
                    Toast toast = Toast.makeText(mContext, "Please download the book", Toast.LENGTH_SHORT);
                    // Centred horizontally and pushed 750 pixels down from the centre.
                    toast.setGravity(Gravity.CENTER, 0, 750);
                    toast.show();
                }
            }else {
                if (Utils.isOnline(mContext) && mBook != null) {
                    Intent intent = new Intent(mContext, AnalyticsActivity.class);
                    intent.putExtra("BookID", mBook.getBookID());
                    intent.putExtra("BookIsbn", mBook.getBookISBN());
                    intent.putExtra("BookName", mBook.getBookTitle());
                    intent.putExtra("BookThumbUrl", mBook.getThumbURI());
                    intent.putExtra("book_type", mBook.getBookType().toString());
                    intent.putExtra("asset_type", mBook.getBookAssetType());
                    intent.putExtra("author_name", mBook.getAuthorName());
                    intent.putExtra("classID", ((IClass) mBook.getClassList().get(0)).getID());
                    if (mBook.getBookAssetType() != null && mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                    mContext.startActivity(intent);

                } else {
                    DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        } else if (view.getId() == R.id.view_book_layout && getResources().getBoolean(R.bool.is_ACEP_client) && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
          if (mBookDao.isBookDownloaded()){
              openBook();
          }

        } else if (view.getId() == R.id.shadowContainer) {
            return;
        }else{
            // Toggles the favourite. It needs a connection, and the glyph stays unclickable until
            // requestCompleted handles the service reply. The book counts as favourite if its flag
            // is "1" or "true", or the database state is non-zero. GlobalDataManager is updated at
            // once, and the glyph changes only when the reply succeeds.
            if (view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep) {
                if (Utils.isOnline(mContext)) {
                    mBookFavouriteIcon.setClickable(false);
                    if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true") ||
                            DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBook.getBookID()) != 0) {
                        GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                        KitabooServiceAPI.getObject().getServiceAdapter()
                                .unMarkFavouriteBooklist(mBookDao.getBookID(),
                                        UserController.getInstance(getContext()).getUserVO().getToken(), BookCollectionBookView.this);
                    } else {
                        GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                    }
                } else {
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }
        }
    }
    /**
     * Opens the More Info dialog for the bound book. Its favourite callback redraws the glyph, and
     * this card is registered for the dialog's actions. The context must be a BookShelfActivity.
     */
    private void showMoreInfoPopUp() {
        dialogFragment = new MoreInfoDialogFragment(mContext, mBook,customBookID,bookShelfTabFragment, grpView.getAdapter()) ;
        dialogFragment.setfavouritelistner(new FavouriteBookListner() {
            @Override
            public void favouritebooksUpdated(String favouriteStatus) {
                if (favouriteStatus.equals("1")) {
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                    }else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    }
                }else{
                    mBookDao.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                        mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                        mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                    }else {
                        mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        dialogFragment.show(((BookShelfActivity)mContext).getFragmentManager(), "");
        dialogFragment.setListener(this);
        GlobalDataManager.getInstance().setSearchItemClicked(false);
    }
    /**
     * Switches the indicator between spinning and stopped. With true, the first child of the given
     * RelativeLayout becomes the remembered download glyph, its text shrinks to 15 and the
     * indicator spins. The first true call therefore needs a non-null view. With false, the spin
     * stops, the indicator hides and the glyph returns to size 41.
     */
    public void downloadingModeChange(boolean flag, View view) {
        if (flag) {
            if(view != null) {
                currentDownloadButton = ((RelativeLayout)view).getChildAt(0);
            }
            ((TextView) currentDownloadButton).setTextSize(15);
            mCircularProgress.setVisibility(VISIBLE);
            mCircularProgress.invalidate();
            mCircularProgress.requestFocus();
            mCircularProgress.setIndeterminateProgressMode(true);
        } else {
            mCircularProgress.setIndeterminateProgressMode(false);
            mCircularProgress.setVisibility(GONE);
            if(currentDownloadButton != null) {
                ((TextView) currentDownloadButton).setTextSize(41);
            }
        }
    }

    /**
     * Expands a collection (online only), or opens MobilePreviewActivity for a book after storing
     * it in the book manager. Any exception is printed and swallowed, so a failed launch leaves
     * the card unchanged.
     */
    private void initiatePreview() {
        try {
            Intent intent = null;
            boolean isCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                    && !isCurrentTabIsRecentlyViewOrDownload) ? true : false;
            if (isCollection) {
                if (Utils.isOnline(getContext())) {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    if (mBook != null) {
                        getAllCollFromServiceOrDBForSelectedBook(false);
                    }
                } else {
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            } else {
                // The extra tells the preview whether a GROUP_COLLECTION is shown under
                // is_Oup_client; for that flag the tab does not matter.
                boolean isOupCollection = (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")
                        && mContext.getResources().getBoolean(R.bool.is_Oup_client)) ? true : false;
                intent = new Intent(mContext, MobilePreviewActivity.class);
                intent.putExtra("bookID", mBook.getBookID());
                intent.putExtra("isOupCollection", isOupCollection);
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
            }
            ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
     }
     //get all the collfrom service or DB for selected book
    private void getAllCollFromServiceOrDBForSelectedBook(final boolean isThumbItemClicked) {
        final ArrayList<IBook> listOfCollBooks = new ArrayList<>();
        ArrayList<IBook> availCollBooksInDBForSelectedBook =
                DBController.getInstance(getContext()).getManager().
                        getAllBooksByUserIDHavingPerticulerParentName(
                                UserController.getInstance(getContext()).getUserVO().getUserID(),
                                mBook.getCategoryName(), mBook.getBookCollectionTitle());
        long totalCollCountInDBOfSelectedBook = DBController.getInstance(getContext()).getManager()
                .getTotalNoOfCollCountOfBook(
                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                        mBook.getBookID());
            if (((availCollBooksInDBForSelectedBook.size() != 0) && (availCollBooksInDBForSelectedBook.size() == totalCollCountInDBOfSelectedBook)) ||
                    (listOfCollBooks.size() > 4) || !Utils.isOnline(getContext()))
            {
            // The children are stored on the collection book before opening, since the preview
            // screens read them from it.
            mBook.setBookCollections(availCollBooksInDBForSelectedBook);//Store fetch collected book into Book.
                GlobalDataManager.getInstance().setIsBookClicked(true);
                // Tablets expand the collection inline through the group view. Phones launch
                // BookCollectionMobilePreviewActivity once: the isCollMobilePreviewOpen flag is
                // set before launch and blocks repeat launches until something clears it.
                if (!Utils.isMobile(getContext())) {
                    if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                        GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                    }
                    boolean isThumbClicked = false;
                    grpView.initiatePreviewOpen(getPosition(),isThumbClicked);
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());

                } else if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
                    GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);//Pass collection book to be launched ..
                    Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                    intent.putExtra("bookID", mBook.getBookID());
                    ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                }
        } else {
            FetchRemainingCollFromServerOnScroll(listOfCollBooks);
                }
            }

    /**
     * Requests one page of collection books. The page runs from the size of the given list to that
     * size plus the count in noofbooks_tobefetched_within_childcollection; an empty resource
     * counts as 0. For example, a list of 0 and a resource of "20" asks for indices 0 to 20. A
     * non-numeric resource makes parseInt throw.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> availCollBooksInDBForSelectedBook) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        String noofbooks_tobefetched = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
        noofbooks_tobefetched = noofbooks_tobefetched.isEmpty() ? "0" : noofbooks_tobefetched;
        int totalBooks = Integer.parseInt(noofbooks_tobefetched);
        final int fromBookIndexOfColl = availCollBooksInDBForSelectedBook.size();
        final int toBookIndexOfColl = availCollBooksInDBForSelectedBook.size() + totalBooks;
        new ServiceHandler(mContext, mContext.getString(R.string.clientid))
                .FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(),
                mBook.getCategoryName(), mBook.getBookCollectionTitle(), fromBookIndexOfColl,
                toBookIndexOfColl, mContext.getString(R.string.clientid),
                new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(IServiceResponse response) {
                        // A null response shows the error alert and opens nothing.
                        if (response == null) {
                            DialogUtils.showAlert(new View(mContext), 1, mContext,
                                    getResources().getString(R.string.book_error_hash),
                                    erorString, null);
                        } else if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                            // Stored before parsing so the parser can write the collection count
                            // into it; the count is read from it just after.
                            responseBookVo = (FetchBooksForCollectionResponse) response;
                            if (response != null && responseBookVo.getmBookResponse() != null) {
                                ArrayList<IBook> listBookFrmWs = null;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                                    listBookFrmWs = getBookListVoBooksForCollectionRequest(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final IBook collectionBook = mBook;
                                if (collectionBook != null) {
                                    long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
                                    // A collection count of zero leaves the stored count
                                    // unchanged.
                                    if (collectionCount != 0) {
                                        DBController.getInstance(getContext()).getManager().
                                                updateCollectionCountIfTypeGrpColl(
                                                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                        collectionBook.getBookID(), collectionCount);
                                    }
                                }
                                // The fetched books are saved under their collection title and
                                // mapped to the user. The full collection is then read back from
                                // the database, so earlier pages are included. The first book's
                                // category and title stand for the whole page.
                                if (listBookFrmWs != null && listBookFrmWs.size() > 0) {
                                    DBController.getInstance(getContext()).getManager().
                                            insertBooksWithBookParentCategoryName(listBookFrmWs,
                                                    listBookFrmWs.get(0).getBookCollectionTitle());
                                    DBController.getInstance(getContext()).getManager().
                                            insertUserBookMapping(
                                                    UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                    listBookFrmWs, false);
                                    ArrayList<IBook> allCollBooks =
                                            DBController.getInstance(getContext()).getManager().
                                                    getAllBooksByUserIDHavingPerticulerParentName(
                                                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                            listBookFrmWs.get(0).getCategoryName(),
                                                            listBookFrmWs.get(0).getBookCollectionTitle());
                                    openCollectionBooksList(allCollBooks);
                                } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                                    openCollectionBooksList(availCollBooksInDBForSelectedBook);
                                }

                            } else {
                                DialogUtils.showAlert(new View(mContext), 1, mContext,
                                        getResources().getString(R.string.book_error_hash),
                                        erorString, null);
                            }
                        }
                    }

                    // Same opening step as the database path: store the children, then expand
                    // inline on tablets or launch the mobile preview once on phones.
                    private void openCollectionBooksList(ArrayList<IBook> bookList) {
                        mBook.setBookCollections(bookList);//Store fetch collected book into Book.
                        GlobalDataManager.getInstance().setIsBookClicked(true);
                        if (!Utils.isMobile(getContext())) {
                            if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                                GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                            }
                            boolean isThumbClicked = false;
                            grpView.initiatePreviewOpen(getPosition(), isThumbClicked);
                            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());

                        } else if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
                            GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
                            UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);//Pass collection book to be launched ..
                            Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                            intent.putExtra("bookID", mBook.getBookID());
                            ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                        }
                    }

                    // Only the first invalid field decides the outcome. With auto logoff on, a
                    // session-expired code shows a toast. Otherwise a session-expired code on any
                    // request other than a token refresh refreshes the token and repeats the same
                    // page request. An error on the refresh itself shows the session-expired
                    // toast, and any other code shows its mapped message.
                    @Override
                    public void requestErrorOccured(ServiceException error) {
                        if (error != null) {
                            if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> entryData = error.getInvalidFields().entrySet().iterator().next();
                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                            Gravity.CENTER);
                                } else {
                                    if (entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                                            !(error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
                                                error.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                    @Override
                                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                            // Repeats the page request with the refreshed token
                                                            // and the same index range, so the same page is
                                                            // requested again.
                                                            new ServiceHandler(mContext, mContext.getString(R.string.clientid))
                                                                    .FetchBooksForCollectionRequest(UserController.getInstance(getContext())
                                                                                    .getUserVO().getToken(),
                                                                            mBook.getCategoryName(), mBook.getBookCollectionTitle(), fromBookIndexOfColl,
                                                                            toBookIndexOfColl, mContext.getString(R.string.clientid),
                                                                            new com.rentalio.service.Interface.IServiceResponseListener() {
                                                                                @Override
                                                                                public void requestCompleted(IServiceResponse response) {
                                                                                    // This nested handler repeats the outer response
                                                                                    // handling for the retried request.
                                                                                    if (response == null) {
                                                                                        DialogUtils.showAlert(new View(mContext), 1, mContext,
                                                                                                getResources().getString(R.string.book_error_hash),
                                                                                                erorString, null);
                                                                                    } else if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                                                                        responseBookVo = (FetchBooksForCollectionResponse) response;
                                                                                        if (response != null && responseBookVo.getmBookResponse() != null) {
                                                                                            ArrayList<IBook> listBookFrmWs = null;
                                                                                            try {
                                                                                                JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                                                                                                listBookFrmWs = getBookListVoBooksForCollectionRequest(jsonObject);
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                            final IBook collectionBook = mBook;
                                                                                            if (collectionBook != null) {
                                                                                                long collectionCount = responseBookVo.getCollectionCountIfGroupColl();
                                                                                                if (collectionCount != 0) {
                                                                                                    DBController.getInstance(getContext()).getManager().
                                                                                                            updateCollectionCountIfTypeGrpColl(
                                                                                                                    UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                                                    collectionBook.getBookID(), collectionCount);
                                                                                                }
                                                                                            }
                                                                                            if (listBookFrmWs != null && listBookFrmWs.size() > 0) {
                                                                                                DBController.getInstance(getContext()).getManager().
                                                                                                        insertBooksWithBookParentCategoryName(listBookFrmWs,
                                                                                                                listBookFrmWs.get(0).getBookCollectionTitle());
                                                                                                DBController.getInstance(getContext()).getManager().
                                                                                                        insertUserBookMapping(
                                                                                                                UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                                                listBookFrmWs, false);
                                                                                                ArrayList<IBook> allCollBooks =
                                                                                                        DBController.getInstance(getContext()).getManager().
                                                                                                                getAllBooksByUserIDHavingPerticulerParentName(
                                                                                                                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                                                        listBookFrmWs.get(0).getCategoryName(),
                                                                                                                        listBookFrmWs.get(0).getBookCollectionTitle());
                                                                                                openCollectionBooksList(allCollBooks);
                                                                                            } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                                                                                                openCollectionBooksList(availCollBooksInDBForSelectedBook);
                                                                                            }

                                                                                        } else {
                                                                                            DialogUtils.showAlert(new View(mContext), 1, mContext,
                                                                                                    getResources().getString(R.string.book_error_hash),
                                                                                                    erorString, null);
                                                                                        }
                                                                                    }
                                                                                }

                                                                                private void openCollectionBooksList(ArrayList<IBook> listBookFrmWs) {
                                                                                    mBook.setBookCollections(listBookFrmWs);//Store fetch collected book into Book.
                                                                                    GlobalDataManager.getInstance().setIsBookClicked(true);
                                                                                    if (!Utils.isMobile(getContext())) {
                                                                                        if (GlobalBookPositionManager.getInstance().getLastSelectedCollectionPosition() != getPosition()) {
                                                                                            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
                                                                                        }
                                                                                        boolean isThumbClicked = false;
                                                                                        grpView.initiatePreviewOpen(getPosition(), isThumbClicked);
                                                                                        GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());

                                                                                    } else if (!GlobalDataManager.getInstance().isCollMobilePreviewOpen()) {
                                                                                        GlobalDataManager.getInstance().setCollMobilePreviewOpen(true);
                                                                                        UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);//Pass collection book to be launched ..
                                                                                        Intent intent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                                                                                        intent.putExtra("bookID", mBook.getBookID());
                                                                                        ((BookShelfActivity) mContext).startActivityForResult(intent, 1002);
                                                                                    }
                                                                                }

                                                                                // A second session-expired error starts another
                                                                                // token refresh, but that refresh's callbacks are
                                                                                // empty, so no further page request follows.
                                                                                @Override
                                                                                public void requestErrorOccured(ServiceException exception) {
                                                                                    {
                                                                                        if (exception != null) {
                                                                                            if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                                                Map.Entry<String, Integer> entryData = exception.getInvalidFields().entrySet().iterator().next();
                                                                                                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                                                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                                                                            Gravity.CENTER);
                                                                                                } else {
                                                                                                    if (entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                                                                                                            !(exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
                                                                                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
                                                                                                                exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                                                    @Override
                                                                                                                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {

                                                                                                                    }

                                                                                                                    @Override
                                                                                                                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {

                                                                                                                    }
                                                                                                                });
                                                                                                    } else {
                                                                                                        if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                                                                                    Gravity.CENTER);
                                                                                                        } else {
                                                                                                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) entryData.getValue()), Toast.LENGTH_LONG,
                                                                                                                    Gravity.CENTER);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            });
                                                    }

                                                    // A failed token refresh shows the session-expired
                                                    // alert, whose OK logs the user out.
                                                    @Override
                                                    public void requestErrorOccured(final com.rentalio.services.exception.ServiceException error) {
                                                        showSessionExpiredAlert();
                                                    }
                                                });
                                    } else if ((error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))) {
                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                                Gravity.CENTER);
                                    } else {
                                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, (Integer) entryData.getValue()), Toast.LENGTH_LONG,
                                                Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sets the indicator to current over total times 100. For example, (100, 100) gives 100 and
     * (-2, 100) gives -2. An online video always reads 100. The progress text is hidden in every
     * branch, and at exactly 100 the indicator becomes invisible.
     */
    public void setProgress(float currProcess, float totalProccessToBar) {
        float progress = (currProcess / totalProccessToBar) * 100;
        if (mBookDao.getBookAssetType()!= null && mBookDao.getBookMode()!=null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
                mBookDao.getBookMode().equalsIgnoreCase("Online"))
        {
            progress = 100;
        }
        mCircularProgress.setProgress(progress);
            if (progress <= 0.0f) {
                mTvProgress.setVisibility(View.GONE);

            } else if (progress > 0.0f) {
                mTvProgress.setVisibility(View.GONE);

            } else {
                mTvProgress.setVisibility(View.GONE);
            }

        if(progress == 100.0f){
            if (mBookDao.getBookAssetType() != null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode() != null && mBookDao.getBookMode().equalsIgnoreCase("Online")) {

                mTvProgress.setVisibility(View.GONE);
                mCircularProgress.setVisibility(INVISIBLE);
            } else {
                mTvProgress.setVisibility(View.GONE);
                mCircularProgress.setVisibility(INVISIBLE);
            }

        }

    }
    /**
     * Builds the overflow popup around the inflated popup view, with width and height from
     * dimension resources. setFocusable(true) lets the popup take focus while shown.
     */
    public PopupWindow popupDisplay() {
        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth((int) getResources().getDimension(R.dimen.ebook_overflow_popup_width));
        popupWindow.setHeight((int) getResources().getDimension(R.dimen.ebook_overflow_popup_height));
        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * Returns mPosition as set by setData.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Parses a collection-page response into new UserBookVO objects. The root "category" field
     * holds JSON text with numberOfBooks and a "bookList" array; each entry carries encryption,
     * classAssociation and a "book" object. A JSONException stops parsing and returns the books
     * built so far, so a missing "book" object or classAssociation flag cuts the list short.
     */
    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject jsonObject) {

        ArrayList<IBook> listBooks = new ArrayList<>();
        UserBookVO bookObj = null;

        try {
            // get the category string
            if (jsonObject.has(BOOKLIST_CATEGORY_TAG)) {
                String cat = jsonObject.getString(BOOKLIST_CATEGORY_TAG);
                if (cat != null && !cat.isEmpty()) {
                    JSONObject categoryJsonObj = new JSONObject(cat);
                    // Get the no of books for number of books for collection
                    if (categoryJsonObj.has(NUMBER_OF_BOOKS)) {
                        // The count is recorded only while responseBookVo is set, which
                        // requestCompleted does before calling this method.
                        if (responseBookVo != null) {
                            String collCount = categoryJsonObj.getString(NUMBER_OF_BOOKS);
                            if (collCount != null && !collCount.isEmpty()) {
                                long coll_count = Long.parseLong(collCount);
                                responseBookVo.setCollectionCountIfGroupColl(coll_count);
                            }
                        }
                    }
                    // get the bookList string from category object
                    if (categoryJsonObj.has(BOOKLIST_MAIN_TAG)) {
                        String mainData = categoryJsonObj.getString(BOOKLIST_MAIN_TAG);
                        // parse the object
                        JSONArray bookArr = new JSONArray(mainData);
                        for (int i = 0; i < bookArr.length(); i++) {
                            bookObj = new UserBookVO();
                            // The root timestamp is copied onto every book of the page.
                            if(jsonObject.has(TIMESTAMP)){
                                bookObj.setBookTimestamp(jsonObject.getString(TIMESTAMP));
                            }
                            JSONObject encJsonObj = bookArr.getJSONObject(i);
                            // Encryption is read from the entry here and read again from the book
                            // object below; when both exist, the book object's value is the one
                            // kept.
                            if (encJsonObj.has(BOOKLIST_ENCRYPTION_TAG)) {
                                boolean isEncryption = encJsonObj.getBoolean(BOOKLIST_ENCRYPTION_TAG);
                                bookObj.setBookEncrypt(isEncryption);
                            }
                            JSONObject bookJsonObj = bookArr.getJSONObject(i).getJSONObject(BOOKLIST_BOOK_TAG);
                            // get the book id
                            if (bookJsonObj.has(BOOKLIST_ID_TAG)) {
                                long bookId = bookJsonObj.getLong(BOOKLIST_ID_TAG);
                                bookObj.setId(bookId);
                            }
                                // get the isbn
                            if (bookJsonObj.has(BOOKLIST_ISBN_TAG)) {
                                String bookIsbn = bookJsonObj.getString(BOOKLIST_ISBN_TAG);
                                bookObj.setBookISBN(bookIsbn);
                            }

                            if (bookJsonObj.has(FAVOURITE)) {
                                String favouriteState = bookJsonObj.getString(FAVOURITE);
                                bookObj.setFavourite(favouriteState);
                            }

                            // get the booktitle
                            if (bookJsonObj.has(BOOKLIST_TITLE_TAG)) {
                                String bookTitle = bookJsonObj.getString(BOOKLIST_TITLE_TAG);
                                bookObj.setBookTitle(bookTitle);
                            }
                            // get the thumbnail
                            if (bookJsonObj.has(BOOKLIST_THUMBNAIL_TAG)) {
                                String bookthumb = bookJsonObj.getString(BOOKLIST_THUMBNAIL_TAG);
                                bookObj.setThumbURI(bookthumb);
                            }
                            if (bookJsonObj.has(BOOKLIST_PREVIEWURL_TAG)) {
                                bookObj.setPreviewUri(bookJsonObj.getString(BOOKLIST_PREVIEWURL_TAG));
                            }
                            if (bookJsonObj.has(BOOKLIST_PAGES_TAG)) {
                                int totalPages = bookJsonObj.getInt(BOOKLIST_PAGES_TAG);
                                bookObj.setBookPages(totalPages);
                            }

                            if (bookJsonObj.has(BOOKLIST_AUTHOR_NAME_TAG)) {
                                String author = bookJsonObj.getString(BOOKLIST_AUTHOR_NAME_TAG);
                                bookObj.setAuthorName(author);
                            }

                            if (bookJsonObj.has(EPUB_ENCR_TYPE)) {
                                String encrptType  = bookJsonObj.getString(EPUB_ENCR_TYPE);
                                bookObj.setEpubEncryptionType(encrptType);
                            }

                            // <books.format : string>
                            if (bookJsonObj.has("formats")) {
                                JSONObject formatsJsonObj = bookJsonObj.getJSONArray("formats").getJSONObject(0);
                                if (formatsJsonObj.has(BOOK_FORMAT_NAME))
                                {
                                    if (!(formatsJsonObj.getString("name")).equals("null")) {
                                        EBookType bookFormat = EBookType.valueOf(formatsJsonObj.getString("name"));
                                        bookObj.setBookType(bookFormat);
                                    }
                                } else {
                                    EBookType bookFormat = EBookType.DEFAULT;
                                    bookObj.setBookType(bookFormat);
                                }
                            } else {
                                EBookType bookFormat = EBookType.DEFAULT;
                                bookObj.setBookType(bookFormat);
                            }
                            // <books.description : string>
                            if (bookJsonObj.has(BOOKLIST_DESCRIPTION_TAG)) {
                                String description = bookJsonObj.getString(BOOKLIST_DESCRIPTION_TAG);
                                bookObj.setDescription(description);
                            }
                            // <books.categoryName : string>
                            if (bookJsonObj.has(BOOKLIST_CATEGORY_TAG)) {
                                String strCategory = bookJsonObj.getString(BOOKLIST_CATEGORY_TAG);
                                bookObj.setCategoryName(strCategory);
                            }

                            // <books.version : string>
                            if (bookJsonObj.has(BOOKLIST_VERSION_TAG)) {
                                String updatedVersion = bookJsonObj.getString(BOOKLIST_VERSION_TAG);
                                bookObj.setUpdatedBookVersion(updatedVersion);

                                bookObj.setPreviousBookVersion(updatedVersion);
                            }

                            // <books.BookType: (Licenced,Forsale)>
                            if (bookJsonObj.has(BOOKLIST_TYPE_TAG)) {
                                // Type 1 clears the prepacked flag and type 2 sets it.
                                int type = bookJsonObj.getInt(BOOKLIST_TYPE_TAG);
                                if (type == BOOK_TYPE_LICENCED) {
                                    bookObj.setPrepackedBook(false);
                                } else if (type == BOOK_TYPE_PREPACKED) {
                                    bookObj.setPrepackedBook(true);
                                }

                            }
                            JSONArray classList;
                            // The raw class list is kept as JSON text, and each entry also becomes
                            // a UserClassVO with whichever of its fields are present. An empty
                            // array leaves the book's class list unset.
                            if (bookJsonObj.has("classList")) {
                                classList = bookJsonObj.getJSONArray("classList");
                                bookObj.setClassJsonList(classList.toString());
                                ArrayList<IClass> userClassVOs = new ArrayList<>();
                                for (int j = 0; j < classList.length(); j++) {
                                    UserClassVO classVO = new UserClassVO();
                                    if (classList.getJSONObject(j).has("classID"))
                                        classVO.setID(classList.getJSONObject(j).
                                                getString("classID"));
                                    if (classList.getJSONObject(j).has("roleID"))
                                        classVO.setRoleID(classList.getJSONObject(j).
                                                getString("roleID"));
                                    if (classList.getJSONObject(j).has("roleName"))
                                        classVO.setRoleName(classList.getJSONObject(j).
                                                getString("roleName"));
                                    if (classList.getJSONObject(j).has("suspendData"))
                                        classVO.setSuspendData(classList.getJSONObject(j).
                                                getString("suspendData"));
                                    userClassVOs.add(classVO);
                                }
                                if (userClassVOs.size() > 0) {
                                    bookObj.setClassList(userClassVOs);
                                }
                            }

                            if (bookJsonObj.has(BOOKLIST_ASSET_TYPE)) {
                                String assetType = bookJsonObj.getString(BOOKLIST_ASSET_TYPE);
                                bookObj.setBookAssetType(assetType);
                            }
                            // optString gives an empty string for a missing key, so mode, source
                            // and path are never null from here.
                            bookObj.setBookMode(bookJsonObj.optString(BOOKLIST_BOOK_MODE));
                            bookObj.setBookSource(bookJsonObj.optString(BOOKLIST_BOOK_SOURCE));
                            bookObj.setBookFilePath(bookJsonObj.optString(BOOKLIST_BOOK_FILE_PATH));

                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
                                String collectionType = bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE);
                                bookObj.setBookCollectionType(collectionType);
                            }
                            // Without a collection id, the book's own id is used, cast to int.
                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONID)) {
                                int collectionID = bookJsonObj.getInt(BOOKLIST_BOOK_COLLECTIONID);
                                bookObj.setBookCollectionID(collectionID);
                            } else {
                                bookObj.setBookCollectionID((int) bookObj.getBookID());
                            }
                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                                String collectionTitle = bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE);
                                bookObj.setBookCollectionTitle(collectionTitle);
                            }
                            if (bookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                                String collectionThumbNail = bookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL);
                                bookObj.setBookCollectionThumbnail(collectionThumbNail);
                            }
                            // The metadata limits arrive as strings and are turned into ints; a
                            // non-numeric value throws NumberFormatException, which is not caught
                            // here.
                            if (bookJsonObj.has(BOOKLST_META_DETA)) {
                                JSONObject metaData =  bookJsonObj.getJSONObject(BOOKLST_META_DETA);
                                if (metaData.has(MAX_HIGHLIGHT)) {
                                    bookObj.setMaxHighlight(Integer.parseInt(metaData.getString(MAX_HIGHLIGHT)));
                                }
                                if (metaData.has(MAX_WORDS)) {
                                    bookObj.setMaxWords(Integer.parseInt(metaData.getString(MAX_WORDS)));
                                }
                                if (metaData.has(MATHKEYBOARD)) {
                                    bookObj.setMathkeyboardEnable(metaData.getString(MATHKEYBOARD));
                                }
                                if (metaData.has(PROTRACTOR)) {
                                    bookObj.setProtractorEnable(metaData.getString(PROTRACTOR));
                                }
                                if (metaData.has(PUBLICATION_DATE)) {
                                    bookObj.setPublicationDate(metaData.getString(PUBLICATION_DATE));
                                }
                            }

                            boolean classAss = bookArr.getJSONObject(i).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG);
                            bookObj.setClassAssociated(classAss);
                            if (bookJsonObj.has(BOOKLIST_ENCRYPTION_TAG)) {
                                Boolean isEncrypt = (Boolean) bookJsonObj.getBoolean(BOOKLIST_ENCRYPTION_TAG);
                                bookObj.setBookEncrypt(isEncrypt);
                            }

                            // Parsed books start as not recently viewed, not from search, and
                            // NOT_STARTED.
                            bookObj.setIsRecentlyViewed(false);
                            bookObj.setIsFromElasticSearch(false);
                            bookObj.setCurrentState(BookState.NOT_STARTED);

                            listBooks.add(bookObj);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listBooks;
    }

    /**
     * Asks the server for the book's last visited folio with the user's token. A successful
     * response is only cast. Errors follow the session rules used elsewhere, with code 103 in the
     * session-expired role. Its token refresh reports to mContext, which must implement
     * IServiceResponseListener or the cast throws.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        new com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID()).
                fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                if (response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {

                    FetchBookLastVisitedFolioResponce responce = (FetchBookLastVisitedFolioResponce) response;

                }
            }

            @Override
            public void requestErrorOccured(ServiceException error) {
                if (error != null) {
                    if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> entryData = error.getInvalidFields().entrySet().iterator().next();
                        if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entryData.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else {
                            if (entryData.getValue() == 103 &&
                                    !(error.getResponseRequestType() == SERVICETYPES.REFRESH_USER_TOKEN)) {
                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),
                                        error.getResponseRequestType().toString(), (com.rentalio.services.listener.IServiceResponseListener) mContext);
                            } else {
                                if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                            Gravity.CENTER);
                                } else {
                                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entryData.getValue()), Toast.LENGTH_LONG,
                                            Gravity.CENTER);
                                }
                            }
                        }
                    }
                }
            }
        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());
    }

    /**
     * Opens a downloaded book through the group view. It first marks a book as launching, which
     * blocks further launches from this and other cards. For an online EPUB it requests the last
     * visited folio and waits 700 ms before the hand-off; otherwise it hands off at once. Each
     * path records the position, clears isReaderOpen and calls initiateDownload.
     */
    private void openBook() {
        GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
        System.out.println("book tap");
        if (Utils.isOnline(getContext()) && mBookDao.getBookAssetType()
                .equalsIgnoreCase(EBookType.EPUB.toString())) {
            getLastVistedPageFolioIdOnbooklaunch();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    isThumbClicked = false;
                    if (GlobalBookPositionManager.getInstance().
                            getLastSelectedCollectionPosition() != getPosition()) {
                        mPosition = getPosition();
                    }
                    GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
                    grpView.downloadbookposition(getPosition(), isThumbClicked);
                    BaseActivity.isReaderOpen = false;
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = false;
                }
            }, 700);

        } else {
            GlobalDataManager.getInstance().setIsBookClicked(true);
            isThumbClicked = false;
            if (GlobalBookPositionManager.getInstance().
                    getLastSelectedCollectionPosition() != getPosition()) {
                mPosition = getPosition();
            }
            GlobalBookPositionManager.getInstance().setLastSelectedCollectionPosition(getPosition());
            grpView.downloadbookposition(getPosition(), isThumbClicked);
            BaseActivity.isReaderOpen = false;
            grpView.initiateDownload(mBookDao, mPosition);
            ltibookdown = false;

        }
    }


    private void openHtmlBook(UserBookVO bookVoToLaunch) {
        String htmlBookPath = "file://" + Utils.getBookFolderPathCompat(bookVoToLaunch.getBookID() + "", bookVoToLaunch.getBookISBN())
                + "/index.html";
        Bundle bookBundle = new Bundle();
        bookBundle.putBoolean("isOriantationLocked", false);
        bookBundle.putString("path", htmlBookPath);
        bookBundle.putString("bookID", bookVoToLaunch.getBookID() + "");
        bookBundle.putString("bookTitle", bookVoToLaunch.getBookTitle());
        Intent bookIntent = new Intent(mContext, HtmlActivityPlayer.class);
        bookIntent.putExtras(bookBundle);
        mContext.startActivity(bookIntent);
    }
    /**
     * Shows a session-expired alert. OK logs the user out in the database and returns to the
     * launcher screen.
     */
    public void showSessionExpiredAlert() {
        DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {
                        DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);

                    }
                });
    }

    /**
     * Confirmed delete: releases the book's licence before local cleanup. A DEFAULT book type is
     * sent as "ANDROID"; any other type is sent as its enum name. The reply comes to
     * requestCompleted.
     */
    @Override
    public void onPostiveClick(Object object) {
        vo = (IBook)object;
        callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID" : vo.getBookType().toString());

    }

    /**
     * Cancelling the delete dialog does nothing.
     */
    @Override
    public void onNegativeClick(Object object) {

    }
    /**
     * Sends the licence-release request with the user's token. Success continues in
     * requestCompleted, which deletes the local copy.
     */
    private void callBookLicenceReleaseService(long bookId,String bookFormat) {

        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext)
                .getUserVO().getToken(), bookId, bookFormat  , this );

    }
    /**
     * Handles replies from the service adapter. A successful licence release deletes the local
     * copy. Successful mark or unmark re-enables the favourite glyph, redraws it and saves the
     * state; unmark also tells the tab fragment. A token refresh stores the new token, then
     * repeats the request named by its callback type. Exceptions are printed and swallowed.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

        try {
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)
                    && response.isSuccess()) {
                // Local cleanup happens only after the server confirms the release.
                onDeleteClick(mBook);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mViewBook.setVisibility(GONE);
                    mViewBookLayout.setVisibility(GONE);
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)
                    && response.isSuccess()) {
                mBookFavouriteIcon.setClickable(true);
                mBookDao.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }

                DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBookDao.getBookID());
            }
            else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)
                    && response.isSuccess()) {
                mBookFavouriteIcon.setClickable(true);
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }
                DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBookDao.getBookID());
                tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment);
            }else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
                // The new token goes both to the SDK model and to the stored user before any
                // retry, so the repeated request reads the new token from UserController.
                KitabooSDKModel.getInstance().setUserToken(((RefreshUserTokenResponse) response).getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                if (refreshUserTokenResponse.getCallbackRequestType().
                        equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "0");
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .unMarkFavouriteBooklist(mBookDao.getBookID(),
                                    UserController.getInstance(getContext()).getUserVO().getToken(), this);
                }
                else if(refreshUserTokenResponse.getCallbackRequestType()
                        .equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())){
                    GlobalDataManager.getInstance().updateFavorite(mContext, mBookDao, "1");
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), this);
                } else if(refreshUserTokenResponse.getCallbackRequestType()
                        .equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())){
                    KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext)
                            .getUserVO().getToken(),mBookDao.getBookID(), mBookFormat  , this );
                }
            }
        }
         catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Service error handler for favourite and licence requests. A session-expired code with auto
     * logoff on shows a toast. Otherwise it refreshes the token with this card as listener, so the
     * retry runs in requestCompleted. A failed refresh shows the session-expired toast.
     */
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException error) {
        if (error != null) {
            if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                Map.Entry<String, Integer> entryData = error.getInvalidFields().entrySet().iterator().next();
                if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                } else {
                    if (entryData.getValue() == Constants.SESSION_EXPIRE_ERRORCODE &&
                            !(error.getResponseRequestType() == Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
                                error.getResponseRequestType().toString(), this);
                    } else {
                        if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                    Gravity.CENTER);
                        }
                    }
                }
            }
        }
    }



    /**
     * Removes the local copy of a book. It reads the mapping count first, then resets the last
     * visited page to 1, marks the book not downloaded, clears any stored folder hash, and resets
     * the model's download fields. It also deletes the user's content for the book. Files are
     * deleted only when at most one mapping row exists; otherwise the delete finishes at once.
     */
    public void onDeleteClick(IBook bookObject) {

        UserBookVO userBookVOLocal = (UserBookVO) bookObject;
        int bookcount = DBController.getInstance(mContext).getManager().getBookMapingCount(userBookVOLocal.getBookID());
        DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int)
                UserController.getInstance(mContext).getUserVO().getUserID(), (int) userBookVOLocal.getBookID());
        DBController.getInstance(mContext).getManager().setBookDownloaded(userBookVOLocal.getBookID(),
                UserController.getInstance(mContext).getUserVO().getUserID(), false);
        // The folder-walk statics are reset so a later hash starts from zero.
        Utils.mCount=0;
        Utils.lastModifiedFile = null;
        Utils.mCount=0;
        Utils.lastModifiedFile = null;
        // The hash is overwritten with an empty value only when one exists.
        if (!DBController.getInstance(getContext()).getManager().
                getHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(),
                        userBookVOLocal.getBookID()).isEmpty()) {
            DBController.getInstance(getContext()).getManager().
                    insertHashingValue((int) UserController.getInstance(getContext()).getUserVO().getUserID(),
                            userBookVOLocal.getBookID(), "");
        }
        userBookVOLocal.setBookDownloaded(false);
        userBookVOLocal.setisBookDownloading(false);
        userBookVOLocal.setCurrentState(BookState.NOT_STARTED);
        userBookVOLocal.setCategoryID(0);
        userBookVOLocal.setPhysicalPackageAvailable(false);
        DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(
                UserController.getInstance(mContext).getUserVO().getUserID(), userBookVOLocal.getBookID());
        // With one mapping or none, the files are removed behind a non-cancellable spinner, and
        // onDeleteFinish closes it when the helper is done.
        if (bookcount <= 1) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();

            mShelfmodel.deleteBookFromCategory(userBookVOLocal, this);

        } else {
            onDeleteFinish(userBookVOLocal);
        }
    }

    /**
     * Closes the spinner if one was shown and resets the glyph to download. The tab fragment is
     * then told, so it can refresh its lists.
     */
    @Override
    public void onDeleteFinish(IBook book) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDownloadprogressbaritem.setVisibility(VISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        if (tabBookShelfFragmentListner!=null)
            tabBookShelfFragmentListner.onDeleteFinish(book);
    }

    /**
     * Called from the More Info dialog. It simulates a tap on the download container, so onClick
     * applies its usual checks.
     */
    @Override
    public void OnDownloadAction() {
        mDownloadIconContainer.callOnClick();
    }
        /**
         * Called from the More Info dialog to redraw the favourite glyph from the current flag. A
         * flag other than "1" or "true" becomes "0", shows the unmarked glyph, and tells the tab
         * fragment through unmarkAsFavouite. Otherwise the flag becomes "1" and the marked glyph
         * is shown.
         */
        @Override
        public void changeBookFavouriteState () {
            if (!mBookDao.isFavourite().equalsIgnoreCase("1") && !mBookDao.isFavourite().equalsIgnoreCase("true")) {
                mBookDao.setFavourite("0");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
                }else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                }

                tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment);
            }else {
                mBookDao.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
                if (getResources().getBoolean(R.bool.is_ACEP_client)) {
                    mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
                    mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
                }else {
                    mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                }
            }
    }

        /**
         * These getters let onDownloadingCurrent draw progress on another card's views.
         */
        public TextView getmDownloadprogressbaritem() {
            return this.mDownloadprogressbaritem;
        }
        public MobileCircularProgressButton getmCircularProgress() {
            return this.mCircularProgress;
        }
        public RelativeLayout getmDownloadIconContainer() {
            return this.mDownloadIconContainer;
        }
        public TextView getmTvProgress() {
            return this.mTvProgress;
        }

    }
