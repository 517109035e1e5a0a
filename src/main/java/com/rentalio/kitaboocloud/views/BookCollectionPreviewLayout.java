/*
 * Shows the bookshelf preview panel for one book or a book collection, and drives opening,
 * downloading, deleting and favouriting of those books. A constructor inflates one of three
 * layouts chosen by resource flags. initView must run next, because it binds the widget fields,
 * applies theme colours, wires the listeners and fills the inner collection list.
 * selectBookForInfo then fills the metadata rows and sets the open/download button through
 * setProgress. Service and download callbacks come back into this class, and download-all feeds
 * books one at a time through downloadNextBook, which downloadCompleted and downloadIntrrupted
 * call again.
 */
package com.rentalio.kitaboocloud.views;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.common.CirclePageIndicator;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.controller.UserController;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.MotionEvent;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioMediaPlayer;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.ltpmSDKRenderer.LTPMPlayerActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import java.util.HashMap;
import android.text.SpannableString;
import java.io.IOException;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import android.os.Handler;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import android.util.Log;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import java.util.LinkedHashSet;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

/**
 * Preview layout for a book collection shown on the bookshelf.
 *
 * Hosts the preview for either a book collection or a single book. It listens for downloads,
 * dialogs, deletes, service responses, clicks, touches, item clicks and horizontal list scrolls.
 * Both constructors leave the layout hidden, so the owner must make it visible.
 *
 * Preview panel for a book collection: binds the preview's widgets, lists the
 * collection's inner books and keeps the download/delete-all buttons in step
 * with their download state.
 *
 * <p>
 * Represents the Book Collection Preview Layout.
 * </p>
 *
 *
 * Bookshelf preview panel that reacts to downloads, deletes, dialogs, service responses, taps and
 * horizontal list scrolling, and opens the selected book in the matching player or reader.
 *
 * Collection preview panel for the bookshelf. It drives "download all" for the books in a
 * collection, one book at a time, and resets the Download All / Delete All links when a run stops.
 *
 * Preview panel for a book or a book collection: fills the preview fields for a selected book,
 * sets its download state and progress, and updates the inner collection list and its header.
 */
public class BookCollectionPreviewLayout extends FrameLayout
		implements DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnDialogOkActionListner, AbsHListView.OnScrollListener {

	/**
	 * Shows the collection's cover when selectBookForInfo focuses a book that has inner collection
	 * books. The original collection book's thumbnail is preferred over the current one.
	 */
	private ImageView collectionSelectedBookImage;

    /*LTPM client variable*/
	private TextView mCategoryName, mTxtSize, mTxtBookDescription, mTxtBookTitle, mTxtBookType,
			mBookSubject, mTextCollectioHeader, mTxtAuthorName, mPublisherName, mTextPages,
			mBookFavouriteIcon, mAudioplay, mBtnopen, mReferenceID, mCopyRightYear,
			mSeriesTitle, mSkilllevel, mTextLexileMeasure, mTextArLevel,
			mTextInterestLevel, mLanguage, mTextISBN, txtcollectionBookTitle,
			mTextDescriptionHeader, mMoreinfotitletxt, btnColletionClose;
	/**
	 * initView binds mClose and mPreviewClose to the same R.id.close view. mTextDownLoadAllText
	 * and mTextDeleteAllText are the Download All and Delete All links, whose clickability and
	 * colour many methods below switch together.
	 */
	private Button mClose, mPreviewClose, mTextDownLoadAllText, mTextDeleteAllText;

	private RelativeLayout mShadowContainer, mFavouriteContainer, mpreviewLayout;
	/**
	 * Bound to R.id.download_icon_container. onClick handles a tap on it like a tap on
	 * mBtnArchive, and only when is_ltpm_client is set.
	 */
	private RelativeLayout mDownloadLayout; // For LTPM

	private View mDivider;
	/**
	 * Created lazily by PlayOrPauseAudio from the audio preview URL and then reused, so a later
	 * play resumes the same player instead of building a new one. onPause and onDetachedFromWindow
	 * only pause it.
	 */
	private MediaPlayer mMediaPlayer;
	private Typeface customTypeFace;
	/**
	 * Built in setListner. Only the stack image's touch listener from checkForBookPreviews feeds
	 * it, and its TapGestureListener decides whether a tap opens the book or its preview pages.
	 */
	private GestureDetectorCompat mTapGestureDetector;
	/**
	 * Holds the preview page tuples that checkForBookPreviews reads from pages.xml.
	 * openBookPreview reads its collection, so no slide show opens until a preview has been
	 * parsed.
	 */
	private StackAdapter mAdapter;
	private LruStackAdapter mLruStackAdapter;
	private ImageView mStackImages;
	private TextView mDownloadprogressbaritem;
	/**
	 * Horizontal list of a collection's inner books. initView and selectBookForInfo rebuild its
	 * adapter over the static mCollectionArray, and this class listens to its scrolling to page in
	 * more books.
	 */
	HListView mInnerBookCollectionList;
	LinearLayout mBtnContainer,layoutcollectionInnerListView, layoutcollectionHeader, layoutDottedLine;
	/**
	 * Created in initView. deleteBookFromCategory receives this panel as its
	 * OnDeleteFinishListener, so removals report back to onDeleteFinish.
	 */
	private BookShelfViewHelper mShelfmodel;
	private CirclePageIndicator mPreviewIndicator;
	private LinearLayout mPreviewListContainer;
	private ProgressBar mProgressPreview;
	private TextView mTextUnzipping;
	/**
	 * Extra progress ring. The state handlers show it, drive it and hide it only when the
	 * is_ltpm_client flag is set.
	 */
	private MobileCircularProgressButton mCircularProgress;
	private TextView mBtnArchive, mBtnStatistics;
	/**
	 * Spinner that onDeleteClick shows while a single book is removed. onDeleteFinish dismisses
	 * it, and the device-release error paths cancel it.
	 */
	private ProgressDialog mDialog;
	/**
	 * Spinner shown while Delete All runs. The delete-all completion, its error path and
	 * onDeleteCollectionBooks close it.
	 */
	private ProgressDialog mDialogDelete;

	/**
	 * Main open/download button. setProgress sets its progress value, and its label switches
	 * between the download, resume, update, downloading and launch texts.
	 */
	private CircularProgressButton mBtnOpenDownload;
	boolean isDownloadbtnClickable = true;

	/**
	 * initView opens it on the "myPrefs" file. openBook writes isBookOpen through it, so openBook
	 * depends on initView having run first.
	 */
	private SharedPreferences _sharedpreferences;

	/**
	 * True while an inner book of a collection is focused. It is mirrored into the shared
	 * preference "innerViewClicked", read back in initView, and decides which layout branch
	 * selectBookForInfo takes. Both close buttons clear it.
	 */
	private boolean isInnerViewClicked = false;
	/**
	 * The retry answer of openBook's missing-folder dialog sets this just before calling
	 * onDeleteFinish. onDeleteFinish then calls openOrDownload once and clears the flag.
	 */
	private boolean startDownload = false;
	/**
	 * Root download folder under the app's external files directory. The download paths create it
	 * on first need and reuse it afterwards.
	 */
	File rootDir = null;
	/**
	 * Set when onBookClicked starts a download while online, so a later storage permission grant
	 * with request code 1 replays onBookClicked.
	 */
	private boolean isBookClicked = false;
	private TextView mTvProgress;
	private LrImageLoader mLrImageLoader;
	/**
	 * This is static, so a saved list state carries over from one instance of this view to the
	 * next.
	 *
	 * Static scroll state for the inner list, restored in initView once the adapter is set. It is
	 * shared by every instance of this layout.
     *
     * This is static and filled from the inner list before the selection changes, so the saved
     * scroll state outlives this view.
	 */
	private static Parcelable state;

	/**
	 * Each constructor overwrites this with its own argument, so the value read here does not
	 * survive construction. The final value is passed on to InnerBookCollectionAdapter and to
	 * BookCollectionInnerBookView.updatePreviewInfo.
	 */
	private String customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");

	/**
	 * These are the key names used to read book list and metadata entries. They must match the
	 * incoming data exactly, including case and hyphens.
	 *
	 * This tag contains all the books list.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";

	/**
	 * This tag contains individual book details.
	 */
	private final String BOOKLIST_BOOK_TAG = "book";

	/**
	 * This tag contains the unique id of the book.
	 */
	private final String BOOKLIST_ID_TAG = "id";

	/**
	 * This tag is used for fetching the ISBN of the book.
	 */
	private final String BOOKLIST_ISBN_TAG = "isbn";

	/**
	 * This tag is used for fetching the category of the book.
	 */
	private final String BOOKLIST_CATEGORY_TAG = "category";

	/**
	 * This tag is used for fetching book name.
	 */
	private final String BOOKLIST_TITLE_TAG = "title";

	/**
	 * This tag is used for fetching description of the book.
	 */
	private final String BOOKLIST_DESCRIPTION_TAG = "description";

	/**
	 * This tag is used for fetching the url of the cover image of the book.
	 */
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";

	/**
	 * This tag is used for fetching the book pages.
	 */
	private final String BOOKLIST_PAGES_TAG = "pages";

	/**
	 * Favourite tag of the book.
	 */
	private final String FAVOURITE = "favourite";

	/**
	 * This tag is used for fetching the class association of the book.
	 */
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";

	/**
	 * This tag defines whether book is encrypted or not.
	 */
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";

	/**
	 * This tag defines the url for the preview pages of the book.
	 */
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";

	/**
	 * This tag defines the version of the book.
	 */
	private final String BOOKLIST_VERSION_TAG = "version";

	/**
	 * This tag defines the type of the book.
	 */
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * These are the numeric book type codes matched against the type field: 2 means prepacked and
	 * 1 means licensed.
	 *
	 * Book type value for prepacked books.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;

	/**
	 * Book type value for licenced books.
	 */
	private final int BOOK_TYPE_LICENCED = 1;

	/**
	 * This tag is used for author of the book.
	 */
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	/**
	 * This tag contains the additional metadata of the book
	 */
	private final String BOOKLST_META_DETA = "clientBookMetaData";

	/**
	 * Feature name for books that support the math keyboard.
	 */
	private final String MATHKEYBOARD = "mathkeyboard";

	/**
	 * Feature name for books that support the protractor.
	 */
	private final String PROTRACTOR = "protractor";


	/**
	 * This tag is used for dictionary of the book.
	 */
	private final String BOOKLIST_DICT_ID = "dictionaryId";

	/**
	 * This tag is used for the read item id of the book.
	 */
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";

	/**
	 * This tag is used for the category id of the book
	 */
	private final String BOOKLIST_CATEGORY_ID = "categoryId";

	/**
	 * This tag is used for defining the asset type of the book.
	 */
	private final String BOOKLIST_ASSET_TYPE = "assetType";

	/**
	 * This tag defines the mode of the book.
	 */
	private final String BOOKLIST_BOOK_MODE = "MODE";

	/**
	 * This tag defines the file path of the book.
	 */
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";

	/**
	 * This tag defines the source of the book.
	 */
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";


	/**
	 * This tag contains collection type information
	 */
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";

	/**
	 * This tag contains collection title information
	 */
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";

	/**
	 * This tag contains collection ID information
	 */
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";

	/**
	 * This tag contains collection Thumbnail information
	 */
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";


	/**
	 * This tag contains chapter access ids
	 */
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";


	/**
	 * To get name tag from format list for a book
	 */
	private final String BOOK_FORMAT_NAME = "name";


	/**
	 * Metadata Key for MAX_HIGHLIGHT
	 */
	private final String MAX_HIGHLIGHT = "max-highlight";

	/**
	 * Metadata Key for MAX_WORDS
	 */
	private final String MAX_WORDS = "max-selectable-words";


	/**
	 * Metadata Key for COPYRIGHT_YEAR
	 */
	private final String COPYRIGHT_YEAR = "Copyright-Year";

	/**
	 * Metadata Key for SERIES_TITLE
	 */
	private final String Series_Title = "Series-Title";

	/**
	 * Metadata Key for DIRECTION
	 */
	private final String DIRECTION = "direction";

	/**
	 * Metadata Key for LOCALE
	 */
	private final String LOCALE = "locale";

	/**
	 * Metadata Key for AR_LEVEL
	 */
	private final String AR_Level = "AR-Level";

	/**
	 * Metadata Key for Lexile-measure
	 */
	private final String Lexile_Measure = "Lexile-Measure";

	/**
	 * Metadata Key for Show Folio
	 */
	private final String show_Folio = "showFolio";

	/**
	 * Metadata Key for Intrest_Level
	 */
	private final String Interest_Level = "Interest-Level";

	/**
	 * Metadata Key for Publisher
	 */
	private final String PUBLISHER_NAME = "Publisher";

	/**
	 * Metadata Key for Pages
	 */
	private final String META_DATA_PAGES = "Pages";
	/**
	 * Key that names the book count of a group collection in a fetch-books reply.
	 */
	private final String NUMBER_OF_BOOKS = "numberOfBooks";

	/**
	 * This tag contains the timestamp.
	 * */
	private final String TIMESTAMP = "timestamp";
	/**
	 * This key is not final, unlike its neighbours, so its value can be reassigned at runtime.
	 *
	 * This tag defines Epub encryption type of the book.
	 */
	private String EPUB_ENCR_TYPE = "epubEncryptionType";

	/**
	 * This tag defines value of Epub encryption type of the book.
	 */
	private final String ENCR_TYPEV2 = "V2";

	/**
	 * parseVideoToc fills this from toc.json, or from videoTOC.json when toc.json is missing. It
	 * is handed to the video player as the videoTocDataContent extra, and it is null when neither
	 * file could be read.
	 */
	private MediaTocParser mediaTocParser;

	/**
	 * openBook and the reader launches cast this to Activity, so the context given to a
	 * constructor must be an Activity before books can open.
	 */
	private Context mContext;

	boolean checkFirstLaunch = false;

	/**
	 * Asked to refreshAdapters when a close button is pressed or a favourite is removed.
	 */
	private final BookShelfTabFragment mBookShelfFragmentListner;
	/**
	 * User settings loaded in initView. They supply font sizes, the font-face check and several
	 * colours, so they must be loaded before setThemeColor runs.
	 */
	private UserSettingVO mUserSettingVO;

	/**
	 * Expandable shelf adapter. Its mSelBook is set to the focused book on open/download taps made
	 * outside search. Only the two constructors that take an adapter set this field.
	 */
	private BookCollectionCategoryExpandableAdapter adapter;

	/**
	 * The book the panel currently describes. selectBookForInfo, checkForBookPreviews and
	 * downloadInBookshelfSearchCompleted replace it, and nearly every action reads it, so one of
	 * those calls must happen before any button is used.
	 */
	private IBook mCurrBookSelected;
	/**
	 * More-info dialog fragment that hosts this panel. The close, archive and open paths dismiss
	 * it. Only the single-book constructor sets it.
	 */
	private MoreInfoDialogFragment dialog;

	/**
	 * Set by openBook. If a recently-viewed sync then fails with code 103 under auto log-off, a
	 * toast is shown instead of the session alert dialog.
	 */
	private boolean activityWillClose;
	private BookCollectionBookView bookView;
	private TextView mFavourite_text;
	/**
	 * Adapter of the inner list. It is rebuilt each time the collection branch runs, and it marks
	 * which inner book is selected.
	 */
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Host activity passed to initView. It receives download, delete and selection notifications,
	 * starts activities for results and is the target of permission requests.
	 */
	private BookShelfActivity mKitabooCorporateListener;
	/**
	 * Receiver for favourite and more-info results. The favourite reply handlers call it without a
	 * null check, so setListener must be called before favourites are toggled.
	 */
	private MoreInfoDialogActionListener mListener;
	/**
	 * Root book of the stack view, set through setRootBook. initView uses it only to compute
	 * totalNoOfCollCountForSelectedBook.
	 */
	private IBook mRootBook;
	private Context mSearchContext;
	private int mSelectedPos;
	private TextView singleBookCollection;
	/**
	 * Total number of books in the focused collection. It is shown in the collection header, and
	 * the scroll pager compares the stored count with it to decide whether to fetch more.
	 */
	private long totalNoOfCollCountForSelectedBook;
	private Gson gson = new Gson();


	/**
	 * Always inflates bookcollection_previewlayout, whatever the layout flags say, and starts
	 * hidden. initView later makes the panel visible.
	 */
	public BookCollectionPreviewLayout(Context context, AttributeSet attrs, int defStyle, String customId, BookShelfTabFragment bookShelfTabFragment) {
		super(context, attrs, defStyle);
		mContext = context;
		customBookID = customId;
		mBookShelfFragmentListner = bookShelfTabFragment;
		LayoutInflater.from(getContext())
				.inflate(R.layout.bookcollection_previewlayout, this);
		setVisibility(View.GONE);
	}

	private boolean isPLAYING = false;

	/**
	 * Picks the layout from resource flags, checking the world layout first and then
	 * is_ltpm_client. The ltpm branch does not call setVisibility, so that layout starts with the
	 * default visible state.
	 */
	public BookCollectionPreviewLayout(Context context, AttributeSet attrs, String customID, BookShelfTabFragment bookShelfTabFragment) {
		super(context, attrs);
		customBookID = customID;
		mContext = context;
		mBookShelfFragmentListner = bookShelfTabFragment;
		if(getResources().getBoolean(R.bool.world_bookcollection_previewlayout)){
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client)/*LTPM_CLIENT*/){
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
		}else {
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Service handler of the latest download-all or page fetch. The token-refresh retry in
	 * FetchRemainingCollFromServerOnScroll reuses it.
	 */
	private ServiceHandler mServicehandler;
	/**
	 * The user's mute setting as text, compared with "true" and "false" ignoring case. initView
	 * loads it before setThemeColor, which reads it when show_audio_play is on.
	 */
	private String mIsAudioMuted;
	/**
	 * Whether the preview audio is meant to be playing. onClick, onPause and onDetachedFromWindow
	 * use it to decide whether to pause.
	 */
	private boolean mIsAudioPlaying;

	/**
	 * This is the callback contract for the more-info dialog. It reports favourite changes, book
	 * status, interrupted or completed downloads from search, and deletions back to the host.
     *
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

	/**
	 * This is static, so one list is shared by every instance of this layout and outlives any
	 * single view. Changes made through one preview are seen by the others.
	 *
	 * Static, so the list outlives any single preview instance. It is replaced only when a book
	 * with a non-empty collection is passed to initView. An empty collection leaves the previous
	 * list in place.
     *
     * Static, so every instance of this layout shares one list; proceedDownloadBook scans it to
     * decide whether the delete-all control is enabled.
	 *
	 * Static, so the list is shared by every instance of this layout.
	 *
	 * Static, so every instance of this layout shares one collection list. It persists for as long
	 * as the class stays loaded.
     *
     * This list is static, so every preview layout shares it. It is only replaced when the shown
     * book has collections, so for a single book it still holds the previous collection's books.
	 *
	 * The list is static, so every instance of this layout shares one collection.
	 *
	 * The list is static, so every instance of this layout shares it.
	 */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<>();

	private static long collectionSelectedBookId;

	/**
	 * This is static and shared across all instances. It stays null until something assigns it, so
	 * readers must handle null.
	 *
	 * Static and recreated empty on each online call of checkInnerBookDownloadingStatus.
   *
   * Both lists are static, so every instance of this layout shares them. mCollectionArray holds
   * the whole collection. mBookCollectionArray is rebuilt by updateDownloadAllTxt and holds only
   * the books that can be downloaded.
	 */
	private static ArrayList<IBook> mBookCollectionArray;

	/**
	 * Book chosen in the delete confirmation. The device-release replay after a token refresh
	 * reads it again.
	 */
	private IBook vo;
	/**
	 * The collection book whose inner list is shown. It is kept so later inner selections can
	 * restore it as the host's root book and show its thumbnail.
	 */
	private IBook mOriginalCollectionBook;

	/**
	 * Collection book kept while the panel is not in inner view. selectBookForInfo has a parameter
	 * with the same name that hides this field, so only the uses written with this. reach it.
	 */
	private IBook mCurrBookCollectionBook;

	/**
	 * Last fetch-books reply. The parser updates its collection count when the reply carries
	 * numberOfBooks.
	 */
	private FetchBooksForCollectionResponse responseBookVo;

	/**
	 * Preview error text. It is hidden once the previews load and also when they fail.
	 */
	private TextView mTxtErrorMessage;

	/**
	 * Creates the preview layout for a book collection.
	 */
	public BookCollectionPreviewLayout(Context mContext, BookCollectionCategoryExpandableAdapter adapter,String customBookID, BookShelfTabFragment mBookShelfFragmentListner) {
		// Makes the same three-way layout choice as the constructor above, but hides the view in
		// every branch. The argument, not the shared preference read first, is what ends up in
		// customBookID.
		super(mContext);
		this.customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");
		gson = new Gson();
		this.customBookID=customBookID;
		this.adapter=adapter;
		this.mContext=mContext;
		this.mBookShelfFragmentListner=mBookShelfFragmentListner;

		if(mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else
		{
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the preview layout for a single book; on LTPM clients the
	 * audio preview starts unless the user muted audio.
	 */
	public BookCollectionPreviewLayout(Context mContext, BookCollectionCategoryExpandableAdapter adapter,
			IBook mCurrBookSelected, String customBookID, BookShelfTabFragment mBookShelfFragmentListner, MoreInfoDialogFragment dialog) {
		// Also keeps the focused book and the dialog that hosts the panel. PlayOrPauseAudio below
		// reads mCurrBookSelected, so it has to be assigned before the audio check.
		super(mContext);
		this.adapter = adapter;
		this.customBookID = Utils.getSharedPreferenceStringValue(this.mContext, "myPrefs", Constants.customBookID, "");
		gson = new Gson();
		this.customBookID=customBookID;
		this.mCurrBookSelected = mCurrBookSelected;
		this.mContext=mContext;
		this.mBookShelfFragmentListner=mBookShelfFragmentListner;
		this.dialog = dialog;

		if(mContext.getResources().getBoolean(R.bool.world_bookcollection_previewlayout))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.world_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else if(mContext.getResources().getBoolean(R.bool.is_ltpm_client))
		{
			LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}
		else
		{
			LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_previewlayout, this);
			setVisibility(View.GONE);
		}

		// On is_ltpm_client the preview audio starts during construction when the stored mute
		// setting equals "false", ignoring case. Any other value, "true" included, leaves it
		// silent.
		if(getResources().getBoolean(R.bool.is_ltpm_client))
		{
			mIsAudioMuted = DBController.getInstance(this.mContext).getManager().getUserSettings(UserController.getInstance(this.mContext).getUserVO().getUserID()).getIsAudioMute();
			if (mIsAudioMuted.equalsIgnoreCase("false"))
			{
				PlayOrPauseAudio(true);
			} else {
				mIsAudioPlaying = false;
			}
		}
	}

	/**
	 * PlayOrPause audio of the book
	 * @param isPlay true to play the audio preview, false to pause it
	 */
	private void PlayOrPauseAudio(boolean isPlay)
	{
		// Play does something only when the book has an audio preview URL. Online, an existing
		// player is resumed; otherwise MediaPlayer.create builds and prepares one from the URL,
		// and it returns null when it cannot, so nothing plays. Offline, only a toast is shown.
		// mIsAudioPlaying is set to true in all three cases.
		if(isPlay)
		{
			if (mCurrBookSelected.getClientAudioPreviewUrl() != null)
			{
				if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext))
				{
					if (mMediaPlayer != null)  //Resume the existing Media Player.
					{
						mMediaPlayer.start();
					}
					else
					{
						mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(mCurrBookSelected.getClientAudioPreviewUrl()));

						if(mMediaPlayer != null)
						{
							mMediaPlayer.start();
						}
					}


				}
				else
				{
					DialogUtils.displayToast(mContext, getResources().getString(R.string.need_internet_to_play_audio), Toast.LENGTH_SHORT, Gravity.CENTER);
				}

				mIsAudioPlaying = true;
			}
		}
		else
		{
			// Pause is skipped when no player exists or it is not playing, and mIsAudioPlaying is
			// cleared only when a pause really happens.
			if(mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				mIsAudioPlaying = false;
				mMediaPlayer.pause();
			}
		}
	}

	/**
	 * Binds every widget, applies the theme and client-flag visibility, wires listeners and fills
	 * the inner list for currBookObject, then shows the panel. selectBookForInfo and all click
	 * handling use the fields set here, so this must run first.
	 */
	public void initView(BookShelfActivity listener, IBook currBookObject) {

		// Loaded first because setThemeColor, called further down, reads mIsAudioMuted.
		mIsAudioMuted = DBController.getInstance(mContext).getManager()
				.getUserSettings(UserController.getInstance(mContext).getUserVO().getUserID()).getIsAudioMute();

		// The header count comes from the database. When it reports 0, the root book's own
		// collection size is used instead: a database count of 0 with 12 books in the root's
		// collection gives 12. Without a root book the previous value is kept.
		if(mRootBook!=null) {
		 totalNoOfCollCountForSelectedBook=DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(),mRootBook.getBookID());

			if(totalNoOfCollCountForSelectedBook==0){
				totalNoOfCollCountForSelectedBook=	mRootBook.getBookCollections().size();

			}
		}
		_sharedpreferences = mContext.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);

		this.setVisibility(VISIBLE);
		mKitabooCorporateListener = listener;
		mShelfmodel = new BookShelfViewHelper();
		mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
		mTextUnzipping = (TextView) findViewById(R.id.tvUnzipping);
		mBtnOpenDownload = (CircularProgressButton) findViewById(R.id.btnOpenDownload);
		mBtnopen = (TextView) findViewById(R.id.btnopen);
		mPreviewClose = (Button) findViewById(R.id.close);
		mTxtBookType = (TextView) findViewById(R.id.txtBookType);
		mBtnArchive = (TextView) findViewById(R.id.btnArchive);

		// The archive button is hidden on is_ltpm_client, where mBtnopen and the download icon
		// take its place.
		if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
			mBtnArchive.setVisibility(GONE);
		} else {
			mBtnArchive.setVisibility(View.VISIBLE);
		}

		mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.download_icon_container);

		mAudioplay = (TextView) findViewById(R.id.icon1);
		mBtnStatistics = (TextView) findViewById(R.id.btnstatics);
		mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
		mStackImages = (ImageView) findViewById(R.id.stackImages);
		mDivider = (View) findViewById(R.id.divider);
		mMoreinfotitletxt=(TextView) findViewById(R.id.dialog_title);
		mMoreinfotitletxt.setText(getResources().getString(R.string.more_info));

		mFavourite_text = (TextView) findViewById(R.id.favourite_text);
		mFavouriteContainer = (RelativeLayout) findViewById(R.id.favourite_container);
		// The favourite icon is a different view on is_ACEP_client. setListner and setThemeColor
		// use whichever view is bound here.
		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon_acep);
		} else {
			mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
		}

		// show_favourite_enable only turns the icon on. Without the flag the icon keeps the
		// visibility the layout gives it.
		if (getResources().getBoolean(R.bool.show_favourite_enable)) {
			mBookFavouriteIcon.setVisibility(View.VISIBLE);
		}

		if (getResources().getBoolean(R.bool.is_ACEP_client)) {
			mFavourite_text.setVisibility(View.VISIBLE);
			mFavouriteContainer.setVisibility(View.VISIBLE);
		} else {
			mFavourite_text.setVisibility(View.GONE);
			mFavouriteContainer.setVisibility(View.GONE);
		}

		mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
		// A favourite value of "1" or "true", in any case, is normalised to "1" and coloured as
		// marked; any other value becomes "0". isFavourite must return a non-null string here.
		if (mCurrBookSelected != null &&(mCurrBookSelected.isFavourite().equalsIgnoreCase("1") || mCurrBookSelected.isFavourite().equalsIgnoreCase("true"))) {

			mCurrBookSelected.setFavourite("1");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_favourite_icon_color));
			} else {
				mBookFavouriteIcon.setTextColor(Color.YELLOW);
			}
		} else if (mCurrBookSelected != null) {
			mCurrBookSelected.setFavourite("0");

			if (getResources().getBoolean(R.bool.is_ACEP_client)) {
				mBookFavouriteIcon.setTextColor(getResources().getColor(R.color.acep_unfavourite_icon_color));
			} else {
				mBookFavouriteIcon.setTextColor(Color.WHITE);
			}
		}
		mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
		mTvProgress = (TextView) findViewById(R.id.tvProgress);
		mpreviewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
		mPreviewListContainer = (LinearLayout) findViewById(R.id.ll_download_container);

		mSkilllevel = (TextView) findViewById(R.id.txtSkilllevel);

		mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
		mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
		mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
		mClose = (Button) findViewById(R.id.close);
		btnColletionClose = (TextView) findViewById(R.id.btnColletionClose);
		mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
		mTextDescriptionHeader=(TextView) findViewById(R.id.tab_text_description_head);
		mSeriesTitle=(TextView) findViewById(R.id.tab_series_title);
		mBookSubject=(TextView) findViewById(R.id.tab_book_subject);
		singleBookCollection=(TextView) findViewById(R.id.singleBookCollection);
		mPublisherName = (TextView) findViewById(R.id.tab_text_publisher);
		mReferenceID = (TextView) findViewById(R.id.tab_text_reference_id);
		mCopyRightYear = (TextView) findViewById(R.id.tab_text_copy_right);
		mTextISBN = (TextView) findViewById(R.id.tab_text_isbn);
		mLanguage = (TextView) findViewById(R.id.tab_text_language);
		mTextPages = (TextView) findViewById(R.id.tab_text_pages);
		mTextInterestLevel = (TextView) findViewById(R.id.tab_text_interest);
		mTextLexileMeasure = (TextView) findViewById(R.id.tab_text_lexile);
		mTextArLevel = (TextView) findViewById(R.id.tab_text_ar);
		mCategoryName = (TextView) findViewById(R.id.tab_category_name);
		mTxtSize = (TextView) findViewById(R.id.txtsize);




		// The two links are bound before checkForButtonStatus and setListner, which both use them.
		mTextDownLoadAllText = (Button) findViewById(R.id.txtDownloadAll);
		mTextDeleteAllText = (Button) findViewById(R.id.txtDeleteAll);
		mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
		layoutcollectionInnerListView = (LinearLayout)findViewById(R.id.layoutcollectionInnerListView);
		layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);

		layoutDottedLine=(LinearLayout)findViewById(R.id.layoutDottedLine);
		mTextCollectioHeader=(TextView) findViewById(R.id.txtCollectionHeader);
		collectionSelectedBookImage=(ImageView) findViewById(R.id.collectionSelectedBookImage);
		txtcollectionBookTitle=(TextView) findViewById(R.id.txtcollectionBookTitle);

		customTypeFace = Typefaces.get(mContext,
				mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mUserSettingVO = UserController.getInstance(mContext).getUserSettings();

		mTxtBookType.setAllCaps(true);
		mBtnArchive.setAllCaps(true);
		// is_Oup_client lets the collection title take two lines at 16sp. Other builds keep it on
		// one line and cut it off with an ellipsis at the end.
		if(getResources().getBoolean(R.bool.is_Oup_client)){
			txtcollectionBookTitle.setSingleLine(false);
			txtcollectionBookTitle.setMaxLines(2);
			txtcollectionBookTitle.setTextSize(16);
		}
		else {
			txtcollectionBookTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		if(getResources().getBoolean(R.bool.is_ACEP_client)){
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.acep_view_book_text));
		}else{
			mBtnStatistics.setAllCaps(true);
			mBtnStatistics.setText(getResources().getString(R.string.preview_statistics_button));
		}

		mBtnOpenDownload.setAllCaps(true);
		// setThemeColor reads currBookObject's favourite state whenever show_favourite_enable is
		// set.
		setThemeColor(currBookObject);

		// Registers this panel as click listener for the buttons and creates the tap detector, so
		// it must come after the findViewById calls above.
		setListner();
		// setZ exists only from API 21, hence the version check. It raises the progress text above
		// its sibling views.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mTvProgress.setZ(5.0f);
		}
		// Restores whether an inner book was focused last time, defaulting to false.
		isInnerViewClicked=Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
		// The custom font is applied only when a login header font face is configured.
		if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty())
			setCustomTypeFace();

		// With show_thumbnail_landscape, FIT_CENTER keeps the thumbnails' aspect ratio; otherwise
		// FIT_XY stretches them to fill the view.
		if(mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)){
			collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mStackImages.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else {
			collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_XY);
			mStackImages.setScaleType(ImageView.ScaleType.FIT_XY);

		}
		if (currBookObject != null) {
			// The static list is replaced only when the book has collections. For a single book
			// the previous collection stays in place, and the button state below is computed from
			// it.
			if (currBookObject.getBookCollections().size() > 0) {
				mCollectionArray = currBookObject.getBookCollections();
			}
			checkForButtonStatus(mCollectionArray);

			// If Download All was pressed earlier, every book in the collection is marked
			// DOWNLOADING and recorded in the global collection-download map, so the loop below
			// finds all of them.
			if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
				for (IBook ubVO : mCollectionArray) {
					ubVO.setCurrentState(BookState.DOWNLOADING);
					GlobalDataManager.getInstance().getCollectionbookdownloading()
							.put(ubVO.getBookID(), (UserBookVO) ubVO);
				}
			}
			mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray,
					mContext, this, customBookID);
			mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
			// Restores the scroll position that selectBookForInfo saved before the list was
			// rebuilt.
			if (state != null) {
				mInnerBookCollectionList.onRestoreInstanceState(state);
			}

			// Stop the collection's books that are still downloading and continue them from this preview

			if(GlobalDataManager.getInstance().getCollectionbookdownloading()!=null){
				// Books that the global map holds as DOWNLOADING are stopped through the download
				// manager and gathered. After the last index,
				// checkInnerBookDownloadingStatusSingle requests fresh URLs for them and queues
				// them again with this panel as listener. Books missing from the map are left
				// alone.
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().size()>0){

					ArrayList<IBook> booksPresentInCollToDownalod=new ArrayList<IBook>();
					for(int i=0;i<mCollectionArray.size();i++){

						if(GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())!=null) {
							if (((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
								DownloadController.getInstance(mContext)
										.getDownloadManager().stopDownload(mCollectionArray.get(i));
								DownloadController.getInstance(mContext)
										.getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
								booksPresentInCollToDownalod.add(mCollectionArray.get(i));
							}
						}
						// The hand-off sits inside the loop on its last pass, so an empty
						// collection hands nothing off.
						if(i==mCollectionArray.size()-1){
							if(booksPresentInCollToDownalod.size()>0) {
								checkInnerBookDownloadingStatusSingle(booksPresentInCollToDownalod);
							}
						}
					}

				}
			}
		}
		// World-book builds show the extended metadata rows and hide language, category, type,
		// reference id and size. selectBookForInfo fills each row's content later.
		if(getResources().getBoolean(R.bool.is_it_worldbook)) {

				mTxtAuthorName.setVisibility(View.VISIBLE);
				mSeriesTitle.setVisibility(View.VISIBLE);
				mCopyRightYear.setVisibility(View.VISIBLE);
				mLanguage.setVisibility(GONE);
				mSeriesTitle.setVisibility(View.VISIBLE);
				mPublisherName.setVisibility(View.VISIBLE);
				mTextPages.setVisibility(View.VISIBLE);
				mBookSubject.setVisibility(View.VISIBLE);
				singleBookCollection.setVisibility(View.VISIBLE);
				mCategoryName.setVisibility(View.GONE);
				mTxtBookType.setVisibility(GONE);
				mTextArLevel.setVisibility(View.VISIBLE);
				mReferenceID.setVisibility(View.GONE);
				mTextInterestLevel.setVisibility(View.VISIBLE);
				mTextISBN.setVisibility(View.VISIBLE);
				mTxtSize.setVisibility(View.GONE);
				mTextLexileMeasure.setVisibility(View.VISIBLE);
				mTextDescriptionHeader.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * Any downloaded book enables Delete All, and any book not downloaded enables Download All.
	 * Delete All is disabled when no book is downloaded, but Download All is never disabled here,
	 * so a fully downloaded collection keeps its earlier Download All state. The parameter hides
	 * the static field of the same name.
	 */
	private void checkForButtonStatus(ArrayList<IBook> mCollectionArray){

         boolean isExists=false;
		for (IBook ubVO : mCollectionArray) {
			if (ubVO.isBookDownloaded()) {
				mTextDeleteAllText.setClickable(true);
                mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                isExists=true;
			} else {
				if(mTextDownLoadAllText!=null) {
					mTextDownLoadAllText.setClickable(true);
					mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}

		}

		if(!isExists) {

			 mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}
	/**
	 * Online only: restarts the download of the whole collection. It resets the static
	 * downloadable list, greys Download All, enables Delete All if any book is downloaded, then
	 * requests URLs through startDownloadOfAllContinue. Offline it does nothing, and any exception
	 * is printed and dropped.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext))
			try {
				mBookCollectionArray = new ArrayList<IBook>();

				mTextDownLoadAllText.setClickable(false);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				boolean isExists = false;
				if (mCollectionArray != null)
					for (IBook ubVO : mCollectionArray) {
						if (ubVO.isBookDownloaded()) {
							mTextDeleteAllText.setClickable(true);
							mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
							isExists = true;

							break;
						}

					}

				if (!isExists) {
					mTextDeleteAllText.setClickable(false);
					mTextDeleteAllText
							.setTextColor(Color.parseColor(GlobalDataManager
									.getInstance().getTheme().getBookshelf()
									.getCollection()
									.getLinkTextColorActivated()));
				}
				if (null != mCollectionArray) {
					startDownloadOfAllContinue(mCollectionArray);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}

    /**
     * Works like checkInnerBookDownloadingStatus but for a given subset of books. Download All is
     * greyed, and Delete All is decided from the subset alone, not the whole collection, before
     * the subset is resumed through startDownloadOfAllContinue. The static downloadable list is
     * left as it is.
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
                if (list != null) {
                    for (IBook bookDetail : list) {
                        if (bookDetail.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                                    .getInstance().getTheme().getBookshelf()
                                    .getCollection().getLinkTextColorDownload()));
                            isBookDownloaded = true;
                            break;
                        }
                    }

                }
                if (!isBookDownloaded) {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                            .getInstance().getTheme().getBookshelf()
                            .getCollection().getLinkTextColorActivated()));
                }

                if(list!=null) {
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
            // Only down, move and up change the flag; any other action, such as cancel, leaves
            // GlobalDataManager's scrolling flag as it was.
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
        // Applies the shelf font loaded in initView to the preview's text views and buttons, the
        // audio and favourite icons included. It runs after setThemeColor, which loaded the same
        // font file for the icon views.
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
        // The tap detector created here is fed only by the stack image's touch listener set in
        // checkForBookPreviews. The inner list is the only view checked for null, so every other
        // view must exist in the inflated layout.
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
        // Loads the shelf font for the icon views, then colours the panel from GlobalDataManager's
        // theme and the user settings. Color.parseColor throws IllegalArgumentException on a
        // malformed colour, and Integer.parseInt throws NumberFormatException on a non-numeric
        // font size, so the theme and setting strings must be valid.
        Typeface customTypeFaceIcon = Typefaces.get(mContext, mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        Resources resources = mContext.getResources();
        if(resources.getBoolean(R.bool.show_audio_play)) {
            mAudioplay.setTypeface(customTypeFaceIcon);
            mAudioplay.setVisibility(VISIBLE);
            mAudioplay.setAllCaps(false);
            // Shows the sound-off glyph only when the setting equals "true", ignoring case; any
            // other value shows sound-on.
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
            // Uses the same normalisation as initView: "1" or "true" becomes "1" with the marked
            // glyph, and anything else becomes "0" with the unmarked glyph. ACEP builds use their
            // own glyphs and colours.
            if (bookDetail.isFavourite().equalsIgnoreCase("1")||
                    bookDetail.isFavourite().equalsIgnoreCase("true")) {
                bookDetail.setFavourite("1");
                mBookFavouriteIcon.setTypeface(customTypeFace);
                mBookFavouriteIcon.setAllCaps(false);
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
        // This description colour is overwritten further down by the theme's description colour.
        mTxtBookDescription.setTextColor(Color.parseColor(mUserSettingVO.get_bookshelf_book_detail_color()));
        txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getTitleTextColor()));
        // Font sizes come from the user settings as strings and are applied in sp, so "18" gives
        // an 18sp collection title.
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
        // Download All starts in the download colour and Delete All in the activated colour. The
        // button-state helpers change both later.
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getLinkTextColorDownload()));
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager
                .getInstance().getTheme().getBookshelf().getCollection()
                .getLinkTextColorActivated()));

        mTvProgress.setTextColor(Color.parseColor(UserController
                .getInstance(mContext).getUserSettings()
                .getBookShelfIconsColor()));
        mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getDividerColor()));
        mMoreinfotitletxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMoreinfoTextColor()));
        mPreviewListContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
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
	 * Sends the recently-viewed history: the selected book first with the current time, then every
	 * other unsynced book with its stored timestamp. On success all sent books are written to the
	 * database as synced; on failure the same books are written with the synced flag false.
	 */
	private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
		JSONObject sessionHistoryMainJSONObj = new JSONObject();
		JSONArray sessionHistoryArray = new JSONArray();
		final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
		ArrayList<IBook> allUnSyncedBooksByUserIds = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		// Takes the selected book out of the unsynced list, so it is sent once and with a fresh
		// time.
		for (int i = 0; i < allUnSyncedBooksByUserIds.size(); i++) {
			if (allUnSyncedBooksByUserIds.get(i).getBookID() == mCurrBookSelected.getBookID()) {
				allUnSyncedBooksByUserIds.remove(i);
			}
		}
		unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
		unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedBooksByUserIds);
		try {
			for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
				JSONObject sessionHistoryObject = new JSONObject();
				sessionHistoryObject.put("collection_book_id", "" + iBook.getBookID());
				// Book ids are compared as numbers. The selected book gets Utils.getDateTime, and
				// the others keep their stored view time.
				if (iBook.getBookID() == mCurrBookSelected.getBookID()) {
					Calendar cUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
					sdf.format(cUTC.getTime());
					sessionHistoryObject.put("time", Utils.getDateTime());
				} else {
					sessionHistoryObject.put("time", iBook.getRecentlyViewTimeStamp());
				}
				sessionHistoryArray.put(sessionHistoryObject);
			}

			sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The key is missing only when a JSONException stopped the build, and then nothing is
		// sent.
		if (sessionHistoryMainJSONObj.has("sessionHistory"))
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj,
					new IServiceResponseListener() {
						@Override
						public void requestErrorOccured(ServiceException exception) {
							// Failure path: the timestamps are set the same way as on success, but
							// the rows are written with synced set to false.
							ArrayList<IBook> bookList = new ArrayList<IBook>();
							for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
								if (mCurrBookSelected.getBookID() == iBook.getBookID()) {
									iBook.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								}
								iBook.setIsRecentlyViewed(true);
								iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								bookList.add(iBook);
							}

							DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);
							// Only the first invalid field decides what happens. Code 103 with
							// auto log-off shows the session alert, or a toast once openBook has
							// set activityWillClose. Code 103 without auto log-off refreshes the
							// token, unless the failed call was itself the refresh.
							if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
								Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();
								if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
									if (activityWillClose) {
										DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									} else {
										showSessionExpiredAlert();
									}
								}
								// Auth token expired,refresh again
								else if (entry.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
									KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
											exception.getResponseRequestType().toString(), new IServiceResponseListener() {
												@Override
												public void requestErrorOccured(ServiceException refreshException) {

												}

												@Override
												public void requestCompleted(IServiceResponse refreshResult) throws JSONException {

													if (refreshResult.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) refreshResult;
														KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
														DBController.getInstance(getContext()).getManager().updateUserToken(((RefreshUserTokenResponse) refreshResult).getUserVO());
														// After a refresh the same JSON is sent again with
														// this refresh listener as callback. The resend's
														// result acts only when its request type is the
														// refresh type.
														KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
													}
												}
											});

								} else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								}
							}
						}

						@Override
						public void requestCompleted(IServiceResponse response) {
							ArrayList<IBook> bookList = new ArrayList<IBook>();
							for (IBook iBook : unsyncedAndCurrentRecentlyViewedBookList) {
								if (mCurrBookSelected.getBookID() == iBook.getBookID()) {
									iBook.setRecentlyViewTimeStamp(Utils.getDateTime());
								} else {
									iBook.setRecentlyViewTimeStamp(iBook.getRecentlyViewTimeStamp());
								}
								iBook.setIsRecentlyViewed(true);
								bookList.add(iBook);
							}

							DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, true);
						}
					});
	}

    /*
     * Opens the selected book: audio and video assets go to a media player
     * (local file or streaming source), all other books go to the reader.
     */
    private void openBook() {

        // Records the view, makes the book the UserController selection, then either launches a
        // player or asks for storage permission with request code 2. updatePermissionInPreview
        // answers a grant by calling openBook again. isBookOpen is written to the preferences in
        // both cases.
        activityWillClose = true;

        final String erorString = getResources().getString(
                R.string.error_in_open_book_hash1);
        setBookAsRecentlyViewedBook(mCurrBookSelected);

        // setting current selected book to UserController
        UserController.getInstance(mContext).setSelectedBook(
                mCurrBookSelected);

        final Bundle bundle = new Bundle();

        // Only the permission at index 1 of PERMISSIONS_STORAGE is checked.
        if (ContextCompat.checkSelfPermission(mContext,
                Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

            // Set before launching, so handlers that check it ignore further taps. The
            // reader-launch and error branches set it back to false; the media branches do not.
            BaseActivity.isReaderOpen = true;

            // Video and audio assets take the media path; everything else takes the reader path
            // below.
            if ((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected
                    .getBookAssetType().equals(EBookType.VIDEO.toString()))
                    || mCurrBookSelected.getBookAssetType()
                    .equalsIgnoreCase("audio")) {
                parseVideoToc((UserBookVO) mCurrBookSelected);
                Intent intent = new Intent(mContext, LinkVideoPlayer.class);
                bundle.putBoolean("isOriantationLocked", false);
                bundle.putBoolean("isBookshelfLaunch", true);
                bundle.putBoolean("isInline", false);
                bundle.putBoolean("isPlaying", true);
                bundle.putSerializable("videoTocDataContent", mediaTocParser);
                bundle.putString("bookTitle", mCurrBookSelected.getBookTitle());
                bundle.putBoolean("isOnline", false);
                // A media book that is not downloaded is played online. The streaming branches
                // below set isOnline to true again.
                if (!mCurrBookSelected.isBookDownloaded()) {
                    bundle.putBoolean("isOnline", true);
                } else {
                    bundle.putBoolean("isOnline", false);
                }
                String classID = null;
                // For Online-mode media, classID is taken from the first class and becomes "0"
                // when it is empty. It stays null when there is no class list.
                if (mCurrBookSelected.getBookMode() != null
                        && mCurrBookSelected.getBookMode().equals("Online")) {
                    if (mCurrBookSelected.getClassList() != null
                            && mCurrBookSelected.getClassList().get(0) != null) {
                        classID = mCurrBookSelected.getClassList().get(0).getID();
                        if (classID == null || classID.isEmpty()) {
                            classID = "0";
                        }

                    }

                    // The pattern captures the characters after "watch?v=", "/videos/" or "embed/"
                    // up to the first #, & or ?, so "watch?v=abc123&t=5" yields "abc123". When
                    // nothing matches, nothing is launched.
                    if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
                        Pattern p = Pattern
                                .compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        Matcher m = p.matcher(mCurrBookSelected.getBookFilePath());
                        if (m.find()) {
                            Intent youtubeintent = new Intent(mContext,
                                    YoutubeViewActivity.class);
                            youtubeintent.putExtra("VideoID", m.group());
                            youtubeintent.putExtra("classID", classID);
                            youtubeintent.putExtras(bundle);
                            mContext.startActivity(youtubeintent);
                        }
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
                        bundle.putString("videopath", mCurrBookSelected.getBookFilePath());
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        bundle.putString("classID", classID);
                        intent.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    } else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // Builds a path-only Uri just to take its last segment, so a file path of
                        // "a/b/12345" gives the videopath "/12345".
                        Uri uri = new Uri.Builder()
                                .path(mCurrBookSelected.getBookFilePath())
                                .build();
                        String vimeouri = "/" + uri.getLastPathSegment();
                        bundle.putString("videopath", vimeouri);
                        bundle.putBoolean("isOnline", true);
                        bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        bundle.putString("classID", classID);
                        intent.putExtras(bundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }
                } else {
                    // Offline media plays the first file in the book folder whose MIME type
                    // contains "audio" or "video". When listFiles returns null, the folder is
                    // treated as empty.
                    File file = new File(
                            Utils.getBookFolderPathCompat(""
                                    + mCurrBookSelected.getBookID(),
                                    mCurrBookSelected.getBookISBN()));

                    File mediaPath = null;
                    String mimetype;
                    for (File subFile : file.listFiles() != null ? file.listFiles() : new File[0]) {
                        mimetype = Utils.getMimeType(subFile.getAbsolutePath());

                        if (mimetype != null
                                && (mimetype.contains("audio") || mimetype
                                .contains("video"))) {
                            mediaPath = subFile;
                            break;
                        }
                    }
                    if (mediaPath != null) {
                        bundle.putBoolean("isOnline", false);
                        bundle.putString("mediathumbnail", file.getAbsolutePath());
                        bundle.putString("mediapath", mediaPath.getAbsolutePath());
                        // The player class follows the asset type: the video type name, ignoring
                        // case, gets VideoMediaPlayer, and "audio" gets AudioMediaPlayer.
                        if (mCurrBookSelected
                                .getBookAssetType()
                                .equalsIgnoreCase(
                                        com.rentalio.commons.Constants.EBookType.VIDEO
                                                .toString())) {
                            intent = new Intent(mContext, VideoMediaPlayer.class);
                        } else if (mCurrBookSelected.getBookAssetType()
                                .equalsIgnoreCase("audio")) {
                            intent = new Intent(mContext, AudioMediaPlayer.class);
                        }
                        bundle.putString("streamType",
                                LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        ((Activity) mKitabooCorporateListener)
                                .startActivity(intent);
                    }
                }

            } else {
                // Reader path: the book folder is resolved from the id and ISBN, and the book type
                // is read from assets/xml-bin/eBook.xml inside it.
                final String path = Utils
                        .getBookFolderPathCompat(
                                "" + mCurrBookSelected.getBookID(),
                                mCurrBookSelected.getBookISBN());
                final String newPath = path + "/assets/xml-bin/eBook.xml";
                final EBookType type = com.rentalio.kitaboocloud.utils.Utils
                        .readBookTypeFromXMLFile(newPath);
                // A background sync runs only for books that are neither EPUB nor prepacked and
                // whose folder exists.
                if (new File(path).exists()
                        && !mCurrBookSelected.getBookAssetType()
                        .equalsIgnoreCase("EPUB")
                        && !mCurrBookSelected.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .backgroundSync(
                                    mCurrBookSelected.getBookID(),
                                    UserController
                                            .getInstance(getContext())
                                            .getUserVO().getUserID());
                }

                // The Runnable is called directly through run(), so the whole launch happens
                // synchronously on the calling thread.
                new Runnable() {

                    @Override
                    public void run() {
                        Rect currentBookBounds = new Rect();

                        File bookDir = null;
                        if (new File(path).exists()) {
                            bookDir = new File(path);
                            SDKManager.getInstance().setBookPath(path);
                            // The static scan state in Utils is reset before getTotalFiles, as
                            // insertHashValue also does.
                            Utils.mCount = 0;
                            Utils.lastModifiedFile = null;
                            File bookFile = Utils
                                    .getTotalFiles(bookDir);
                            // If no file is found in the folder, the reader stays closed and an
                            // error alert is shown.
                            if (bookFile == null) {
                                BaseActivity.isReaderOpen = false;
                                DialogUtils
                                        .showAlert(
                                                new View(
                                                        BookCollectionPreviewLayout.this
                                                                .getContext()),
                                                1,
                                                mContext,
                                                BookCollectionPreviewLayout.this
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.book_error_hash),
                                                erorString, null);
                            } else {
                                // The hash input is the found file's name followed by its
                                // modification time in milliseconds.
                                String data = bookFile.getName().toString()
                                        + bookFile.lastModified();
                                String hashingValue = DBController
                                        .getInstance(
                                                BookCollectionPreviewLayout.this
                                                        .getContext())
                                        .getManager()
                                        .getHashingValue(
                                                (int) UserController
                                                        .getInstance(
                                                                BookCollectionPreviewLayout.this
                                                                        .getContext())
                                                        .getUserVO().getUserID(),
                                                mCurrBookSelected
                                                        .getBookID());
                                // First launch of an encrypted V2 EPUB that is not
                                // FIXED_EPUB_IMAGE, with no stored hash: the name-and-time string
                                // is encrypted with the ISBN as key and stored, and then the
                                // reader starts. Once a hash is stored, later launches take the
                                // branches below.
                                if (hashingValue
                                        .isEmpty()
                                        && (mCurrBookSelected
                                        .getBookAssetType()
                                        .equalsIgnoreCase(
                                                "EPUB")
                                        && mCurrBookSelected
                                        .isBookEncrypt()
                                        && mCurrBookSelected
                                        .getEpubEncryptionType()
                                        .equals(
                                                "V2") && !mCurrBookSelected
                                        .getBookType()
                                        .toString()
                                        .equals(
                                                "FIXED_EPUB_IMAGE"))) {
                                    Utils.mCount = 0;
                                    Utils.lastModifiedFile = null;
                                    data = Utils
                                            .encryptBlowfish(
                                                    data,
                                                    mCurrBookSelected
                                                            .getBookISBN());
                                    DBController
                                            .getInstance(
                                                    BookCollectionPreviewLayout.this
                                                            .getContext())
                                            .getManager()
                                            .insertHashingValue(
                                                    (int) UserController
                                                            .getInstance(
                                                                    BookCollectionPreviewLayout.this
                                                                            .getContext())
                                                            .getUserVO().getUserID(),
                                                    mCurrBookSelected
                                                            .getBookID(),
                                                    data);
                                    BaseActivity.isReaderOpen = false;
                                    // The SDK model receives the user's id, token, auth token and
                                    // role before the player starts.
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());
                                    final Intent intent;

                                    // is_ltpm_client selects LTPMPlayerActivity; other builds use
                                    // PlayerActivity.
                                    if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);
                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());
                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());

                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    // classID and lastPageSync come from the first class, so the
                                    // book needs a non-empty class list.
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else if(mCurrBookSelected
                                    .getBookAssetType()
                                    .equalsIgnoreCase(
                                            "EPUB")
                                    && mCurrBookSelected
                                    .isBookEncrypt()
                                    && mCurrBookSelected
                                    .getEpubEncryptionType()
                                    .equals(
                                            "V2")
                                    && mCurrBookSelected.getBookType()
                                    .toString()
                                    .equals(
                                            "FIXED_EPUB_IMAGE")){
                                    // Fixed-image V2 EPUBs: the stored hash is passed to
                                    // convertBlowFishToBaseString, and then the same launch extras
                                    // as in the branch above are sent.
                                    Utils.convertBlowFishToBaseString(
                                            hashingValue,
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());
                                    final Intent intent;

                                    if (getResources().getBoolean(R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);
                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());

                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());
                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                } else {
                                    // All remaining books, including EPUBs whose hash is already
                                    // stored, start the reader without touching the hash.
                                    BaseActivity.isReaderOpen = false;
                                    KitabooSDKModel.getInstance()
                                            .setUserID(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getUserID());
                                    KitabooSDKModel.getInstance()
                                            .setUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getToken());
                                    KitabooSDKModel.getInstance()
                                            .setAuthUserToken(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getClientAuth());
                                    KitabooSDKModel.getInstance()
                                            .setRoleName(
                                                    UserController
                                                            .getInstance(
                                                                    mContext)
                                                            .getUserVO()
                                                            .getRoleName());

                                    final Intent intent;
                                    if (getResources().getBoolean(
                                            R.bool.is_ltpm_client))
                                        intent = new Intent(mContext,
                                                LTPMPlayerActivity.class);
                                    else
                                        intent = new Intent(mContext,
                                                PlayerActivity.class);

                                    intent.putExtra("media_path", path);
                                    intent.putExtra("booktype",
                                            type.toString());
                                    intent.putExtra("bookDict",
                                            mCurrBookSelected.getDictionaryId());
                                    intent.putExtra("book_id",
                                            mCurrBookSelected.getBookID());
                                    intent.putExtra(
                                            "token",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getToken());

                                    intent.putExtra(
                                            "isEncrypt",
                                            mCurrBookSelected
                                                    .isBookEncrypt());

                                    intent.putExtra(
                                            "mathkeyboardenable",
                                            mCurrBookSelected
                                                    .getMathkeyboardEnable());
                                    intent.putExtra(
                                            "protractorenable",
                                            mCurrBookSelected
                                                    .getProtractorEnable());
                                    intent.putExtra(
                                            "encryptionType",
                                            mCurrBookSelected
                                                    .getEpubEncryptionType());
                                    intent.putExtra(
                                            "ISBN",
                                            mCurrBookSelected
                                                    .getBookISBN());
                                    intent.putExtra(
                                            "UserID",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getUserID());
                                    intent.putExtra(
                                            "Rolename",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getRoleName());
                                    intent.putExtra("classID",
                                            mCurrBookSelected
                                                    .getClassList().get(0)
                                                    .getID());
                                    intent.putExtra(
                                            "lastPageSync",
                                            mCurrBookSelected
                                                    .getClassList()
                                                    .get(0).getLastPageSync());
                                    intent.putExtra(
                                            "classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra("version",
                                            mCurrBookSelected
                                                    .getUpdatedBookVersion());
                                    intent.putExtra("searchQuery",
                                            mCurrBookSelected
                                                    .getBookshelfSearchText());
                                    intent.putExtra("classAssociated",
                                            mCurrBookSelected
                                                    .IsClassAssociated());
                                    intent.putExtra(
                                            "cloudUserName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO().getEMail());
                                    intent.putExtra(
                                            "cloudFirstName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getFirstName());
                                    intent.putExtra(
                                            "cloudLastName",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getLastName());
                                    intent.putExtra(
                                            "cloudProfilePic",
                                            UserController
                                                    .getInstance(mContext)
                                                    .getUserVO()
                                                    .getProfilePic());
                                    intent.putExtra("bookTitle",
                                            mCurrBookSelected
                                                    .getBookTitle());
                                    intent.putExtra(
                                            "asset_type",
                                            mCurrBookSelected
                                                    .getBookAssetType() == null ? "DEFAULT"
                                                    : mCurrBookSelected
                                                    .getBookAssetType());

                                    ((Activity) (mContext)).startActivityForResult(intent,
                                            1002);
                                    ((Activity) mContext).overridePendingTransition(0, 0);
                                }

                            }
                            // Marks a launch as under way whenever the folder exists, even if an
                            // error alert was shown above.
                            GlobalDataManager.getInstance()
                                    .setCurrentSelectedBookLaunch(true);
                        } else {
                            // When the book folder is missing, the user is asked whether to
                            // reload. Both positive branches do the same thing: reset the stored
                            // state, set startDownload and call onDeleteFinish, which then calls
                            // openOrDownload.
                            GlobalDataManager.getInstance()
                                    .setCurrentSelectedBookLaunch(false);
                            DialogUtils
                                    .showYesNoAlert(
                                            mCurrBookSelected,
                                            BookCollectionPreviewLayout.this
                                                    .getContext(),
                                            BookCollectionPreviewLayout.this
                                                    .getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.book_error),
                                            BookCollectionPreviewLayout.this
                                                    .getContext()
                                                    .getResources()
                                                    .getString(
                                                            R.string.error_in_open_book),
                                            new OnDialogYesNoActionListner() {

                                                @Override
                                                public void onPostiveClick(Object obj) {
                                                    IBook book = (IBook) obj;
                                                    if (BaseActivity.isReaderOpen == true) {
                                                        BaseActivity.isReaderOpen = false;
                                                        startDownload = true;
                                                        restoreBookState(book);
                                                        onDeleteFinish(book);
                                                    } else {
                                                        startDownload = true;
                                                        restoreBookState(book);
                                                        onDeleteFinish(book);
                                                    }
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .setCurrentSelectedBookLaunch(
                                                                    false);
                                                }

                                                @Override
                                                public void onNegativeClick(Object obj) {
                                                    IBook book = (IBook) obj;
                                                    BaseActivity.isReaderOpen = false;
                                                    restoreBookState(book);
                                                    GlobalDataManager
                                                            .getInstance()
                                                            .setCurrentSelectedBookLaunch(
                                                                    false);
                                                }

                                            });
                        }
                    }
                }.run();

            }
        } else {
            // Request code 2 brings the grant back to openBook through updatePermissionInPreview.
            ActivityCompat.requestPermissions((Activity)mKitabooCorporateListener,
                    Constants.PERMISSIONS_STORAGE, 2);
        }
        SharedPreferences.Editor editor = _sharedpreferences.edit();
        editor.putBoolean("isBookOpen", true);
        editor.commit();
    }

/*@formatter:off*/

    private void openHtmlBook(final IBook aBook) {
        final String htmlIndexFilePath = "file://" + Utils.getBookFolderPathCompat("" + aBook.getBookID(), aBook.getBookISBN()) + "/index.html";
        Bundle bun = new Bundle();
        bun.putBoolean("isOriantationLocked", false);
        bun.putString("path", htmlIndexFilePath);
        bun.putString("bookID", "" + aBook.getBookID());
        bun.putString("bookTitle", aBook.getBookTitle());
        Intent htmlIntent = new Intent(mContext, HtmlActivityPlayer.class);
        htmlIntent.putExtras(bun);
        mContext.startActivity(htmlIntent);
    }

    /**
     * Decides between downloading and opening. A download is needed when the package is missing on
     * disk or the stored previous version differs from the updated one. Otherwise an encrypted V2
     * book gets its hash stored, the host is told the download is complete, and the book opens.
     * Any exception, for example from a book that is not a UserBookVO, is printed and dropped.
     */
    public void onBookClicked() {

        try {
            mTvProgress.setText("");
            final UserBookVO mCurrBookSelectedVo = ((UserBookVO) mCurrBookSelected);
            boolean isPhysical = Utils.isPhysicalPackageMissing(mCurrBookSelectedVo.getBookID(), mCurrBookSelectedVo.getBookISBN(), mCurrBookSelectedVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), mCurrBookSelectedVo.getBookAssetType().equals(EBookType.VIDEO.toString()));

            // the stored version differs from the latest one, so the book has to be downloaded again
            String downloadVersion = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(getContext()).getUserVO().getUserID(), mCurrBookSelectedVo.getBookID()).getPreviousBookVersion();
            // The previous version compared here comes from the book's database record, not from
            // the book object in memory.
            boolean isNewVersionAvailable = false;
            if (!downloadVersion.equalsIgnoreCase(mCurrBookSelectedVo.getUpdatedBookVersion())) {
                isNewVersionAvailable = true;
            }

            if (isPhysical || isNewVersionAvailable) {
                // Only idle or failed states start a download: not started, paused, download
                // error, unzip error and waiting to be in queue.
                if (mCurrBookSelectedVo.getCurrentState() == BookState.NOT_STARTED || mCurrBookSelectedVo.getCurrentState() == BookState.PAUSED ||
                        mCurrBookSelectedVo.getCurrentState() == BookState.DOWNLOAD_ERROR || mCurrBookSelectedVo.getCurrentState() == BookState.UNZIP_ERROR
                        || mCurrBookSelectedVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                    if (Utils.isOnline(mKitabooCorporateListener)) {
                        isBookClicked = true;
                        // A downloaded book whose package is missing but whose version is current
                        // is left as it is.
                        if (mCurrBookSelectedVo.isBookDownloaded() && !isNewVersionAvailable) {
                            return;
                        }
                        // With permission, any leftover folder under ALLBOOKROOTPATH for this book
                        // id is removed before downloading. Without it, request code 1 makes
                        // updatePermissionInPreview call this method again.
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                            if (rootDir == null) {
                                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                if (!rootDir.exists()) {
                                    rootDir.mkdirs();
                                }
                            }
                            String bookrootpath = Constants.ALLBOOKROOTPATH + File.separator + mCurrBookSelected.getBookID();
                            File file = new File(bookrootpath);
                            if (file.exists()) {
                                try {
                                    delete(file);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                            downloadBookwithPermission(true, mCurrBookSelectedVo);
                        } else {
                            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
                        }

                    } else {
                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.alert_title), getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                    }
                } else if (mCurrBookSelectedVo.getCurrentState() == BookState.NOT_STARTED || mCurrBookSelectedVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {
                } else {
                    // Any other state, such as downloading, is handed to the download manager's
                    // stopDownload, so a tap during a download goes there.
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(mCurrBookSelectedVo);
                }
            } else {
                // Encrypted V2 books get their integrity hash written before they open.
                if(mCurrBookSelectedVo.isBookEncrypt()) {
                    if (mCurrBookSelectedVo.getEpubEncryptionType().equals("V2")) {
                        onUnzippedForHashing();
                    }
                }
                mKitabooCorporateListener.downloadCompleted(mCurrBookSelectedVo, true, mCurrBookSelectedVo);
                openBook();

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first: children go before their directory, and a directory is deleted only
     * once it lists no entries. For a/b/c.txt, c.txt goes first, then b, then a. Failed deletes
     * are not reported, and a directory that still has entries stays.
     */
    public void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();
            } else {
                for (String child : f.list()) {
                    delete(new File(f, child));
                }
                if (f.list().length == 0) {
                    f.delete();
                }
            }
        } else {
            f.delete();
        }
    }

    /**
     * Request code 1 comes from the download paths, 3 from the delete flow and 2 from openBook.
     * Both grant results must be granted, so the request must cover two permissions. On denial,
     * when the system says no rationale should be shown, an alert explains that storage permission
     * is missing.
     */
    public void updatePermissionInPreview(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // A pending book tap is replayed first, and then the download-all queue continues.
                if (isBookClicked) onBookClicked();
                downloadNextBook();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Replays a tap on the archive button.
                onClick(mBtnArchive);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        } else if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                openBook();

            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(mKitabooCorporateListener,
                        Constants.PERMISSIONS_STORAGE[1])) {
                    DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                }
            }
        }
    }

    /**
     * Asks the server for the book's download URL and then queues the download with the host as
     * listener. The book goes to INITIALIZE and then WAITING_TO_BE_IN_QUEUE, the download manager
     * is marked running, and the button stays disabled until the user answers the size dialog or
     * the call fails. DEFAULT book types are sent as "ANDROID".
     */
    private void downloadBookwithPermission(final boolean forResume, final UserBookVO userbookVo) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);


        userbookVo.setCurrentState(BookState.INITIALIZE);
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
        mBtnOpenDownload.setEnabled(false);
        mBtnOpenDownload.setClickable(false);

        ServiceHandler serviceObj = new ServiceHandler(mContext,getResources().getString(R.string.clientid));
        serviceObj.getUserBookDownload(userbookVo.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(),mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse aResponse) {
                final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) aResponse;
                // ACEP builds skip the size dialog and queue the book at once.
                if (!getResources().getBoolean(R.bool.is_ACEP_client)) {
                    if (aResponse == null) {
                        DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } else if (!responseObj.getFileSize().isEmpty() && getResources().getBoolean(R.bool.show_download_file_size)) {
                        // The dialog text depends on mobile data versus Wi-Fi and on video versus
                        // other books. When resuming, the size shown is the total minus the zip or
                        // tar already on disk, formatted with up to two decimals, so "120.5" minus
                        // 40.25 gives 80.25.
                        String fileDownloadSize = Utils.isMobileData(mContext) ? mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : String.format(getResources().getString(R.string.book_download_alert), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) ? String.format(getResources().getString(R.string.video_download_alert_wifi), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize())
                                : String.format(getResources().getString(R.string.book_download_alert_wifi), forResume ? (new DecimalFormat("##.##")).format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize());
                        // The first line of the formatted text becomes the dialog title and the
                        // second line its message.
                        String[] arrStr = fileDownloadSize.split("\n");

                        if (arrStr.length > 0) {
                            DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, arrStr[0].toString(), arrStr[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object aLinkedObject) {
                                    mBtnOpenDownload.setEnabled(true);
                                    mBtnOpenDownload.setClickable(true);
                                    proceedDownloadBook(responseObj);

                                }

                                // Cancel resets the book to NOT_STARTED unless it is paused or
                                // waiting; in those cases its state is kept.
                                @Override
                                public void onNegativeClick(Object aLinkedObject) {
                                    mBtnOpenDownload.setEnabled(true);
                                    mBtnOpenDownload.setClickable(true);
                                    if (userbookVo != null && userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                                        userbookVo.setCurrentState(BookState.NOT_STARTED);
                                    } else if (userbookVo != null) {
                                        userbookVo.setCurrentState(userbookVo.getCurrentState());
                                    }
                                }
                            });
                        }

                    } else {
                        proceedDownloadBook(responseObj);
                    }
                } else {
                    proceedDownloadBook(responseObj);

                }
            }

            // Stores the URL, recomputes Delete All from the whole collection, and adds the book
            // to the download queue with the host activity as listener.
            private void proceedDownloadBook(BookDownloadServiceResponse responseObj) {
                userbookVo.setDownloadURI(responseObj.getBookURL());
                boolean isDownloadedfile = false;
                for (IBook bookshelfmodelvo : mCollectionArray) {
                    if(bookshelfmodelvo.isBookDownloaded()){
                        if(!isDownloadedfile) {
                            isDownloadedfile = true;
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));                        }
                    }
                }
                if(!isDownloadedfile){
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }

                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userbookVo,UserController.getInstance(mContext).getUserVO().getUserID(), mKitabooCorporateListener);

            };

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException aException) {
                // On failure the book returns to NOT_STARTED, the button is enabled again, the
                // manager is marked idle and the host refreshes its lists before the error is
                // reported.
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                mBtnOpenDownload.setEnabled(true);
                mBtnOpenDownload.setClickable(true);
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                try {

                    if (aException.getInvalidFields() != null && !aException.getInvalidFields().isEmpty()) {
                        Set<Map.Entry<String, Integer>> entrySet = aException.getInvalidFields().entrySet();
                        Map.Entry<String, Integer> entry = entrySet.iterator().next();

                        // Code 103 shows the session alert under auto log-off. Otherwise it
                        // refreshes the token with this panel as listener, and requestCompleted
                        // replays onBookClicked for a DOWNLOADREQUEST. Code 911 marks the book
                        // downloaded and shows the launch label. Other codes show their mapped
                        // message.
                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                            showSessionExpiredAlert();
                        } else if (entry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), aException.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
                        } else if (entry.getValue() == 911) {
                            mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        } else if (aException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
                                    Gravity.CENTER);

                        } else {
                            DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);

                        }
                    } else {
                        DialogUtils.displayToast(mContext, aException.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                } catch (Exception ex) {
                    // Anything thrown while reporting ends in a generic unavailable toast, chosen
                    // by the asset type.
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }
        });


    }
/*@formatter:on*/

	private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl) 
	 {
		 // Collects the ids of the collection's downloaded books and sends a single delete-all
		 // request. Each id the server confirms is reset locally through onDeleteBookInCollection;
		 // books the server does not list stay downloaded. The Delete All spinner closes
		 // afterwards.
		 JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
			for(int j=0;j<booksPresentInColl.size();j++)
			{
				UserBookVO vo = (UserBookVO) booksPresentInColl.get(j);
				if(vo!=null&& vo.isBookDownloaded())
				{
					bookIdsOfBooksToBeDownload.put(vo.getBookID());
				}
			}

			KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(),bookIdsOfBooksToBeDownload,new IServiceResponseListener(){

				@Override
				public void requestCompleted(IServiceResponse response) 
				{
					deleteAllRequestCompleted(response);
				}

				private void deleteAllRequestCompleted(IServiceResponse response) {
					// Only a DELETE_ALL_BOOKS_REQUEST reply is handled; any other type leaves the
					// spinner open.
					if (response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST)) 
					{
						DeleteAllBooksResponse deleteAll = (DeleteAllBooksResponse)response;

						ArrayList<DownloadDeleteBookResponseVo> libraryResponseObject = deleteAll.getDeleteAllBooksResponseObj();
						for (DownloadDeleteBookResponseVo deleteResponseVo: libraryResponseObject)
						{
							for(int i=0;i<booksPresentInColl.size();i++)
							{

								// Confirmed ids are matched against the collection in a nested
								// loop, so the work grows with list size times reply size.
								if(((UserBookVO)booksPresentInColl.get(i)).getBookID()==deleteResponseVo.getBookId())
								{
									onDeleteBookInCollection(booksPresentInColl.get(i));
								}
							}
						}
						if(mDialogDelete!=null){mDialogDelete.cancel();mDialogDelete.dismiss();}
					
					}
				}

				@Override
				public void requestErrorOccured(ServiceException e) 
				{
					if(mDialogDelete!=null){mDialogDelete.cancel();mDialogDelete.dismiss();}
					if(e!=null)
					{
						if(e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty()){
						Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
						// Code 103 with auto log-off shows the session alert. Code 103 without it
						// refreshes the token and resends the same ids with the refresh listener
						// as callback, which is why that listener also passes non-refresh replies
						// on to deleteAllRequestCompleted.
						if(UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue()==103){

							showSessionExpiredAlert();
						}
						else if(entry.getValue()==103&&e!=null)
						{
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), new IServiceResponseListener() {
								
								@Override
								public void requestCompleted(IServiceResponse response) throws JSONException {
									if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
										RefreshUserTokenResponse refreshresponse = (RefreshUserTokenResponse) response;
										KitabooSDKModel.getInstance().setUserToken(refreshresponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshresponse.getUserVO());
										KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(),bookIdsOfBooksToBeDownload,this);
									} 
									else{
										deleteAllRequestCompleted(response);
									}
								}
								
								@Override
								public void requestErrorOccured(ServiceException serviceException) {
									
									
								}
							});
						
						}else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
							DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired) ,Toast.LENGTH_SHORT, Gravity.CENTER);
						} 

						else
						{

							DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
						
						}
						
					}else{
						
						DialogUtils.displayToast(mContext,e.getMessage() ,Toast.LENGTH_SHORT,Gravity.CENTER);
					
					}
					}

				}
			});
	 }

	 /**
	  * Resets one confirmed book: last page back to 1, marked not downloaded, state NOT_STARTED
	  * and user content removed. The mapping count is read first. With at most one mapping the
	  * book goes through deleteBookFromCategory; otherwise onDeleteFinish runs directly. Books not
	  * marked downloaded are skipped.
	  */
	 private void onDeleteBookInCollection(IBook book)
	 {


			if (book.isBookDownloaded()) {
				
				int bookCount=DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
				
				DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(getContext()).getUserVO().getUserID(),(int) book.getBookID());	// reset last visited page id to 1
				DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), false);
				((UserBookVO) book).setBookDownloaded(false);
				((UserBookVO) book).setisBookDownloading(false);
				book.setCurrentState(BookState.NOT_STARTED);
				((UserBookVO) book).setPhysicalPackageAvailable(false);
			
				DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),book.getBookID());
				

				if(bookCount<=1){
					mShelfmodel.deleteBookFromCategory(book, this);
				}else{
					onDeleteFinish(book);
				}
				// The host receives the whole collection list with the delete flag set, not only
				// this book.
				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray, true);
				
				mKitabooCorporateListener.bookDeleted();
			} 
			 
		}
	 
	 /**
	  * Download All for the collection: every undownloaded book is marked INITIALIZE and
	  * highlighted in the inner list, so the last one stays selected. One call then requests
	  * download URLs for all of them, and it is sent even when no book qualifies.
	  */
	 private void startDownloadOfAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInCollToDownalod) 
	 {
				JSONArray array=new JSONArray();
				final String erorString=getResources().getString(R.string.error_in_api_hash1);
				for(int i=0;i<booksPresentInCollToDownalod.size();i++)
				{
					UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(i);
					if(vo!=null&&!vo.isBookDownloaded())
					{
						if(mInnerBookCollectionAdapter!=null)
						{
							mInnerBookCollectionAdapter.setSelectedItem(vo);
						}
						vo.setCurrentState(BookState.INITIALIZE);
						array.put(vo.getBookID());
					}
				}
			
			mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid),UserController.getInstance(getContext()).getUserVO().getToken(), array, new com.rentalio.service.Interface.IServiceResponseListener() {

					@Override
					public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
						
						if(response==null)
						{
							DialogUtils.showAlert(new View(getContext()), 1,mContext, getResources().getString(R.string.book_error_hash), erorString, null);
						}
						else 
						{
							downloadAllRequestCompleted(response);
						}
					}

					private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) 
					{
						// Each book whose id comes back gets its URL, except Online-mode books,
						// which are never queued. The batch is stored under the first book's
						// category name plus collection id, so "Science" and 42 give "Science42",
						// the key updateDownloadAllTxt checks later. downloadNextBook then starts
						// the first book.
						if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) 
						{
							DownloadAllBooksResponse respon = (DownloadAllBooksResponse) response;
							if(response!=null&&respon.getDownloadAllBooksResponseObj()!=null)
							{
								ArrayList<com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo> para = respon.getDownloadAllBooksResponseObj();
							
								ArrayList<IBook> bookVoArr =new ArrayList<IBook>();
							
								for(com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo downloadResponseVO:para)
								{
									for(int i=0;i<booksPresentInCollToDownalod.size();i++)
									{
										UserBookVO userBookVo =(UserBookVO)booksPresentInCollToDownalod.get(i);
										if(booksPresentInCollToDownalod.get(i).getBookID()==downloadResponseVO.getBookId())
										{
											if(((UserBookVO)userBookVo).getBookMode()==null
											||!((UserBookVO)userBookVo).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))){
												((UserBookVO)userBookVo).setDownloadURI(downloadResponseVO.getBookUrl());
												bookVoArr.add(userBookVo);
											}
										}
									}
								}
								HashMap<String, ArrayList<IBook>> collBookMap=new HashMap<String, ArrayList<IBook>>();
								if(!bookVoArr.isEmpty())
								{
									collBookMap.put(bookVoArr.get(0).getCategoryName()+bookVoArr.get(0).getBookCollectionID(), bookVoArr);
									DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(collBookMap);
								}
								downloadNextBook();
							
							}
							else
							{
								DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
							}
						}
					}

					@Override
					public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) 
					{
						// On failure the undownloaded books go back to NOT_STARTED, the manager is
						// marked idle and the host refreshes before the error is handled.
						for(int j=0;j<booksPresentInCollToDownalod.size();j++)
						{
							UserBookVO vo = (UserBookVO) booksPresentInCollToDownalod.get(j);
							if(vo!=null&&!vo.isBookDownloaded())
							{
								vo.setCurrentState(BookState.NOT_STARTED);
							}
						}
						
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
						mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
						
						try 
						{
							if(e!=null)
							{
								if(e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty())
								{
									Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();
	
									// Code 103 follows the session rules; any other code shows its
									// message and moves on through downloadNextBook. In both cases
									// Download All is enabled again and Delete All follows the
									// downloaded books. On 103 the download-all queue is also
									// cleared.
									if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) 
									{
										showSessionExpiredAlert();
	
									}
									else if(entry.getValue()==103)
									{
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
									}
									else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
									{
										DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired) ,Toast.LENGTH_SHORT, Gravity.CENTER);
									} 
									else
									{
										DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,entry.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
										downloadNextBook();
									}
									mTextDownLoadAllText.setClickable(true);
									mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
									for(IBook vo : mCollectionArray)
									{
										if(vo.isBookDownloaded())
										{
										  mTextDeleteAllText.setClickable(true);
										  mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										  break;
										}
										
									}
									
									if(entry.getValue()==103)
									{
										mTextDownLoadAllText.setClickable(true);
										mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
										for(IBook vo : mCollectionArray)
										{
											if(vo.isBookDownloaded())
											{
											  mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
											  mTextDeleteAllText.setClickable(true);
											  break;
											}
											
										}
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
									}
								}
							}
							else
							{
								DialogUtils.showAlert(new View(getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
							}	
							
						}
						catch (Exception e2)
						{
							if(Constants.IS_DEBUG_ENABLED){
								e2.printStackTrace();
							}
						}
					}
				});
		}

    /**
     * Resumes downloads for a list of books. The id order puts the undownloaded book matching
     * GlobalDataManager's current book first and the other undownloaded books after it, so A, B, C
     * with B current gives B, A, C. With no current book, all undownloaded books go in list order.
     * Each is marked INITIALIZE and highlighted. Nothing is requested when no id qualifies.
     */
    private void startDownloadOfAllContinue(
            ArrayList<IBook> booksPresentInCollToDownalod) {
        JSONArray bookIdsArray = new JSONArray();
        String erorString = getResources().getString(R.string.error_in_api_hash1);
        for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
            UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
            if (bookVO != null && !bookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() == bookVO.getBookID()) {
                if (mInnerBookCollectionAdapter != null)
                    mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                bookVO.setCurrentState(BookState.INITIALIZE);
                bookIdsArray.put(bookVO.getBookID());
            }
        }
        if (GlobalDataManager.getInstance().getBookDao() != null) {
            for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                if (bookVO != null && !bookVO.isBookDownloaded() && GlobalDataManager.getInstance().getBookDao() != null && GlobalDataManager.getInstance().getBookDao().getBookID() != bookVO.getBookID()) {
                    if (mInnerBookCollectionAdapter != null)
                        mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                    bookVO.setCurrentState(BookState.INITIALIZE);
                    bookIdsArray.put(bookVO.getBookID());
                }
            }
        } else if (GlobalDataManager.getInstance().getBookDao() == null) {
            for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                if (bookVO != null && !bookVO.isBookDownloaded()) {
                    if (mInnerBookCollectionAdapter != null)
                        mInnerBookCollectionAdapter.setSelectedItem(bookVO);
                    bookVO.setCurrentState(BookState.INITIALIZE);
                    bookIdsArray.put(bookVO.getBookID());
                }
            }
        }
        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid));
        if (bookIdsArray.length() > 0) {
            mServicehandler.downloadAllBooksRequest(getContext().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), bookIdsArray, new com.rentalio.service.Interface.IServiceResponseListener() {

                @Override
                public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                    if (response == null)
                        DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    else
                        downloadAllRequestCompleted(response);
                }

                private void downloadAllRequestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                    // Handled like the first download-all request: matching books that are not in
                    // Online mode get their URLs, the batch is keyed by the first book's category
                    // name plus collection id, and downloadNextBook starts it.
                    if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
                        DownloadAllBooksResponse downloadAllResponse = (DownloadAllBooksResponse) response;
                        if (response != null && downloadAllResponse.getDownloadAllBooksResponseObj() != null) {

                            ArrayList<com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo> downloadResposeVOs = downloadAllResponse.getDownloadAllBooksResponseObj();
                            ArrayList<IBook> downloadBook = new ArrayList<IBook>();
                            for (com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo reponseVo : downloadResposeVOs) {

                                for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                                    UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);

                                    if (booksPresentInCollToDownalod.get(iPos).getBookID() == reponseVo.getBookId() && (((bookVO).getBookMode() == null || !((bookVO).getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))))) {
                                        bookVO.setDownloadURI(reponseVo.getBookUrl());
                                        downloadBook.add(bookVO);
                                    }
                                }
                            }
                            HashMap<String, ArrayList<IBook>> allListToBeAddedInDownloadList = new HashMap<String, ArrayList<IBook>>();
                            if (!downloadBook.isEmpty()) {
                                allListToBeAddedInDownloadList.put(downloadBook.get(0).getCategoryName() + downloadBook.get(0).getBookCollectionID(), downloadBook);
                                DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().updateCollectionDownloadList(allListToBeAddedInDownloadList);
                            }
                            downloadNextBook();
                        } else
                            DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    }
                }

                @Override
                public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {
                    // Failure handling mirrors startDownloadOfAllCollectionBooksWithinPagination:
                    // states reset, manager idle, links enabled again, and the queue cleared on
                    // 103.
                    for (int iPos = 0; iPos < booksPresentInCollToDownalod.size(); ++iPos) {
                        UserBookVO bookVO = (UserBookVO) booksPresentInCollToDownalod.get(iPos);
                        if (bookVO != null && !bookVO.isBookDownloaded()) {
                            bookVO.setCurrentState(BookState.NOT_STARTED);
                        }
                    }
                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                    mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                    try {
                        if (exception != null) {
                            if (exception != null && exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                Map.Entry<String, Integer> fieldError = exception.getInvalidFields().entrySet().iterator().next();
                                // 103 is the session-expired error code
                                if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && fieldError.getValue().intValue() == 103) {

                                    showSessionExpiredAlert();
                                } else if (fieldError.getValue().intValue() == 103) {
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);

                                } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast((mContext), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, fieldError.getValue().intValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                    downloadNextBook();
                                }

                                mTextDownLoadAllText.setClickable(true);
                                mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                for (IBook book : mCollectionArray) {

                                    if (book.isBookDownloaded()) {

                                        mTextDeleteAllText.setClickable(true);
                                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        break;

                                    }
                                }
                                if (fieldError.getValue().intValue() == 103) {
                                    mTextDownLoadAllText.setClickable(true);
                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                    for (IBook book : mCollectionArray) {

                                        if (book.isBookDownloaded()) {

                                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                            mTextDeleteAllText.setClickable(true);
                                            break;

                                        }
                                    }

                                    DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();

                                }
                            }
                        } else
                            DialogUtils.showAlert(new View(BookCollectionPreviewLayout.this.getContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                    } catch (Exception e) {
                        if (Constants.IS_DEBUG_ENABLED) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Takes the next book from the download-all manager and returns when none is left. A book
     * already on disk with a current version is reported complete, marked downloaded and skipped
     * by recursion, so three queued books with the first two present lead to two recursive calls
     * and one queued download. Otherwise a book is queued only when it is idle, the device is
     * online, the book needs a download and storage permission is granted. This panel is the
     * listener, so downloadCompleted and downloadIntrrupted continue the chain.
     */
    private void downloadNextBook() {
        UserBookVO bookVo = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
        if (bookVo == null) {
            return;
        }
        boolean isPhysicalMissing = Utils.isPhysicalPackageMissing(bookVo.getBookID(), bookVo.getBookISBN(), bookVo.getBookAssetType() != null && bookVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), bookVo.getBookAssetType() != null && bookVo.getBookAssetType().equals(EBookType.VIDEO.toString()));
        boolean isBookVersionMismatching = !bookVo.getPreviousBookVersion().equalsIgnoreCase(bookVo.getUpdatedBookVersion()) ? true : false;
        if (!isPhysicalMissing && !isBookVersionMismatching) {
            mKitabooCorporateListener.downloadCompleted(bookVo, true, bookVo);
            bookVo.setBookDownloaded(true);
            downloadNextBook();
            return;
        }
        if ((bookVo.getCurrentState() == BookState.NOT_STARTED || bookVo.getCurrentState() == BookState.PAUSED || bookVo.getCurrentState() == BookState.INITIALIZE)
                && Utils.isOnline(mKitabooCorporateListener)
                && (!bookVo.isBookDownloaded() || isBookVersionMismatching)
                && ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            // If any condition above fails, nothing is queued, and the chain waits for another
            // trigger such as a permission grant.
            if (rootDir == null) {
                rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                if (!rootDir.exists())
                    rootDir.mkdirs();
            }
            bookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
            DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
            if (bookVo != null)
                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(bookVo, UserController
                        .getInstance(mContext).getUserVO()
                        .getUserID(), this);

        }
    }

	/**
	 * Download-all driver that fetches each book's URL separately. With no next book it refreshes
	 * the links, and a book on disk and current is marked downloaded before the method recurses.
	 * Offline, an alert shows, the links are enabled again and the queue is cleared. With
	 * permission the URL is fetched and the book queued with this panel as listener; without it,
	 * the book is reset in the manager and permission is requested with code 1.
	 */
	private void  startAllDownLoadOfCollectionBooks()
	{
		String erorString = getResources().getString(R.string.error_in_api_hash1);
		final UserBookVO userBook = DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().getNextDownloadBook();
		if(userBook == null)
		{
			updateDownloadAllTxt();
		}
		else
		{
			mTvProgress.setText("");
			boolean isdownloadable = Utils.isPhysicalPackageMissing(userBook.getBookID(), userBook.getBookISBN(),
					userBook.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),
					userBook.getBookAssetType().equals(EBookType.VIDEO.toString()));
			boolean isUpdated = !userBook.getPreviousBookVersion().equalsIgnoreCase(userBook.getUpdatedBookVersion());
			if(isdownloadable  || isUpdated)
			{
				if(userBook.getCurrentState() == BookState.NOT_STARTED || userBook.getCurrentState() == BookState.PAUSED || userBook.getCurrentState() == BookState.INITIALIZE)
				{
					if(!Utils.isOnline(mKitabooCorporateListener))
					{
						DialogUtils.showOKAlert(mBtnOpenDownload,1, mKitabooCorporateListener,getResources().getString(R.string.alert_title),getResources().getString(R.string.no_internet), mKitabooCorporateListener);
						mTextDownLoadAllText.setVisibility(View.VISIBLE);
						mTextDownLoadAllText.setClickable(true);
						mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						for(IBook currentBook : mCollectionArray)
						{
							if(currentBook.isBookDownloaded())
							{
								mTextDeleteAllText.setClickable(true);
								mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
								break;
							}

						}
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
					}
					else
					{
						// A downloaded, current book that reaches this point only triggers a
						// permission request with code 1.
						if(userBook.isBookDownloaded() && !isUpdated)
						{
							ActivityCompat.requestPermissions(mKitabooCorporateListener,Constants.PERMISSIONS_STORAGE,1);
						}
						else
						{
							if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED)
							{
								if(rootDir == null)
								{
									rootDir = new File(mContext.getExternalFilesDir("")+"/"+ Constants.getROOTFOLDER());

									if(!rootDir.exists())
										rootDir.mkdirs();
								}
								userBook.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
								new ServiceHandler(mContext,getResources().getString(R.string.clientid)).getUserBookDownload(userBook.getBookID(),UserController.getInstance(getContext()).getUserVO().getToken(),userBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userBook.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener(){
									@Override
									public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {

										if ( response == null)
											DialogUtils.showAlert(new View(getContext()), 1,mContext, getResources().getString(R.string.book_error_hash), erorString, null);
										else
											proceedDownloadBook((BookDownloadServiceResponse)response);
									}
									private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadServiceResponse)
									{
										userBook.setDownloadURI(bookDownloadServiceResponse.getBookURL());
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userBook,UserController.getInstance(mContext).getUserVO().getUserID(),BookCollectionPreviewLayout.this);
									}

									@Override
									public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

										userBook.setCurrentState(BookState.NOT_STARTED);
										DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
										mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
										try {
											// Without invalid fields nothing more happens: the
											// book stays reset and no message is shown.
											if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty())
											{
												Map.Entry<String, Integer> invalidFields = exception.getInvalidFields().entrySet().iterator().next();
												// This is true unless auto log-off is on and the
												// code is 103, in which case the session alert
												// shows. Otherwise 103 first refreshes the token;
												// then, unless the failed call was the refresh
												// itself, the mapped error toast shows and the next
												// book is tried by recursion. Toast durations 0 and
												// 1 are the values of LENGTH_SHORT and LENGTH_LONG.
												if(!UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() || invalidFields.getValue() != 103)
												{
													if(invalidFields.getValue() == 103)
													{
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(), BookCollectionPreviewLayout.this);
													}

													if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN))
													{
														DialogUtils.displayToast(mContext,getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
													}
													else
													{
														DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, invalidFields.getValue()), 1,Gravity.CENTER);
														startAllDownLoadOfCollectionBooks();
													}
												}
												else
													showSessionExpiredAlert();
												mTextDownLoadAllText.setClickable(true);
												mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
												for(IBook collBook : mCollectionArray)
												{
													if(collBook.isBookDownloaded())
													{
														mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
														mTextDeleteAllText.setClickable(true);
														break;
													}
												}
												if (invalidFields.getValue() == 103)
												{
													mTextDownLoadAllText.setClickable(true);
													mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
													for(IBook collBook : mCollectionArray)
													{
														if(collBook.isBookDownloaded())
														{
															mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
															mTextDeleteAllText.setClickable(true);
															break;
														}
													}
													DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().clearDownloadAllQueue();
												}
												return;
											}
										} catch (final Exception exce) {

											// Any exception during the handling shows a generic
											// unavailable toast for the focused book's asset type
											// and moves on to the next book.
											if(mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
												DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), 0, Gravity.CENTER);
											else
												DialogUtils.displayToast(BookCollectionPreviewLayout.this.getContext(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), 0, Gravity.CENTER);
											startAllDownLoadOfCollectionBooks();
											if (Constants.IS_DEBUG_ENABLED)
												exce.printStackTrace();

										}


									}
								});
							}
							else
							{
								DownloadController.getInstance(mKitabooCorporateListener).getDownloadAllManager().resetDownloadBook(userBook);
								ActivityCompat.requestPermissions(mKitabooCorporateListener,Constants.PERMISSIONS_STORAGE,1);
							}
						}
					}
				}
				else if(userBook.getCurrentState() != BookState.NOT_STARTED && userBook.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE)
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(userBook);
			}
			else
			{
				mKitabooCorporateListener.downloadCompleted(userBook, true,userBook);
				userBook.setBookDownloaded(true);
				startAllDownLoadOfCollectionBooks();
			}
		}

	}

	// Statistics views are hidden (GONE) when analytics is turned off
	private int isStatsticsVisible(int visibility)
	{
		return !getResources().getBoolean(R.bool.show_analytics) ? View.GONE : visibility;
	}

    /**
     * Makes the given book the focused one and fills the panel for it: action buttons, metadata
     * rows, button progress, previews and the collection area. The parameter hides the
     * mCurrBookCollectionBook field, so every unqualified use below means the argument. Any
     * exception is printed, and the remaining steps are skipped.
     */
    public void selectBookForInfo(IBook mCurrBookCollectionBook) {
        try {

            // The field is updated only outside inner view, so the collection book is kept while
            // inner books are browsed.
            if (!isInnerViewClicked)
                this.mCurrBookCollectionBook = mCurrBookCollectionBook;

            mCurrBookSelected = mCurrBookCollectionBook;

            // On is_ltpm_client a downloaded book shows mBtnopen with the archive text and
            // mBtnArchive with the launch text. Otherwise the download icon shows pause for a
            // partial package or download when there is none.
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
            BookCollectionInnerBookView.updatePreviewInfo(mCurrBookSelected.getBookID(), this, customBookID);
            // The collection area is hidden first; the inner-view or collection branch at the end
            // shows it again.
            layoutcollectionInnerListView.setVisibility(View.GONE);
            layoutcollectionHeader.setVisibility(View.GONE);
            layoutDottedLine.setVisibility(View.GONE);

            if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                mCurrBookCollectionBook.setDownloadStateListener(this);
            }

            // Title and skill level share one text, with the first title-length characters in
            // bold, so "Oceans" plus "L2" bolds "Oceans".
            SpannableString spannableString = customizeTextView(mCurrBookCollectionBook.getBookTitle()
                    + mCurrBookCollectionBook.getClientSkillLevel(), mCurrBookCollectionBook.getBookTitle().length());

            mTxtBookTitle.setText(spannableString);
            mTxtBookDescription.setText("");

            // The size appears only with show_file_size_ondisk and only for downloaded books. On
            // builds that are not world-book, the line after the branches makes the size view
            // visible whatever the branches chose.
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
                            // Bolds the first five characters of the formatted size text.
                            spannableString = customizeTextView(String.format(getResources().getString(R.string.download_package_filesize), mCurrBookCollectionBook.getBookFileSize()), 5);
                            mTxtSize.setText(spannableString);
                        } else {
                            mTxtSize.setVisibility(View.GONE);
                        }
                    } else {
                        mTxtSize.setVisibility(View.GONE);
                    }

                    if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
                        mTxtSize.setVisibility(View.VISIBLE);
                    }

                } else {
                    mTxtSize.setVisibility(View.GONE);
                }
            } else {
                mTxtSize.setVisibility(View.GONE);
            }

            // Each metadata row below follows one pattern: it shows with a bold label prefix when
            // its value is non-empty and hides otherwise. The bold length is a fixed count per row
            // (12 here), not taken from the label, so the label plus its space must be at least
            // that long; otherwise setSpan throws and the catch skips the rest of this method.
            if (mCurrBookCollectionBook.getClientSkillLevel() != null && !mCurrBookCollectionBook.getClientSkillLevel().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.skill_level) + " " + mCurrBookCollectionBook.getClientSkillLevel(), 12);
                mSkilllevel.setText(spannableString);
                mSkilllevel.setVisibility(VISIBLE);
            } else {
                mSkilllevel.setVisibility(GONE);
            }


            // Requires a non-null author name; an empty one hides the row.
            if (!mCurrBookCollectionBook.getAuthorName().isEmpty()) {
                spannableString = customizeTextView(getResources().getString(R.string.author_name) + " " + mCurrBookCollectionBook.getAuthorName(), 7);
                mTxtAuthorName.setText(spannableString);
                mTxtAuthorName.setVisibility(VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(GONE);
            }

            // Language shows only on is_ltpm_client; other builds leave that row as initView set
            // it.
            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {

                if (mCurrBookCollectionBook.getLanguage() != null && !mCurrBookCollectionBook.getLanguage().isEmpty()) {
                    spannableString = customizeTextView(getResources().getString(R.string.language) + " " + mCurrBookCollectionBook.getLanguage(), 9);
                    mLanguage.setText(spannableString);
                    mLanguage.setVisibility(VISIBLE);
                } else {
                    mLanguage.setVisibility(GONE);
                }
            }


            // Series and publisher come from the client fields first. On world-book builds, the
            // series title and publisher name fields then replace them.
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

            // From here on, is_ltpm_client hides each row even when its value is present.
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
                    // is_AAO builds hide the ISBN even when it is present.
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


            // The collection title row is filled in but kept GONE in every branch.
            if (mCurrBookCollectionBook.getBookCollectionTitle() != null && !mCurrBookCollectionBook.getBookCollectionTitle().isEmpty()) {
                if (!getResources().getBoolean(R.bool.is_ltpm_client)) {
                    spannableString = customizeTextView(getResources().getString(R.string.my_collection) + " " + mCurrBookCollectionBook.getBookCollectionTitle(), 11);
                    singleBookCollection.setText(spannableString);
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


            // Only the description header depends on this check; the description text itself is
            // set further down in every case.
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

            // The type label is a fixed chapter text on is_Oup_client, the asset type on other
            // builds, and hidden on world-book builds.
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


            mTxtBookDescription.setText(mCurrBookCollectionBook.getDescription());

            mBtnArchive.setVisibility(VISIBLE);
            mShadowContainer.setVisibility(VISIBLE);
            mPreviewIndicator.setVisibility(View.GONE);
            // Statistics needs show_analytics and a class-associated EPUB or BOOK asset. ACEP
            // builds also need the book to be downloaded.
            if (mContext.getResources().getBoolean(R.bool.show_analytics)) {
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

            // An update is available when the previous and updated version strings differ,
            // ignoring case.
            boolean IsUpdateAvailable = !mCurrBookCollectionBook.getPreviousBookVersion().equalsIgnoreCase(mCurrBookCollectionBook.getUpdatedBookVersion());

            // A downloaded single book with an update is set back to NOT_STARTED, so the button
            // offers the update.
            if (IsUpdateAvailable && mCurrBookCollectionBook.isBookDownloaded() && mCurrBookCollectionBook.getBookCollections().size() <= 0) {
                mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }

            // Registers this panel for state and preview-download callbacks of the shown book.
            mCurrBookCollectionBook.setDownloadPreviewStateListener(this);
            // As in initView, only a book with collections replaces the static list.
            if (mCurrBookCollectionBook.getBookCollections().size() > 0) {
                mCollectionArray = mCurrBookCollectionBook.getBookCollections();
            }
            updateDownloadAllTxt();
            // Button progress: downloaded and current gives 100 (launch), and a pending update
            // gives -3. An undownloaded current book gives -2 with a partial package on disk and 0
            // without one. Negative values land in setProgress's not-ready branch, since (-3 /
            // 100) * 100 = -3.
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

                    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
                        setProgress(-2, 100);
                    } else {
                        setProgress(0, 100);
                    }
                }
            }

            try {
                // Problems while parsing previews are printed and do not stop the rest of the
                // panel update.
                checkForBookPreviews(mCurrBookCollectionBook);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Inner view: the focused book's thumbnail, the collection count header and Delete All
            // are refreshed. The list's scroll position is saved into the static state before the
            // selection changes, and the close button becomes invisible.
            if (isInnerViewClicked) {

                mLrImageLoader = new LrImageLoader(mContext);
                if (mCurrBookSelected != null && mCurrBookSelected.getThumbURI() != null && !mCurrBookSelected.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookSelected.getBookID(), mCurrBookSelected.getThumbURI(), mStackImages, R.drawable.placeholder);
                } else if (mCurrBookCollectionBook != null && mCurrBookCollectionBook.getThumbURI() != null && !mCurrBookCollectionBook.getThumbURI().isEmpty()) {
                    mLrImageLoader.display(mCurrBookCollectionBook.getBookID(), mCurrBookCollectionBook.getThumbURI(), mStackImages, R.drawable.placeholder);
                }

                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalNoOfCollCountForSelectedBook);
                boolean isDownloaded = false;
                for (IBook book : mCollectionArray) {
                    if (book.isBookDownloaded()) {
                        isDownloaded = true;
                    }
                }

                if (isDownloaded) {
                    mTextDeleteAllText.setClickable(true);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                } else {
                    mTextDeleteAllText.setClickable(false);
                    mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                state = mInnerBookCollectionList.onSaveInstanceState();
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

                mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this, customBookID);
                mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
                if (this.mCurrBookCollectionBook != null) {
                    mOriginalCollectionBook = this.mCurrBookCollectionBook;
                    selectCollectionInnerBookFirstTime(this.mCurrBookCollectionBook);
                }

            } else {
                // Single book: only the thumbnail is loaded, and Download All, the inner list and
                // its header are hidden.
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

    /**
     * Switches to inner-view mode, saves it in the preferences, makes the collection book the
     * host's root and selects the adapter's first item. The flag is set first, so the nested
     * selectBookForInfo takes the inner-view branch instead of coming back here. The adapter must
     * hold at least one item.
     */
    private void selectCollectionInnerBookFirstTime(IBook collectionBook) {

        isInnerViewClicked=true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        // set collection Book as Root Book of Stack view
        mKitabooCorporateListener.setRootBook(collectionBook);
        /** Get the First Inner Book and select here as Focused Book */
        IBook iBook = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(iBook);
        mKitabooCorporateListener.setInnerBook(iBook);
        mInnerBookCollectionAdapter.setSelectedItem(iBook);
    }

    /**
     * Returns true for an empty list, so callers also check the size.
     */
    private boolean IsAllBookDownloaded(ArrayList<IBook> iBooks) {
        boolean IsAllBookDownloaded = true;
        for (IBook iBook : iBooks) {
            if (!iBook.isBookDownloaded()) {
                IsAllBookDownloaded = false;
                break;
            }
        }
        return IsAllBookDownloaded;
    }

    /**
     * Turns the byte counts into a percentage and sets the button labels from it; online video
     * always counts as 100. At or below 0 the labels offer resume, update or download, and the
     * downloading label wins when the state says so. Exactly 100 shows the launch labels, and
     * anything in between shows the download label. A total of 0 gives NaN or infinity, which
     * fails both tests and lands in that last branch.
     */
    @Override
    public void setProgress(float downloadBytes, float totalFilesBytes) {
        final float currentProgress;
        currentProgress = ((downloadBytes / totalFilesBytes) * 100);
        float progress = currentProgress;
        if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
                && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))) {
            progress = 100;
        }

        mBtnOpenDownload.setProgress(progress);

        if (progress <= 0) {
            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));

            // A paused book shows resume whatever its package state.
            if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));

                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                }

                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));

            } else if (!mCurrBookSelected.isBookDownloaded()
                    || !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {

                // A physical package on disk without a finished download is treated as an
                // interrupted download and offered as resume; a downloaded book with a newer
                // version is offered the update.
                if(!mCurrBookSelected.isBookDownloaded() && mCurrBookSelected.IsPhysicalPackageAvailable()){
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_resume_button));

                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));

                }else if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_update_button));
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_update_button));
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                } else {
                    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    }
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mBtnOpenDownload.setText(getResources().getString(R.string.preview_download_button));
                    mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
                }

                mBtnArchive.setVisibility(View.VISIBLE);

            }

            if (mCurrBookSelected.getCurrentState() == BookState.DOWNLOADING) {
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_downloading_button));
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

        } else if (progress == 100) {
            // Video: an online one hides the archive button and an offline one offers the video
            // delete text; both use the video launch text on the main button.
            if (mCurrBookSelected.getBookAssetType() != null
                    && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {

                if (mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    mBtnArchive.setVisibility(View.GONE);
                } else {
                    mBtnArchive.setVisibility(View.VISIBLE);
                    mBtnArchive.setText(getResources().getString(R.string.preview_video_delete_button));
                }
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_video_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_video_launch_button));

            } else {
                mBtnArchive.setVisibility(View.VISIBLE);
                mBtnOpenDownload.setText(getResources().getString(R.string.preview_launch_button));
                mBtnOpenDownload.setCompleteText(getResources().getString(R.string.preview_launch_button));

                // On is_ltpm_client the ring hides and the archive button shows the launch text;
                // on other builds it shows the archive text.
                if (getResources().getBoolean(R.bool.is_ltpm_client)) {
                    mCircularProgress.setVisibility(View.GONE);

                    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
                } else {
                    mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
                }
            }
            mTvProgress.setVisibility(View.GONE);

        } else {

            mTvProgress.setVisibility(View.GONE);
            mBtnArchive.setVisibility(View.VISIBLE);
            mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
        }

    }

    /**
     * Also makes the given book the focused one. It sets the stack image's touch handling and
     * loads the preview pages, either from pages.xml in the book's preview folder when that folder
     * exists, or by queueing the preview zip for an undownloaded book. When the zip is done,
     * downloadPreviewCompleted calls this method again.
     */
    public void checkForBookPreviews(final IBook book) throws IOException {
        mCurrBookSelected = book;

        mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(),
                mCurrBookSelected.getThumbURI(), getContext());

        boolean isBookUpdateAvailable = !mCurrBookSelected.getPreviousBookVersion()
                .equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());

        if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
            mPreviewIndicator.setVisibility(View.GONE);
        }

        // Every touch feeds the tap detector. For a downloaded, current book the touch is
        // consumed, so the image's own click listener does not fire and only TapGestureListener
        // acts.
        mStackImages.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTapGestureDetector.onTouchEvent(event);

                if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
                    return true;
                }

                return false;
            }
        });

        // Previews are kept in thumbnailcache/preview/<book id> under ALLBOOKROOTPATH.
        String filePath = Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview";
        File bookIDPreviewFilePath = new File(filePath, mCurrBookSelected.getBookID() + "");
        ArrayList<ThumbTuple> thumbTupleObjectArrayList = new ArrayList<>();
        /**Here checking that, if preview flag is true, then check weather pages.xml is present(means previews are downloaded) or not,
         if present then show downloaded one, else download the previews and then show. */
        if (mCurrBookSelected.getPreviewUri() != null && !mCurrBookSelected.getPreviewUri().isEmpty()) {
            if (bookIDPreviewFilePath.exists()) {
                /** Checking weather book is completely downloaded(Clean) for preview available on corporate unzipBook
                 * and also checking for update available*/
                if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
                    mPreviewIndicator.setRadius(6);
                    mPreviewIndicator.setVisibility(View.VISIBLE);
                }

                thumbTupleObjectArrayList.clear();
                File pagesFile = new File(bookIDPreviewFilePath + File.separator + "pages.xml");
                if (pagesFile.exists()) {
                    FileInputStream fis = new FileInputStream(pagesFile);
                    Document dom = getDocument(fis);
                    fis.close();
                    // Each <page> element becomes a tuple of thumbnail and page paths joined to
                    // the preview folder, so the thumbnail "t1.jpg" gives <folder>/t1.jpg. A
                    // missing tag gives the folder path with a trailing separator.
                    NodeList items = dom.getElementsByTagName("page");
                    for (int i = 0; i < items.getLength(); i++) {
                        Element item = (Element) items.item(i);
                        // Construct the Object here
                        String thumbURI = bookIDPreviewFilePath + File.separator
                                + getValue(item, "thumbnail");
                        String pageURI = bookIDPreviewFilePath
                                + File.separator + getValue(item, "url");

                        ThumbTuple thumbTupleObject = new ThumbTuple(thumbURI, pageURI, false);

                        thumbTupleObjectArrayList.add(thumbTupleObject);
                    }

                    mAdapter = new StackAdapter(thumbTupleObjectArrayList, mContext);
                    mAdapter.notifyDataSetChanged();

                    mProgressPreview.setVisibility(View.GONE);
                    mTxtErrorMessage.setVisibility(View.GONE);
                }
            } else {
                // When the folder is missing, the preview zip is queued only for an undownloaded
                // book with a preview URL.
                if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
                    mTxtErrorMessage.setVisibility(View.GONE);
                    DownloadController mDownloadController = DownloadController.getInstance(getContext());
                    /** Means we need to download the previews(zip) from specified url, add into que, and show after downloaded */
                    mDownloadController.getDownloadPreviewManager()
                            .addToQue(mCurrBookSelected, this);
                }
            }
        }
    }

   /**
    * Dispatches on the clicked view, testing in the order written, so a view matched by an earlier
    * branch never reaches a later one. On is_ltpm_client the archive button is handled by the
    * download branch.
    */
   @Override
    public void onClick(View view) {

        // Toggles the preview audio and saves the new playing state under "audioMute". The save
        // reply stores the negated value in the local settings.
        if (view == mAudioplay) {

            if (mIsAudioPlaying) {

                mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
                PlayOrPauseAudio(false);
                mIsAudioPlaying = false;

            } else {

                mAudioplay.setText(CustomPlayerUIConstants.SOUND_ON);
                PlayOrPauseAudio(true);
                mIsAudioPlaying = true;
            }

            JSONObject mainObject = new JSONObject();

            JSONObject mUserSettings = new JSONObject();
            try {
                mUserSettings.put("audioMute", "" + mIsAudioPlaying);

                mainObject.put("userSyncSettings", mUserSettings);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KitabooServiceAPI.getObject().getServiceAdapter().saveUserSettings(UserController.getInstance(mContext).getUserVO().getToken(), mainObject.toString(), mIsAudioPlaying, this);

        } else if (view == mPreviewClose) {
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

            if (dialog != null)
                dialog.dismiss();

        } else if (view == mStackImages) {

            // The stack image opens only a downloaded book or an online video or audio book; any
            // other tap returns without effect.
            if (!mCurrBookSelected.isBookDownloaded() && (!((mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null)
                    && ((mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) || mCurrBookSelected.getBookAssetType().equalsIgnoreCase("audio"))
                    && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online"))))) {
                return;
            }
            openBook();
            if (mIsAudioPlaying) {
                PlayOrPauseAudio(false);
            }

        } else if (getResources().getBoolean(R.bool.is_ltpm_client) && (view == mDownloadLayout || view == mBtnArchive)) {

           if (!getResources().getBoolean(R.bool.is_ltpm_client) && !GlobalDataManager.getInstance().isSearchItemClicked())
                adapter.mSelBook = mCurrBookSelected;
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);


        // Outside an open reader: online video opens at once, and a downloaded current book closes
        // the dialog and opens. When GlobalDataManager reports isLtifirstlaunch, onBookClicked
        // runs after 3000 ms; anything else goes straight to onBookClicked. The button is enabled
        // again right away, before the delayed call runs.
        if (!BaseActivity.isReaderOpen) {
            if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                openBook();
            } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {

                if (dialog != null)
                    dialog.dismiss();
                openBook();
            } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        onBookClicked();
                        GlobalDataManager.getInstance().setLtifirstlaunch(false);
                    }
                }, 3000l);
            } else {
                onBookClicked();
            }
        }
        isDownloadbtnClickable = true;
        mBtnOpenDownload.setEnabled(true);
        } else if (view == mBtnStatistics) {

                // ACEP builds use this button to open a downloaded book that has not been launched
                // yet. Other builds close the dialog and, when online, open analytics for the
                // book's first class.
                if(getResources().getBoolean(R.bool.is_ACEP_client))

                {

                    if (!mCurrBookSelected.isBookDownloaded()) {

                    }

                    else
                    {
                        if (!GlobalDataManager.getInstance().isCurrentSelectedBookLaunched())
                        {
                            openBook();
                        }
                    }

                }

                else {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (Utils.isOnline(mContext)) {
                        Intent mAnalyticsIntent = new Intent(getContext(), AnalyticsActivity.class);
                        mAnalyticsIntent.putExtra("BookID", mCurrBookSelected.getBookID());
                        mAnalyticsIntent.putExtra("BookIsbn", mCurrBookSelected.getBookISBN());
                        mAnalyticsIntent.putExtra("BookName", mCurrBookSelected.getBookTitle());
                        mAnalyticsIntent.putExtra("BookThumbUrl", mCurrBookSelected.getThumbURI());
                        mAnalyticsIntent.putExtra("book_type", mCurrBookSelected.getBookType() == null ? "DEFAULT" : mCurrBookSelected.getBookType().toString());
                        mAnalyticsIntent.putExtra("asset_type", mCurrBookSelected.getBookAssetType() != null ? mCurrBookSelected.getBookAssetType() : "DEFAULT");
                        mAnalyticsIntent.putExtra("author_name", mCurrBookSelected.getAuthorName());
                        mAnalyticsIntent.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
                        if (mCurrBookSelected.getBookAssetType() != null) {
                            if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) { // Check for video
                                mAnalyticsIntent.putExtra("isVideo", true);
                            }
                        }
                        getContext().startActivity(mAnalyticsIntent);
                    } else {
                        DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                    }
                }

        }


        else if (getResources().getBoolean(R.bool.is_ltpm_client) && view == mBtnopen) {

            performBtnClickFromMoreInfoDialogWhileSearch();
        }

        else if (view == mClose) {
            // Both close buttons clear the inner-view flag and the remembered shelf position and
            // ask the fragment to refresh; only mClose also marks a book click.
            GlobalDataManager.getInstance().setIsBookClicked(true);
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == btnColletionClose) {
            GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
            isInnerViewClicked = false;
            Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
            mBookShelfFragmentListner.refreshAdapters();

        } else if (view == mTextDownLoadAllText) {


            // When online, starts Download All: sets GlobalDataManager's download-all flag, greys
            // the link, updates Delete All and requests URLs for the whole collection.
            if (Utils.isOnline(mContext)) {
                GlobalDataManager.getInstance().setDownloadAllClicked(true);
                try {
                    mBookCollectionArray = new ArrayList<>();
                    mTextDownLoadAllText.setClickable(false);
                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

                    boolean isAnyBookDownloaded = false;
                    for (IBook mCollectionBookObj : mCollectionArray) {

                        if (mCollectionBookObj.isBookDownloaded()) {
                            mTextDeleteAllText.setClickable(true);
                            mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                            isAnyBookDownloaded = true;
                            break;
                        }
                    }

                    if (!isAnyBookDownloaded) {
                        mTextDeleteAllText.setClickable(false);
                        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                    }

                    if (mCollectionArray != null)
                        startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtils.showOKAlert(mBtnOpenDownload, 1, mKitabooCorporateListener,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), mKitabooCorporateListener);
            }


        } else if (view == mTextDeleteAllText) {

            // Delete All asks for confirmation only when online, and it checks online state again
            // on confirmation. It also needs a focused book before showing the spinner and sending
            // the request.
            if (Utils.isOnline(mContext)) {
                OnDialogYesNoActionListner listner = new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {

                        if (Utils.isOnline(mContext)) {
                            if (mCurrBookSelected != null) {
                                mDialogDelete = new ProgressDialog(getContext());
                                mDialogDelete.setMessage(getContext().getResources().getString(R.string.please_wait));
                                mDialogDelete.setCancelable(false);
                                mDialogDelete.setIndeterminate(true);
                                mDialogDelete.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialogDelete.show();

                                if (mCollectionArray != null) {
                                    deleteAllCollectionBooksWithinPagination(mCollectionArray);
                                }

                            }
                        } else {
                            DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext,
                                getResources().getString(R.string.alert_title),
                                getResources().getString(R.string.no_internet), null);

                        }

                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                };
                DialogUtils.showYesNoAlert(new View(mContext), mContext, getResources().getString(R.string.delete_all_books), getResources().getString(R.string.delete_conformation), listner);
            }
        } else if (view.getId() == R.id.book_heighlight_icon || view.getId() == R.id.book_heighlight_icon_acep || view.getId() == R.id.favourite_text) {

            // Toggle the favourite state locally and on the server
            if (Utils.isOnline(mContext)) {

                    // A book is marked only when both its in-memory value and the database say it
                    // is not a favourite; otherwise it is unmarked. The icon stays unclickable
                    // until requestCompleted handles the reply.
                    mBookFavouriteIcon.setClickable(false);

                    if (!mCurrBookSelected.isFavourite().equalsIgnoreCase("1") && !mCurrBookSelected.isFavourite().equalsIgnoreCase("true")
                            && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mCurrBookSelected.getBookID()) == 0) {

                        GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "1");
                        KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getBookID(), this);
                    } else {

                        GlobalDataManager.getInstance().updateFavorite(mContext, mCurrBookSelected, "0");
                        KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mCurrBookSelected.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), this);
                    }
                } else {
                DialogUtils.displayToast(getContext(), getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (view == mBtnOpenDownload) {

            // Same flow as the is_ltpm_client branch above. In addition, htmlwrap books open in
            // the HTML player, and the label switches to downloading when online.
            if (Utils.isOnline(mContext)) {
                mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
            }

            if (!GlobalDataManager.getInstance().isSearchItemClicked())
                adapter.mSelBook = mCurrBookSelected;
            isDownloadbtnClickable = false;
            mBtnOpenDownload.setEnabled(false);

            if (!BaseActivity.isReaderOpen) {
                if (mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() != null &&
                        mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {

                    openBook();
                } else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {

                    if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
                        openHtmlBook(mCurrBookSelected);
                    }else {
                        openBook();
                    }

                } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            onBookClicked();
                            GlobalDataManager.getInstance().setLtifirstlaunch(false);
                        }
                    }, 3000l);
                } else {
                    onBookClicked();
                }
            }
            isDownloadbtnClickable = true;
            mBtnOpenDownload.setEnabled(true);
        }
        else if (view == mBtnArchive) {


            // In search mode the archive button starts the delete flow; otherwise it closes the
            // dialog and lets the listener reload the shelf.
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();

            } else
                {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (mListener != null) {
                        mListener.onMoreInfoDialogBookStatus();
                    }
                }

        }

    }

    /**
     * A downloaded book that is not prepacked is deleted after confirmation, with a video-specific
     * text for video assets, and the positive answer reaches onPostiveClick. Without storage
     * permission, request code 3 is used. A prepacked downloaded book does nothing, and an
     * undownloaded one replays the open/download button.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mCurrBookSelected.isBookDownloaded()) {

            if (!mCurrBookSelected.IsPrepackedBook()) {
                int permissionRead = ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]);

                if (permissionRead == PackageManager.PERMISSION_GRANTED) {
                    String alertTitle = getContext().getResources().getString(R.string.al_book_delete_title);
                    String alertMsg = getResources().getString(R.string.alert_book_delete);

                    if (mCurrBookSelected.getBookAssetType() != null) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) { // Check for video
                            alertTitle = getResources().getString(R.string.al_video_delete_title);
                            alertMsg = getResources().getString(R.string.alert_video_delete);
                        }
                    }
                    DialogUtils.showYesNoAlert(mCurrBookSelected, mContext, alertTitle, alertMsg, this);
                } else {
                    ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 3);
                }

            }

        } else {
            mBtnOpenDownload.callOnClick();
        }
    }

/**
 * Sends the collection licence release with this panel as listener. Success comes back to
 * requestCompleted as MARK_COLLECTION_RELEASE_REQUEST and resets the downloaded collection books.
 */
private void callCollectionLicenceReleaseService(long classId){

    KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), classId, this);

}


    public void setRootBook(IBook rootBook) {
        this.mRootBook = rootBook;
    }

    public BookCollectionCategoryExpandableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Lets a touched child scroll inside horizontal lists and text views by stopping those
     * ancestors from intercepting. Returns false, so the child still handles the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        requestDisallowParentInterceptTouchEvent(v, true);
        return false;
    }

    private void requestDisallowParentInterceptTouchEvent(View vv, Boolean isDisallow) {
        View v = vv;
        // Walks up the parent chain and stops at the first parent that is not a View.
        while (v.getParent() != null && v.getParent() instanceof View) {
            if (v.getParent() instanceof HListView || v.getParent() instanceof TextView) {
                v.getParent().requestDisallowInterceptTouchEvent(isDisallow);
            }

            v = (View) v.getParent();
        }
    }

    /**
     * Focuses the inner book at the given adapter position: sets inner-view mode and saves it,
     * restores the original collection as the host's root, fills the panel and marks the item
     * selected.
     */
    public void initiatePreviewOpen(int position) {

        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);
        if (mOriginalCollectionBook != null)
            mKitabooCorporateListener.setRootBook(mOriginalCollectionBook);

        IBook tmpBook = mInnerBookCollectionAdapter.getItem(position);

        selectBookForInfo(tmpBook);

        mKitabooCorporateListener.setInnerBook(tmpBook);
        mInnerBookCollectionAdapter.setSelectedItem(tmpBook);

    }

  /**
   * Refreshes the collection links and continues the download-all chain; downloadNextBook runs
   * before the host is told about the result.
   */
  @Override
  public void downloadCompleted(IDownloadable vo, boolean isDownloadComplete, IBook currBook) {
    
    updateDownloadAllTxt();
    downloadNextBook();
    mKitabooCorporateListener.downloadCompleted(vo, isDownloadComplete, currBook);
  }
  
  /**
   * An interrupted book does not stop download-all: the next book is tried before the host is
   * told.
   */
  @Override
  public void downloadIntrrupted(IDownloadable vo) {

    downloadNextBook();
    mKitabooCorporateListener.downloadIntrrupted(vo);
  }

  public void notifyInnerLisAdapter()
  {
	  if (mInnerBookCollectionAdapter != null) {
	      mInnerBookCollectionAdapter.notifyDataSetChanged();
	  }
  }
  
  /**
   * Sets the Download All and Delete All states. The downloadable set leaves out Online-mode
   * books. If every downloadable book is downloaded, Download All is greyed and Delete All
   * enabled. If the collection is already in the download-all queue, Download All is greyed.
   * Otherwise Download All is enabled unless nothing is downloadable. Delete All follows whether
   * any book of the full list is downloaded. For example, three books, one Online and two
   * downloaded, count as all downloaded.
   */
  public void updateDownloadAllTxt() {

    if (mCollectionArray != null) {
      mBookCollectionArray = new ArrayList<IBook>();
      
      // Online-mode books are not downloadable, so they are left out
      for (IBook book : mCollectionArray) {
        if (((UserBookVO) book).getBookMode() == null
            || !((UserBookVO) book).getBookMode().equalsIgnoreCase(
                this.getResources().getString(R.string.book_mode_Online))) {
          mBookCollectionArray.add(book);
        }
      }
    }
    if (IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size() > 0) {
      mTextDownLoadAllText.setClickable(false);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorActivated()));
      
      mTextDeleteAllText.setClickable(true);
      mTextDeleteAllText.setTextColor(Color
          .parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
              .getLinkTextColorDownload()));
    } else if(mBookCollectionArray.size() > 0
        && DownloadController.getInstance(this.mContext).getDownloadAllManager().isInDownloadAllQueue(
            mBookCollectionArray.get(0).getCategoryName() + mBookCollectionArray.get(0).getBookCollectionID())){      
      mTextDownLoadAllText.setClickable(false);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorActivated()));
      
      boolean isAnyBookDownloaded = false;
      for (IBook iBook : mCollectionArray) {
        if (iBook.isBookDownloaded()) {
          mTextDeleteAllText.setClickable(true);
          mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
              .getBookshelf().getCollection().getLinkTextColorDownload()));
          isAnyBookDownloaded = true;
          break;
        }
      }
      
      if (!isAnyBookDownloaded) {
        mTextDeleteAllText.setClickable(false);
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
    }
    else {
      mTextDownLoadAllText.setVisibility(View.VISIBLE);
      mTextDownLoadAllText.setClickable(true);
      mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
          .getBookshelf().getCollection().getLinkTextColorDownload()));
      
      boolean isAnyBookDownloaded = false;
      for (IBook iBook : mCollectionArray) {
        if (iBook.isBookDownloaded()) {
          mTextDeleteAllText.setClickable(true);
          mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
              .getBookshelf().getCollection().getLinkTextColorDownload()));
          isAnyBookDownloaded = true;
          break;
        }
      }
      
      if (!isAnyBookDownloaded) {
        mTextDeleteAllText.setClickable(false);
        mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
      
      if (mBookCollectionArray.size() == 0) {
        mTextDownLoadAllText.setClickable(false);
        mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme()
            .getBookshelf().getCollection().getLinkTextColorActivated()));
      }
    }
  }

  @Override
  public void downloadPreviewCompleted(IPreviewDownloadable downloadable) {

    // Previews finished for any other book are ignored.
    if (mCurrBookSelected.getBookID() == downloadable.getBookID()) {
      try {
        checkForBookPreviews(mCurrBookSelected);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public String getValue(Element element, String tagName) {

    return getTextNodeValue(element.getElementsByTagName(tagName).item(0));
  }

  /**
   * Returns the value of the first direct text child. A missing element, or one without a text
   * child, gives an empty string: <url>p1.html</url> gives "p1.html", and a CDATA-only element
   * gives "".
   */
  private final String getTextNodeValue(Node node) {

    if (node != null && node.hasChildNodes()) {
      for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child.getNodeType() == Node.TEXT_NODE) {
          return child.getNodeValue();
        }
      }
    }
    return "";
  }

  @Override
  public void downloadPreviewError(IPreviewDownloadable downloadable) {

    // A failed preview download only hides the spinner and the error text.
    mProgressPreview.setVisibility(View.GONE);
    mTxtErrorMessage.setVisibility(View.GONE);
  }

  public Document getDocument(InputStream stream) {

    // Parses the stream into a DOM and returns null on any parser, syntax or read failure, logging
    // only in debug builds. The caller keeps ownership of the stream and closes it.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keep external entities out of the parsed preview document
    factory.setExpandEntityReferences(false);
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (ParserConfigurationException ignored) {
      // Feature not supported by this parser
    }
    try {
      return factory.newDocumentBuilder().parse(new InputSource(stream));
    } catch (ParserConfigurationException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    } catch (SAXException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    } catch (IOException e) {
      if (Constants.IS_DEBUG_ENABLED) {
        Log.e("Error: ", e.getMessage(), e);
      }
      return null;
    }
  }

  @Override
  public void stateUpdated(BookState state, IBook book) {

    // Routes state changes of the focused book to the matching UI handler. Null states and other
    // books are ignored, and books are compared with equals.
    if (state == null) {
      return;
    }
    if (!book.equals(mCurrBookSelected)) {
      return;
    }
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
      default:
        break;
    }
  }

  private void onWaitingToBeInQueue() {

    // Waiting to be queued switches the button to indeterminate progress.
    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(true);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(true);
    }
  }

  private void onInQueue() {

    // Being in the queue also clears and hides the percentage text.
    mTvProgress.setText("");
    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(true);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(true);
    }
  }

  private void onDownloadCompleted() {

    // Completion hides the ring and shows the open button on is_ltpm_client. On every build it
    // sets mBtnopen to the archive text.
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mBtnopen.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.GONE);
    }
    mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
    mTvProgress.setVisibility(View.GONE);
    mBtnOpenDownload.setIndeterminateProgressMode(false);
  }

  private void onDownloading() {

    // Progress is current size divided by total size, times 100, so 2.5 of 10 gives 25 and the
    // text "25%  ". The text is set only once bytes have arrived, and the text view is hidden
    // again at the end.
    mBtnArchive.setVisibility(View.INVISIBLE);
    float currSize;
    float totalSize;
    if (mCurrBookSelected != null) {
      currSize = ((UserBookVO) mCurrBookSelected).getCurrSize();
      totalSize = ((UserBookVO) mCurrBookSelected).getTotalSize();
    } else {
      currSize = 0.0F;
      totalSize = 0.0F;
    }
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.GONE);
      mCircularProgress.setVisibility(View.VISIBLE);
      mCircularProgress.invalidate();
      mCircularProgress.requestFocus();
      mCircularProgress.setProgress(currSize / totalSize * 100.0F);
    }
    if (currSize > 0.0F) {
      float percent = currSize / totalSize * 100.0F;
      mBtnOpenDownload.setProgress(percent);
      mTvProgress.setGravity(Gravity.CENTER);
      String progressText = (int) percent + "%  ";
      mTvProgress.setText(progressText);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.VISIBLE);
    }
  }

  private void onDownloadingError() {

    // A download error stops the progress, shows the pause icon and raises an interruption alert.
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setProgress(-2.0F);
      mCircularProgress.setVisibility(View.GONE);
    }
    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    DialogUtils.showOKAlert(mTvProgress, 1, mContext, getResources().getString(R.string.alert_title),
        getResources().getString(R.string.alert_download_intrupt), null);
  }

  private void onDownloaded() {

    mBtnOpenDownload.setIndeterminateProgressMode(false);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mTvProgress.setVisibility(View.GONE);
    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mBtnStatistics.setVisibility(View.VISIBLE);
    }
  }

  private void onDownloadingNotStarted() {

    // Back to idle: -2 with a partial package on disk and 0 without one, which select the resume
    // or download labels in setProgress.
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mTvProgress.setVisibility(View.INVISIBLE);
    if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
      setProgress(-2.0F, 100.0F);
    } else {
      setProgress(0.0F, 100.0F);
    }
  }

  private void onDownloadingStarted() {

    mBtnArchive.setText(getResources().getString(R.string.preview_downloading_button));
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.GONE);
    mBtnArchive.setVisibility(View.INVISIBLE);
  }

  private void onDownloadingPause() {

    // Pause sets the button progress to -2, shows the pause icon and the resume label.
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
    mBtnOpenDownload.setProgress(-2.0F);
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setProgress(-2.0F);
      mCircularProgress.setVisibility(View.GONE);
    }
    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    mBtnArchive.setVisibility(View.VISIBLE);
    mBtnArchive.setText(getResources().getString(R.string.preview_resume_button));
  }

  private void onUnzipping() {

    // Unzipping only stops the indeterminate progress and hides the percentage text.
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
  }

  private void onUnzipped() {

    // Unzipping is the last stage: the launch and archive labels are set, setProgress(100, 100)
    // applies the launch state, and the collection links are refreshed.
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mBtnopen.setVisibility(View.VISIBLE);
      mCircularProgress.setIndeterminateProgressMode(false);
      mCircularProgress.setVisibility(View.GONE);
    }
    mBtnArchive.setVisibility(View.VISIBLE);
    mBtnArchive.setText(getResources().getString(R.string.preview_launch_button));
    mBtnopen.setText(getResources().getString(R.string.preview_archive_button));
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
    mTextUnzipping.setVisibility(View.GONE);
    setProgress(100.0F, 100.0F);
    updateDownloadAllTxt();
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mDownloadprogressbaritem.setVisibility(View.GONE);
    }
    if (getResources().getBoolean(R.bool.is_ACEP_client)) {
      mBtnStatistics.setVisibility(View.VISIBLE);
    }
  }

  private void onUnzippingError() {

    // An unzip error only stops the indeterminate progress; the labels stay as they were.
    if (getResources().getBoolean(R.bool.is_ltpm_client)) {
      mCircularProgress.setIndeterminateProgressMode(false);
    }
    mBtnOpenDownload.setIndeterminateProgressMode(false);
    mTvProgress.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onPostiveClick(Object o) {

    // Positive answer of the delete confirmation: the button is blocked, the book is kept in vo
    // for retries, and its device licence release is requested, with DEFAULT types sent as
    // "ANDROID".
    mBtnOpenDownload.setClickable(false);
    vo = (IBook) o;
    callBookLicenceReleaseService(vo.getBookID(),
        vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType()
            .toString());
  }

  public void restoreBookState(IBook book) {

    // Clears the book's local download state without touching files: last page 1, not downloaded,
    // NOT_STARTED, category id 0, no physical package, and its user content removed.
    UserBookVO bookVO = (UserBookVO) book;
    DBController.getInstance(getContext()).getManager()
        .setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(),
            (int) bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setBookDownloaded(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
            false);
    bookVO.setBookDownloaded(false);
    bookVO.setisBookDownloading(false);
    bookVO.setCurrentState(BookState.NOT_STARTED);
    bookVO.setCategoryID(0L);
    bookVO.setPhysicalPackageAvailable(false);
    DBController.getInstance(getContext()).getManager()
        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),
            bookVO.getBookID());
  }

  public void onDeleteClick(IBook book) {

    // Clears the book's download state and user content, then removes it through
    // deleteBookFromCategory with a spinner when at most one category maps it; otherwise it
    // finishes directly. A global download listener is attached when the book has none. The host
    // is told through a one-book list with the delete flag false.
    mBtnOpenDownload.setClickable(false);
    UserBookVO bookVO = (UserBookVO) book;
    int bookMapingCount = DBController.getInstance(getContext()).getManager().getBookMapingCount(bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setLastVisitedPageID(1, (int) UserController.getInstance(getContext()).getUserVO().getUserID(),
            (int) bookVO.getBookID());
    DBController.getInstance(getContext()).getManager()
        .setBookDownloaded(bookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
            false);
    bookVO.setBookDownloaded(false);
    bookVO.setisBookDownloading(false);
    if (bookVO.getmListener() == null) {
      bookVO.setDownloadStateListener(GlobalDataManager.getInstance().getDownloadListener());
    }
    bookVO.setCurrentState(BookState.NOT_STARTED);
    bookVO.setPhysicalPackageAvailable(false);
    DBController.getInstance(getContext()).getManager()
        .deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),
            bookVO.getBookID());
    // The book files are removed only when no other category still maps this book
    if (bookMapingCount <= 1) {
      mDialog = new ProgressDialog(getContext());
      mDialog.setMessage(getContext().getResources().getString(R.string.please_wait));
      mDialog.setCancelable(false);
      mDialog.setIndeterminate(true);
      mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mDialog.show();
      mShelfmodel.deleteBookFromCategory(bookVO, this);
    } else {
      onDeleteFinish(bookVO);
    }
    ArrayList<IBook> list = new ArrayList<>();
    list.add(bookVO);
    mKitabooCorporateListener.setDeletedCollectionBook(list, false);
    mKitabooCorporateListener.bookDeleted();
  }

	@Override
	public void onDeleteFinish(IBook book) {

		// Refreshes the panel after a delete: is_ltpm_client buttons reset, the single-delete
		// spinner closes and the labels return to download. Delete All follows whether any book is
		// still downloaded, and Download All follows whether any is not, Online-mode books
		// included. A pending startDownload then runs openOrDownload once.
		if(this.getResources().getBoolean(R.bool.is_ltpm_client)){
		
			mBtnopen.setVisibility(View.GONE);
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mCircularProgress.setVisibility(View.GONE);
			
			
		}
		
		if (mDialog != null) {
			mDialog.dismiss();
			mBtnOpenDownload.setClickable(true);
		}
		
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
		mBtnArchive.setText(getResources().getString(R.string.preview_download_button));
		
		// Check if collection books are download or not..
		boolean isBookDownload = false;
		for (IBook djvu : mCollectionArray) {
			if (djvu.isBookDownloaded()) {
				isBookDownload = true;
				break;
			}
		}

		if (isBookDownload == false) {
			mTextDeleteAllText.requestFocus();
			mTextDeleteAllText.invalidate();
			mTextDeleteAllText.setClickable(false);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		} else {
			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}
		
		// Outside inner view, the host's category list is refreshed too.
		if(!isInnerViewClicked){
			mKitabooCorporateListener.notifyCategoryExpandableAdapter();
		}


		


		// Check if not collection books are download or not..
		boolean isBookNotDownload = false;
		for (IBook djvu : mCollectionArray) {
			if (djvu.isBookDownloaded() == false) {
				isBookNotDownload = true;
				break;
			}
		}

		if (isBookNotDownload == false) {
			mTextDownLoadAllText.setClickable(false);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

		} else {
			mTextDownLoadAllText.setClickable(true);
			mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}

		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}
	
	
	private void openOrDownload()
	{
		// Opens or downloads the focused book with the button disabled meanwhile, and does nothing
		// while a reader is open.
		isDownloadbtnClickable = false;
		mBtnOpenDownload.setEnabled(false);

		if(!BaseActivity.isReaderOpen)
		{
			if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
				openBook();

			}else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded())
			{
				openBook();
			}else{
				onBookClicked();
			}
		}


		
		isDownloadbtnClickable = true;
		mBtnOpenDownload.setEnabled(true);
	}

	private void callBookLicenceReleaseService(long BookID, String bookType)
	{

		// Releases the book's device licence. On failure the single-delete spinner is cancelled
		// and an error toast is shown.
		ServiceHandler mServiceHandler = new ServiceHandler(mContext,mContext.getResources().getString(R.string.clientid));
		mServiceHandler.BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), BookID, bookType, new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":vo.getBookType().toString());	

			}

			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

				if(mDialog!=null){
					mDialog.cancel();
				}

				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}
		});

	}

	private void openBookPreview() {


		// Opens the parsed preview pages in LinkSlideShowActivity at mSelectedPos. A single entry
		// marked dummy is not shown, and nothing opens before a preview has been parsed.
		if(mCurrBookSelected.getPreviewUri()!=null&&!mCurrBookSelected.getPreviewUri().isEmpty()&&mAdapter!=null){

			if(mAdapter.getCollection().size()==1)
			{
				if(!mAdapter.getCollection().get(0).isDummy())
				{
					BaseActivity.isReaderOpen= true;
					Intent intent=new Intent(getContext(),LinkSlideShowActivity.class);
					String[] showImageList=new String[mAdapter.getCollection().size()];
					for (int index=0;index<mAdapter.getCollection().size();index++) {
						showImageList[index]=mAdapter.getCollection().get(index).getHighResThumb();
					}
					intent.putExtra("position",mSelectedPos);
					intent.putExtra("imagelist", showImageList);
					intent.putExtra("isFullUrl",true);
					intent.putExtra("isPreviewPages", true);
					getContext().startActivity(intent);
				}
			}
			else
			{
				BaseActivity.isReaderOpen= true;
				Intent intent=new Intent(getContext(),LinkSlideShowActivity.class);
				String[] showImageList=new String[mAdapter.getCollection().size()];
				for (int index=0;index<mAdapter.getCollection().size();index++) {
					showImageList[index]=mAdapter.getCollection().get(index).getHighResThumb();
				}
				intent.putExtra("position",mSelectedPos);
				intent.putExtra("imagelist", showImageList);
				intent.putExtra("isFullUrl",true);
				intent.putExtra("isPreviewPages", true);
				getContext().startActivity(intent);
			}

		}
	}

	
	@Override
	public void requestCompleted(IServiceResponse response) {

		// Central service callback. A token refresh stores the new token and replays the call
		// named by the callback type: download, collection release, device release, Download All
		// or Delete All. Other replies handle collection release, saved settings and favourite
		// changes, and any other successful reply deletes the focused book through onDeleteClick.
		if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			
			RefreshUserTokenResponse refreshUserTokenResponse=(RefreshUserTokenResponse)response;
			
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
			if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString()))
			{
				onBookClicked();
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString()))
			{
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString()))
			{
				callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":vo.getBookType().toString());

				/**
				 * On book delete the view statistics button is hidden for ACEP clients.
				 * */
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					mBtnStatistics.setVisibility(View.GONE);
				}
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST.toString()))
			{
				mTextDownLoadAllText.callOnClick();
			}
			else if(refreshUserTokenResponse.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST.toString()))
			{
				mTextDeleteAllText.callOnClick();
			}

		} else {
			if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.SAVE_USER_SETTING)) {
				SaveUserSettingResponse saveUserSettingResponse = (SaveUserSettingResponse) response;
				if (saveUserSettingResponse.isSuccess()) {
					// The database stores the negation of the saved audio mode.
					DBController.getInstance(mContext).getManager().updateUserSetting(UserController.getInstance(mContext).getUserVO().getUserID(), !saveUserSettingResponse.isAudioMode());
				}


			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.MARK_AS_FAVOURITE)&&response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("1");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				
				if(this.getResources().getBoolean(R.bool.is_ACEP_client)){

					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_FAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(this.getResources().getColor(R.color.acep_favourite_icon_color));

				}else {	
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.YELLOW);
				}
				// mListener must be set, because it is called here without a null check.
				mListener.favouriteBookStatus("1");
				DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mCurrBookSelected.getBookID());
				mListener.changeBookFavouriteState();

			}
			else if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)&&response.isSuccess()) {
				mBookFavouriteIcon.setClickable(true);
				mCurrBookSelected.setFavourite("0");
				mBookFavouriteIcon.setTypeface(customTypeFace);
				mBookFavouriteIcon.setAllCaps(false);
				
				if (this.getResources().getBoolean(R.bool.is_ACEP_client)) {

					mBookFavouriteIcon.setText(ShelfUIConstants.ACEP_UNFAVOURITE_ICON);
					mBookFavouriteIcon.setTextColor(this.getResources().getColor(R.color.acep_unfavourite_icon_color));

				}else{
					mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
					mBookFavouriteIcon.setTextColor(Color.WHITE);
				}


				DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mCurrBookSelected.getBookID());
				mBookShelfFragmentListner.refreshAdapters();
				mListener.favouriteBookStatus("0");
				mListener.changeBookFavouriteState();

			}
			else {
				if (response.isSuccess()) {
					onDeleteClick(mCurrBookSelected);
				}

			}

		}
	}

	private void onDeleteCollectionBooks() {

		// Resets every downloaded book of the collection the same way as onDeleteBookInCollection,
		// then closes the Delete All spinner.
		for (IBook djvuBook : mCollectionArray) {
			
			if (djvuBook.isBookDownloaded()) {

				UserBookVO vo=(UserBookVO)djvuBook;
				int bookMapingCount=DBController.getInstance(getContext()).getManager().getBookMapingCount(vo.getBookID());
				DBController.getInstance(getContext()).getManager().setLastVisitedPageID(
						1,
						(int) UserController.getInstance(getContext()).getUserVO().getUserID(),
						(int) vo.getBookID());
				DBController.getInstance(getContext()).getManager().setBookDownloaded(vo.getBookID(),UserController.getInstance(getContext()).getUserVO().getUserID(),false);
				vo.setBookDownloaded(false);
				vo.setisBookDownloading(false);
				vo.setCurrentState(BookState.NOT_STARTED);
				vo.setPhysicalPackageAvailable(false);
				DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext()).getUserVO().getUserID(),vo.getBookID());
				
				if(bookMapingCount<=1)
					mShelfmodel.deleteBookFromCategory(vo,this);
				else
					onDeleteFinish(vo);

				mKitabooCorporateListener.setDeletedCollectionBook(mCollectionArray,true);
				mKitabooCorporateListener.bookDeleted();

			}
		}
		if (mDialogDelete != null) {
			mDialogDelete.cancel();
			mDialogDelete.dismiss();
		}

	}
	

	
	@Override
	public void requestErrorOccured(ServiceException exception) {

		// Handles errors of calls made with this panel as listener. Only the first invalid field
		// is used, and errors without invalid fields are ignored. Code 103 leads to the session
		// alert or a token refresh, and failed device or collection releases cancel their spinner
		// and show the delete error.
		if(exception!=null&&exception.getInvalidFields()!=null&&!exception.getInvalidFields().isEmpty()){
			Iterator<Map.Entry<String, Integer>> it = exception.getInvalidFields().entrySet().iterator();
			Map.Entry<String,Integer> pair = it.next();
			if(UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && pair.getValue()==103){
				showSessionExpiredAlert();
			}
			else if(pair.getValue()==103 && exception.getResponseRequestType()!=Constants.SERVICETYPES.REFRESH_USER_TOKEN){
				KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),exception.getResponseRequestType().toString(), this);
			}else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
			}else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
				if(mDialog!=null){
					mDialog.cancel();
				}
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}
			else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
				if(mDialogDelete!=null){
					mDialogDelete.cancel();
				}
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.delete_all_error), Toast.LENGTH_SHORT,Gravity.CENTER);
			}

		}
	}


	public void showSessionExpiredAlert()
	{
		// On OK the user is logged out in the database and the launcher activity starts.
		DialogUtils.showOKAlert(new View(mContext), 1, mContext,
				getResources().getString(R.string.alert_title),
				getResources().getString(R.string.alert_session_expired),new OnDialogOkActionListner() {
					@Override
					public void onOKClick(View v) {
						DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
						Utils.startLauncherActivity(mContext);
						GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
					}
				});
	}

	public void setFileSizeVisibility(String bookSizeStr)
	{
		// Only stores the size on the focused book; the size view changes at the next
		// selectBookForInfo.
		mCurrBookSelected.setBookFileSize(bookSizeStr); 
	}

	
	public void checkBlowfishTextInSearchTable(){
		DBController.getInstance(mContext).getManager().getSearchBlowfistText();
	}

	/**
	 * Initiates the download of the given book programmatically.
	 * 
	 * @param vo book to download
	 * @param bookstatus not used
	 */


	public void initiateDownload(UserBookVO vo, int bookstatus) {

		// Selects the book, clicks the open/download button as a user would, and then enables
		// Download All again if any collection book is still missing.
		selectBookForInfo(vo);
		mBtnOpenDownload.callOnClick();
		checkForDownLoadAll();


	}


	private void checkForDownLoadAll(){

		// Enables Download All when at least one collection book is not downloaded, and never
		// disables it.
		if(mCollectionArray!=null&&mCollectionArray.size()>0)
		{
			boolean isBookNotDownload=false;
			for (IBook djvu : mCollectionArray) {
				if(djvu.isBookDownloaded()==false)
				{
					isBookNotDownload=true;
					break;
				}
			}

			if(isBookNotDownload==true&&mTextDownLoadAllText!=null)
			{
				mTextDownLoadAllText.setClickable(true);
				mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

			}
		}
	}

	public void bookDownloadedInColl(boolean isDeleteAll) {
		// Enables Delete All when told a collection book was downloaded; false changes nothing.
		if(isDeleteAll){

			mTextDeleteAllText.setClickable(true);
			mTextDeleteAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

		}
	}

    @Override
    public void onScroll(AbsHListView absHListView, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
        // Pages in more collection books once the last item becomes visible: first position 15
        // with 5 visible out of 20 reaches 20 and triggers. The shared-preference flag blocks a
        // second fetch until the running one finishes or there is nothing to fetch. The device
        // must also be online.
        if(absHListView.getAdapter() == null){
            return;
        }
        if(absHListView.getAdapter().getCount() == 0)
        {
            return;
        }
        if ((firstVisiblePosition + visibleItemCount >= totalItemCount)
                && !Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false) && Utils.isOnline(mContext)) {
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", true);
            if(mCurrBookSelected != null) {
                getAllCollFromServiceOrDBForSelectedBook();
            }
        }

    }

    private void getAllCollFromServiceOrDBForSelectedBook(){
        // Compares the number of books stored for this collection with the total. When fewer are
        // stored, the next page starts after the books the shelf shows; otherwise the in-flight
        // flag is cleared.
        ArrayList<IBook>tempCollectionArray=DBController.getInstance(getContext()).getManager().
                getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).
                        getUserVO().getUserID(),mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookCollectionTitle());
        ArrayList<IBook>shelfCollectionArray=DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).
                getUserVO().getUserID(),mCurrBookSelected.getCategoryName(),mCurrBookSelected.getBookCollectionTitle());
        long collCountInBookShelf=tempCollectionArray.size();
        long totalCollCount=  totalNoOfCollCountForSelectedBook;

        if(collCountInBookShelf < totalCollCount) {
            FetchRemainingCollFromServerOnScroll(shelfCollectionArray, totalCollCount);
        }
        else{
            Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
        }
    }

    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook>tempCollectionArray, final long totalCollCount){
        // The page size comes from a string resource, and an empty one means 0. The range starts
        // at the number of shelf books, so 20 books and "10" request indices 20 to 30.
        String noofBooks=getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty()?"0":getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);

        final  String erorString=getResources().getString(R.string.error_in_api_hash1);
        final int fromBookIndexOfColl=tempCollectionArray.size();
        final int toBookIndexOfColl=tempCollectionArray.size()+Integer.parseInt(noofBooks);

        mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());

        mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                        // The in-flight flag is cleared as soon as any reply arrives.
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                        if(response==null){
                            DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                        }
                        else{
                            if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                responseBookVo = (FetchBooksForCollectionResponse) response;
                                if((response!=null)&&(responseBookVo.getmBookResponse()!=null)){
                                    JSONObject  objectResponse;
                                    ArrayList<IBook> mBooks = null;
                                    try {
                                        objectResponse = new JSONObject(responseBookVo.getmBookResponse());
                                        mBooks=getBookListVoFetchBooksForCollectionRequest(objectResponse);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // New books are saved under the first book's collection title
                                    // together with the user mapping. They are merged into the
                                    // static list, skipping ids already present, sorted on is_AAO
                                    // builds, and then the header count and list are refreshed.
                                    if((mBooks!=null) && (mBooks.size()>0)) {
                                        DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks,mBooks.get(0).getBookCollectionTitle());
                                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).
                                                getUserVO().getUserID(), mBooks, false);

                                        checkForDuplicate(mCollectionArray,mBooks);
                                        if(mContext!=null&&mContext.getResources().getBoolean(R.bool.is_AAO)) {
                                            com.rentalio.kitaboocloud.utils.Utils.sortBooksBy(mContext,mCollectionArray);
                                        }
                                        if(mTextDownLoadAllText!=null) {
                                            mTextDownLoadAllText.setClickable(true);
                                            mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                        }
                                        mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalCollCount);
                                        mInnerBookCollectionAdapter.notifyDataSetChanged();

                                    }
                                }
                                else{
                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                }
                            }
                        }
                    }
                    @Override
                    public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                        Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

                        if (serviceException != null) {
                            try {
                                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                    Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
                                    Map.Entry<String, Integer> map = iterator.next();

                                    // Code 103 without auto log-off refreshes the token, then
                                    // requests the same page range again with the new token.
                                    if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (map.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                            @Override
                                            public void requestCompleted(IServiceResponse iResponse) throws JSONException {
                                                RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iResponse;

                                                KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

                                                // Retry the fetch with the refreshed token
                                                mServicehandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mCurrBookSelected.getCategoryName(),
                                                        mCurrBookSelected.getBookCollectionTitle(), fromBookIndexOfColl, toBookIndexOfColl, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
                                                                Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);
                                                                if(response==null){
                                                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                                                }
                                                                else{
                                                                    if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                                                                        responseBookVo = (FetchBooksForCollectionResponse) response;
                                                                        if((response!=null)&&(responseBookVo.getmBookResponse()!=null)){
                                                                            JSONObject  objectResponse;
                                                                            ArrayList<IBook> mBooks = null;
                                                                            try {
                                                                                objectResponse = new JSONObject(responseBookVo.getmBookResponse());
                                                                                mBooks=getBookListVoFetchBooksForCollectionRequest(objectResponse);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            if((mBooks!=null)&&(mBooks.size()>0)) {
                                                                                DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks,mBooks.get(0).getBookCollectionTitle());
                                                                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).
                                                                                        getUserVO().getUserID(), mBooks, false);
                                                                                    // The retry's merge removes repeats within the new
                                                                                    // page by IBook equality and appends the rest
                                                                                    // without checking their ids against the existing
                                                                                    // list.
                                                                                    ArrayList<IBook> mCollectionArrayTemp=new ArrayList<IBook>();
                                                                                    mCollectionArrayTemp.addAll(mBooks);

                                                                                    Set<IBook> mUniqueList=new LinkedHashSet<IBook>(mCollectionArrayTemp);

                                                                                mCollectionArray.addAll(mUniqueList);
                                                                                if(mTextDownLoadAllText!=null) {
                                                                                    mTextDownLoadAllText.setClickable(true);
                                                                                    mTextDownLoadAllText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                                                                }
                                                                                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel) + " : " + totalCollCount);
                                                                                mInnerBookCollectionAdapter.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                        else{
                                                                            DialogUtils.showAlert(new View(getContext()), 1, getContext(),getResources().getString(R.string.book_error_hash), erorString, null);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            @Override
                                                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException serviceException) {
                                                                Utils.insertSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCollection", false);

                                                                if (serviceException != null) {
                                                                    try {
                                                                        if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                                                            Iterator<Map.Entry<String, Integer>> iterator = serviceException.getInvalidFields().entrySet().iterator();
                                                                            Map.Entry<String, Integer> map = iterator.next();

                                                                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
                                                                                showSessionExpiredAlert();
                                                                            } else if (map.getValue() == 103 && serviceException.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                                                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                                                    @Override
                                                                                    public void requestCompleted(IServiceResponse iResponse) throws JSONException {
                                                                                        RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iResponse;

                                                                                        KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                                                                                        DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                                                                                    }

                                                                                    @Override
                                                                                    public void requestErrorOccured(ServiceException serviceException) {

                                                                                    }
                                                                                });
                                                                            } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            } else {
                                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void requestErrorOccured(ServiceException serviceException) {

                                            }
                                        });
                                    } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, map.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    public ArrayList<IBook> checkForDuplicate(ArrayList<IBook>mainList,ArrayList<IBook>ListToAdd ){

        // Appends each new book whose id is not yet in mainList and returns mainList itself, so
        // ids 1, 2 plus 2, 3 give 1, 2, 3. Repeats inside ListToAdd are dropped too, because each
        // added book is checked against as well. Each check scans the list, so the cost is the
        // product of both sizes.
        for(IBook book:ListToAdd) {

          boolean status= hasDuplicate(mainList,book.getBookID());
            if(!status){
                mainList.add(book);
            }
        }

        return mainList;
    }
    public boolean hasDuplicate(ArrayList<IBook>mainList,long bookId) {
        // Linear search by book id.
        for (IBook book :mainList) {
            if((book.getBookID()==bookId)){
                return true;
            }
        }
        return false;
    }


    public void setLayoutVisibiltyTrue() {
        // Shows the preview area and hides the download list container.
        mpreviewLayout.setVisibility(VISIBLE);
        mPreviewListContainer.setVisibility(View.GONE);

    }

    public void downloadInBookshelfSearchCompleted(IBook book) {
        // After a search download finishes, the panel focuses that book and stores the integrity
        // hash for encrypted V2 books.
        mBtnArchive.setText(getResources().getString(R.string.preview_archive_button));
        mCurrBookSelected = book;
        if(mCurrBookSelected.isBookEncrypt()) {
            if(mCurrBookSelected.getEpubEncryptionType().equals("V2")) {
                onUnzippedForHashing();
            }
        }
    }


    private synchronized boolean insertHashValue(String bookPath) {
        // Hashes the file that Utils.getTotalFiles finds in the book folder: its name plus
        // modification time, encrypted with the ISBN as key, is stored for the user and the
        // focused book, and the database result is returned. It is synchronized on this panel and
        // resets the scan state before and after.
        File file = new File(bookPath);
        Utils.mCount=0;
        Utils.lastModifiedFile=null;
        File filesFromDirectory = Utils.getTotalFiles(file);
        StringBuilder builder = new StringBuilder();
        builder.append(filesFromDirectory.getName().toString());
        builder.append(filesFromDirectory.lastModified());
        Utils.mCount=0;
        Utils.lastModifiedFile=null;
        return DBController.getInstance(getContext()).getManager().insertHashingValue((int)
                        UserController.getInstance(getContext()).getUserVO().getUserID(),
                mCurrBookSelected.getBookID(),
                Utils.encryptBlowfish(builder.toString(), mCurrBookSelected.getBookISBN()));

    }

    private void onUnzippedForHashing() {
        // The hash is stored only when the book folder exists.
        String folderpath = Utils.getBookFolderPathCompat(mCurrBookSelected.getBookID()+"",mCurrBookSelected.getBookISBN());
        File file = new File(folderpath);
        if (file.exists()) {
            insertHashValue(folderpath);
        }
    }

	public void bookFromSearchMoreInfoDeleted() {
		// Shows the download text on the archive button after the book was deleted from search.
		mBtnArchive.setText(getResources()
				.getString(R.string.preview_download_button));
	}

	public void searchMoreInfoDownloadIntrrupted(
			IDownloadable mCurrentSearchBook) {
		// Shows the resume text on the archive button after a search download was interrupted.
		mBtnArchive.setText(getResources().getString(
				R.string.preview_resume_button));

	}

	public void setSearchListener(Context mContext) {
		this.mSearchContext = mContext;
	}

	// Enables the "delete all" link as soon as one book of the collection is downloaded
	public void checkFordeleteAll() {

		// Stops at the first downloaded book, and never disables Delete All.
		if (mCollectionArray != null && mCollectionArray.size() > 0) {

			for (IBook vo : mCollectionArray) {
				if (vo.isBookDownloaded()) {
					if (mTextDeleteAllText != null) {
						mTextDeleteAllText.setClickable(true);
						mTextDeleteAllText
								.setTextColor(Color.parseColor(GlobalDataManager
										.getInstance()
										.getTheme()
										.getBookshelf()
										.getCollection().getLinkTextColorDownload()));
					}
					return;
				}
			}
		}
	}

	// Makes the first characters of the text bold
	public SpannableString customizeTextView(String str, int start) {
		// Bolds characters 0 up to start. start must not exceed the text length, or setSpan throws
		// IndexOutOfBoundsException.
		SpannableString ss = new SpannableString(str);
		StyleSpan style = new StyleSpan(Typeface.BOLD);
		ss.setSpan(style, 0, start, 0);
		return ss;
	}

	
	@Override
	protected void onDetachedFromWindow() {
		// Pausing when the view leaves the window keeps the player object, so a later play can
		// resume it.
		super.onDetachedFromWindow();
		if (mIsAudioPlaying)
			PlayOrPauseAudio(false);
	}

	
	/**
	 * Handles single taps on the stack image, fed by the detector from setListner.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * onSingleTapConfirmed fires only after the double-tap window has passed. While no reader
		 * is open, online video opens. A downloaded book not yet launched is marked launched and
		 * opens, or shows its preview pages when an update is pending. EPUBs opened online fetch
		 * the last visited folio first and open 700 ms later. Any other book shows its preview
		 * pages. Returns false.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(!BaseActivity.isReaderOpen){
				// Online video books open on a single tap
				if(mCurrBookSelected.getBookAssetType() != null && mCurrBookSelected.getBookMode() !=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					openBook();
				}else if (mCurrBookSelected.isBookDownloaded() && !GlobalDataManager.getInstance().isCurrentSelectedBookLaunched()) {
					GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
					if (!(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected
							.getUpdatedBookVersion()))) {
						openBookPreview();
					} else {
						if(Utils.isOnline(mContext) && mCurrBookSelected.getBookAssetType().equalsIgnoreCase(EBookType.EPUB .toString())){
							getLastVistedPageFolioIdOnbooklaunch();
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									openBook();
								}
							}, 700);
						}else if(mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")){
							openHtmlBook(mCurrBookSelected);	
						}else
							openBook();
					}
				} else {
					openBookPreview();
				}
			}
			return false;
		}
	}

	public void getLastVistedPageFolioIdOnbooklaunch() {
		// Requests the last visited folio of the focused book. On 103 without auto log-off, the
		// token refresh reports to mContext, which must implement IServiceResponseListener.
		ServiceHandler handler = new ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
		handler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
			@Override
			public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
				if(e == null){
					DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);
				}else if(e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()){
					Map.Entry<String, Integer> msgMap = e.getInvalidFields().entrySet().iterator().next();
					if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && msgMap.getValue() == 103){
						showSessionExpiredAlert();
					}else{
						if (msgMap.getValue() == 103 && e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN ) {
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(),e.getResponseRequestType().toString(), (IServiceResponseListener)mContext);
						}else{
							if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
								DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,Gravity.CENTER);	
							}else{
								DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,msgMap.getValue()), Toast.LENGTH_LONG,Gravity.CENTER);
							}
						}
					}
				}
			}
			@Override
			public void requestCompleted(com.rentalio.service.Interface.IServiceResponse response) {
				if(response.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)){
					FetchBookLastVisitedFolioResponce bookmarkresponse = (FetchBookLastVisitedFolioResponce) response;
				}
			}
		},UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID());
	}


	
	private ArrayList<IBook> getBookListVoFetchBooksForCollectionRequest(JSONObject student) {
		// Builds books from a fetch-books reply. "category" holds a JSON string whose
		// "numberOfBooks" updates responseBookVo's count and whose "bookList" string holds an
		// array of entries, each with "encryption", "book" and "classAssociation". A
		// JSONException, such as an entry without classAssociation, stops the parsing and returns
		// the books built so far.
		ArrayList<IBook> mArray = new ArrayList<IBook>();
		try {
			if(student.has("category")){

				String stringbookDetailJSONArray = student.getString("category");
				if(stringbookDetailJSONArray!= null && !stringbookDetailJSONArray.isEmpty()){
					//passing the category fields from student json.
					JSONObject mainDetailsObject = new JSONObject(stringbookDetailJSONArray);
					// book count of a group collection
					if(mainDetailsObject.has("numberOfBooks") && responseBookVo != null){
						String countOfGroupcollection = mainDetailsObject.getString("numberOfBooks");
						if (countOfGroupcollection!=null &&!countOfGroupcollection.isEmpty()) {
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(countOfGroupcollection));
						}
					}
					if(mainDetailsObject.has("bookList")) {
						//Get booklist from category fields
						String stringbookArray = mainDetailsObject.getString("bookList");
						JSONArray bookDetailJSONArray;
						bookDetailJSONArray = new JSONArray(stringbookArray);
						for (int i = 0; i < bookDetailJSONArray.length(); i++) {
						UserBookVO bookVO = new UserBookVO();

						// Every book gets the reply's top-level timestamp.
						if(student.has("timestamp")) {
							bookVO.setBookTimestamp( student.getString("timestamp") );
						}

						JSONObject mainBookDetailJSONArray =	bookDetailJSONArray.getJSONObject(i);
						if(mainBookDetailJSONArray.has("encryption")) {
							bookVO.setBookEncrypt(mainBookDetailJSONArray.getBoolean("encryption"));
						}
						
						JSONObject bookDetailsObject =	bookDetailJSONArray.getJSONObject(i).getJSONObject("book");
						if(bookDetailsObject.has("id"))
							bookVO.setId(bookDetailsObject.getLong("id"));
						if(bookDetailsObject.has("isbn"))
							bookVO.setBookISBN(bookDetailsObject.getString("isbn"));
						if(bookDetailsObject.has("favourite"))
							bookVO.setFavourite(bookDetailsObject.getString("favourite"));
						if(bookDetailsObject.has("title"))
							bookVO.setBookTitle(bookDetailsObject.getString("title"));
						if(bookDetailsObject.has("thumbURL"))
							bookVO.setThumbURI(bookDetailsObject.getString("thumbURL"));
						if(bookDetailsObject.has(BOOKLIST_PREVIEWURL_TAG))
							bookVO.setPreviewUri(bookDetailsObject.getString(BOOKLIST_PREVIEWURL_TAG));
						if(bookDetailsObject.has("pages"))
							bookVO.setBookPages(bookDetailsObject.getInt("pages")); //Bookpages SET
						if(bookDetailsObject.has("author"))
							bookVO.setAuthorName(bookDetailsObject.getString("author"));
						if(bookDetailsObject.has(EPUB_ENCR_TYPE)){
							bookVO.setEpubEncryptionType(bookDetailsObject.getString(EPUB_ENCR_TYPE));

						}


						// The book type comes from the first format's name through
						// EBookType.valueOf. A name of "null" leaves the type unset, and a missing
						// format list or name gives DEFAULT.
						if(bookDetailsObject.has("formats")){
							JSONArray formatArray = bookDetailsObject.getJSONArray("formats");
							JSONObject object = (JSONObject) formatArray.getJSONObject(0);
							if(object.has("name")){ 
								if(!object.getString("name").equals("null"))
									bookVO.setBookType(EBookType.valueOf(object.getString("name")));
							}else{
								bookVO.setBookType(EBookType.DEFAULT);
							}

						}else{
							bookVO.setBookType(EBookType.DEFAULT);
						}

						if(bookDetailsObject.has("description"))
							bookVO.setDescription(bookDetailsObject.getString("description"));
						if(bookDetailsObject.has("category"))
							bookVO.setCategoryName(bookDetailsObject.getString("category"));
						// Both versions take the same value, so fetched books start with no update
						// pending.
						if(bookDetailsObject.has("version")) {
							bookVO.setUpdatedBookVersion(bookDetailsObject.getString("version"));
							bookVO.setPreviousBookVersion(bookDetailsObject.getString("version"));
						}

						// Type 1 means not prepacked and type 2 means prepacked; any other value
						// leaves the flag unset.
						if(bookDetailsObject.has("type")){
							int type = bookDetailsObject.getInt("type");
							if(type ==1){
								bookVO.setPrepackedBook(false);
							}else if(type == 2){
								bookVO.setPrepackedBook(true);
							}
						}

						// Class entries keep only the fields that are present, and the raw array
						// is also stored as JSON text.
						if(bookDetailsObject.has("classList")){
							JSONArray bookClassArray = bookDetailsObject.getJSONArray("classList");
							bookVO.setClassJsonList(bookClassArray.toString());
							ArrayList<IClass> classList = new ArrayList<IClass>();

							for (int k = 0; k < bookClassArray.length(); k++) {
								UserClassVO classVO = new UserClassVO();
								if(bookClassArray.getJSONObject(k).has("classID")) 
									classVO.setID(bookClassArray.getJSONObject(k).getString("classID"));
								if(bookClassArray.getJSONObject(k).has("roleID")) 
									classVO.setRoleID(bookClassArray.getJSONObject(k).getString("roleID"));
								if(bookClassArray.getJSONObject(k).has("roleName")) 
									classVO.setRoleName(bookClassArray.getJSONObject(k).getString("roleName"));
								if(bookClassArray.getJSONObject(k).has("suspendData")) 
									classVO.setSuspendData(bookClassArray.getJSONObject(k).getString("suspendData"));

								classList.add(classVO);
							}

							if(classList.size() > 0)
								bookVO.setClassList(classList); 
						}


						if(bookDetailsObject.has("assetType")){
							bookVO.setBookAssetType(bookDetailsObject.getString("assetType")
									);
						}
						// optString gives an empty string when mode, source or file path is
						// missing.
						bookVO.setBookMode(bookDetailsObject.optString(BOOKLIST_BOOK_MODE));
						bookVO.setBookSource(bookDetailsObject.optString(BOOKLIST_BOOK_SOURCE));
						bookVO.setBookFilePath(bookDetailsObject.optString(BOOKLIST_BOOK_FILE_PATH));

						if(bookDetailsObject.has("collectionType")){
							bookVO.setBookCollectionType(bookDetailsObject.getString("collectionType")
									);
						}

						//setting collection id title thumb
						if(bookDetailsObject.has("collectionID")){
							// Without a collectionID, the book id, cast to int, is used as the
							// collection id.
							bookVO.setBookCollectionID(bookDetailsObject.getInt("collectionID")
									);
						}else{
							bookVO.setBookCollectionID((int)bookVO.getBookID());
						}
						if(bookDetailsObject.has("collectionTitle")){
							bookVO.setBookCollectionTitle(bookDetailsObject.getString("collectionTitle")
									);
						}
						if(bookDetailsObject.has("collectionThumbnail")){
							bookVO.setBookCollectionThumbnail(bookDetailsObject.getString("collectionThumbnail")
									);
						}

						

						// Client settings of the book
						if(bookDetailsObject.has("clientBookMetaData")) {
							// Highlight and word limits arrive as strings and are parsed to int.
							JSONObject ClientSettingsObject = bookDetailsObject.getJSONObject("clientBookMetaData");
							if(ClientSettingsObject.has("max-highlight"))
								bookVO.setMaxHighlight(Integer.parseInt(ClientSettingsObject.getString("max-highlight")));
							if(ClientSettingsObject.has("max-selectable-words"))
								bookVO.setMaxWords(Integer.parseInt(ClientSettingsObject.getString("max-selectable-words")));
							if(ClientSettingsObject.has("mathkeyboard"))
								bookVO.setMathkeyboardEnable(ClientSettingsObject.getString("mathkeyboard"));
							if(ClientSettingsObject.has("protractor"))
								bookVO.setProtractorEnable(ClientSettingsObject.getString("protractor"));
						}

						// classAssociation is read with getBoolean, so an entry without it ends
						// the parse.
						bookVO.setClassAssociated(bookDetailJSONArray
								.getJSONObject(i).getBoolean("classAssociation"));

						// A book-level encryption flag overrides the entry-level one read earlier.
						if(bookDetailsObject.has("encryption")) {
							bookVO.setBookEncrypt(bookDetailsObject.getBoolean("encryption"));
						}
						// Default values for the fetched books
						bookVO.setIsRecentlyViewed(false);
						bookVO.setIsFromElasticSearch(false);
						bookVO.setCurrentState(BookState.NOT_STARTED);
						mArray.add(bookVO);
					}
					}

				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		return mArray;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, so the panel itself never consumes touches.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so children always receive their touches.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void onResume()
	{
		
	}

	
	/**
	 * Pauses the preview audio and shows the sound-off glyph.
	 */
	public void onPause(){
		//if audio exists and its playing then save the State of seek
		if(mIsAudioPlaying){
			PlayOrPauseAudio(false);
			mAudioplay.setText(CustomPlayerUIConstants.SOUND_OFF);
		}

	}

	public void onseletctionoffavouritebook() {

	}

	@Override
	public void onOKClick(View view) {

	}
	/**
	 * The No answer of the delete confirmation leaves the book as it is.
	 */
	@Override
	public void onNegativeClick(Object object) {

	}
	/**
	 * Parse the video toc
	 * @param student book whose toc file is read
	 */
	private void parseVideoToc(UserBookVO student) {
		
		// Looks for toc.json in the focused book's folder, then videoTOC.json, and parses the
		// result with Gson. The path comes from mCurrBookSelected.
		student.getBookFilePath();
			File file = new File(Utils.getBookFolderPathCompat(
					"" + mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())
					+ "/toc.json");
			if (!file.exists()) {
				file = new File(Utils.getBookFolderPathCompat(
						"" + mCurrBookSelected.getBookID(),mCurrBookSelected.getBookISBN())
						+ "/videoTOC.json");
			}
			if (file.getAbsolutePath().toString() != null) {
			String videotoc = getAssetsJSON(file.getAbsolutePath().toString()); 
					// When the file cannot be read, getAssetsJSON returns null, and Gson's
					// fromJson returns null for a null string, so mediaTocParser becomes null.
					mediaTocParser = gson.fromJson(videotoc, MediaTocParser.class);
		}
	}
	public String getAssetsJSON(String path_bookMedia) {
		// Reads the whole file as UTF-8 text, sized by available(), and returns null after
		// printing any IOException.
		FileInputStream is=null;
		String line = null;
		try {
			is = new FileInputStream(path_bookMedia);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			line = new String(buffer, "UTF-8");
			return line;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see it.sephiroth.android.library.widget.AbsHListView.OnScrollListener#onScrollStateChanged(it.sephiroth.android.library.widget.AbsHListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		
	}

}
