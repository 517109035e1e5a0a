/*
 * Runs the mobile preview screen for one book collection. onCreate takes the collection from the
 * book manager, and initView binds the views, builds the inner-book list and selects the
 * collection book. After that, selectBookForInfo fills the detail panel for whichever inner book a
 * tap, scroll or search picks. The status button, tap gestures and the popup's download and delete
 * links lead to openBook, onBookClicked and the download-all and delete-all requests, which queue
 * work with the download managers. Download, preview and service callbacks return through
 * stateUpdated, downloadCompleted, downloadPreviewCompleted and requestCompleted. The static
 * mCollectionArray is the list that all these steps read and replace.
 */
package com.rentalio.kitaboocloud.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.link.CirclePageIndicator;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.adapters.InnerBookCollectionAdapter;
import com.rentalio.kitaboocloud.adapters.LruStackAdapter;
import com.rentalio.kitaboocloud.adapters.StackAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.circularprogress.CircularProgressButton;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import android.view.LayoutInflater;
import com.rentalio.kitaboo.iconify.Typefaces;
import java.lang.reflect.Field;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.rentalio.service.response.BookDownloadServiceResponse;
import java.text.DecimalFormat;
import android.text.SpannableString;
import java.io.IOException;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.model.ThumbTuple;
import java.io.FileInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.service.response.DownloadAllBooksResponse;
import java.util.HashMap;
import java.util.HashSet;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import android.util.Log;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.HtmlActivityPlayer;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import android.os.Handler;
import android.view.GestureDetector;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;

/**
 * Shows a single collection book and its inner books in a horizontal list. It also handles search
 * within the collection and reports the opened book as recently viewed.
 *
 * This is a preview screen for a single selected book. Its status button downloads, stops or opens
 * that book, and it receives download, dialog, deletion and service callbacks.
 *
 * Activity that shows book collection previews on mobile: the details of the selected book,
 * the collection list and the download progress state.
 *
 * Shelf screen for a book collection. Rows are built from a fetch-books-for-collection response,
 * and a single tap opens either the book or its preview, depending on the download and version
 * state.
 */
@SuppressWarnings("deprecation")
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
		DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner,TextView.OnEditorActionListener, View.OnFocusChangeListener,DrawableClickListener, AbsHListView.OnScrollListener{


	/**
	 * Keeps this screen's unfiltered collection while a search result occupies mCollectionArray.
	 */
	private ArrayList<IBook> mAllBook;

    /**
     * Static, so the list outlives any single activity instance. searchForBooks replaces it with
     * the filtered result.
     *
     * Static, so the last collection list set here is shared by every instance of this activity
     * and stays after one is closed.
	 *
	 * This list is static, so it is shared by every instance of this activity and keeps its
	 * contents after the activity is destroyed.
     */
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();;
	/**
	 * Pager of preview images. checkForBookPreviews first gives it the LRU cover adapter, then
	 * swaps in a StackAdapter once cached preview pages have been parsed. openBook looks up the
	 * current page's view through the tag stack_ followed by the page index.
	 */
	private ViewPager  mStackImages;
	private Context mContext;
	private LruStackAdapter mLruStackAdapter;
	/**
	 * Set only after a preview pages.xml has been parsed. openBookPreview reads its thumb tuples
	 * and does nothing while it is still null.
	 */
	private StackAdapter mAdapter;
	/**
	 * Start index handed to the preview slideshow in openBookPreview.
	 */
	private int mSelectedPos;
	/**
	 * Spinner shown while Delete All runs. The delete reply handlers and onDeleteCollectionBooks
	 * close it.
	 */
	private ProgressDialog mDialogDelete;
	private Button mBack;
	private FrameLayout mMobileCollectionTopcontainer;
	private RelativeLayout mAnalyticsContainer;
	private TextView mMoreOption,mTxtSize,mCopyRightYear, mLanguage,mBookType;
	private Button mClose;
	private CirclePageIndicator mPreviewIndicator;
	private Typeface typeFace;
	private Typeface customTypeFace;
	/**
	 * Latest post-download task, started from downloadCompleted to record the downloaded flag and
	 * the version in the database.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private CircularProgressButton mBtnOpenDownload;
	/**
	 * Circular progress ring. setProgress and onDownloading give it a percentage, and the state
	 * handlers switch it between indeterminate mode while queued and determinate mode otherwise.
	 */
	private MobileCircularProgressButton mCircularProgress;
	/**
	 * mCurrBookCollectionBook is the book selectBookForInfo received while the inner view was off,
	 * that is, the collection book. mOriginalCollectionBook copies it, so the header image and
	 * title keep showing the collection after inner books take over the detail panel.
	 */
	private IBook mCurrBookCollectionBook,mOriginalCollectionBook;
	/**
	 * The book that the detail panel, status button, tap gesture and every open or download action
	 * work on. selectBookForInfo, checkForBookPreviews, enlargeView and initView's custom ID
	 * lookup all overwrite it.
	 */
	private IBook mCurrBookSelected;
	/**
	 * Collection book handed over by the book manager in onCreate. Its getBookCollections list
	 * seeds mCollectionArray and selectedCollectionList.
	 */
	private IBook mCollBookSelected;
	IBook mDownloadedBook;
	private ProgressBar mProgressPreview;
	private String mBookFormat;
	/**
	 * Optional book ID text from the launching intent. When present, initView looks that book up
	 * as the first selected book, and selectBookForInfo passes it on to updatePreviewInfo.
	 */
	private String customBookID;
	private View mDivider;
	private View view;
	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	/**
	 * Becomes true when a search first finds matches and stays true afterwards. While it is true,
	 * searches and newly fetched pages use mAllBook, the saved full list, instead of the filtered
	 * one.
	 */
	private boolean searchItemCliecked;
	/**
	 * Set by openBook. After that, a session-expiry error from the recently-viewed sync shows only
	 * a toast instead of the logout dialog.
	 */
	private boolean activityWillClose;
	private InputMethodManager mInputMethodManager;
	private CalculateFileSize mCalculateFileSize;
	private TextView mTxtAuthorName,mCategoryName;
	private TextView  mTxtErrorMessage,mPublisherName;
	private TextView mTvProgress,mSeriesTitle,mTextISBN,mTextPages,mTextLexileMeasure;
	/**
	 * Spinner for a single-book delete that goes through the shelf helper. onDeleteFinish
	 * dismisses it and re-enables the status container.
	 */
	private ProgressDialog mDialog;
	private TextView mTxtBookTitle,mTxtBookDescription,mBackToshelf,mTextArLevel,mDownloadprogressbaritem;
	boolean isDownloadbtnClickable = true;
	/**
	 * While false, selectBookForInfo treats the book it receives as the collection book and shows
	 * the collection layout. Once an inner book is chosen it is true, and the panel describes that
	 * inner book instead.
	 */
	private boolean isInnerViewClicked = false;
	private TextView mBtnBookAnalytics;
	private TextView mBtnBookStatus, mTextInterestLevel,mTextCollectioHeader,mTextDescriptionHeader;
	private TextView mdeleteAll,mdownloadAll,mBackToBookShelf;
	/**
	 * Set by the positive button of the open-failed dialog. onDeleteFinish checks it, runs
	 * openOrDownload once and clears it.
	 */
	private boolean startDownload = false;
	/**
	 * Receives the preview pager's touch events; confirmed single taps go to TapGestureListener.
	 */
	private GestureDetectorCompat mTapGestureDetector;
	private static long collectionSelectedBookId;
	private boolean buttonenable = true;

	File rootDir = null;

	private BookShelfViewHelper mShelfmodel;
	/**
	 * The collection without its online-mode books, rebuilt by updateDownloadAllTxt. Being static,
	 * the Wi-Fi receiver and later instances see the latest copy. Its first book's category name
	 * joined to its collection ID is the key used to ask whether the collection is already queued
	 * for download all.
	 */
	private static ArrayList<IBook> mBookCollectionArray;
	private Button btnColletionClose;
	/**
	 * Book count stored for the collection, read in initView. It appears in the header. When the
	 * database holds fewer books for the collection than this, scrolling to the end of the list
	 * fetches another page.
	 */
	private long totalNoOfCollCountForSelectedBook;
	private TextView txtcollectionBookTitle;
	/**
	 * Set only through setRootBook. The back button prefers it over the collection book and the
	 * selected book.
	 */
	private IBook mRootBook;
	private TextView mAnalyticsIcon;
	private LinearLayout mInnerShadowContainer,mBookDetailContainerLayout;
	private  RelativeLayout mShadowContainer;
	RelativeLayout mBtnContainer;
	LinearLayout  layoutcollectionHeader, layoutcollectionInnerListView,layoutDottedLine;
	HListView mInnerBookCollectionList;
	/**
	 * Popup holding the Download All and Delete All links, built in initView from the separately
	 * inflated view.
	 */
	PopupWindow popupwindow_obj;
	/**
	 * Saved shelf category position as text. When it parses to 1, the screen shows only downloaded
	 * books, keeps Download All disabled, and closes itself with result 333 once its list of
	 * downloaded books is empty.
	 */
	String strSelectedBookPosition;

	/**
	 * Remembers that the user pressed download, so that a granted storage permission re-runs
	 * onBookClicked.
	 */
	private boolean isBookClicked = false;
	/**
	 * Downloaded subset of the collection. onCreate and filterDownlodedBooks append to it, which
	 * is why callers clear it before filtering again.
	 */
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	/**
	 * Adapter position of the list item currently drawn enlarged. onScroll compares it with the
	 * middle visible position to decide when to swap sizes.
	 */
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false;
	/**
	 * Set by a touch-driven scroll state and never cleared. Until it is set, enlargeView does not
	 * shrink the previously enlarged item.
	 */
	public boolean userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	/**
	 * Last fetch-books-for-collection reply. The JSON parser writes the collection's book count
	 * back into it.
	 */
	private FetchBooksForCollectionResponse responseBookVo;

    //  Rel Container for Download
	private RelativeLayout mDownloadBookcontainer;
	private ImageView collectionSelectedBookImage;
	private LrImageLoader mLrImageLoader;
	private UserSettingVO mUserSettingVO;
	/**
	 * Normal inner-thumbnail size in pixels, from dimension resources. An enlarged item adds the
	 * enlarge-width and logo-height dimensions to these.
	 */
	private int height, width;
	private int mfirstVisibleItem = 0;
	private IBook mSelBook = null;
	private int enlargeView = 0;
	/**
	 * Status flag last passed to initiateDownload; when true, the chosen book is opened at once.
	 */
	private boolean isDownloaded = false;

	/**
	 * JSON key names of the book-list payload. getBookListVoBooksForCollectionRequest reads the
	 * preview URL, mode, source, file path and EPUB encryption type through these constants, and
	 * writes the other keys as literals.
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
	 * Values of the book's type key. The parser marks 2 as prepacked and 1 as not prepacked, and
	 * leaves any other value unchanged.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String MATHKEYBOARD = "mathkeyboard";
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
	private final String TIMESTAMP = "timestamp";
	private String EPUB_ENCR_TYPE = "epubEncryptionType";
	/**
	 * Tracking data returned by the reader in the Trackingdata extra. Because it is a field, a
	 * later reader result without that extra resends the previous value.
	 */
	private String pagetrackdata = "";


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so the transition, title
		// and fullscreen requests run before super.onCreate and setContentView.
		if(Build.VERSION.SDK_INT >= 21){
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);
		}
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// A restored instance finishes at once instead of rebuilding itself, so the screen is
		// built only on a fresh launch.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(R.layout.bookcollection_mobile_previewlayout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		getIntent().getExtras().getLong("bookID");

		// The collection comes from the book manager, not from the intent, so the caller must have
		// stored it there before starting this activity. The intent supplies only the book ID and
		// the optional custom ID.
		mCollBookSelected = UserController.getInstance(this)
				.getBookManager().getBookWithMobileBookColl();

		if(mCollBookSelected != null && selectedCollectionList != null){
			selectedCollectionList = mCollBookSelected.getBookCollections();
		}

		// Collects the inner books that are already downloaded; the downloaded-only view and
		// clearSearchBox use this list.
		for(int j =0;j<selectedCollectionList.size();j++){
			if(selectedCollectionList.get(j).isBookDownloaded()){
				downloadedCollectionList.add(selectedCollectionList.get(j));
			}
		}

		// Read once here. Later checks guard against null and empty text before parsing it as an
		// integer and comparing it with 1.
		strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");

		Intent intent = getIntent();
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				customBookID = null;
			} else {
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
			}
		}

		// initView runs only after customBookID is known, because it looks that book up.
		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Finishes a completed download off the UI thread. The background step copies the updated
	 * version into the previous version unless the download failed. The UI step marks the book
	 * downloaded in the database, stores that version and redraws the list, so later version
	 * comparisons stop reporting an update.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			// A failed download keeps its old previous version, so the book still reads as needing
			// an update.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			DBController.getInstance(BookCollectionMobilePreviewActivity.this)
					.getManager()
					.setBookDownloaded(
							result.getBookID(),
							UserController
									.getInstance(BookCollectionMobilePreviewActivity.this)
									.getUserVO().getUserID(), true);
			// The version fetched is kept, as the shelf keeps it, so the book is not offered again.
			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookPreviousVersion(result,
					UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID());
			// Redraws the inner list items so their download badges show the new state.
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

		@Override
		public int getPriority() {
			return 1;
		}
	}

	// On Wi-Fi connect, disables "download all" while the collection is queued or the first category is selected
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, Intent intent) {
			mContext = context;
			String action = intent.getAction();
			// Handles only a connectivity change whose active network is a connected Wi-Fi
			// network; other broadcasts and networks leave the link as it is.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if(activeNetInfo != null
						&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
						&& activeNetInfo.isConnected()){
					// Download All is disabled while the collection's queue key is already in the
					// download-all queue, or in the downloaded-only category. The key is the first
					// book's category name joined to its collection ID.
					if(mBookCollectionArray != null && mBookCollectionArray.size() > 0
							&& DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName()+mBookCollectionArray.get(0).getBookCollectionID())){
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));}
					else if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1){
						mdownloadAll.setClickable(false);
						mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));}
				}
			}
		}
	};

	/**
	 * Binds the views, applies fonts and theme colours, registers listeners, settles the
	 * collection list, builds the adapter and selects the collection book. The try block covers
	 * only the binding and styling part, so an exception there is printed and the list setup below
	 * still runs.
	 */
	public void initView() {
		long selectedBookId;
		try {
			selectedBookId = getIntent().getExtras().getLong("bookID");
			// Stored book count for the collection, used for the header and for deciding when
			// scrolling should fetch more books.
			totalNoOfCollCountForSelectedBook = DBController.getInstance(this).
					getManager().getTotalNoOfCollCountOfBook(UserController.
					getInstance(this).getUserVO().getUserID(), selectedBookId);
			// The custom ID is parsed as a long. Text that is not a number throws, and the catch
			// below then skips the rest of this block.
			if (null != customBookID && !customBookID.isEmpty()) {
					mCurrBookSelected = UserController.getInstance(this).getBookManager().getBookByBookID(Long.parseLong(customBookID));
			}
			LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The popup content is inflated without a parent, so its links exist before
			// popupDisplay wraps this same view.
			view = inflater1.inflate(R.layout.mobile_collection_preview_popup, null);
			mdownloadAll=(TextView)view.findViewById(R.id.downloadAll);
			mdownloadAll.setText(getResources().getString(R.string.text_download_all));
			mdeleteAll=(TextView)view.findViewById(R.id.deleteAll);
			mdeleteAll.setText(getResources().getString(R.string.text_delete_all));
			popupwindow_obj = popupDisplay();

			// Locks plain portrait, replacing the sensor-portrait mode requested in onCreate.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mContext = this;
			mShelfmodel = new BookShelfViewHelper();
			mTxtBookTitle = (TextView) findViewById(R.id.txtbooktitle);
			mTxtBookDescription = (TextView) findViewById(R.id.txtbookdescription);
			mStackImages = (ViewPager) findViewById(R.id.stackImages);
			mPreviewIndicator = (CirclePageIndicator) findViewById(R.id.previewIndicator);
			mTvProgress = (TextView) findViewById(R.id.tvProgress);
			mDownloadBookcontainer = (RelativeLayout) findViewById(R.id.btnDownload);
			mAnalyticsContainer = (RelativeLayout) findViewById(R.id.analytics_container);
			mDivider = findViewById(R.id.or);
			mBookDetailContainerLayout = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mAnalyticsIcon = (TextView) findViewById(R.id.analytics_icon);
			mProgressPreview = (ProgressBar) findViewById(R.id.progressPreview);
			mTxtErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);
			mShadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
			mMobileCollectionTopcontainer = (FrameLayout) findViewById(R.id.mobile_collection_topcontainer);
			mInnerShadowContainer = (LinearLayout) findViewById(R.id.shadowContainerLayout);
			mClose = (Button) findViewById(R.id.close);
			btnColletionClose = (Button) findViewById(R.id.btnColletionClose);
			mBack = (Button) findViewById(R.id.back);
			mTxtAuthorName = (TextView) findViewById(R.id.txtauthorname);
			mTextDescriptionHeader = (TextView) findViewById(R.id.text_description_head);
			mSeriesTitle = (TextView) findViewById(R.id.text_series_title);
			mPublisherName = (TextView) findViewById(R.id.text_publisher);
			mCopyRightYear = (TextView) findViewById(R.id.text_copyright_year);
			mTextISBN = (TextView) findViewById(R.id.text_isbn);
			mLanguage = (TextView) findViewById(R.id.tab_text_language);
			mTextPages = (TextView) findViewById(R.id.text_pages);
			mTextInterestLevel = (TextView) findViewById(R.id.text_interest_level);
			mTextLexileMeasure = (TextView) findViewById(R.id.text_lexile_measure);
			mTextArLevel = (TextView) findViewById(R.id.text_ar_level);
			mCategoryName = (TextView) findViewById(R.id.text_category_name);
			mTxtSize = (TextView) findViewById(R.id.txtsize);
			mInnerBookCollectionList = (HListView) findViewById(R.id.collectionListView);
			mInnerBookCollectionList.setOnScrollListener(this);
			mBtnBookStatus = (TextView) findViewById(R.id.mBtnBookStatus);
			mBtnBookAnalytics = (TextView) findViewById(R.id.mBtnBookAnalytics);
			mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
			mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
			mBtnContainer = (RelativeLayout) findViewById(R.id.btnContainer);

			layoutcollectionInnerListView = (LinearLayout) findViewById(R.id.layoutcollectionInnerListView);
			layoutcollectionHeader = (LinearLayout) findViewById(R.id.layoutcollectionHeader);
			layoutDottedLine = (LinearLayout) findViewById(R.id.layoutDottedLine);
			mTextCollectioHeader = (TextView) findViewById(R.id.txtCollectionHeader);
			mBookType = (TextView) findViewById(R.id.txtbooktype);
			collectionSelectedBookImage = (ImageView) findViewById(R.id.collectionSelectedBookImage);
			txtcollectionBookTitle = (TextView) findViewById(R.id.txtcollectionBookTitle);
			// Under this client resource flag, the collection title may wrap to two lines at 18
			// sp.
			if (getResources().getBoolean(R.bool.is_Oup_client)) {
				txtcollectionBookTitle.setSingleLine(false);
				txtcollectionBookTitle.setMaxLines(2);
				txtcollectionBookTitle.setTextSize(18);
			}


			customTypeFace = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));
			mUserSettingVO = UserController.getInstance(mContext).getUserSettings();
			mSearchButton = (Button) findViewById(R.id.mobileimgserach);
			mBackToshelf = (TextView) findViewById(R.id.backToshelf);
			mMoreOption = (TextView) findViewById(R.id.more_option);
			mSearchBox = (BookshelfEditSerach) findViewById(R.id.mobileedtserachtext);
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (!getResources().getBoolean(R.bool.is_Oup_client)) {
				mBookType.setAllCaps(true);
			}

			mBtnBookStatus.setAllCaps(true);
			mBtnBookAnalytics.setAllCaps(true);
			mBtnBookAnalytics.setText(getResources().getString(R.string.preview_statistics_button));
			// These three run after the views are bound. setListner also creates the tap detector
			// that the preview pager's touch listener relies on; checkForBookPreviews sets that
			// listener later.
			setUpIconFont();
			setThemeColor();
			setListner();

			try {
				// Sets the search box cursor drawable through reflection
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				// If the field is absent on a platform version, the exception is ignored and the
				// default cursor stays.
				f.set(mSearchBox, R.drawable.cursor);
			} catch (Exception ignored) {
			}
			// Raises the progress text above its sibling views so it draws over the progress ring.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				mTvProgress.setZ(10);
			}
			// Whatever value was saved, the flag starts false, so the first selectBookForInfo call
			// treats its book as the collection book.
			isInnerViewClicked = Utils.getSharedPreferenceBooleanValue(mContext, "innerViewClicked", false);
			isInnerViewClicked = false;
			if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
				collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				collectionSelectedBookImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// The custom font is applied only when the user settings name a login header font
			// face.
			if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
				setCustomTypeFace();
			}
			// Only a non-empty collection replaces the static list; otherwise mCollectionArray
			// keeps whatever an earlier instance left in it.
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0)
				mCollectionArray = mCollBookSelected.getBookCollections();
			// Analytics appear only when the resource flag allows them, the collection book is
			// class associated, and its asset type is EPUB or BOOK, compared ignoring case.
			if (mContext.getResources().getBoolean(R.bool.show_analytics) && mCollBookSelected.IsClassAssociated()
					&& (mCollBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
					|| mCollBookSelected.getBookAssetType().equalsIgnoreCase("BOOK"))) {
				mAnalyticsContainer.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.VISIBLE);
			} else {
				mAnalyticsContainer.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			}

			height = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_height);
			width = (int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any downloaded book enables Delete All, and any undownloaded book enables Download All.
		// With no downloaded book, Delete All is greyed and disabled.
		checkForButtonStatus(mCollectionArray);

		// If Download All was pressed on an earlier screen, every book is marked downloading and
		// put in the shared map. The block below then stops those downloads and restarts them with
		// this activity as listener.
		if (GlobalDataManager.getInstance().isDownloadAllclicked()) {
			for (IBook book : mCollectionArray) {
				book.setCurrentState(BookState.DOWNLOADING);
				GlobalDataManager.getInstance().getCollectionbookdownloading().put(book.getBookID(), (UserBookVO) book);
			}
		}
		// Filtering happens before the adapter is built, so the downloaded-only category starts
		// with the filtered list.
		filterDownlodedBooks();
		mInnerBookCollectionAdapter = new InnerBookCollectionAdapter(mCollectionArray, mContext, this);
		mInnerBookCollectionAdapter.setData(mCollectionArray);
		mInnerBookCollectionList.setAdapter(mInnerBookCollectionAdapter);
		mInnerBookCollectionAdapter.setSelectedItem(mCurrBookSelected);
		// This first call runs with the inner flag false, so the collection book is recorded. If
		// it has inner books, item 0 of the adapter is selected right after.
		selectBookForInfo(mCollBookSelected);
		if (GlobalDataManager.getInstance().getCollectionbookdownloading() != null
				&& GlobalDataManager.getInstance().getCollectionbookdownloading().size() > 0) {
			ArrayList<IBook> nonDownloadingbooks = new ArrayList<>();
			for (int i = 0; i < mCollectionArray.size(); i++) {
				if (GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID()) != null) {
					if (((UserBookVO) GlobalDataManager.getInstance().getCollectionbookdownloading().get(mCollectionArray.get(i).getBookID())).getCurrentState() == BookState.DOWNLOADING) {
						DownloadController.getInstance(mContext).getDownloadManager().stopDownload(mCollectionArray.get(i));
						DownloadController.getInstance(mContext).getDownloadManager().stopDownloadCurrentObj(mCollectionArray.get(i));
						nonDownloadingbooks.add(mCollectionArray.get(i));
					}
				}
				// The restart runs once, at the last index, after every still-downloading book has
				// been stopped. Example: with three books of which the first and third are
				// downloading, both are stopped, then handed on together when i reaches 2.
				if (i == mCollectionArray.size() - 1) {
					if (nonDownloadingbooks.size() > 0) {
						checkInnerBookDownloadingStatusSingle(nonDownloadingbooks);
					}
				}
			}

		}


	}
	/**
	 * Walks the whole list. Any downloaded book enables Delete All in the download colour, and any
	 * book not downloaded enables Download All. When no book is downloaded, including for an empty
	 * list, Delete All is disabled and shown in the activated colour.
	 */
	private void checkForButtonStatus(ArrayList<IBook> mcollectionArray) {
		boolean flag =false;
		for (IBook book:mcollectionArray){
			if(book.isBookDownloaded()){
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				mdeleteAll.setClickable(true);
				flag=true;
			} else {
				if (mdownloadAll != null) {
					mdownloadAll.setClickable(true);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
			}
		}
		if(!flag){
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}
	}

	/**
	 * Acts only in the downloaded-only category, saved position 1. It reloads the full collection,
	 * appends its downloaded books to downloadedCollectionList and shows that list. In other
	 * categories mCollectionArray is left unchanged.
	 */
	private void filterDownlodedBooks() {

		if (null != strSelectedBookPosition && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
			if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
				mCollectionArray = mCollBookSelected.getBookCollections();
				for (int count =0; count< mCollectionArray.size(); count ++){
					if(mCollectionArray.get(count).isBookDownloaded()){
						downloadedCollectionList.add(mCollectionArray.get(count));
					}
				}
				mCollectionArray = downloadedCollectionList;
		}
	}
	} @Override
	public void
	onScrollStateChanged(AbsHListView view, int scrollState) {
		// Scroll state 1 is what marks the user as having scrolled.
		if (scrollState == 1) {
			userScrolled = true;
		}
	}

	/**
	 * Keeps the middle visible item enlarged, refreshes the detail panel for it, and asks for the
	 * next page of books when the end of the list comes into view.
	 */
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if(view.getAdapter() == null)
			return;
		if(view.getAdapter().getCount() == 0)
			return;
		// With one inner book, the middle position is 0, which equals the starting
		// currentLargedPosition, so enlargeView never runs. The lone child is enlarged here
		// instead.
		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() == 1 && mInnerBookCollectionList.getChildAt(0) != null) {
			FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(0).findViewById(R.id.imagecontainer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			imageParent.setLayoutParams(lp);


		}
		// Enlarges the item in the middle of the visible range
		int viewPosition = firstVisibleItem + visibleItemCount / 2;
		// Child indexes are relative to the first visible item and shifted back by one. Example:
		// first visible 4 with five visible gives middle position 6, so child 6-4-1=1 grows, and
		// an old position of 5 gives child 0 to shrink.
		if (currentLargedPosition != viewPosition) {
			enlargeView(currentLargedPosition - firstVisibleItem - 1, viewPosition - firstVisibleItem - 1);
			currentLargedPosition = viewPosition;
			this.enlargeView = firstVisibleItem;
		}

		// The shared preference flag marks a fetch in flight. It is set before asking and cleared
		// by the fetch callbacks, or when nothing remains to fetch. While it is set, further
		// end-of-list scrolls do nothing; when offline this path neither sets it nor fetches.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !Utils.getSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false)) {
			if (Utils.isOnline(BookCollectionMobilePreviewActivity.this)) {
				Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
						"getBooklistServiceForScrolledCollection", true);
				if(mCurrBookSelected != null)
					getAllCollFromServiceOrDBForSelectedBook();
			}
		}
	}

	/**
	 * Shrinks the child at the old index back to normal size, but only after a user scroll, and
	 * grows the child at the new index. getChildAt returns null for a negative or out-of-range
	 * index, so such positions are skipped.
	 */
	private void enlargeView(int previousLargedPosition, int newLargedPosition) {

		if (previousLargedPosition >= 0) {
			if (userScrolled) {
				if(mInnerBookCollectionList.getChildAt(previousLargedPosition) != null) {
					FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(previousLargedPosition).findViewById(R.id.imagecontainer);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
					imageParent.setLayoutParams(lp);
				}
			}
		}



		if (mInnerBookCollectionList.getChildAt(newLargedPosition) != null) {
			FrameLayout imageParent = (FrameLayout) mInnerBookCollectionList.getChildAt(newLargedPosition).findViewById(R.id.imagecontainer);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width + (int) mContext.getResources().getDimension(R.dimen.enlarge_book_width),
					height + (int) mContext.getResources().getDimension(R.dimen.bookshelf_logo_height));
			imageParent.setLayoutParams(lp);
			// The item index comes from the last visible position minus 2, not from
			// newLargedPosition, so it only matches the enlarged child when the visible window
			// keeps its usual width; near either end of the list this can pick a neighbour, and
			// the index is kept at zero or above.
			mCurrBookSelected = mCollectionArray.get(Math.max(0, mInnerBookCollectionList.getLastVisiblePosition() - 2));
			// Each enlargement re-runs selectBookForInfo for that book, which also rebuilds its
			// preview pager and status button.
			updateBookInfoOnscroll((UserBookVO) mCurrBookSelected);

		}
}	private void getAllCollFromServiceOrDBForSelectedBook() {

			// loadedCollBookList counts the books stored under this collection title. allCollList
			// leaves out recently viewed and search-result books, and its size becomes the next
			// offset. Example: with 30 in total and 12 stored, a page is fetched from offset 12;
			// with 30 stored, nothing is fetched and the in-flight flag is cleared.
			ArrayList<IBook> loadedCollBookList = DBController.getInstance(this).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.
							getInstance(this).getUserVO().getUserID(),
					mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
			ArrayList<IBook> allCollList = DBController.getInstance(this).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.
							getInstance(this).getUserVO().getUserID(),
					mCurrBookSelected.getCategoryName(), mCurrBookSelected.getBookCollectionTitle());
			if (loadedCollBookList.size() < totalNoOfCollCountForSelectedBook) {
				FetchRemainingCollFromServerOnScroll(allCollList, totalNoOfCollCountForSelectedBook);
			} else {
				Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this,
						"getBooklistServiceForScrolledCollection", false);
			}
	}

    /**
     * Fetches the next page of the collection from the service, stores it in the database, merges
     * the new books into the list and redraws it. Errors go through the usual token-expiry
     * handling.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> bookResponse, final long totalNoOfCollCountForSelectedBook)
    {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        // The page size comes from a string resource, and is 0 when that string is empty. The
        // limit sent is the offset plus that size; e.g. 12 stored books and a page size of 10 send
        // offset 12 and limit 22.
        int limit = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection).isEmpty() ? 0 : Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
        int offset= bookResponse.size();
        int limitnextSet = bookResponse.size() + limit ;
        new ServiceHandler(mContext, mContext.getString(com.rentalio.kitaboocloud.R.string.clientid).toString()).FetchBooksForCollectionRequest(
                UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(),
                mCurrBookSelected.getCategoryName(),
                mCurrBookSelected.getBookCollectionTitle(),
                offset,
                limitnextSet, getBaseContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // The in-flight flag is cleared first on every reply, so a later scroll can fetch
                // again whatever the outcome.
                Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);
                if (response == null) {
                    View view = new View(BookCollectionMobilePreviewActivity.this);
                    DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                } else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {
                    ArrayList<IBook> bookResponse = null;
                    responseBookVo = (FetchBooksForCollectionResponse) response;
                    if (response != null && responseBookVo.getmBookResponse() != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                            // A JSON error leaves bookResponse null, so nothing is stored or
                            // merged and no alert is shown.
                            bookResponse = getBookListVoBooksForCollectionRequest(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (bookResponse != null && bookResponse.size() > 0) {
                            // The page is stored under the first book's collection title and
                            // mapped to the user before merging, so the next end-of-list scroll
                            // counts these books as already loaded.
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertBooksWithBookParentCategoryName(bookResponse, bookResponse.get(0).getBookCollectionTitle());
                            DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().insertUserBookMapping(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), bookResponse, false);
                            // This appends in place only the books whose IDs are not already in
                            // the collection's full list (mAllBook during a search). The comparison
                            // is by book ID.
                            checkForDuplicate(searchItemCliecked ? mAllBook : mCollectionArray, bookResponse);
                            // LinkedHashSet drops repeated entries, judged by the books' own
                            // equals, while keeping their order, and the copy replaces
                            // mCollectionArray. During a search this copy holds only the matches,
                            // while the new books went into mAllBook.
                            mCollectionArray = new ArrayList(new LinkedHashSet(mCollectionArray));
                            if (mdownloadAll != null) {
                                mdownloadAll.setClickable(true);
                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));

                            }
                            // The header shows the stored total, not the number of books loaded so
                            // far.
                            mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + totalNoOfCollCountForSelectedBook);
                            mInnerBookCollectionAdapter.setData(mCollectionArray);
                            mInnerBookCollectionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        View view = new View(BookCollectionMobilePreviewActivity.this);
                        DialogUtils.showAlert(view, 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                    }

                }
            }

            @Override
            public void requestErrorOccured(ServiceException error) {
                Utils.insertSharedPreferenceBooleanValue(BookCollectionMobilePreviewActivity.this, "getBooklistServiceForScrolledCollection", false);

                if (error != null && error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry;
                    // Only the first invalid-field entry decides the branch.
                    Iterator<Map.Entry<String, Integer>> it = error.getInvalidFields().entrySet().iterator();
                    entry = it.next();
                    // Error code 103 takes this branch only when auto log-off is enabled;
                    // otherwise the token-refresh branch below handles it.
                    if (UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103) {
                        showSessionExpiredAlert();
                    } else if (entry.getValue() == 103 && error.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                        // The refreshed token comes back to this activity's requestCompleted,
                        // which stores it. Because the in-flight flag was already cleared, the
                        // next end-of-list scroll repeats the fetch.
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), error.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
                    } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }

                }
            }
        });
    }
    /**
     * Appends to the target list, in place, each fetched book whose ID it does not yet hold, and
     * returns that same list. Added books are visible to later checks, so an ID repeated within
     * the fetched page is added once. The cost is the target size times the page size.
     */
    public ArrayList<IBook> checkForDuplicate(ArrayList<IBook> networkListtoBeFetched,ArrayList<IBook> booksListfetchedFromNetwork){
        for(IBook fetchedBook: booksListfetchedFromNetwork){
            if(!hasDuplicate(networkListtoBeFetched,fetchedBook.getBookID())){
                networkListtoBeFetched.add(fetchedBook);
            }
        }
        return networkListtoBeFetched;
    }

    /**
     * Linear scan comparing book IDs; an empty list gives false.
     */
    public boolean hasDuplicate(ArrayList<IBook> networkList,long comparedBookId){
        for(IBook book:networkList){
            if(book.getBookID() == comparedBookId){
                return true;
            }
        }
        return  false;
    }

    /**
     * Marks the deleted book, matched by ID, as not downloaded, not downloading and not started in
     * the full collection. It then rebuilds the downloaded-only list from scratch, which drops
     * that book from the screen.
     */
    private void filterDeletedDownlodedBooks(UserBookVO bookVO) {

		if (mCollBookSelected != null && mCollBookSelected.getBookCollections().size() > 0) {
			mCollectionArray = mCollBookSelected.getBookCollections();
			for (IBook book : mCollectionArray) {
				if (book.getBookID() == bookVO.getBookID()) {
					UserBookVO userBookvo = (UserBookVO) book;
					userBookvo.setBookDownloaded(false);
					userBookvo.setisBookDownloading(false);
					userBookvo.setCurrentState(BookState.NOT_STARTED);
				}
			}
			downloadedCollectionList.clear();
			filterDownlodedBooks();

			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

	}



	/**
	 * Applies the custom font to the detail texts, the button label and the headers; called only
	 * when a login header font face is configured.
	 */
	private void setCustomTypeFace() {
		mTxtAuthorName.setTypeface(customTypeFace);
		mTxtBookDescription.setTypeface(customTypeFace);
		mTxtAuthorName.setTypeface(customTypeFace);
		mBtnBookStatus.setTypeface(customTypeFace);
		mTvProgress.setTypeface(customTypeFace);
		txtcollectionBookTitle.setTypeface(customTypeFace);
		mTextCollectioHeader.setTypeface(customTypeFace);
		mTxtBookTitle.setTypeface(customTypeFace);
		mSeriesTitle.setTypeface(customTypeFace);
		mPublisherName.setTypeface(customTypeFace);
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
     * Icons are glyphs of the shelf icon font set as text. Each icon view therefore gets that
     * typeface, keeps its letter case and receives a glyph constant as its text.
     */
    private void setUpIconFont() {
     typeFace = Typefaces.get(this,getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
    
        mSearchButton.setTypeface(typeFace);
        mSearchButton.setAllCaps(false);
        mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
        // For one client ID the search icon takes the shelf user-text colour; other clients use
        // the shelf icon colour.
        if (Utils.clientIDCheck(BookCollectionMobilePreviewActivity.this).equals("porto")) {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfUsertxt()));

        } else {
            mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
        }

        mBackToshelf.setTypeface(typeFace);
        mBackToshelf.setAllCaps(false);
        mBackToshelf.setText(ShelfUIConstants.SHELF_SEARCH_BACK_ENABLE_TEXT);
        mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));


        mMoreOption.setTypeface(typeFace);
        mMoreOption.setAllCaps(false);
        mMoreOption.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);

        mDownloadprogressbaritem.setTypeface(typeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mAnalyticsIcon.setTypeface(typeFace);
        mAnalyticsIcon.setAllCaps(false);
        mAnalyticsIcon.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);
    }

    /**
     * Installs the toolbar as the action bar, with a custom view whose back arrow calls
     * onBackPressed. Content insets are zeroed so the custom view spans the whole bar.
     */
    private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);


		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setElevation(5);
		/* Disable the home button on actionbar. */
		getSupportActionBar().setHomeButtonEnabled(false);

		/* Enable the custom view for actionbar.*/
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		//Remove the default back button on actionbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		/* Set the background for action bar. */
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topbar_bg_color)));
		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar, null);

		//layout the actionbar.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		toolbar.addView(v, layoutParams);

		Toolbar parent =(Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0,0);

        /* Set font to back icon on actionbar.*/
		mBackToBookShelf = (TextView) v.findViewById(R.id.arrow_back);
		Typeface tf = Typefaces.get(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
		mBackToBookShelf.setTypeface(tf);
		mBackToBookShelf.setAllCaps(false);
		mBackToBookShelf.setText(ShelfUIConstants.SHELF_LOGIN_BACK_IC_TEXT);
		mBackToBookShelf.setTextColor(Color.parseColor(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getBookShelfIconsColor()));
		mBackToBookShelf.setBackgroundColor(Color.TRANSPARENT);
		mBackToBookShelf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
	}
    /**
     * Registers this activity for clicks on the status container, analytics, close and back
     * buttons, popup links and search controls, and creates the tap detector. Delete All starts
     * unclickable until a downloaded book enables it.
     */
    private void setListner() {
	  
	 mTapGestureDetector = new GestureDetectorCompat(this,
	     new TapGestureListener());

	 mDownloadBookcontainer.setOnClickListener(this);

     mAnalyticsContainer.setOnClickListener(this);
	 
	 mClose.setOnClickListener(this);

     btnColletionClose.setOnClickListener(this);

	 mMoreOption.setOnClickListener(this);

     mBackToshelf.setOnClickListener(this);

     mdownloadAll.setOnClickListener(this);
     mdeleteAll.setOnClickListener(this);
	 mdeleteAll.setClickable(false);
     mSearchBox.setOnEditorActionListener(this);
     mSearchBox.setOnFocusChangeListener(this);
     mSearchBox.setOnClickListener(this);
     mSearchBox.setDrawableClickListener(this);
     mSearchButton.setOnClickListener(this);
     mSearchBox.addTextChangedListener(new TextWatcher() {

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

             // Emptying the box while it is focusable restores the full list. clearSearchBox makes
             // the box unfocusable before clearing its text, so its own clearing does not call
             // back in here.
             if ( s.length() == 0  && mSearchBox.isFocusable()) {
				 clearSearchBox();
             }
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start,
                                       int count, int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {

         }
     });

    }

    /**
     * Colours are read from the global theme's collection and popup sections and parsed with
     * Color.parseColor, which throws on malformed text. Because this runs inside initView's try,
     * such a throw skips the rest of that block.
     */
    private void setThemeColor(){
        Context baseContext = mContext;
        Typeface typeface = Typefaces.get(baseContext, this.mContext.getResources().getString(R.string.kitaboo_bookshelf_font_file_name));
        this.mClose.setAllCaps(false);
        this.btnColletionClose.setAllCaps(false);
        this.btnColletionClose.setTypeface(typeface);
        this.mClose.setTypeface(typeface);
        this.mBack.setAllCaps(false);
        this.mBack.setTypeface(typeface);
        this.mTxtBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        this.mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getTypeTextColor()));
        this.mTxtAuthorName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTxtSize.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTextISBN.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mLanguage.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mCategoryName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getMetadataTextColor()));
        this.mTxtBookDescription.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getDescriptionTextColor()));
        this.mMobileCollectionTopcontainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.mInnerShadowContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.layoutcollectionHeader.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.layoutcollectionInnerListView.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.txtcollectionBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getTitleTextColor()));
        this.mBtnContainer.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getBackground()));
        this.mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
        this.mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
        this.mTextCollectioHeader.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getItemsTextColor()));
        this.mTvProgress.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
        this.mBackToshelf.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mBtnBookStatus.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mBtnBookAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mDivider.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getBackground()));
        this.mAnalyticsIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
        this.mDownloadprogressbaritem.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getMoreinfo().getPopup().getButtonTextColor()));
    }


    /**
     * Filters the collection by a search term and shows the matches, with the first one selected.
     * With no match, it resets the search controls and shows an alert, leaving the list on screen
     * unchanged.
     */
    private void searchForBooks(String searchTerm) {

        // A blank or whitespace-only term does nothing; exitSearchMode relies on this when it
        // passes an empty string.
        if (searchTerm.trim().length() != 0) {
            ArrayList<IBook> booklistBySearchTerm = new ArrayList<>();
            // In the downloaded-only category the downloaded list is rebuilt first, so the first
            // search there covers only the downloaded books.
            if(null!=strSelectedBookPosition && !strSelectedBookPosition.isEmpty() &&
                    Integer.parseInt(strSelectedBookPosition)==1){

                downloadedCollectionList.clear();
                filterDownlodedBooks();
            }

            // The match is a case-insensitive substring test on title, ISBN, description or
            // author; null fields are skipped. For example, "abc" matches a title of "The ABC
            // Book".
            // A later search runs over the whole collection, saved at the first, not over the
            // results of the one before.
            for (IBook book : searchItemCliecked ? mAllBook : mCollectionArray) {
                boolean isAdd = book.getBookTitle() != null && book.getBookTitle().trim().toUpperCase().contains(searchTerm.trim().toUpperCase()) ||
                        book.getBookISBN() != null && book.getBookISBN().toUpperCase().trim().contains(searchTerm.trim().toUpperCase()) ||
                        book.getDescription() != null && book.getDescription().trim().toUpperCase().contains(searchTerm.trim().toUpperCase()) ||
                        book.getAuthorName() != null && book.getAuthorName().trim().toUpperCase().contains(searchTerm.trim().toUpperCase());
                if (isAdd) {
                    booklistBySearchTerm.add(book);
                    Utils.hideKeyboard(this);
                }
            }

            // With no match, the text is cleared while the box is unfocusable, so the text watcher
            // restores nothing. The search button returns to its idle glyph and colours before the
            // alert appears.
            if (booklistBySearchTerm.isEmpty()) {
                mSearchBox.setText("");
                mSearchBox.setVisibility(View.GONE);
                Utils.hideKeyboard(this);
                mSearchButton.setBackgroundDrawable(null);
                mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
                mSearchButton.setBackgroundColor(0);
                mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this)
                        .getUserSettings().getBookShelfIconsColor()));

                DialogUtils.showOKAlert(mSearchBox, 1, this, this.getResources().getString(R.string.alert_bookshelf_no_search_found_title),
                        this.getResources().getString(R.string.alert_bookshelf_no_search_found_message_bookshelf), new OnDialogOkActionListner() {
                            @Override
                            public void onOKClick(View v) {

                            }
                        });

            } else {
                // The full list is saved at the first search of the screen; clearing the search
                // shows it again.
                if (!searchItemCliecked) {
                    mAllBook = mCollectionArray;
                }
                // The matches become mCollectionArray, so Download All, Delete All and scroll
                // selection act on them until clearSearchBox restores mAllBook.
                mCollectionArray = null;
                mCollectionArray = booklistBySearchTerm;

                mInnerBookCollectionAdapter.setData(booklistBySearchTerm);
                mInnerBookCollectionAdapter.notifyDataSetChanged();
                mInnerBookCollectionList.setSelection(0);

                // Selecting the first match also sets the inner-view flag and redraws the detail
                // panel.
                selectCollectionInnerBookFirstTime();

                String labelPrifix = getResources().getString(R.string.text_collection_lebel_mobile) + " : ";
                mTextCollectioHeader.setText(labelPrifix+ totalNoOfCollCountForSelectedBook );
                searchItemCliecked = true;
            }
        }
    }

    /**
     * Reports the opened book, together with every not-yet-synced recently viewed book, in one
     * session history request. The opened book comes first with the current time; the others carry
     * their stored times. On success the books are saved as synced; on failure they are saved as
     * unsynced, so the next call sends them again.
     */
    private void setBookAsRecentlyViewedBook(final IBook mCurrBookSelected) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONArray = new JSONArray();
        // Here add list of book from DB those are not synced.
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<>();
        ArrayList<IBook> recentlyViewedBookList = DBController.getInstance(this)
                .getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(this)
                        .getUserVO().getUserID());
        // Removes the opened book from the unsynced list, so it is sent only once, at the head.
        for (int i = 0; i < recentlyViewedBookList.size(); i++) {
            if (recentlyViewedBookList.get(i).getBookID() == mCurrBookSelected.getBookID()) {
                recentlyViewedBookList.remove(i);
            }
        }
        unsyncedAndCurrentRecentlyViewedBookList.add(mCurrBookSelected);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(recentlyViewedBookList);
        try {
            for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject sessionHistoryJSONObj = new JSONObject();
                // IDs are sent as strings.
                sessionHistoryJSONObj.put("collection_book_id", bookModel.getBookID() + "");

                if (bookModel.getBookID() == mCurrBookSelected.getBookID()) {
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    Calendar c = Calendar.getInstance(tz);
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss.SSS");
                    sdf.format(c.getTime());
                    sessionHistoryJSONObj.put("time", Utils.getDateTime());
                } else {
                    sessionHistoryJSONObj.put("time", bookModel.getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONArray.put(sessionHistoryJSONObj);
            }
            sessionHistoryMainJSONObj.put("sessionHistory", sessionHistoryJSONArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes out only if the JSON was built, because a JSONException before the
        // final put leaves the sessionHistory key absent.
        if (sessionHistoryMainJSONObj.has("sessionHistory")) {
            KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(this).getUserVO()
                    .getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

                @Override
                public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceError) {
                    // On failure, the opened book is stamped with the current time and every book
                    // is marked recently viewed, then saved with sync status false.
                    ArrayList<IBook> bookModelList = new ArrayList<IBook>();
                    for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == bookModel.getBookID()) {
                            bookModel.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        }
                        bookModel.setIsRecentlyViewed(true);
                        bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        bookModelList.add(bookModel);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext)
                            .getUserVO().getUserID(), bookModelList, false);
                    if (serviceError != null) {
                        if (serviceError.getInvalidFields() != null && !serviceError.getInvalidFields().isEmpty()) {
                            Set<Map.Entry<String, Integer>> set = serviceError.getInvalidFields().entrySet();
                            Map.Entry<String, Integer> entry = set.iterator().next();

                            // Code 103 with auto log-off ends the session: a toast if the screen
                            // is closing after openBook, otherwise the logout dialog.
                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
                                    && entry.getValue() == 103) {
                                if (activityWillClose) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    showSessionExpiredAlert();
                                }
                            } else {
                                if (entry.getValue() == 103 && serviceError.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                    // Make refresh user token call first then recall this method again
                                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), serviceError.getResponseRequestType().toString(), new IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) throws JSONException {
                                            // Only a refresh reply is acted on. The new token goes
                                            // into the SDK model and the database, and the same
                                            // session history JSON is sent again.
                                            if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                RefreshUserTokenResponse refreshTokenResponse = (RefreshUserTokenResponse) serviceResponse;
                                                //Update user token into sdk model as well as database
                                                KitabooSDKModel.getInstance().setUserToken(refreshTokenResponse.getUserVO().getToken());
                                                DBController.getInstance(mContext).getManager().updateUserToken(refreshTokenResponse.getUserVO());
                                                // Send the session history request again.
                                                KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(mContext).getUserVO()
                                                        .getToken(), sessionHistoryMainJSONObj, this);
                                            }
                                        }

                                        @Override
                                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceError) {

                                        }
                                    });

                                } else if (serviceError.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                }
                            }

                        }
                    }
                }

                @Override
                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse serviceResponse) {
                    // Success saves the books with sync status true, with the opened book stamped
                    // with the current time.
                    ArrayList<IBook> bookModelList = new ArrayList<IBook>();
                    for (IBook bookModel : unsyncedAndCurrentRecentlyViewedBookList) {
                        if (mCurrBookSelected.getBookID() == bookModel.getBookID()) {
                            bookModel.setRecentlyViewTimeStamp(Utils.getDateTime());
                        } else {
                            bookModel.setRecentlyViewTimeStamp(bookModel.getRecentlyViewTimeStamp());
                        }
                        bookModel.setIsRecentlyViewed(true);
                        bookModelList.add(bookModel);
                    }

                    DBController.getInstance(mContext).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(mContext)
                            .getUserVO().getUserID(), bookModelList, true);
                }

            });
        }
    }

	// Decide which activity to open - Kitaboo or epub or Video
	private void openBook() {
		// The reader flag is set before anything launches. The status button and the tap gesture
		// check it and open nothing while it is true.
		activityWillClose = true;
		UserController.getInstance(mContext).setSelectedBook(mCurrBookSelected);
		BaseActivity.isReaderOpen = true;
		setBookAsRecentlyViewedBook(mCurrBookSelected);
		if (mCurrBookSelected.getBookAssetType() != null
				&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
			Intent lvpIntent = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putBoolean("isBookshelfLaunch", true);
			bundle.putBoolean("isInline", false);
			bundle.putBoolean("isPlaying", true);
			String videoPath = null;
			String classID = null;
			// A video not in online mode plays from its book folder. The first file whose MIME
			// type contains video becomes the path; with none, the player gets no path.
			if (mCurrBookSelected.getBookMode() == null
					|| !mCurrBookSelected.getBookMode().equals("Online")) {
				File bookdirectory = new File(Utils.getBookFolderPathCompat(
						mCurrBookSelected.getBookID() + "",
						mCurrBookSelected.getBookISBN()));
				File[] list = bookdirectory.listFiles();
				// listFiles returns null for a missing or unreadable folder, so an empty array is
				// used instead and the loop is skipped.
				for (File item : list != null ? list : new File[0]) {
					final String mimeType = Utils.getMimeType(item
							.getAbsolutePath());
					if (mimeType.contains("video")) {
						videoPath = item.getAbsolutePath();
						break;
					}
				}
				if (videoPath != null) {
					bundle.putString("videopath", videoPath);
					bundle.putBoolean("isOnline", false);
				}
				bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
				lvpIntent.putExtras(bundle);
				startActivity(lvpIntent);
			} else {
				// The first class's ID goes to the player, with 0 as text when that ID is null or
				// empty.
				if (mCurrBookSelected.getClassList() != null && mCurrBookSelected.getClassList().get(0) != null) {
					classID = ((IClass) mCurrBookSelected.getClassList().get(0)).getID();
					if(classID == null || classID.isEmpty()){
						classID = "0";
					}
				}
				if (mCurrBookSelected.getBookSource() != null &&
					mCurrBookSelected.getBookSource().equalsIgnoreCase("Youtube")) {
					// The pattern takes the characters after watch?v=, /videos/ or embed/, up to
					// the first #, & or ?. For example, a path ending in watch?v=abc123&t=5 yields
					// abc123. With no match, nothing is launched.
					String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
					Pattern compiledPattern = Pattern.compile(pattern);

					Matcher matcher = compiledPattern.matcher(mCurrBookSelected.getBookFilePath());
					if (matcher.find()) {
						Intent youtubeActivity = new Intent(mContext, YoutubeViewActivity.class);
						youtubeActivity.putExtra("VideoID", matcher.group());
						youtubeActivity.putExtra("classID", classID);
						youtubeActivity.putExtras(bundle);
						mContext.startActivity(youtubeActivity);
					}
				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Kaltura")) {
					// For this source, the stored file path is passed to the link video player as
					// a streaming path.
					String filePath = mCurrBookSelected.getBookFilePath();
					bundle.putString("videopath", filePath);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
					bundle.putString("classID", classID);
					lvpIntent.putExtras(bundle);
					startActivityForResult(lvpIntent, 1);

				} else if (mCurrBookSelected.getBookSource() != null && mCurrBookSelected.getBookSource().equalsIgnoreCase("Vimeo")) {
					String filePath = mCurrBookSelected.getBookFilePath();
					// Only the last path segment is kept, with a slash in front: a stored path of
					// a/b/12345 becomes /12345.
					Uri uri = new Uri.Builder().path(filePath).build();
					String vimeoID = "/"+ uri.getLastPathSegment();
					bundle.putString("videopath", vimeoID);
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
					bundle.putString("classID", classID);
					lvpIntent.putExtras(bundle);
					startActivityForResult(lvpIntent, 1);

				}
			}
		} else {
			// Every other asset type opens in the reader, which receives the book folder and the
			// book type read from its eBook.xml.
			String bookPath = Utils.getBookFolderPathCompat(
					mCurrBookSelected.getBookID() + "",
					mCurrBookSelected.getBookISBN());
			final String eBookXmlFileName = bookPath
					+ "/assets/xml-bin/eBook.xml";
			final EBookType type = com.rentalio.kitaboocloud.utils.Utils
					.readBookTypeFromXMLFile(eBookXmlFileName);
			final File file = new File(bookPath);
			// A background sync is requested only when the folder exists and the book is neither
			// EPUB nor prepacked.
			if (file.exists()
					&& !mCurrBookSelected.getBookAssetType().equalsIgnoreCase("EPUB")
					&& !mCurrBookSelected.IsPrepackedBook()) {
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.backgroundSync(
								mCurrBookSelected.getBookID(),
								UserController.getInstance(this).getUserVO()
										.getUserID());
			}

			// The Runnable is created and run at once on the calling thread; it only groups the
			// launch steps.
			new Runnable() {
				@Override
				public void run() {

					Rect bounds = new Rect();
					View viewS = mStackImages.findViewWithTag("stack_"
							+ mStackImages.getCurrentItem());
					if (viewS != null) {
						viewS.getGlobalVisibleRect(bounds);
					} else {
						mStackImages.getGlobalVisibleRect(bounds);
					}

					final File file = new File(bookPath);
					// The folder is checked again at launch. When it is gone, the dialog's
					// positive answer resets the local state and downloads the book again, while
					// the negative answer only resets it.
					if (file.exists()) {
						// The reader flag is cleared just before the reader starts, so the buttons
						// respond again when the user comes back.
						BaseActivity.isReaderOpen = false;

						// The SDK model receives the role, user ID, token and auth token before
						// the reader intent is built.
						KitabooSDKModel
								.getInstance()
								.setRoleName(
										UserController
												.getInstance(mContext)
												.getUserVO()
												.getRoleName());
						KitabooSDKModel.getInstance().setUserID(
								UserController.getInstance(mContext)
										.getUserVO().getUserID());
						KitabooSDKModel.getInstance().setUserToken(
								UserController.getInstance(mContext)
										.getUserVO().getToken());

						KitabooSDKModel.getInstance().setAuthUserToken(
								UserController.getInstance(mContext)
										.getUserVO().getClientAuth());
						Intent reader_int = new Intent(mContext, PlayerActivity.class);
						reader_int.putExtra("media_path", bookPath);
						reader_int.putExtra("bookDict",mCurrBookSelected.getDictionaryId());
						reader_int.putExtra("isEncrypt",mCurrBookSelected.isBookEncrypt());
						reader_int.putExtra("booktype", type.toString());
						reader_int.putExtra("book_id", mCurrBookSelected.getBookID());
						reader_int.putExtra("token", UserController.getInstance(mContext).getUserVO().getToken());
						reader_int.putExtra("encryptionType", mCurrBookSelected.getEpubEncryptionType());
						reader_int.putExtra("mathkeyboardenable",mCurrBookSelected.getMathkeyboardEnable());
						reader_int.putExtra("protractorenable",mCurrBookSelected.getProtractorEnable());
						reader_int.putExtra("ISBN", mCurrBookSelected.getBookISBN());
						reader_int.putExtra("UserID", UserController.getInstance(mContext).getUserVO().getUserID());
						reader_int.putExtra("version", mCurrBookSelected.getUpdatedBookVersion());
						reader_int.putExtra("Rolename", UserController.getInstance(mContext).getUserVO().getRoleName());
						reader_int.putExtra("classAssociated", mCurrBookSelected.IsClassAssociated());
						// These two extras take the first class in the list, and are left out when
						// the class list is missing or empty.
						if (mCurrBookSelected.getClassList() != null && !mCurrBookSelected.getClassList().isEmpty()) {
							reader_int.putExtra("classID", ((IClass) mCurrBookSelected.getClassList().get(0)).getID());
							reader_int.putExtra("lastPageSync", ((IClass) mCurrBookSelected.getClassList().get(0)).getLastPageSync());
						}
						reader_int.putExtra("cloudUserName", UserController.getInstance(mContext).getUserVO().getEMail());
						reader_int.putExtra("cloudFirstName", UserController.getInstance(mContext).getUserVO().getFirstName());
						reader_int.putExtra("cloudLastName", UserController.getInstance(mContext).getUserVO().getLastName());
						reader_int.putExtra("cloudProfilePic", UserController.getInstance(mContext).getUserVO().getProfilePic());
						reader_int.putExtra("bookTitle", mCurrBookSelected.getBookTitle());
						reader_int.putExtra("asset_type", mCurrBookSelected.getBookAssetType() == null? "DEFAULT" : mCurrBookSelected.getBookAssetType());
						((Activity) mContext).startActivityForResult(reader_int, 1002);
						((Activity) mContext).overridePendingTransition(0, 0);
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(true);
					} else {
						GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
						DialogUtils.showYesNoAlert(mCurrBookSelected,BookCollectionMobilePreviewActivity.this,
								getResources().getString(R.string.book_error),
								getResources().getString(R.string.error_in_open_book),
								new OnDialogYesNoActionListner() {
									@Override
									public void onPostiveClick(Object data) {
										// Resets the book and calls onDeleteFinish with
										// startDownload set. That redraws the panel and
										// immediately runs openOrDownload to fetch the book again.
										IBook book = (IBook) data;
										BaseActivity.isReaderOpen = false;
										startDownload = true;
										restoreBookState(book);
										onDeleteFinish(book);
										GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
									}

									@Override
									public void onNegativeClick(Object data) {
										IBook book = (IBook) data;
										BaseActivity.isReaderOpen = false;
										restoreBookState(book);
										GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
									}
								});
					}
				}
			}.run();

		}
	}

	/**
	 * Undoes the local download of one book. The last page is reset to 1, the downloaded flag is
	 * cleared and the category mapping removed in the database, the in-memory object is set to not
	 * started with category 0 and no package, and its user data is deleted. User and book IDs are
	 * narrowed to int for the last-page call.
	 */
	public void restoreBookState(IBook book) {
		UserBookVO userBookVO = (UserBookVO) book;

		DBController
				.getInstance(this)
				.getManager()
				.setLastVisitedPageID(
						1,
						(int) UserController.getInstance(this).getUserVO()
								.getUserID(), (int) userBookVO.getBookID());

		DBController
				.getInstance(this)
				.getManager()
				.setBookDownloaded(userBookVO.getBookID(),
						UserController.getInstance(this).getUserVO()
								.getUserID(), false);

		DBController
				.getInstance(this)
				.getManager()
				.deleteBookFromCategoryBookMappingTable(
						userBookVO.getBookID(),
						UserController.getInstance(this).getUserVO()
								.getUserID(), userBookVO.getCategoryID());

		userBookVO.setBookDownloaded(false);
		userBookVO.setisBookDownloading(false);
		userBookVO.setCurrentState(BookState.NOT_STARTED);
		userBookVO.setCategoryID(0L);
		userBookVO.setPhysicalPackageAvailable(false);

		DBController
				.getInstance(this)
				.getManager()
				.deleteBookUgcDataAfterBookDelete(
						UserController.getInstance(this).getUserVO()
								.getUserID(), userBookVO.getBookID());

	}

	/**
	 * Starts, resumes or stops the selected book's download, or completes the open path when the
	 * package is present and current.
	 */
	public void onBookClicked() {
		mTvProgress.setText("");

		UserBookVO userbookVo = (UserBookVO) mCurrBookSelected;
		// A download is needed when the package is missing on disk, or when the previous and
		// updated versions differ ignoring case. For example, previous 1.0 and updated 1.1 counts
		// as an update even with the files present.
		boolean isPhyPkgMissing = Utils.isPhysicalPackageMissing(userbookVo.getBookID(),
                    userbookVo.getBookISBN(),EBookType.EPUB == userbookVo.getBookType(), EBookType.VIDEO.toString().equals(userbookVo.getBookAssetType()));

		boolean isBookVersionNotMatched = !userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion());

        if (isPhyPkgMissing || isBookVersionNotMatched) {
            // Only these idle or failed states start a download. Any other state, such as one
            // already downloading, stops the running download instead.
            if (userbookVo.getCurrentState() == BookState.NOT_STARTED ||
                    userbookVo.getCurrentState() == BookState.PAUSED ||
                    userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR ||
                    userbookVo.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE) {

                if (Utils.isOnline(this)) {
                    isBookClicked = true;

                    userbookVo.setCurrentState(BookState.INITIALIZE);
                    if (!userbookVo.isBookDownloaded() || isBookVersionNotMatched) {
                        // Only index 1 of the storage permissions is checked. Without it, the
                        // whole set is requested with code 1, and a grant for that code re-runs
                        // this method.
                        if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                            {
                                // The root folder object is created once per screen, and the
                                // folder is made on disk when it is absent.
                                if ( rootDir == null) {
                                    rootDir = new File(getExternalFilesDir("") + "/"+ Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }
                                // Passing true makes the size dialog show the remaining size of a
                                // partial download rather than the full size.
                                downloadBookwithPermission(true, userbookVo);
                            }
                        } else {
                            ActivityCompat.requestPermissions(BookCollectionMobilePreviewActivity.this,
                                    Constants.PERMISSIONS_STORAGE, 1);
                        }
                    }
                } else {
                    DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                            getResources().getString(R.string.alert_title),
                            getResources().getString(R.string.no_internet), this);

                }
                return;

            } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED &&
                    userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
            }
        } else {
            // A present, current package is handled as a finished download with licence
            // consumption, which also starts the next queued book.
            downloadCompleted(userbookVo, true, userbookVo);
        }

	}

	/**
	 * Code 1 comes from the download paths and code 3 from the delete path. Both go ahead only
	 * when the first two results are granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				if (isBookClicked) {
					// A pending download press is repeated, then any download-all queue continues.
					onBookClicked();
				}
				downloadNextBook();
			} else {
				// When the user chose not to be asked again, an alert explains that the storage
				// permission is missing; otherwise nothing is shown.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
							getResources().getString(R.string.permission_request),
							getResources().getString(R.string.storage_permission_not_granted), null);
				}
			}

		} else if (requestCode == 3) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				onClick(mBtnBookStatus);
			} else {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BookCollectionMobilePreviewActivity.this, Constants.PERMISSIONS_STORAGE[1])) {
					DialogUtils.showOKAlert(mBtnBookStatus, 1, this,
							getResources().getString(R.string.permission_request),
							getResources().getString(R.string.storage_permission_not_granted), null);
				}
			}
		}

	}

    /**
     * Asks the service for the book's download URL, optionally confirms the size with the user,
     * then queues the book. The status container stays disabled until the user answers the dialog
     * or the request fails.
     */
    private void downloadBookwithPermission(boolean ifDownloadedPause, final UserBookVO userbookVo) {
        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);
        mDownloadBookcontainer.setEnabled(false);
        mDownloadBookcontainer.setClickable(false);
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        ServiceHandler handler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
        // The format sent is ANDROID when the selected book's type is DEFAULT, otherwise the
        // type's name.
        handler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(this).getUserVO().getToken(), mCurrBookSelected.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mCurrBookSelected.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse serviceResponse) {
                if (serviceResponse == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    return;
                }
                final BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) serviceResponse;
                // The size dialog is skipped when the reply has no size or when the resource flag
                // hides sizes.
                if (responseObj.getFileSize().isEmpty() || !getResources().getBoolean(R.bool.show_download_file_size)) {
                    proceedDownloadBook(responseObj);
                } else {
                    String[] str;
                    // The text differs for mobile data versus other networks and for videos versus
                    // books. When resuming, the size shown is the total minus the part already on
                    // disk: 120.5 total with 40.25 downloaded shows 80.25. The resource text must
                    // split on a newline into a title and a message.
                    if (Utils.isMobileData(mContext)) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                            str = String.format(getResources().getString(R.string.video_download_alert), ifDownloadedPause ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize()).split("\n");
                        else
                            str = String.format(getResources().getString(R.string.book_download_alert), ifDownloadedPause ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize()).split("\n");
                    } else {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()))
                            str = String.format(getResources().getString(R.string.video_download_alert_wifi), ifDownloadedPause ? new DecimalFormat("##.##").format(Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".tar") ? ".tar" : ".zip")) : responseObj.getFileSize()).split("\n");
                        else
                            str = String.format(getResources().getString(R.string.book_download_alert_wifi), ifDownloadedPause ? String.format("%.2f", Double.parseDouble(responseObj.getFileSize()) - Utils.getDownloadedZipFileSize("" + userbookVo.getBookID(), userbookVo.getBookISBN(), responseObj.getBookURL().contains(".zip") ? ".zip" : ".tar")) : responseObj.getFileSize()).split("\n");
                    }
                    if (str.length > 0) {
                        DialogUtils.showCancelDeleteAlert(mCurrBookSelected, mContext, str[0].toString(), str[1].toString(), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok), getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                            @Override
                            public void onPostiveClick(Object object) {
                                proceedDownloadBook(responseObj);
                                mDownloadBookcontainer.setEnabled(true);
                                mDownloadBookcontainer.setClickable(true);
                            }

                            @Override
                            public void onNegativeClick(Object object) {
                                mDownloadBookcontainer.setEnabled(true);
                                mDownloadBookcontainer.setClickable(true);
                                // Cancel returns the book to not started, unless it is paused or
                                // waiting to be queued, in which case it keeps its state.
                                if (userbookVo != null && (userbookVo.getCurrentState() != BookState.PAUSED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE))
                                    userbookVo.setCurrentState(BookState.NOT_STARTED);
                                else if (userbookVo != null)
                                    userbookVo.setCurrentState(userbookVo.getCurrentState());
                            }
                        });
                    }
                }
            }

            // Stores the URL on the book, sets Delete All according to whether any listed book is
            // downloaded, and queues the book with this activity passed as listener.
            private void proceedDownloadBook(BookDownloadServiceResponse serviceResponse) {
                userbookVo.setDownloadURI(serviceResponse.getBookURL());
                boolean isSomeBookDownloaded = false;
                for (IBook object : mCollectionArray) {
                    if (object.isBookDownloaded()) {
                        isSomeBookDownloaded = true;
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }
                }
                if (!isSomeBookDownloaded) {
                    mdeleteAll.setClickable(false);
                    mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                }
                DownloadController.getInstance(mContext).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
            }

            @Override
            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                // A failed URL request returns the book to not started, re-enables the container
                // and marks the download manager as not running, all before the error is examined.
                userbookVo.setCurrentState(BookState.NOT_STARTED);
                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                try {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map.Entry<String, Integer> errorEntry = e.getInvalidFields().entrySet().iterator().next();

                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                            showSessionExpiredAlert();

                        } else if (errorEntry.getValue() == 103) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);

                        } else if (errorEntry.getValue() == 911) {
                            mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                            userbookVo.setCurrentState(BookState.DOWNLOADED);
                            userbookVo.setBookDownloaded(true);

                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                        } else {
                            String error = Utils.getMessageForError(mContext, errorEntry.getValue());
                            DialogUtils.displayToast(mContext, error, Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    } else {
                        DialogUtils.displayToast(mContext, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                } catch (Exception ex) {
                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                    if (Constants.IS_DEBUG_ENABLED) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    //start download of all books in collection

    private void startAllDownLoadOfCollectionBooks() {

        // Takes the next book from the download-all manager; with none left, it only refreshes the
        // Download All and Delete All links.
        UserBookVO userbookVo = DownloadController.getInstance(mContext).getDownloadAllManager().getNextDownloadBook();
        final String error = getResources().getString(R.string.error_in_api_hash1);
        if (userbookVo == null) {
            updateDownloadAllTxt();
            return;
        }
        mTvProgress.setText("");
        // isBookExists holds whether the package is missing. A present, current package completes
        // at once without downloading.
        boolean isBookExists = Utils.isPhysicalPackageMissing(userbookVo.getBookID(), userbookVo.getBookISBN(), (userbookVo.getBookType() == EBookType.EPUB) ? true : false, (userbookVo.getBookAssetType().equals(EBookType.VIDEO.toString())) ? true : false);

        boolean isBookUpdate = userbookVo.getPreviousBookVersion().equalsIgnoreCase(userbookVo.getUpdatedBookVersion()) ? false : true;
        if (!isBookExists && !isBookUpdate) {
            userbookVo.setBookDownloaded(true);
            downloadCompleted(userbookVo, true, userbookVo);
            return;
        }

        // Not-started, paused, initializing or failed books start a download. Any other state that
        // is neither not started nor waiting stops the running download.
        if ((userbookVo.getCurrentState() == BookState.NOT_STARTED || userbookVo.getCurrentState() == BookState.PAUSED || userbookVo.getCurrentState() == BookState.INITIALIZE || userbookVo.getCurrentState() == BookState.DOWNLOAD_ERROR)) {


            if (Utils.isOnline(mContext)) {

                if (userbookVo.isBookDownloaded() && !isBookUpdate) {
                    ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                } else {
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {

                        if (rootDir == null) {
                            rootDir = new File(getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                            if (!rootDir.exists()) {
                                rootDir.mkdirs();
                            }
                        }


                        // The book is put in the waiting state and the download manager is marked
                        // running before the URL request.
                        userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                        DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(true);

                        ServiceHandler handler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));

                        handler.getUserBookDownload(userbookVo.getBookID(), UserController.getInstance(mContext).getUserVO().getToken(), userbookVo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : userbookVo.getBookType().toString(), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse serviceResponse) {
                                if (serviceResponse == null) {
                                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), error, null);
                                    return;
                                }
                                BookDownloadServiceResponse responseObj = (BookDownloadServiceResponse) serviceResponse;
                                proceedDownloadBook(responseObj);
                            }

                            private void proceedDownloadBook(BookDownloadServiceResponse serviceResponse) {
                                userbookVo.setDownloadURI(serviceResponse.getBookURL());
                                DownloadController.getInstance(mContext).getDownloadManager().addToQue(userbookVo, UserController.getInstance(mContext).getUserVO().getUserID(), BookCollectionMobilePreviewActivity.this);
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.service.exception.ServiceException e) {
                                userbookVo.setCurrentState(BookState.NOT_STARTED);
                                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);
                                try {
                                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                        Map.Entry<String, Integer> errorEntry = e.getInvalidFields().entrySet().iterator().next();

                                        // Expiry with auto log-off ends the run: the links are
                                        // reset, the download-all queue is cleared and no further
                                        // book is tried.
                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && errorEntry.getValue() == 103) {
                                            showSessionExpiredAlert();
                                            if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1) {
                                                mdownloadAll.setClickable(false);
                                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
                                            } else {
                                                mdownloadAll.setClickable(true);
                                                mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                                            }
                                            for (IBook object : mCollectionArray) {
                                                if (object.isBookDownloaded()) {
                                                    mdeleteAll.setClickable(true);
                                                    break;
                                                }
                                            }
                                            DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                                            return;
                                        } else {
                                            // Other errors show a message and move on to the next
                                            // book, so one failing book does not stop the run.
                                            String error = Utils.getMessageForError(mContext, errorEntry.getValue());

                                            DialogUtils.displayToast(mContext, error, Toast.LENGTH_LONG, Gravity.CENTER);
                                            startAllDownLoadOfCollectionBooks();
                                            return;
                                        }
                                    }
                                } catch (Exception ex) {
                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    startAllDownLoadOfCollectionBooks();
                                    if (Constants.IS_DEBUG_ENABLED) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // Without storage permission, the manager's resetDownloadBook is called
                        // for the book before asking. A grant with code 1 then continues through
                        // downloadNextBook.
                        DownloadController.getInstance(this).getDownloadAllManager().resetDownloadBook(userbookVo);
                        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_STORAGE, 1);
                    }
                }
            } else {
                // When offline the run stops: an alert appears, Delete All is refreshed and the
                // download-all queue is cleared.
                DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
                        getResources().getString(R.string.alert_title),
                        getResources().getString(R.string.no_internet), this);

                for (IBook object : mCollectionArray) {
                    if (object.isBookDownloaded()) {
                        mdeleteAll.setClickable(true);
                        mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
                        break;
                    }
                }

                DownloadController.getInstance(mContext).getDownloadAllManager().clearDownloadAllQueue();
                return;
            }

        } else if (userbookVo.getCurrentState() != BookState.NOT_STARTED && userbookVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {

            DownloadController.getInstance(mContext).getDownloadManager().stopDownload(userbookVo);
        }

    }

    /**
     * Returns GONE when the analytics flag is off, otherwise the visibility passed in.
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

    /**
     * Fills the detail panel for one book and chooses between the collection layout and the
     * inner-book layout. Along the way it re-points mCurrBookSelected, the status button and the
     * preview pager. Everything runs in one try, so an exception part way through leaves the panel
     * partly updated and is only printed.
     */
    public void selectBookForInfo(IBook currentBook) {
        try {


            if (!isInnerViewClicked ) {
                mCurrBookCollectionBook = currentBook;
            }

            mCurrBookSelected = currentBook;

            long bookID = mCurrBookSelected.getBookID();
            // Passes the book ID and the custom ID to the inner-book view's static updater.
            BookCollectionInnerBookView.updatePreviewInfo(bookID, BookCollectionMobilePreviewActivity.this, customBookID);

            // The collection sections are hidden first, then shown again at the end for whichever
            // layout applies.
            layoutcollectionInnerListView.setVisibility(View.GONE);
            layoutcollectionHeader.setVisibility(View.GONE);
            layoutDottedLine.setVisibility(View.GONE);


            // This activity becomes the book's download state listener, so stateUpdated hears of
            // its changes.
            currentBook.setDownloadStateListener(this);

            String book_name;
            SpannableString BookTitle = null;

            // The title falls back to the skill level and then to empty text. The whole title is
            // bold because its full length is passed.
            if (currentBook.getBookTitle() != null) {

                book_name = currentBook.getBookTitle();
            } else if (currentBook.getClientSkillLevel() != null) {

                book_name = "" + currentBook.getClientSkillLevel();
            } else {

                book_name = "";
            }


            BookTitle = customizeTextView(book_name, book_name.length());
            mTxtBookTitle.setText(BookTitle);


            if ("0.0".equals(currentBook.getBookFileSize()) || currentBook.getBookFileSize() == null) {
                mTxtSize.setVisibility(View.GONE);
            }
            mTxtBookDescription.setText("");

            // The size on disk appears only for downloaded books and only when the resource flag
            // allows; another client flag hides it.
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
                            // The bold span covers five characters from the start, a fixed count
                            // rather than the label's length.
                            BookTitle = customizeTextView(strFormat, 5);
                            mTxtSize.setText(BookTitle);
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
            }

            // Each metadata row below gets a bold label and its value when the value is non-null
            // and non-empty; otherwise the row is hidden. The bold length is a fixed count per
            // row, e.g. 7 here.
            if (!currentBook.getAuthorName().isEmpty()) {

                String authorName = getResources().getString(R.string.author_name) + " " + currentBook.getAuthorName();
                SpannableString name = customizeTextView(authorName, 7);
                mTxtAuthorName.setText(name);
                mTxtAuthorName.setVisibility(View.VISIBLE);
            } else {
                mTxtAuthorName.setVisibility(View.GONE);
            }

            // A client flag hides the author, ISBN and category, and further down most of the
            // other rows.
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
                // Another client flag hides the ISBN even when it is present.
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

            // The language row is used only under this client flag.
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

            // Video books show the video label. Other books show the chapter label under a client
            // flag, or otherwise their raw asset type.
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
            // A downloaded book with a newer version is put back to not started, so the status
            // button offers the update.
            if (bookVersionUpdated && currentBook.isBookDownloaded()) {
                mCurrBookSelected.setCurrentState(BookState.NOT_STARTED);
            }

            currentBook.setDownloadPreviewStateListener(this);
            // mCollectionArray changes only when the book has inner books, so selecting an inner
            // book keeps the collection's list.
            if (currentBook.getBookCollections().size() > 0) {

                mCollectionArray = currentBook.getBookCollections();
            }

            updateDownloadAllTxt();

            // The value passed to setProgress chooses the button. 100 out of 100 gives the open or
            // delete label. 0, -2 and -3 all fall into setProgress's at-or-below-zero branch,
            // where the book's own flags pick download, resume or update.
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

                // For a book not downloaded, a running download or a newer version passes -3, a
                // partial package -2, and anything else 0.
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


            try {
                checkForBookPreviews(currentBook);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Inner layout: the header shows the original collection's thumbnail and title, and
            // the inner list, header and buttons are visible.
            if(isInnerViewClicked)
            {
                mBack.setVisibility(View.GONE);
                mLrImageLoader = new LrImageLoader(mContext);
                if ((mOriginalCollectionBook != null  && mOriginalCollectionBook.getThumbURI()!=null) && !mOriginalCollectionBook.getThumbURI().isEmpty())
                {
                    collectionSelectedBookImage.setTag(mOriginalCollectionBook.getBookCollectionThumbnail());
                    mLrImageLoader.display(mOriginalCollectionBook.getBookID(),mOriginalCollectionBook.getBookCollectionThumbnail(), collectionSelectedBookImage, R.drawable.placeholder);
                }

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
            // A book with inner books shows the collection header and list, hides the buttons and
            // remembers itself as mOriginalCollectionBook. It then selects inner item 0, which
            // calls this method again in inner mode.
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
                if (currentBook.getBookCollections().size() > 0) {
                    mCollectionArray = currentBook.getBookCollections();
                }
                mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : " + (totalNoOfCollCountForSelectedBook));
                if (mCurrBookCollectionBook != null) {
                    mOriginalCollectionBook = mCurrBookCollectionBook;
                    selectCollectionInnerBookFirstTime();
                }


            }
            else
            {
                // A book without inner books shows only its own buttons, with Download All
                // disabled.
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



    /**
     * Turns on the inner layout, saves the flag, then selects and highlights adapter item 0. The
     * recursion through selectBookForInfo stops because the flag is already true when it runs
     * again.
     */
    private void selectCollectionInnerBookFirstTime() {

        isInnerViewClicked=true;
        Utils.insertSharedPreferenceBooleanValue(mContext,"innerViewClicked",isInnerViewClicked);
        IBook currentBook = mInnerBookCollectionAdapter.getItem(0);
        selectBookForInfo(currentBook);
        mInnerBookCollectionAdapter.setSelectedItem(currentBook);
    }

    /**
     * True when no listed book is undownloaded, so an empty list also gives true;
     * updateDownloadAllTxt adds its own size check for that case.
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

	/**
	 * Turns a progress value into the ring percentage and the status button's label and icon.
	 * Online videos count as 100 whatever value is passed.
	 */
	public void setProgress(float progress, float max) {
		// For example, 45 of 90 gives 50.
		float curProgress = (progress / max) * 100;

		if(mCurrBookSelected.getBookAssetType()!=null &&
				mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
				&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
			curProgress = 100;
		}

		mCircularProgress.setProgress(curProgress);
		// At or below zero: resume when a partial package exists or the download is paused, update
		// when the versions differ, otherwise download with the ring and progress text hidden.
		if (curProgress <= 0f) {
			mTvProgress.setVisibility(View.GONE);
			mBtnBookStatus.setVisibility(View.VISIBLE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
			if (!mCurrBookSelected.isBookDownloaded()
					&& mCurrBookSelected.IsPhysicalPackageAvailable()) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);

			} else if (mCurrBookSelected.getCurrentState() == BookState.PAUSED) {
				mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
			}else if(!mCurrBookSelected.isBookDownloaded()
					|| !mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
				// Differing previous and updated versions, compared ignoring case, mean an update
				// is pending, so Update is shown instead of Download, for a downloaded book too.
				if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())) {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_update_button));
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
				}else {
					mBtnBookStatus.setText(getResources().getString(R.string.preview_download_button));
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setVisibility(View.VISIBLE);
					mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
					mCircularProgress.setVisibility(View.GONE);
					mTvProgress.setVisibility(View.GONE);
				}
			}
		} else if(curProgress == 100f){

			// At exactly 100, videos get the launch label, with the button hidden for online
			// videos; other books get the archive label and the delete icon.
			if(mCurrBookSelected.getBookAssetType()!=null &&
					mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
				if(mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
					mBtnBookStatus.setVisibility(View.GONE);
				}else{
					mBtnBookStatus.setVisibility(View.VISIBLE);
					mBtnBookStatus.setText(getResources().getString(R.string.preview_video_delete_button));
				}
				mBtnBookStatus.setText(getResources().getString(R.string.preview_video_launch_button));
				mCircularProgress.setCompleteText(getResources().getString(R.string.preview_video_launch_button));

			}else{
				mBtnBookStatus.setVisibility(View.VISIBLE);
				mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
				mCircularProgress.setVisibility(View.GONE);
				mDownloadprogressbaritem.setVisibility(View.VISIBLE);
				mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
			}

			mTvProgress.setVisibility(View.GONE);
		} else {
			// Strictly between 0 and 100, only the progress text shows.
			mTvProgress.setVisibility(View.VISIBLE);
			mBtnBookStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the preview pager: the LRU cover adapter first, then, when preview pages are cached
	 * on disk, a StackAdapter built from pages.xml. When they are not cached and the book is not
	 * downloaded, a preview download is queued, and downloadPreviewCompleted calls this method
	 * again.
	 */
	public void checkForBookPreviews(IBook currBookSelected) throws IOException {
		this.mCurrBookSelected = currBookSelected;
		mLruStackAdapter = new LruStackAdapter(mCurrBookSelected.getBookID(),
				mCurrBookSelected.getThumbURI(), this);
		// Captured by the touch listener below, so it is computed once per call.
		boolean isBookUpdateAvailable =
				!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion());
		if (mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable) {
			mStackImages.setAdapter(mLruStackAdapter);
		} else {
			mStackImages.setAdapter(mLruStackAdapter);
			mPreviewIndicator.setVisibility(View.INVISIBLE);
		}
		mStackImages.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// tell the gesture detector to look for gestures
				mTapGestureDetector.onTouchEvent(event);
				// consume the touch only for downloaded, up-to-date books
				return mCurrBookSelected.isBookDownloaded() && !isBookUpdateAvailable;
			}
		});
		// Cached previews live in thumbnailcache/preview/<book ID> under the root path.
		String path = Constants.ALLBOOKROOTPATH + "thumbnailcache"
				+ File.separator + "preview";
		File f = new File(path, "" + currBookSelected.getBookID());
		ArrayList<ThumbTuple> thumbs = new ArrayList<ThumbTuple>();
		if (currBookSelected.getPreviewUri() != null && !currBookSelected.getPreviewUri().isEmpty()) {
			if (f.exists()) {
				// The page indicator shows only for books not downloaded or with an update
				// pending.
				if (!mCurrBookSelected.isBookDownloaded() || isBookUpdateAvailable) {
					mPreviewIndicator.setViewPager(mStackImages);
					mPreviewIndicator.setRadius(6f);
					mPreviewIndicator.setVisibility(View.VISIBLE);
				}

				thumbs.clear();
				String filePpath = f + File.separator + "pages.xml";
				File myFile = new File(filePpath);
				if (myFile.exists()) {

					// The stream is closed after parsing. getDocument returns null on a parse
					// failure, which hides the spinner and keeps the cover adapter.
					FileInputStream fis = new FileInputStream(myFile);
					// Create a new document from the input stream
					Document doc = getDocument(fis);
					fis.close();
					if (doc == null) {
						mProgressPreview.setVisibility(View.GONE);
						return;
					}
					NodeList nodeList = doc.getElementsByTagName("page");
					for (int s = 0; s < nodeList.getLength(); s++) {

						Element fstElmnt = (Element) nodeList.item(s);
						// Each page element names a thumbnail and a full image, both resolved
						// inside the book's preview folder. For example, a thumbnail of t1.png
						// becomes <folder>/t1.png, and a missing element gives the folder path
						// with a trailing separator.
						String preScnShotUrl = f + File.separator + getValue(
								fstElmnt, "thumbnail");
						String prePath = f + File.separator
								+ getValue(fstElmnt, "url");
						thumbs.add(new ThumbTuple(preScnShotUrl, prePath,
								false));

					}
					mAdapter = new StackAdapter(thumbs, this);
					mStackImages.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
                    mProgressPreview.setVisibility(View.GONE);
				}
			} else {
				// Queued only when a preview URL exists and the book is not downloaded; completion
				// comes back to downloadPreviewCompleted.
				if (!mCurrBookSelected.isBookDownloaded() && !TextUtils.isEmpty(mCurrBookSelected.getPreviewUri())) {
					DownloadController.getInstance(this).getDownloadPreviewManager().addToQue(currBookSelected, this);
				}
			}
		}
	}

	/**
	 * Click handler for every registered view. A first chain handles the search box, popup, search
	 * button and back. A second chain runs independently for the status container, analytics,
	 * close and back buttons, and the popup links.
	 */
	@Override
	public void onClick(View v) {
		// The label read here decides the status container's action: the archive label means
		// delete, and any other label means open or download.
		String buttonStrStatus = mBtnBookStatus.getText().toString();
		if (v == mSearchBox) {
			showKeyboard(mSearchBox);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
		} else if (v == mMoreOption) {

			// The popup opens 40 pixels in from the top-right corner of the window.
			int xOffset = 40;
			int yOffset = 40;

			getResources().getDisplayMetrics();

			popupwindow_obj.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, xOffset, yOffset);
		}else if(v == mSearchButton){ toggleSearchView();
		}else if(v == mBackToshelf){
			onBackPressed();
		}

		if (v == mDownloadBookcontainer
				&& !buttonStrStatus.equalsIgnoreCase(getResources().getString(
						R.string.preview_archive_button))) {
			// The container is disabled during the dispatch and enabled again at the end of the
			// same call.
			isDownloadbtnClickable = false;
			mDownloadBookcontainer.setEnabled(false);
			if(!BaseActivity.isReaderOpen) {
				// Online videos open directly. A current version opens when downloaded and
				// downloads otherwise; an outdated version downloads.
				if(mCurrBookSelected.getBookAssetType()!=null &&
						mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
						&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
					openBook();
				} else if(mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
					if(mCurrBookSelected.isBookDownloaded()){
						openBook();
					}else{
						onBookClicked();
					}
				}else {
					onBookClicked();
				}
			}
			isDownloadbtnClickable = true;
			mDownloadBookcontainer.setEnabled(true);
		} else if(v.getId() == R.id.analytics_container){
			if (Utils.isOnline(mContext)) {
				// The first class's ID is passed on with the book's details, and videos add an
				// isVideo flag.
				Intent intent = new Intent(this, AnalyticsActivity.class);
				intent.putExtra("BookID",mCurrBookSelected.getBookID());
				intent.putExtra("asset_type",mCurrBookSelected.getBookAssetType());
				intent.putExtra("BookIsbn",mCurrBookSelected.getBookISBN());
				intent.putExtra("BookName",mCurrBookSelected.getBookTitle());
				intent.putExtra("BookThumbUrl",mCurrBookSelected.getThumbURI());
				intent.putExtra("book_type",mCurrBookSelected.getBookType().toString());
				intent.putExtra("author_name",mCurrBookSelected.getAuthorName());
				intent.putExtra("classID",((IClass) mCurrBookSelected.getClassList().get(0)).getID());

				if(mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
					intent.putExtra("isVideo",true);
				}
				startActivity(intent);
			} else {
				DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, this,
						getResources()
								.getString(
										R.string.alert_title), getResources().getString(R.string.no_internet),this);
			}
		}
		else if (v == mDownloadBookcontainer && buttonStrStatus.equalsIgnoreCase(getResources().getString(R.string.preview_archive_button))){
			if (Utils.isOnline(this)) {
				// Prepacked books are not deleted from here.
				if (!mCurrBookSelected.IsPrepackedBook()) {
					// Check storage permission before deleting
					if (ContextCompat.checkSelfPermission(mContext,
							Constants.PERMISSIONS_STORAGE[1])
							== PackageManager.PERMISSION_GRANTED) {

						String msgBody = getResources().getString(
								R.string.al_book_delete_title);

						String message = getResources().getString(
								R.string.alert_book_delete);

						if(mCurrBookSelected.getBookAssetType()!=null &&
								mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())){
							msgBody = getResources().getString(R.string.al_video_delete_title);
							message = getResources().getString(R.string.alert_video_delete);
						}
						// The confirmation goes to this activity's onPostiveClick, which releases
						// the licence before deleting locally.
						DialogUtils
								.showCancelDeleteAlert(
										mCurrBookSelected,
										mContext,
										msgBody,
										message,
										getResources()
												.getString(
														com.rentalio.kitaboo.constants.R.string.delete_book),
										getResources()
												.getString(
														com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),this
										);
					} else {
						// Code 3 brings the user back through onRequestPermissionsResult.
						ActivityCompat
								.requestPermissions(
										this,
										Constants.PERMISSIONS_STORAGE,
										3);
					}

				}
			} else {
				DialogUtils.showOKAlert(mBtnOpenDownload, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet),this);
			}
		} else if (v == mClose) {
			// Closing only turns the inner-view flag off and saves it.
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		} else if (v == btnColletionClose) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

		} else if (v == mBack) {
			isInnerViewClicked = false;
			Utils.insertSharedPreferenceBooleanValue(mContext, "innerViewClicked", isInnerViewClicked);

			Animation rightSwipe = AnimationUtils.loadAnimation(mContext,
					R.anim.in_from_left);
			rightSwipe.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			});
			// The back button redraws the root book if one was set, otherwise the collection book,
			// otherwise the selected book.
			if(mRootBook != null){
				selectBookForInfo(mRootBook);
			} else if (mCurrBookCollectionBook != null) {
				selectBookForInfo(mCurrBookCollectionBook);
			} else if(mCurrBookSelected != null){
				selectBookForInfo(mCurrBookSelected);
			}

		} else if (v == mdownloadAll) {
			if (Utils.isOnline(mContext)) {
				// Marks download all as pressed globally, so a new instance of this screen
				// restarts the run in initView. The link is greyed and Delete All refreshed before
				// the request.
				GlobalDataManager.getInstance().setDownloadAllClicked(true);
				mBookCollectionArray = new ArrayList<>();
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(
					GlobalDataManager.getInstance().getTheme().getBookshelf()
							.getCollection().getLinkTextColorActivated()));

			boolean isEnabledDownload = false;

			for(IBook book : mCollectionArray){
				if(book.isBookDownloaded()){
					isEnabledDownload = true;
					mdeleteAll.setTextColor(Color.parseColor(
							GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection()
									.getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			if(!isEnabledDownload){
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf()
						.getCollection().getLinkTextColorActivated()));
			}
			if (mCollectionArray != null) {
				startDownloadOfAllCollectionBooksWithinPagination(mCollectionArray);
			}
			}else{
				DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
			}
		}else if (v == mdeleteAll) {
			if (Utils.isOnline(mContext)) {
				final View mView = new View(mContext);
				DialogUtils.showYesNoAlert(
						mView,
						mContext,
						getResources().getString(R.string.delete_all_books),
						getResources().getString(R.string.delete_conformation),
						new OnDialogYesNoActionListner() {
							@Override
							public void onPostiveClick(Object object) {
								// Connectivity is checked again on confirmation. The spinner
								// blocks the screen until a delete reply arrives.
								if (Utils.isOnline(mContext)) {
									if (mCurrBookSelected != null) {
										mDialogDelete = new ProgressDialog(mContext);
										mDialogDelete.setMessage(mContext.getResources()
												.getString(R.string.please_wait));
										mDialogDelete.setCancelable(false);
										mDialogDelete.setIndeterminate(true);
										mDialogDelete
												.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										mDialogDelete.show();
										if (mCollectionArray != null) {
											deleteAllCollectionBooksWithinPagination(mCollectionArray);
										}
									}
								} else {
									DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext,
											getResources().getString(R.string.alert_title),
											getResources().getString(R.string.no_internet),
											null);
								}
							}

							@Override
							public void onNegativeClick(Object object) {
							}
						});
			}else{
				DialogUtils.showOKAlert(mBtnBookStatus, 1, mContext, getResources()
						.getString(R.string.alert_title), getResources().getString(R.string.no_internet), this);
			}
		}
	}

	/**
	 * Same link refresh as the Download All button, then continues downloading the whole list
	 * through startDownloadOfAllContinue; offline it does nothing.
	 */
	private void checkInnerBookDownloadingStatus() {
		if (Utils.isOnline(mContext))
		{
			mBookCollectionArray = new ArrayList<IBook>();

			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			boolean isBookDownloaded = false;
			for (IBook book : mCollectionArray) {
				if (book.isBookDownloaded()) {
					isBookDownloaded = true;
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			if(!isBookDownloaded)
			{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}

				if (mCollectionArray != null) {
					startDownloadOfAllContinue(mCollectionArray);
				}
			}
	}

	/**
	 * Like checkInnerBookDownloadingStatus, but limited to the given books; initView uses it to
	 * restart the downloads it stopped.
	 */
	private void checkInnerBookDownloadingStatusSingle(ArrayList<IBook> mGridBookCollectionArray) {
		if (Utils.isOnline(mContext))
		{

			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

			boolean isBookDownloaded = false;
			for (IBook book : mGridBookCollectionArray) {
				if (book.isBookDownloaded()) {
					isBookDownloaded = true;
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
					mdeleteAll.setClickable(true);
					break;
				}
			}
			if(!isBookDownloaded)
			{
				mdeleteAll.setClickable(false);
				mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			}

				if (mGridBookCollectionArray != null) {
					startDownloadOfAllContinue(mGridBookCollectionArray);
				}
			}
	}
	/**
	 * Sends the IDs of the downloaded books to the delete-all service, then deletes locally each
	 * book whose ID the reply lists. Books left out of the reply keep their files.
	 */
	private void deleteAllCollectionBooksWithinPagination(final ArrayList<IBook> booksPresentInColl)
	{
		JSONArray bookIdsOfBooksToBeDownload = new JSONArray();
		for (int i = 0; i < booksPresentInColl.size() ; i++) {
			UserBookVO book = (UserBookVO) booksPresentInColl.get(i);
			if(book != null && book.isBookDownloaded())
			{
				bookIdsOfBooksToBeDownload.put(book.getBookID());
			}
		}
		KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(this).getUserVO().getToken(),bookIdsOfBooksToBeDownload, new IServiceResponseListener() {
			@Override
			public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response)
			{
				deleteAllRequestCompleted(response);
			}

			private void deleteAllRequestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
				// Only a delete-all reply is processed; the spinner closes after the local
				// deletes.
				if(response.getResponseRequestType().equals(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST))
				{
					DeleteAllBooksResponse deleteAllBooksResponse = (DeleteAllBooksResponse) response;
					ArrayList<DownloadDeleteBookResponseVo> listOfDeleteResposne = deleteAllBooksResponse.getDeleteAllBooksResponseObj();

					for (DownloadDeleteBookResponseVo bookDeleteResponse : listOfDeleteResposne) {

						// Matching is by ID, so the work grows with the reply size times the list
						// size.
						for (int i = 0; i < booksPresentInColl.size(); i++) {
							if(((UserBookVO)booksPresentInColl.get(i)).getBookID() == bookDeleteResponse.getBookId())
							{
								onDeleteBookInCollection(booksPresentInColl.get(i));
							}
						}

					}
					if(mDialogDelete != null)
					{
						mDialogDelete.cancel();
						mDialogDelete.dismiss();
					}
				}
			}

			@Override
			public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception)
			{
				// On error, the spinner closes before the error code is examined.
				if(exception != null)
				{
					if(mDialogDelete != null)
					{
						mDialogDelete.cancel();
						mDialogDelete.dismiss();
					}
					if (null != exception.getInvalidFields() && !exception.getInvalidFields().isEmpty()) {
						final Map.Entry<String, Integer> map = exception.getInvalidFields().entrySet().iterator().next();

						if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && map.getValue().intValue() == 103) {

							showSessionExpiredAlert();

						}
						else if (map.getValue().intValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
							// Token expired: refresh it, then repeat the delete request
							KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {

								@Override
								public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
									if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
										KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
										DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
										// The retried delete uses the same ID array and reports to
										// this refresh listener. Its non-refresh reply goes to
										// deleteAllRequestCompleted, so a retried delete is
										// processed as usual.
										KitabooServiceAPI.getObject().getServiceAdapter().deleteAllBooksRequest(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIdsOfBooksToBeDownload, this);
									} else {
										deleteAllRequestCompleted(response);
									}
								}

								@Override
								public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex) {
								}
							});
						}
						else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
							DialogUtils.displayToast(mContext, getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
						}
					}

				}
			}
		});

	}

	/**
	 * Local delete of one downloaded book; undownloaded books are skipped. The mapping count is
	 * read before the state is cleared. With at most one mapping, the shelf helper removes the
	 * book from its category with this activity as delete listener; otherwise onDeleteFinish runs
	 * at once.
	 */
	private void onDeleteBookInCollection(IBook book)
	{
		if (book.isBookDownloaded())
		{

			int count2 = DBController.getInstance(this).getManager().getBookMapingCount(book.getBookID());

			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), (int) book.getBookID());

			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), false);

			UserBookVO ubook = ((UserBookVO) book);
			ubook.setBookDownloaded(false);
			ubook.setisBookDownloading(false);

			book.setCurrentState(BookState.NOT_STARTED);
			ubook.setPhysicalPackageAvailable(false);

			DBController.getInstance(BookCollectionMobilePreviewActivity.this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getUserID(), book.getBookID());

			if (count2 <= 1) {

				mShelfmodel.deleteBookFromCategory(book, BookCollectionMobilePreviewActivity.this);
			} else {
				onDeleteFinish(book);
			}

		}
	}

    /**
     * Marks the undownloaded books INITIALIZE and asks for their URLs in one request. The returned
     * books that are not in online mode are registered as one download-all group before the first
     * one starts. An expired token is refreshed and the request repeated once.
     */
    private void startDownloadOfAllCollectionBooksWithinPagination(ArrayList<IBook> booksPresentInCollToDownalod) {
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }

        final String erorString = getResources().getString(R.string.error_in_api_hash1);

        HashSet BookIDsOfBooksToBeDownload = new HashSet<>();

        // The JSON array is created from the set while the set is still empty, so each ID is put
        // into both.
        org.json.JSONArray bookIds = new JSONArray(BookIDsOfBooksToBeDownload);

        for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
            UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
            if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                usrBookVO.setCurrentState(BookState.INITIALIZE);
                BookIDsOfBooksToBeDownload.add(usrBookVO.getBookID());
                bookIds.put(usrBookVO.getBookID());
            }
        }

        ServiceHandler mServicehandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid).toString());
        mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIds, new com.rentalio.service.Interface.IServiceResponseListener() {

            @Override
            public void requestCompleted(IServiceResponse response) {
                if (response == null) {
                    DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext, getResources().getString(R.string.book_error_hash), erorString, null);
                } else {
                    downloadAllRequestCompleted(response);
                }
            }

            private void downloadAllRequestCompleted(IServiceResponse response) {

                if (response == null) {
                    DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    return;
                }

                // Only a download-all reply is processed.
                if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {

                    if (response == null) {
                        DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                    } else {
                        DownloadAllBooksResponse responseObj = (DownloadAllBooksResponse) response;

                        if (response == null || responseObj.getDownloadAllBooksResponseObj() == null) {
                            DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                            return;
                        }

                        //update collection object for book download status.
                        ArrayList<DownloadDeleteBookResponseVo> booksInfoVo = responseObj.getDownloadAllBooksResponseObj();
                        ArrayList<IBook> bookVoList = new ArrayList<IBook>();

                        for (DownloadDeleteBookResponseVo infoVo : booksInfoVo) {
                            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                if (booksPresentInCollToDownalod.get(i).getBookID() == infoVo.getBookId()) {
                                    // Online-mode books get no URL and are left out of the group.
                                    if (usrBookVO.getBookMode() == null || !usrBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                        usrBookVO.setDownloadURI((infoVo.getBookUrl()));
                                        bookVoList.add(usrBookVO);
                                    }
                                }
                            }
                        }

                        //add books to downloading List
                        HashMap<String, ArrayList<IBook>> dwnldList = new HashMap<String, ArrayList<IBook>>();
                        // The map holds a single entry keyed by the first accepted book's category
                        // name joined to its collection ID. If no returned book matched, or every
                        // match was in online mode, bookVoList is empty and nothing is queued.
                        if (!bookVoList.isEmpty()) {
                            dwnldList.put(bookVoList.get(0).getCategoryName() + bookVoList.get(0).getBookCollectionID(), bookVoList);
                            DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(dwnldList);
                        }

                        // downloadNextBook starts one book. Later ones start from
                        // downloadCompleted or downloadIntrrupted, which call it again.
                        downloadNextBook();

                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
                // On failure, the books still waiting go back to not started and the download
                // manager is marked idle.
                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                    UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                    if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                        usrBookVO.setCurrentState(BookState.NOT_STARTED);
                    }
                }
                mDownloadBookcontainer.setEnabled(true);
                mDownloadBookcontainer.setClickable(true);
                DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                if (exception != null) {
                    try {

                        if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                            final Map.Entry<String, Integer> errorDesc = exception.getInvalidFields().entrySet().iterator().next();
                            // error code 103: the session token has expired
                            if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (errorDesc.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if (errorDesc.getValue() == 103) {

                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
                                        new com.rentalio.services.listener.IServiceResponseListener() {

                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                                    RefreshUserTokenResponse respObj = (RefreshUserTokenResponse) response;

                                                    //update user token
                                                    KitabooSDKModel.getInstance().setUserToken(respObj.getUserVO().getToken());
                                                    //Update User VO token in database
                                                    DBController.getInstance(mContext).getManager().updateUserToken(respObj.getUserVO());

                                                    // retry the download request with the refreshed token
                                                    mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid), UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), bookIds, new com.rentalio.service.Interface.IServiceResponseListener() {
                                                        @Override
                                                        public void requestCompleted(IServiceResponse response) {
                                                            if (response == null) {
                                                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash), erorString, null);
                                                            } else {
                                                                downloadAllRequestCompleted(response);
                                                            }
                                                        }

                                                        private void downloadAllRequestCompleted(IServiceResponse response) {
                                                            DownloadAllBooksResponse responseObj = (DownloadAllBooksResponse) response;

                                                            if (response == null || responseObj.getDownloadAllBooksResponseObj() == null) {
                                                                DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1, getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
                                                                return;
                                                            }

                                                            //update collection object for book download status.
                                                            ArrayList<DownloadDeleteBookResponseVo> booksInfoVo = responseObj.getDownloadAllBooksResponseObj();
                                                            ArrayList<IBook> bookVoList = new ArrayList<IBook>();

                                                            for (DownloadDeleteBookResponseVo infoVo : booksInfoVo) {
                                                                for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                    UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                                    if (booksPresentInCollToDownalod.get(i).getBookID() == infoVo.getBookId()) {
                                                                        if (usrBookVO.getBookMode() == null || !usrBookVO.getBookMode().equalsIgnoreCase(getResources().getString(R.string.book_mode_Online))) {
                                                                            usrBookVO.setDownloadURI((infoVo.getBookUrl()));
                                                                            bookVoList.add(usrBookVO);
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            //add books to downloading List
                                                            HashMap<String, ArrayList<IBook>> dwnldList = new HashMap<String, ArrayList<IBook>>();
                                                            // Same single-entry key as the first attempt, built
                                                            // from the first accepted book. An empty bookVoList
                                                            // queues nothing here as well.
                                                            if (!bookVoList.isEmpty()) {
                                                                dwnldList.put(bookVoList.get(0).getCategoryName() + bookVoList.get(0).getBookCollectionID(), bookVoList);
                                                                DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(dwnldList);
                                                            }

                                                            downloadNextBook();

                                                        }

                                                        @Override
                                                        public void requestErrorOccured(ServiceException exception) {
                                                            for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
                                                                UserBookVO usrBookVO = (UserBookVO) booksPresentInCollToDownalod.get(i);
                                                                if (usrBookVO != null && !usrBookVO.isBookDownloaded()) {
                                                                    usrBookVO.setCurrentState(BookState.NOT_STARTED);
                                                                }
                                                            }
                                                            mDownloadBookcontainer.setEnabled(true);
                                                            mDownloadBookcontainer.setClickable(true);
                                                            DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

                                                            if (exception != null) {
                                                                try {

                                                                    if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
                                                                        final Map.Entry<String, Integer> errorDesc = exception.getInvalidFields().entrySet().iterator().next();
                                                                        if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled() && (errorDesc.getValue() == 103)) {
                                                                            showSessionExpiredAlert();
                                                                        } else if (errorDesc.getValue() == 103) {

                                                                            // A second expiry during the retry only stores a
                                                                            // refreshed token; the request is not sent a third
                                                                            // time.
                                                                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
                                                                                    new com.rentalio.services.listener.IServiceResponseListener() {

                                                                                        @Override
                                                                                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                                                                            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

                                                                                                RefreshUserTokenResponse respObj = (RefreshUserTokenResponse) response;

                                                                                                //update user token
                                                                                                KitabooSDKModel.getInstance().setUserToken(respObj.getUserVO().getToken());
                                                                                                //Update User VO token in database
                                                                                                DBController.getInstance(mContext).getManager().updateUserToken(respObj.getUserVO());

                                                                                            }
                                                                                        }

                                                                                        @Override
                                                                                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                            } else {
                                                                                DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorDesc.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                                            }
                                                                        }
                                                                    } else {
                                                                        DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    }
                                                                } catch (Exception e) {
                                                                    if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    } else {
                                                                        DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                                                    }

                                                                    if (Constants.IS_DEBUG_ENABLED)
                                                                        e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                    });

                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

                                            }
                                        });
                            } else {
                                if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                } else {
                                    DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, errorDesc.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                }
                            }
                        } else {
                            DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    } catch (Exception e) {
                        if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, BookCollectionMobilePreviewActivity.this.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                        if (Constants.IS_DEBUG_ENABLED)
                            e.printStackTrace();

                    }
                }

            }
        });
    }

	/**
	 * Same flow as startDownloadOfAllCollectionBooksWithinPagination for the given books, except
	 * that nothing is sent when no book needs downloading. Both branches on the global book DAO
	 * run the same loop.
	 */
	private void startDownloadOfAllContinue(final ArrayList<IBook> booksPresentInCollToDownalod) {
		if (popupwindow_obj != null) {
			popupwindow_obj.dismiss();
		}
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		Set<Long> bookIdsList = new HashSet<Long>();
		final JSONArray jsonArray = new JSONArray(bookIdsList);

		UserBookVO dao = GlobalDataManager.getInstance().getBookDao();
		if (dao != null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
				if (book != null) {
					if (!book.isBookDownloaded()) {
						book.setCurrentState(BookState.INITIALIZE);
						bookIdsList.add(book.getBookID());
						jsonArray.put(book.getBookID());

					}
				}

			}
		} else if (GlobalDataManager.getInstance().getBookDao() == null) {
			for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
				UserBookVO book = (UserBookVO) booksPresentInCollToDownalod.get(i);
				if (book != null) {
					if (!book.isBookDownloaded()) {
						book.setCurrentState(BookState.INITIALIZE);
						bookIdsList.add(book.getBookID());
						jsonArray.put(book.getBookID());

					}
				}

			}
		}
		// An empty array, meaning no listed book needs downloading, sends no request.
		if (jsonArray.length() > 0) {

			final ServiceHandler mServicehandler = new ServiceHandler(this.mContext, this.mContext.getString(R.string.clientid));
			mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
					UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), jsonArray, new com.rentalio.service.Interface.IServiceResponseListener() {

				@Override
				public void requestCompleted(IServiceResponse response) {

					if (response == null) {
						DialogUtils.showAlert(new View(getApplicationContext()), 1, mContext,
								getResources().getString(R.string.book_error_hash), erorString, null);

					} else {
						downloadAllRequestCompleted(response);

					}

				}

				private void downloadAllRequestCompleted(IServiceResponse response) {
					if (response == null) {
						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
								getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);
					} else {

						if (response.getResponseRequestType().equals(SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST)) {
							if (response == null) {
								DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
										getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

							} else {
								DownloadAllBooksResponse responseDownloadAllBooks = (DownloadAllBooksResponse) response;
								if (response != null && responseDownloadAllBooks.getDownloadAllBooksResponseObj() != null) {
									ArrayList<DownloadDeleteBookResponseVo> downloadDeleteBookResponseList = responseDownloadAllBooks.getDownloadAllBooksResponseObj();

									ArrayList<IBook> book = new ArrayList<IBook>();
									for (DownloadDeleteBookResponseVo bookResponse : downloadDeleteBookResponseList) {
										for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
											UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
											if (booksPresentInCollToDownalod.get(i).getBookID() == bookResponse.getBookId()) {
												if (obj.getBookMode() == null || !obj.getBookMode().equalsIgnoreCase(
														getResources().getString(R.string.book_mode_Online))) {
													obj.setDownloadURI(bookResponse.getBookUrl());
													book.add(obj);

												}

											}
										}

									}

									HashMap<String, ArrayList<IBook>> bookMap = new HashMap<String, ArrayList<IBook>>();
									if (!book.isEmpty()) {
										bookMap.put(book.get(0).getCategoryName() + book.get(0).getBookCollectionID(), book);
										DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
									}
									// Starts the first queued book; the rest follow from the
									// download callbacks.
									downloadNextBook();
								} else {

									DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
											1, getApplicationContext(), getResources().getString(R.string.book_error_hash),
											erorString, null);

								}

							}

						}
					}

				}

				@Override
				public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

					// Books not yet downloaded go back to not started, and the container is
					// re-enabled.
					for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
						UserBookVO selectedBook = (UserBookVO) booksPresentInCollToDownalod.get(i);

						if (selectedBook != null) {
							if (!selectedBook.isBookDownloaded()) {
								selectedBook.setCurrentState(BookState.NOT_STARTED);
							}
						}
					}

					mDownloadBookcontainer.setEnabled(true);

					mDownloadBookcontainer.setClickable(true);
					DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

					try {
						if (exception != null) {
							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

								java.util.Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
										&& entry.getValue() == 103) {

									showSessionExpiredAlert();

								} else {
									// Code 103 without auto log-off refreshes the token and
									// repeats the request once with the same ID array.
									if (entry.getValue() == 103) {
										KitabooServiceAPI.getObject().getServiceAdapter()
												.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
														new com.rentalio.services.listener.IServiceResponseListener() {


															@Override
															public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																	
																	RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																	
																	DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																	// Retry the download-all request with the refreshed token
																	mServicehandler.downloadAllBooksRequest(mContext.getString(R.string.clientid),
																			UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), jsonArray,
																			new com.rentalio.service.Interface.IServiceResponseListener() {


																				@Override
																				public void requestCompleted(IServiceResponse response) {

																					if (response == null) {
																						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
																								BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.book_error_hash),
																								erorString, null);

																					} else {
																						downloadAllRequestCompleted(response);

																					}

																				}



																				private void downloadAllRequestCompleted(IServiceResponse response) {
																					DownloadAllBooksResponse responseDownloadAllBooks = (DownloadAllBooksResponse) response;
																					if (response != null && responseDownloadAllBooks.getDownloadAllBooksResponseObj() != null) {
																						ArrayList<DownloadDeleteBookResponseVo> downloadDeleteBookResponseList = responseDownloadAllBooks.getDownloadAllBooksResponseObj();
																						
																						ArrayList<IBook> book = new ArrayList<IBook>();
																						for (DownloadDeleteBookResponseVo bookResponse : downloadDeleteBookResponseList) {
																							for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																								UserBookVO obj = (UserBookVO) booksPresentInCollToDownalod.get(i);
																								if (booksPresentInCollToDownalod.get(i).getBookID() == bookResponse.getBookId()) {
																									if (obj.getBookMode() == null || !obj.getBookMode().equalsIgnoreCase(
																											getResources().getString(R.string.book_mode_Online))) {
																										obj.setDownloadURI(bookResponse.getBookUrl());
																										book.add(obj);
																										
																									}
																									
																								}
																							}
																							
																						}
																						
																						HashMap<String, ArrayList<IBook>> bookMap = new HashMap<String, ArrayList<IBook>>();
																						if (!book.isEmpty()) {
																							bookMap.put(book.get(0).getCategoryName() + book.get(0).getBookCollectionID(), book);
																							DownloadController.getInstance(mContext).getDownloadAllManager().updateCollectionDownloadList(bookMap);
																						}
																						downloadNextBook();
																					} else {
																						
																						DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this),
																								1, getApplicationContext(), getResources().getString(R.string.book_error_hash),
																								erorString, null);
																						
																					}

																				}



																				@Override
																				public void requestErrorOccured(com.rentalio.service.exception.ServiceException exception) {

																					for (int i = 0; i < booksPresentInCollToDownalod.size(); i++) {
																						UserBookVO selectedBook = (UserBookVO) booksPresentInCollToDownalod.get(i);

																						if (selectedBook != null) {
																							if (!selectedBook.isBookDownloaded()) {
																								selectedBook.setCurrentState(BookState.NOT_STARTED);
																							}
																						}
																					}

																					mDownloadBookcontainer.setEnabled(true);

																					mDownloadBookcontainer.setClickable(true);
																					DownloadController.getInstance(mContext).getDownloadManager().setIsRunning(false);

																					try {
																						if (exception != null) {
																							if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {

																								java.util.Map.Entry<String, Integer> entry = exception.getInvalidFields().entrySet().iterator().next();

																								if (UserController.getInstance(mContext).getUserSettings().getIsAutoLogOffEnabled()
																										&& entry.getValue() == 103) {

																									showSessionExpiredAlert();

																								} else {
																									// A second expiry during the retry only stores a
																									// refreshed token.
																									if (entry.getValue() == 103) {
																										KitabooServiceAPI.getObject().getServiceAdapter()
																												.refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(),
																														new com.rentalio.services.listener.IServiceResponseListener() {


																															@Override
																															public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
																																if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																																	
																																	RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) response;
																																	KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
																																	
																																	DBController.getInstance(mContext).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
																																	
																																}
																															}

																															@Override
																															public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

																															}

																														});

																									} else {
																										if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
																											DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
																													Gravity.CENTER);
																										} else {
																											DialogUtils.displayToast(mContext,
																													Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
																										}
																									}
																								}
																							} else {
																								DialogUtils.displayToast(mContext, exception.getMessage(),
																										Toast.LENGTH_SHORT, Gravity.CENTER);
																							}

																						} else {
																							DialogUtils.showAlert(new View(
																									BookCollectionMobilePreviewActivity.this),
																									1, getApplicationContext(),
																									getResources().getString(R.string.book_error_hash), erorString, null);

																						}
																					} catch (Exception e) {
																						if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
																							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																									getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
																									Toast.LENGTH_SHORT, Gravity.CENTER);
																						} else {
																							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this,
																									getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
																									Toast.LENGTH_SHORT, Gravity.CENTER);
																						}

																						if (Constants.IS_DEBUG_ENABLED) {

																							e.printStackTrace();
																						}
																					}
																				}
																			});

																}
															}

															@Override
															public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {

															}
														});

									} else {
										if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
											DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT,
													Gravity.CENTER);
										} else {
											DialogUtils.displayToast(mContext, Utils.getMessageForError(mContext, entry.getValue()), 1, Gravity.CENTER);
										}
									}
								}
							} else {
								DialogUtils.displayToast(mContext, exception.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
							}

						} else {
							DialogUtils.showAlert(new View(BookCollectionMobilePreviewActivity.this), 1,
									getApplicationContext(), getResources().getString(R.string.book_error_hash), erorString, null);

						}
					} catch (Exception e) {
						if (mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())) {
							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						} else {
							DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE),
									Toast.LENGTH_SHORT, Gravity.CENTER);
						}

						if (Constants.IS_DEBUG_ENABLED) {

							e.printStackTrace();
						}
					}    



				}


			});

		}
	}

	/**
	 * Keeps HListView and TextView ancestors from intercepting the gesture, and returns false so
	 * the touched view still handles it.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		requestDisallowParentInterceptTouchEvent(view, true);
		return false;
	}

	/**
	 * This method handles scrollview individual touch events and prevents the
	 * scroll pane to handle other parent's touch events
	 *
	 * @param view
	 * @param disallowIntercept
	 */
	private void requestDisallowParentInterceptTouchEvent(View view,
			Boolean disallowIntercept) {
		// Walks up every ancestor, but only HListView and TextView parents are told, so other
		// containers can still intercept.
		while ((view.getParent() != null)
				&& (view.getParent() instanceof View)) {

			if((view.getParent() instanceof HListView) || (view.getParent() instanceof TextView)){
				view.getParent().requestDisallowInterceptTouchEvent(
                        disallowIntercept);
			}
            view = (View) view.getParent();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// A tapped list item shows that inner book.
		openPreview(position);
	}

    /**
     * Method to select the tapped book of the collection and show its info
     * @param position
     */
    void openPreview(int position) {

        // Turns on the inner layout and saves the flag before the book at the tapped position is
        // shown and highlighted.
        isInnerViewClicked = true;
        Utils.insertSharedPreferenceBooleanValue(mContext,
                "innerViewClicked",
                isInnerViewClicked);
        Animation anim = AnimationUtils.loadAnimation(
                mContext,
                R.anim.in_from_right);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        IBook book = (IBook) mInnerBookCollectionAdapter
                .getItem(position);
        selectBookForInfo(book);
        mInnerBookCollectionAdapter.setSelectedItem(book);
    }

	/**
	 * Called when a download finishes, and by onBookClicked for an intact package. The links are
	 * refreshed and the next queued book started first. When licence consumption is requested and
	 * a network is available, the licence is reported; on reply or error alike the book is set
	 * UNZIPPED, the post-download task records it and its size is recalculated. When offline, only
	 * an alert appears.
	 */
	@Override
	public void downloadCompleted(final IDownloadable downloadable, boolean consumeLicence , IBook book) {
		try {
			updateDownloadAllTxt();
			downloadNextBook();
			// The downloadable must be a UserBookVO.
			final UserBookVO tmpBook = (UserBookVO) downloadable;

			// Report the consumed licence first, then finish the download bookkeeping
			if(consumeLicence) {
				if(!Utils.isOnline(BookCollectionMobilePreviewActivity.this)){
					DialogUtils.showOKAlert(new View(BookCollectionMobilePreviewActivity.this), 1, BookCollectionMobilePreviewActivity.this,
							this.getResources().getString(R.string.alert_title), this.getResources().getString(R.string.no_internet) , BookCollectionMobilePreviewActivity.this);
				}else{
					KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(),
							tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), new IServiceResponseListener() {
								@Override
								public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(tmpBook);

									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

										@Override
										public void filesSizeCalculated(String bookSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(bookSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(tmpBook);
								}

								@Override
								public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
									tmpBook.setCurrentState(BookState.UNZIPPED);
									mPerformPostDownloadTask = new PerformPostDownloadTask();
									mPerformPostDownloadTask.execute(tmpBook);

									mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

										@Override
										public void filesSizeCalculated(String bookSize) {
											if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
												mTxtSize.setText(bookSize);
											} else {
												mTxtSize.setVisibility(View.GONE);
											}

										}
									});
									mCalculateFileSize.execute(tmpBook);
									// The error is examined after the bookkeeping, so a failed
									// licence report still leaves the book recorded as downloaded.
									if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

										Iterator<Map.Entry<String, Integer>> errorEntries = e.getInvalidFields().entrySet().iterator();
										Map.Entry<String, Integer> entry = errorEntries.next();

										if(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == 103){
											showSessionExpiredAlert();
										} else if (entry.getValue() == 103
												&& !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
												// After a refresh, the licence report is repeated
												// with this listener; a failure here shows the
												// session-expired alert.
												KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
													@Override
													public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
															RefreshUserTokenResponse refreshServiceResponse = (RefreshUserTokenResponse)response;

															KitabooSDKModel.getInstance().setUserToken(refreshServiceResponse.getUserVO().getToken());
															DBController.getInstance(mContext).getManager().updateUserToken(refreshServiceResponse.getUserVO());

															KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(BookCollectionMobilePreviewActivity.this).getUserVO().getToken(), tmpBook.getBookID(),
																	tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : tmpBook.getBookType().toString(), this);
													}

													@Override
													public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
														showSessionExpiredAlert();
													}
												});
                                            }else if(entry.getValue() == 911){
                                                mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
                                                tmpBook.setCurrentState(BookState.DOWNLOADED);
                                                tmpBook.setBookDownloaded(true);

                                            }
                                            else {
											DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, Utils.getMessageForError(BookCollectionMobilePreviewActivity.this, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
										}
									}

								}
							});
				}

			} else {
				// Without licence consumption, only the bookkeeping and the size calculation run,
				// and the size is shown inside the size label.
				mPerformPostDownloadTask = new PerformPostDownloadTask();
				mPerformPostDownloadTask.execute(tmpBook);

				mCalculateFileSize = new CalculateFileSize(BookCollectionMobilePreviewActivity.this, new CalculateSizeCompleteListener() {

					@Override
					public void filesSizeCalculated(String bookSize) {
						if (!getResources().getBoolean(R.bool.is_it_worldbook)) {
							mTxtSize.setText(String.format(getResources().getString(R.string.download_package_filesize), bookSize));
							mTxtSize.setVisibility(View.VISIBLE);
						} else {
							mTxtSize.setVisibility(View.GONE);
						}

					}
				});
				mCalculateFileSize.execute(tmpBook);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void downloadIntrrupted(IDownloadable downloadable) {
		// An interrupted download lets the queue move on to the next book.
		downloadNextBook();
	}

	/**
	 * Wraps the inflated popup view in a focusable window sized from dimension resources. Being
	 * focusable, it receives the back key, which closes it.
	 */
	public PopupWindow popupDisplay() {

		final PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setFocusable(true);
		popupWindow.setWidth((int)getResources().getDimension(R.dimen.popup_width));
		popupWindow.setHeight((int)getResources().getDimension(R.dimen.popup_height));

		popupWindow.setContentView(view);

		return popupWindow;
	}
	/**
	 * The reply comes to this activity, where requestCompleted's collection-release branch deletes
	 * the downloaded books locally.
	 */
	private void callCollectionLicenceReleaseService(long collectionID) {
		KitabooServiceAPI.getObject().getServiceAdapter().CollectionLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), collectionID, this);
	}

	/**
	 * If the box is visible: restore the list, leave search and return the button to its idle
	 * look. If it is hidden: show and focus it, open the keyboard, and give the button a filled
	 * rounded background in the reader icon colour with a white glyph.
	 */
	private void toggleSearchView() {
		if(mSearchBox.getVisibility() == View.VISIBLE) {
			clearSearchBox();
			exitSearchMode();
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);
			mSearchButton.setBackgroundDrawable(null);
			mSearchButton.setBackgroundColor(Color.TRANSPARENT);
			mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
			mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
		} else if(mSearchBox.getVisibility() == View.GONE) {
			mSearchBox.setVisibility(View.VISIBLE);
			mSearchBox.setFocusable(true);
			mSearchBox.requestFocusFromTouch();
			showKeyboard(mSearchBox);
			mSearchButton.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(
					UserController.getInstance(this).getUserSettings().get_reader_icon_color()),
					new float[]{
							2, 2, 2, 2,
							2, 2, 2, 2 },
					3, Color.parseColor(
							UserController.getInstance(this).getUserSettings().get_reader_icon_color())));
			mSearchButton.setTextColor(Color.WHITE);

		}
	}
	/**
	 * Method to clear search box
	 */
	public void clearSearchBox() {
		if (mSearchBox != null) {
			// mAllBook is set only once a search has matched, so before that the current list
			// stays.
			if (mAllBook != null) {
				mCollectionArray = null;
				mCollectionArray = mAllBook;
			}
			// The downloaded-only category shows the downloaded list instead.
			if(strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1)
				mCollectionArray= downloadedCollectionList;
			// The box is made unfocusable before its text is cleared, so the text watcher does not
			// call this method again.
			mSearchBox.setFocusable(false);
			com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this, mSearchBox);

			mInnerBookCollectionAdapter.setData(mCollectionArray);
			mInnerBookCollectionAdapter.notifyDataSetChanged();
			mTextCollectioHeader.setText(getResources().getString(R.string.text_collection_lebel_mobile) + " : "
					+ totalNoOfCollCountForSelectedBook);
			mSearchBox.setText("");

		}
	}
	/**
	 * Method to exit search mode from edit box
	 */
	private void exitSearchMode() {
		mSearchBox.clearFocus();
		mSearchBox.setFocusable(false);
		mSearchBox.setVisibility(View.GONE);
		// A blank term returns at once in searchForBooks, so nothing is filtered.
		searchForBooks("");
	}
	/**
	 * Method to hide key board from views
	 *
	 * @param view
	 */
	protected void hideKeyboard(View view) {

		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Method to show key board from views
	 *
	 * @param view
	 */
	protected void showKeyboard(View view) {

		if (mInputMethodManager != null && view != null) {
			mInputMethodManager.showSoftInput(view,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}
	/**
	 * @param rootBook The rootBook to set.
	 */
	public void setRootBook(IBook rootBook) {
		this.mRootBook = rootBook;
	}
	/**
	 * Starts the download-all manager's next book when it is not started, paused or INITIALIZE,
	 * the device is online, the book is undownloaded or outdated, and storage permission is
	 * granted. Otherwise it returns, and the book stays as it was.
	 */
	private void downloadNextBook() {

		UserBookVO bookvo = DownloadController.getInstance(this).getDownloadAllManager().getNextDownloadBook();
		if(bookvo ==  null)
			return;

		Utils.isPhysicalPackageMissing(bookvo.getBookID(),
				bookvo.getBookISBN(), bookvo.getBookAssetType() != null ? bookvo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()) : false,
				bookvo.getBookAssetType() != null ? bookvo.getBookAssetType().equals(EBookType.VIDEO.toString()) : false);

		boolean isVersionUpdated = !bookvo.getPreviousBookVersion().equalsIgnoreCase(bookvo.getUpdatedBookVersion());

		if((bookvo.getCurrentState()  == BookState.NOT_STARTED || bookvo.getCurrentState()  == BookState.PAUSED || bookvo.getCurrentState()  == BookState.INITIALIZE) && Utils.isOnline(this) && (!bookvo.isBookDownloaded() || isVersionUpdated)
				&& ContextCompat.checkSelfPermission( mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED ){

			if ( rootDir == null ) {
				rootDir = new File(mContext.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
				if (!rootDir.exists()) {
					rootDir.mkdirs();
				}
			}

			// The book is set to waiting and the manager to running before the book is queued with
			// this activity as listener.
			bookvo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
			DownloadController.getInstance(this).getDownloadManager().setIsRunning(true);

			if (bookvo != null) {
				DownloadController.getInstance(this).getDownloadManager().addToQue(bookvo, UserController.getInstance(mContext).getUserVO().getUserID(), this);
			}
		}
	}
	public void notifyInnerLisAdapter() {
		// Does nothing before initView has built the adapter.
		if (mInnerBookCollectionAdapter != null) {
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Recomputes the Download All and Delete All links, leaving out online-mode books. Example:
	 * four books, one online and three downloaded, count as all downloaded, so Download All greys
	 * out and Delete All is enabled. Otherwise, a collection already queued keeps Download All
	 * off; one not queued has it enabled, except in the downloaded-only category or when nothing
	 * is downloadable.
	 */
	private void updateDownloadAllTxt()
	{
		//Remove book mapping with ONLINE Book Mode from objBook Collection Array
		if(mCollectionArray!=null)
		{
			// With a null list, the static copy from the previous rebuild is reused.
			mBookCollectionArray = new ArrayList<IBook>();
			for (IBook mBook : mCollectionArray) {
				UserBookVO mBookVO = (UserBookVO) mBook;
				if(mBookVO.getBookMode()!=null && (mBookVO.getBookMode()).equalsIgnoreCase(getResources().getString(R.string.book_mode_Online)))
					continue;
				mBookCollectionArray.add(mBook);
			}
		}
		
		if(IsAllBookDownloaded(mBookCollectionArray) && mBookCollectionArray.size()>0)
		{
			mdownloadAll.setClickable(false);
			mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance()
					.getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
			
			mdeleteAll.setClickable(true);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
		}
		else
		{
			//Check for download all already in queue...
			if(mBookCollectionArray.size()>0 && DownloadController.getInstance(mContext).getDownloadAllManager().isInDownloadAllQueue(mBookCollectionArray.get(0).getCategoryName() +
					mBookCollectionArray.get(0).getBookCollectionID())) 
			{
				mdownloadAll.setClickable(false);
				mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));

				// isAllBookDeleted becomes true when any book is downloaded, and that enables
				// Delete All.
				boolean isAllBookDeleted = false;
				for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
						.hasNext();) {
					IBook mTempBook = iterator.next();
					if(mTempBook.isBookDownloaded())
					{
						isAllBookDeleted = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}

				if(!isAllBookDeleted)
				{
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
			}
			else
			{
				mdownloadAll.setVisibility(View.VISIBLE);
				if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition)==1) {
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}else {
					mdownloadAll.setClickable(true);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
				}
				boolean isAllBookDeleted = false;
				for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
						.hasNext();) {
					IBook mTempBook = iterator.next();
					if(mTempBook.isBookDownloaded())
					{
						isAllBookDeleted = true;
						mdeleteAll.setClickable(true);
						mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorDownload()));
						break;
					}
				}
				
				if(!isAllBookDeleted)
				{
					mdeleteAll.setClickable(false);
					mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}
				
				if(mBookCollectionArray.size() == 0)
				{
					mdownloadAll.setClickable(false);
					mdownloadAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
				}

			}
		}
	}

	@Override
	public void downloadPreviewCompleted(IPreviewDownloadable book) {
		// Only the book on screen is redrawn; a preview finishing for another book is ignored.
		if (mCurrBookSelected.getBookID() == book.getBookID()) {
			try {
				checkForBookPreviews(mCurrBookSelected);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

		@Override
	public void downloadPreviewError(IPreviewDownloadable book) {
					// A preview failure hides the spinner and the error text, leaving the cover
					// image.
					mProgressPreview.setVisibility(View.GONE);
					mTxtErrorMessage.setVisibility(View.GONE);
	}


	/**
	 * Returns the text of the first descendant with the tag. NodeList.item returns null when there
	 * is none, which gives an empty string.
	 */
	public String getValue(Element item, String name) {
		String value = "";
		NodeList nodes = item.getElementsByTagName(name);
		value = this.getTextNodeValue(nodes.item(0));
		return value;
	}

	/**
	 * Returns the value of the first direct text child, e.g. p1.jpg for <url>p1.jpg</url>; text
	 * nested inside a child element gives an empty string.
	 */
	private final String getTextNodeValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Parses the stream into a DOM document. It returns null on any configuration, parse or read
	 * failure, and logs the failure only in debug builds.
	 */
	public Document getDocument(InputStream input) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Do not resolve external entities while parsing
		documentBuilderFactory.setExpandEntityReferences(false);
		// A parser without these features throws, which is caught so that parsing goes ahead with
		// its defaults.
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ignored) {
			// Feature not supported by this parser
		}
		Document document;
		DocumentBuilder documentBuilder;

		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(new InputSource(input));
			return document;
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

	/**
	 * Download state callback. Null states and books other than the one on screen are ignored. The
	 * book is then recorded in the shared downloading map, and one UI handler runs for each state.
	 */
	@Override
	public void stateUpdated(BookState state, IBook book) {

		if (state == null) {
			return;
		}

		if (!book.equals(mCurrBookSelected)) {
			return;
		}

		// A later instance's initView reads this map to find books left in DOWNLOADING.
		GlobalDataManager.getInstance().getCollectionbookdownloading().put(mCurrBookSelected.getBookID(), (UserBookVO) mCurrBookSelected);

		switch (state) {
		case PAUSED:
			onDownloadingPause();
			break;
		case DOWNLOADING:
			onDownloading();
			break;
		case DOWNLOADED:
			onDownloaded();
			break;
		case DOWNLOAD_ERROR:
			onDownloadingError();
			break;
		case UNZIPPING:
			onUnzipping();
			break;
		case UNZIPPED:
			onUnzipped();
			break;
		case UNZIP_ERROR:
			onUnzippingError();
			break;
		case WAITING_TO_BE_IN_QUEUE:
			onWaitingToBeInQueue();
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
		case COMPLETED:
			onDownloadCompleted();
			break;

		default:
			break;
		}
	}

	private void onWaitingToBeInQueue() {
		mTvProgress.setVisibility(View.GONE);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	private void onInQueue() {
		mTvProgress.setText("");
		// 8 is View.GONE.
		mTvProgress.setVisibility(8);
		mCircularProgress.setIndeterminateProgressMode(true);
	}

	/**
	 * Completed: the ring is hidden, and the archive label and delete icon are shown.
	 */
	private void onDownloadCompleted() {
		try
		{
			this.mCircularProgress.setIndeterminateProgressMode(false);
			mCircularProgress.setVisibility(View.GONE);
			mBtnBookStatus.setText(getResources().getString(R.string.preview_archive_button));
			mDownloadprogressbaritem.setVisibility(View.VISIBLE);
			mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Progress comes from the book's current and total sizes: 30 of 120 gives 25 and the text 25%.
	 * The text updates only once some bytes have been counted.
	 */
	private void onDownloading() {

		float progress = 0.0f;
		float maxProgress = 0.0f;
		if (mCurrBookSelected != null) {
			progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
			maxProgress = ((UserBookVO) mCurrBookSelected).getTotalSize();
			if (progress == 0) {
				progress = ((UserBookVO) mCurrBookSelected).getCurrSize();
				maxProgress = ((UserBookVO) mCurrBookSelected).getTotalSize();
			}
		}
		if (mCurrBookSelected != null) {
			// The book is published globally as the one currently downloading.
			GlobalDataManager.getInstance().setCurrentDownloadingBook((UserBookVO) mCurrBookSelected);
		}

		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);

		mCircularProgress.invalidate();
		mCircularProgress.requestFocus();

		float currentProgress = (float) progress / maxProgress * 100;
		mCircularProgress.setProgress(currentProgress);
		if (progress > 0) {
			mCircularProgress.setProgress(currentProgress);
			mTvProgress.setText(String.format("%.0f", currentProgress) + "%");
		}
		this.mCircularProgress.setIndeterminateProgressMode(false);
		mDownloadprogressbaritem.setVisibility(View.GONE);
		mCircularProgress.setVisibility(View.VISIBLE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_downloading_button));
	}

	/**
	 * Error: the ring is hidden and the resume label and pause icon are shown, then an alert
	 * appears.
	 */
	private void onDownloadingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(8);
		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
		DialogUtils.showOKAlert(mTvProgress, 1, mContext,getResources().getString(R.string.alert_title), "Download Fail",null);
	}

	private void onDownloaded() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(8);
	}

	private void onDownloadingNotStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		// Reuses setProgress: -3 for a downloaded book with an update, -2 for a partial package, 0
		// otherwise.
		if (!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion()) && mCurrBookSelected.isBookDownloaded()) {
			setProgress(-3.0F,100);
		} else if (mCurrBookSelected.IsPhysicalPackageAvailable()) {
			setProgress(-2.0F,100);
		} else {
			setProgress(0, 100);
		}
	}

	private void onDownloadingStarted() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * Paused: the ring is hidden, and the resume label and pause icon are shown.
	 */
	private void onDownloadingPause() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
		mCircularProgress.setProgress(-2.0F);
		mCircularProgress.setVisibility(View.GONE);
		mBtnBookStatus.setText(getResources().getString(R.string.preview_resume_button));
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
	}

	private void onUnzipping() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mBtnBookStatus.setVisibility(View.GONE);
		mTvProgress.setVisibility(View.GONE);
	}

	/**
	 * setProgress runs after the button is hidden, so for a non-video book it shows the button
	 * again with the archive label. The links are then refreshed because one more book is
	 * downloaded.
	 */
	private void onUnzipped() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.GONE);
		mBtnBookStatus.setVisibility(View.GONE);
		setProgress(100, 100);
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
		updateDownloadAllTxt();

	}

	private void callFetchCollectionCBMIdRequest() {
		// Requests the details only when none are stored for this user and book; both callbacks
		// ignore the reply.
		if(DBController.getInstance(mContext).getManager().fetchCBMDetails(UserController.getInstance(mContext).getUserVO().getUserID(), mCurrBookSelected.getBookID()) == null) {
			ServiceHandler mServiceHandler = new ServiceHandler(mContext, getResources().getString(R.string.clientid));
			mServiceHandler.fetchCollectionCBMIdRequest(mCurrBookSelected.getBookID(), UserController.getInstance(this).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse response) {
				}

				@Override
				public void requestErrorOccured(ServiceException serviceException) {
				}
			});
		}
	}

	private void onUnzippingError() {
		mCircularProgress.setIndeterminateProgressMode(false);
		mTvProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPostiveClick(Object obj) 
	{
		// Positive answer to the delete confirmation: the container is blocked and the book's
		// licence released, and the local delete follows in the release callback. DEFAULT books
		// are sent as ANDROID.
		mDownloadBookcontainer.setClickable(false);
		IBook mCurrBookCollectionBook = ((IBook) obj);

		callBookLicenceReleaseService(mCurrBookCollectionBook.getBookID(), (mCurrBookCollectionBook.getBookType().toString().equalsIgnoreCase("DEFAULT"))?"ANDROID":
											mCurrBookCollectionBook.getBookType().toString());

	}



	
	/**
	 * Local delete after the licence release. It clears the book's database and in-memory state,
	 * then either has the shelf helper remove it from its category behind a spinner (at most one
	 * mapping) or finishes at once. In the downloaded-only category the book leaves the list: an
	 * empty list ends the screen with result 333, and an active search is closed.
	 */
	public void onDeleteClick(IBook book) {

		mDownloadBookcontainer.setClickable(false);
		UserBookVO mCurrentBook = (UserBookVO)book;
		// The mapping count is read before the mapping row is deleted below.
		int mMapingCount = DBController.getInstance(this).getManager().getBookMapingCount(mCurrentBook.getBookID());
		DBController.getInstance(this).getManager().setLastVisitedPageID(1,(int)UserController.getInstance(this).getUserVO().getUserID(), (int)mCurrentBook.getBookID());
		DBController.getInstance(this).getManager().setBookDownloaded(mCurrentBook.getBookID(),UserController.getInstance(this).getUserVO().getUserID(),false);
		DBController.getInstance(this).getManager().deleteBookFromCategoryBookMappingTable(mCurrentBook.getBookID(),UserController.getInstance(this).getUserVO().getUserID(), mCurrentBook.getCategoryID());
		mCurrentBook.setBookDownloaded(false);
		mCurrentBook.setisBookDownloading(false);
		mCurrentBook.setCurrentState(BookState.NOT_STARTED);
		mCurrentBook.setCategoryID(0);
		mCurrentBook.setPhysicalPackageAvailable(false);

		DBController.getInstance(this).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(this).getUserVO().getUserID(),mCurrentBook.getBookID());
		
		if(mMapingCount<=1){
			mDialog = new ProgressDialog(this);
			mDialog.setMessage(getResources().getString(R.string.please_wait));
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.show();
			mShelfmodel.deleteBookFromCategory(mCurrentBook, this);
		}else{
			onDeleteFinish(mCurrentBook);
		}
		
		if (strSelectedBookPosition != null && !strSelectedBookPosition.isEmpty() && Integer.parseInt(strSelectedBookPosition) == 1){
			filterDeletedDownlodedBooks(mCurrentBook);
			if(mCollectionArray.size()==0){
				setResult(333);
				finish();
			}else if(searchItemCliecked) {
				if(mSearchBox.getVisibility()==View.VISIBLE) {
					clearSearchBox();
					exitSearchMode();
					com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(BookCollectionMobilePreviewActivity.this, mSearchBox);
					mSearchButton.setBackgroundDrawable(null);
					mSearchButton.setBackgroundColor(Color.TRANSPARENT);
					mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
					mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));

				}
				searchItemCliecked = false;
			}
		}
	}

	/**
	 * Resets the status icon, closes the single-delete spinner and re-enables the container, greys
	 * Delete All when no listed book is downloaded, and redraws the panel. A pending startDownload
	 * then opens or downloads the book once.
	 */
	@Override
	public void onDeleteFinish(IBook book) {
		mCircularProgress.setVisibility(View.GONE);
		mDownloadprogressbaritem.setVisibility(View.VISIBLE);
		mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

		if (mDialog != null) {
			mDialog.dismiss();
			mDownloadBookcontainer.setClickable(true);
		}
		boolean isAllBookDeleted = false;
		for (Iterator<IBook> iterator = mCollectionArray.iterator(); iterator
				.hasNext();) {
			IBook mTempBook = iterator.next();
			if(mTempBook.isBookDownloaded())
			{
				isAllBookDeleted = true;
				break;
			}
		}

		if(!isAllBookDeleted)
		{
			mdeleteAll.setClickable(false);
			mdeleteAll.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCollection().getLinkTextColorActivated()));
		}

		selectBookForInfo(mCurrBookSelected);

		if (startDownload) {
			openOrDownload();
			startDownload = false;
		}
	}

	/**
	 * Same choice as the status button: an online video or a current downloaded book opens, and
	 * anything else goes to onBookClicked. Nothing happens while a reader is open.
	 */
	private void openOrDownload() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (BaseActivity.isReaderOpen == false) {
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
					&& mCurrBookSelected.isBookDownloaded() ) {
				openBook();
			} else  {
				onBookClicked();
			}
		}
		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	/**
	 * Releases the book's licence. On success, the book selected at the moment the reply arrives
	 * is deleted locally through onDeleteClick.
	 */
	private void callBookLicenceReleaseService(long bookID, String mBookFormat) {
		this.mBookFormat = mBookFormat;
		new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).BookLicenceRelease
				(UserController.getInstance(mContext).getUserVO().getToken(), bookID, mBookFormat,
						new com.rentalio.service.Interface.IServiceResponseListener() {
							@Override
							public void requestCompleted(IServiceResponse responseObj) {
								IBook currBook = mCurrBookSelected;
								onDeleteClick(currBook);
							}

							@Override
							public void requestErrorOccured(ServiceException exception) {
								if (exception != null) {
									if (exception.getInvalidFields() != null && !exception.getInvalidFields()
											.isEmpty()) {
										Map.Entry<String, Integer> map = exception.getInvalidFields()
												.entrySet().iterator().next();
										if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
												.getUserSettings().getIsAutoLogOffEnabled() &&
												map.getValue() == 103) {
											showSessionExpiredAlert();
										} else {
											if (map.getValue() == 103 && !exception.getResponseRequestType()
													.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												// The refreshed token comes back to this activity's
												// requestCompleted, whose callback-type branches
												// decide what is repeated.
												KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
											}
											if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
												DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
											}
										}
									}
								}
							}
						});
	}

	/**
	 * Opens the slideshow of cached preview pages when a preview URL exists and pages have been
	 * parsed.
	 */
	private void openBookPreview(){
		if(mCurrBookSelected.getPreviewUri()!=null && !mCurrBookSelected.getPreviewUri().isEmpty() && mAdapter!=null){
			// A single dummy entry means there are no real preview pages
			if(!(mAdapter.getCollection().size()==1 && ((ThumbTuple) mAdapter.getCollection().get(0)).isDummy())){
				BaseActivity.isReaderOpen = true;
				Intent i = new Intent(this, LinkSlideShowActivity.class);
				// The slideshow receives every page's full-size image path, in pager order.
				String[] imageurls = new String[mAdapter.getCollection().size()];
				for (int index = 0; index < mAdapter.getCollection().size(); index++) {
					String URL = ((ThumbTuple) mAdapter.getCollection().get(index)).getHighResThumb();
					imageurls[index] = URL;
				}
				i.putExtra("position", mSelectedPos);
				i.putExtra("imagelist", imageurls);
				i.putExtra("isFullUrl", true);
				i.putExtra("isPreviewPages", true);
				startActivity(i);
			}
		}

	}

	/**
	 * Error handler for requests that report to this activity, such as token refresh and
	 * collection licence release. Code 103 logs out under auto log-off. Otherwise it triggers a
	 * token refresh, unless the failing request was the refresh itself, in which case a
	 * session-expired toast shows.
	 */
	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
		if (exception != null) {
			if (exception.getInvalidFields() != null && !exception.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> map = exception.getInvalidFields().entrySet().iterator().next();
				if (UserController.getInstance(this).getUserSettings().getIsAutoLogOffEnabled() && map.getValue() == 103) {
					showSessionExpiredAlert();
				} else {
					if (map.getValue() == 103 && exception.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
						KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), this);
					}

					if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
					}
				}
			}
		}
	}

	/**
	 * Routes this activity's service replies. A refreshed token is stored, then the request named
	 * by the callback type is resumed: a download restarts, the collection's books are deleted, or
	 * the book licence is released again. A collection release deletes the collection's downloaded
	 * books, and any other successful reply deletes the selected book locally.
	 */
	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse responseObj) {

		Constants.SERVICETYPES requestType = responseObj.getResponseRequestType();

		if (requestType.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			RefreshUserTokenResponse response = (RefreshUserTokenResponse) responseObj;
			KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
			DBController.getInstance(mContext).getManager().updateUserToken(response.getUserVO());
			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.DOWNLOADREQUEST.toString())) {
				onBookClicked();
			}
			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST.toString())) {
				try {
					onDeleteCollectionBooks();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
				new ServiceHandler(mContext, mContext.getResources().getString(R.string.clientid)).BookLicenceRelease
						(UserController.getInstance(mContext).getUserVO().getToken(), mCurrBookSelected.getBookID(),  mCurrBookSelected.getBookType().toString(),
								new com.rentalio.service.Interface.IServiceResponseListener() {
									@Override
									public void requestCompleted(IServiceResponse responseObj) {
										IBook currBook = mCurrBookSelected;
										onDeleteClick(currBook);
									}

									@Override
									public void requestErrorOccured(ServiceException exception) {
										if (exception != null) {
											if (exception.getInvalidFields() != null && !exception.getInvalidFields()
													.isEmpty()) {
												Map.Entry<String, Integer> map = exception.getInvalidFields()
														.entrySet().iterator().next();
												if (UserController.getInstance(BookCollectionMobilePreviewActivity.this)
														.getUserSettings().getIsAutoLogOffEnabled() &&
														map.getValue() == 103) {
													showSessionExpiredAlert();
												} else {
													if (map.getValue() == 103 && !exception.getResponseRequestType()
															.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), exception.getResponseRequestType().toString(), BookCollectionMobilePreviewActivity.this);
													}
													if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(BookCollectionMobilePreviewActivity.this, getResources().getString(R.string.alert_session_expired), 0, Gravity.CENTER);
													}
												}
											}
										}
									}
								});
			}
		} else if (requestType.equals(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST)) {
			onDeleteCollectionBooks();
		} else {
			if (responseObj.isSuccess()) {
				IBook currBook = mCurrBookSelected;
				onDeleteClick(currBook);
			}
		}
	}

	/**
	 * Local delete of every downloaded book in the list, using the same steps as
	 * onDeleteBookInCollection. In the downloaded-only category each deletion also sets result 333
	 * and requests finish, while the loop still handles the remaining books.
	 */
	private void onDeleteCollectionBooks() {
		for (IBook iBook : mCollectionArray) {
			if (iBook.isBookDownloaded()) {
				UserBookVO book = (UserBookVO) iBook;

				int iBookMapingCount = DBController.getInstance(mContext).getManager().getBookMapingCount(  book.getBookID());

				DBController.getInstance(mContext).getManager().setLastVisitedPageID(1, (int) UserController.getInstance(mContext).getUserVO().getUserID(), (int) book.getBookID());
				DBController.getInstance(mContext).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), false);

				DBController.getInstance(mContext).getManager().deleteBookFromCategoryBookMappingTable(book.getBookID(), UserController.getInstance(mContext).getUserVO().getUserID(), book.getCategoryID());

				book.setBookDownloaded(false);
				book.setisBookDownloading(false);
				book.setCurrentState(BookState.NOT_STARTED);
				book.setCategoryID(0);
				book.setPhysicalPackageAvailable(false);
				DBController.getInstance(mContext).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID() , book.getBookID());
				if (iBookMapingCount <= 1) {
					mShelfmodel.deleteBookFromCategory(book, this);

				} else {
					onDeleteFinish(book);
				}
				if(strSelectedBookPosition != null && strSelectedBookPosition.isEmpty() == false &&
						Integer.parseInt(strSelectedBookPosition) == 1){
					setResult(333);
					BookCollectionMobilePreviewActivity.this.finish();
				}
			}

		}
		// Cancels the Delete All spinner once the loop is done.
		if (mDialogDelete != null)
			mDialogDelete.cancel();
	}
	/**
	 * Shows a session-expired alert whose OK logs the user out in the database and returns to the
	 * launcher.
	 */
	public void showSessionExpiredAlert() {
		View view = new View(mContext);
		DialogUtils.showOKAlert(view, 1, mContext, getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(mContext).getManager().logoutUserByID(UserController.getInstance(mContext).getUserVO().getUserID());
				Utils.startLauncherActivity(mContext);
			}
		});
	}
	/**
	 * The search key with text makes the box unfocusable before filtering, so clearing the text
	 * during searchForBooks does not restore the list. The search key with empty text keeps the
	 * keyboard up. Returning true marks every editor action as handled.
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String query = mSearchBox.getText().toString().trim();

			if (query.length() > 0) {
				mSearchBox.setFocusable(false);
				mSearchBox.clearFocus();
				searchForBooks(query);
			} else {
				showKeyboard(view);
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The keyboard follows the search box's focus.
		if (hasFocus) {
			showKeyboard(v);
		}else
			hideKeyboard(v);

	}

	/**
	 * A tap on the search box's right drawable leaves search the same way the search button does;
	 * other positions are ignored.
	 */
	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {
		switch (target) {
			case RIGHT:
				clearSearchBox();
				mSearchBox.clearFocus();
				mSearchBox.setFocusable(false);
				mSearchBox.setVisibility(View.GONE);
				exitSearchMode();
				com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(this,mSearchBox);
				mSearchButton.setBackgroundDrawable(null);
				mSearchButton.setBackgroundColor(Color.TRANSPARENT);
				mSearchButton.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mSearchButton.setTextColor(Color.parseColor(UserController.getInstance(this).getUserSettings().getBookShelfIconsColor()));
				break;
			default:
				break;

		}

	}


	/**
	 * Called by list items: selects and highlights the book, and when status is true opens it at
	 * once.
	 */
	public void initiateDownload(UserBookVO book, int i, boolean status) {
		isDownloaded = status;
		selectBookForInfo(book);
		mInnerBookCollectionAdapter.setSelectedItem(book);
		if (isDownloaded) {
			openDownloadedBook();
		}
	}

	private void openDownloadedBook() {
		isDownloadbtnClickable = false;
		mDownloadBookcontainer.setEnabled(false);
		if (BaseActivity.isReaderOpen == false) {
			if (mCurrBookSelected.getBookAssetType() != null
					&& mCurrBookSelected.getBookMode() != null
					&& mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString())
					&& mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")) {
				openBook();
			} else if (mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())
					&& mCurrBookSelected.isBookDownloaded()) {
				// Books whose asset type is htmlwrap, compared ignoring case, open in the HTML
				// player; others go to openBook.
				if (mCurrBookSelected.getBookAssetType().equalsIgnoreCase("htmlwrap")) {
					openHtmlBook(mCurrBookSelected);
				} else {
					openBook();
				}
			} else {
				onBookClicked();
			}
		}

		isDownloadbtnClickable = true;
		mDownloadBookcontainer.setEnabled(true);
	}

	public void updateBookInfoOnscroll(UserBookVO mBook) {
		selectBookForInfo(mBook);
	}
	private void openHtmlBook(IBook book) {

		String bookPath = "file://" + Utils.getBookFolderPathCompat("" + book.getBookID(),book.getBookISBN())
				+ "/index.html";

		Bundle bundle = new Bundle();

		bundle.putBoolean("isOriantationLocked",false);
		bundle.putString("path", bookPath);
		bundle.putString("bookID", "" + book.getBookID());
		bundle.putString("bookTitle", book.getBookTitle());

		Intent intent = new Intent(BookCollectionMobilePreviewActivity.this, HtmlActivityPlayer.class);
		intent.putExtras(bundle);

		startActivity(intent);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared last selected position to -1 and marks the collection preview as
		// closed for other screens.
		GlobalBookPositionManager.getInstance().setLastSelectedBookPosition(-1);
		GlobalDataManager.getInstance().setCollMobilePreviewOpen(false);
	}

	/**
	 * Bolds the first startIndex characters. startIndex must not exceed the text length, because
	 * setSpan rejects a span that ends past the text; in selectBookForInfo such a throw is caught
	 * and ends the panel update.
	 */
	public SpannableString customizeTextView(String inputText, int startIndex){
		SpannableString sb = new SpannableString(inputText);
		StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to
		// make text
		// bold
		sb.setSpan(bss, 0, startIndex, 0);
		return sb;
	}

@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// -1 is Activity.RESULT_OK. Only a successful return from the reader, request 1002,
		// reports the closed book, and under a client flag may open another book.
		if (resultCode == -1 && requestCode == 1002) {
			sendKitabooServiceRequest(intent);
			if(getResources().getBoolean(R.bool.is_Oup_client))
				jumpToBookForBookId(intent);
		}
	}
	
	protected void jumpToBookForBookId(Intent intent) {
		// After a 700 ms delay on the main thread, the book named in the bookIdForJumpToBook extra
		// is shown and opened. A missing extra or an ID of 0 does nothing.
		if (intent != null && intent.hasExtra("bookIdForJumpToBook")) {
			long bookId = intent.getLongExtra("bookIdForJumpToBook",0);
			if (bookId != 0) {
				final IBook jumpToBook = DBController.getInstance(mContext).getManager().getBooksByUserAndBookID(UserController.getInstance(mContext).getUserVO().getUserID(), bookId);
				
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						selectBookForInfo(jumpToBook);
						openBook();					
					}
				}, 700);
				
			}
		}
	}

	private void sendKitabooServiceRequest(Intent intent) {
		// The book reported is the one openBook stored in UserController; with no stored book, no
		// report is sent.
		IBook currBook = UserController.getInstance(this).getSelectedBook();
		ServiceHandler serviceHandler = new ServiceHandler(this, UserController.getInstance(this).getUserVO().getClientID());
		if (currBook != null) {
			
			if (intent != null && intent.hasExtra("Trackingdata")) {
				pagetrackdata = intent.getStringExtra("Trackingdata");
			} 
			serviceHandler.sendBackgroundServiceOnBookClose(currBook.getBookID(), UserController.getInstance(this).getUserVO().getUserID(), currBook.getUpdatedBookVersion(),pagetrackdata);
		}
	}
@Override
	public void onOKClick(View v) {
		
	}

	@Override
	public void onNegativeClick(Object o) {
		
	}

@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// Touch events that reach the activity are not consumed.
		return false;
	}

	/**
	 * Turns the fetch reply into UserBookVO objects. The category entry holds numberOfBooks and
	 * bookList as JSON text, and each list entry carries a book object plus encryption and
	 * classAssociation flags. A JSONException stops parsing and returns the books built so far.
	 */
	private ArrayList<IBook> getBookListVoBooksForCollectionRequest(JSONObject responseObject){
		ArrayList<IBook> mBookList = new ArrayList<>();
		try {
			if (responseObject.has("category")) {
				String category = responseObject.getString("category");
				if(category != null &&!category.isEmpty()) {
					// The category value is text that holds JSON, so it is parsed a second time.
					JSONObject categoryObject = new JSONObject(category);
					// The count is written back to the stored reply, but only when that reply is
					// known.
					if(categoryObject.has("numberOfBooks") && null !=responseBookVo){
						String mNumberOfBook = categoryObject.getString("numberOfBooks");
						if(mNumberOfBook != null &&!mNumberOfBook.isEmpty())
							responseBookVo.setCollectionCountIfGroupColl(Long.parseLong(mNumberOfBook));
					}
				
					if (categoryObject.has("bookList")) {
						String booklist = categoryObject.getString("bookList");
						JSONArray bookListArray = new JSONArray(booklist);
						for (int i = 0; i < bookListArray.length(); i++) {
							UserBookVO book = new UserBookVO();
							
							// The timestamp comes from the top level and is copied into every
							// book.
							if (responseObject.has("timestamp")) {
								book.setBookTimestamp(responseObject.getString("timestamp"));
							}
							
							JSONObject mbookListObject = bookListArray.getJSONObject(i);
							// Encryption is read at entry level and again from the book object,
							// whose value wins when present.
							if (mbookListObject.has("encryption")) {
								book.setBookEncrypt(mbookListObject.getBoolean("encryption"));
							}
							
							JSONObject booklistobject = (bookListArray.getJSONObject(i)).getJSONObject("book");
							if (booklistobject.has("id")) {
								book.setId(booklistobject.getLong("id"));
							}
							
							if (booklistobject.has("isbn")) {
								book.setBookISBN(booklistobject.getString("isbn"));
							}
							
							if (booklistobject.has("favourite")) {
								book.setFavourite(booklistobject.getString("favourite"));
							}

							if (booklistobject.has("title")) {
								book.setBookTitle(booklistobject.getString("title"));
							}

							if (booklistobject.has("thumbURL")) {
								book.setThumbURI(booklistobject.getString("thumbURL"));
							}

							if (booklistobject.has(BOOKLIST_PREVIEWURL_TAG)) {
								book.setPreviewUri(booklistobject.getString(BOOKLIST_PREVIEWURL_TAG));
							}

							if (booklistobject.has("pages")) {
								book.setBookPages(booklistobject.getInt("pages"));
							}
							
							if (booklistobject.has("author")) {
								book.setAuthorName(booklistobject.getString("author"));
							}

							if (booklistobject.has(EPUB_ENCR_TYPE)) {
								book.setEpubEncryptionType(booklistobject.getString(EPUB_ENCR_TYPE));
							}
							
							if(booklistobject.has("formats")) {
								JSONArray bookfomats = booklistobject.getJSONArray("formats");
								// Only the first format is read. The literal text null leaves the
								// type unset, while a missing name key or a missing formats array
								// gives DEFAULT.
								JSONObject bookformatsobjects = bookfomats.getJSONObject(0);
								
								if(bookformatsobjects.has("name")){
									if (!bookformatsobjects.getString("name").equals("null")) {
										book.setBookType(EBookType.valueOf(bookformatsobjects.getString("name")));
									}
								}else{
									book.setBookType(EBookType.DEFAULT);
								}
							}else{
								book.setBookType(EBookType.DEFAULT);
							}
							
							if (booklistobject.has("description")) {
								book.setDescription(booklistobject.getString("description"));
							}
							
							if (booklistobject.has("category")) {
								book.setCategoryName(booklistobject.getString("category"));
							}
							
							if (booklistobject.has("version")) {
								// Both versions take the same value, so a fetched book starts with
								// no update pending.
								book.setUpdatedBookVersion(booklistobject.getString("version"));
								book.setPreviousBookVersion(booklistobject.getString("version"));
							}
							
							if (booklistobject.has("type")) {
								// Type 1 clears the prepacked flag and 2 sets it; other values
								// leave it as it was.
								int bookId = booklistobject.getInt("type");
								if (bookId == 1) {
									book.setPrepackedBook(false);
								} else if(bookId == 2) {
									book.setPrepackedBook(true);
								}
									
							}
							
							if (booklistobject.has("classList")) {
								JSONArray mClassList = booklistobject.getJSONArray("classList");
								// The raw class JSON is kept alongside the parsed class objects,
								// which are set only when the list is non-empty.
								book.setClassJsonList(mClassList.toString());
								ArrayList<IClass> list = new ArrayList<IClass>();
								for (int iLoop = 0; iLoop < mClassList.length(); iLoop++) {
									UserClassVO classObj = new UserClassVO();

									if (mClassList.getJSONObject(iLoop).has("classID")) {
										classObj.setID(mClassList.getJSONObject(iLoop).getString("classID"));
									}
									if (mClassList.getJSONObject(iLoop).has("roleID")) {
										classObj.setRoleID(mClassList.getJSONObject(iLoop).getString("roleID"));
									}
									if (mClassList.getJSONObject(iLoop).has("roleName")) {
										classObj.setRoleName(mClassList.getJSONObject(iLoop).getString("roleName"));
									}

									if (mClassList.getJSONObject(iLoop).has("suspendData")) {
										classObj.setSuspendData(mClassList.getJSONObject(iLoop).getString("suspendData"));
									}
									list.add(classObj);
								}
								if (list.size() > 0) {
									book.setClassList(list);
								}
							}
							

							if (booklistobject.has("assetType")) {
								book.setBookAssetType(booklistobject.getString("assetType"));
							}
							// optString gives an empty string for an absent key, so mode, source
							// and path are never null here.
							book.setBookMode(booklistobject.optString(BOOKLIST_BOOK_MODE));
							book.setBookSource(booklistobject.optString(BOOKLIST_BOOK_SOURCE));
							book.setBookFilePath(booklistobject.optString(BOOKLIST_BOOK_FILE_PATH));
							
							if (booklistobject.has("collectionType")) {
								book.setBookCollectionType(booklistobject.getString("collectionType"));
							}
							
							// Without a collection ID, the book's own ID, narrowed to int, is used
							// instead.
							if (booklistobject.has("collectionID")) {
								book.setBookCollectionID(booklistobject.getInt("collectionID"));
							}else{
								book.setBookCollectionID((int)book.getBookID());
							}
							
							if (booklistobject.has("collectionTitle")) {
								book.setBookCollectionTitle(booklistobject.getString("collectionTitle"));
							}
							if (booklistobject.has("collectionThumbnail")) {
								book.setBookCollectionThumbnail(booklistobject.getString("collectionThumbnail"));
							}
							
							if(booklistobject.has("clientBookMetaData")){
								JSONObject clientObj = booklistobject.getJSONObject("clientBookMetaData");
								if(clientObj.has("max-highlight")){
									book.setMaxHighlight(Integer.parseInt(clientObj.getString("max-highlight")));
								}
								if(clientObj.has("max-selectable-words")){
									book.setMaxWords(Integer.parseInt(clientObj.getString("max-selectable-words")));
								}
								if(clientObj.has("mathkeyboard")){
									book.setMathkeyboardEnable(clientObj.getString("mathkeyboard"));
								}
								if(clientObj.has("protractor")){
									book.setProtractorEnable(clientObj.getString("protractor"));
								}
							}
							// classAssociation is read with getBoolean from the entry, so an entry
							// without it throws, and parsing ends there with the books built so
							// far.
							book.setClassAssociated(bookListArray.getJSONObject(i).getBoolean("classAssociation"));
							if (booklistobject.has("encryption")) {
								book.setBookEncrypt(booklistobject.getBoolean("encryption"));
							}
							
							// Fetched books start as not recently viewed, not from search, and not
							// started.
							book.setIsRecentlyViewed(false);
							book.setIsFromElasticSearch(false);
							book.setCurrentState(BookState.NOT_STARTED);
							mBookList.add(book);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mBookList;
	}
	 
		/**
		 * Single taps on the preview pager: an online video opens. A downloaded book opens when
		 * current and shows the preview slideshow when outdated. An undownloaded book shows the
		 * slideshow. Nothing happens while a reader is open.
		 */
		class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (!BaseActivity.isReaderOpen) {
					if (mCurrBookSelected.getBookAssetType()!=null && mCurrBookSelected.getBookMode()!=null && mCurrBookSelected.getBookAssetType().equals(EBookType.VIDEO.toString()) && mCurrBookSelected.getBookMode().equalsIgnoreCase("Online")){
						openBook();
					 }else if (mCurrBookSelected.isBookDownloaded()) {
						
						if(!mCurrBookSelected.getPreviousBookVersion().equalsIgnoreCase(mCurrBookSelected.getUpdatedBookVersion())){
							openBookPreview();
						}else{
							openBook();
						}
					}else{
						
						openBookPreview();
					}
				}
				return false;
			}
			
		}
}
