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

@SuppressWarnings("deprecation")
public class BookCollectionMobilePreviewActivity extends AppCompatActivity implements
		DownloadPreviewListener, DownloadListener, OnDialogYesNoActionListner,
		BookShelfViewHelper.OnDeleteFinishListener, IServiceResponseListener, DownloadCompleteListener,View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,OnDialogOkActionListner,TextView.OnEditorActionListener, View.OnFocusChangeListener,DrawableClickListener, AbsHListView.OnScrollListener{


	/**
	 * Static lists outlive this activity instance and are shared by every instance, so they can
	 * keep old books across launches and still hold them after a process restart clears other
	 * state.
	 */
	private static ArrayList<IBook> mAllBook;
	private static ArrayList<IBook> mCollectionArray = new ArrayList<IBook>();;
	private ViewPager  mStackImages;
	private Context mContext;
	private LruStackAdapter mLruStackAdapter;
	private StackAdapter mAdapter;
	private int mSelectedPos;
	private ProgressDialog mDialogDelete;
	private Button mBack;
	private FrameLayout mMobileCollectionTopcontainer;
	private RelativeLayout mAnalyticsContainer;
	private TextView mMoreOption,mTxtSize,mCopyRightYear, mLanguage,mBookType;
	private Button mClose;
	private CirclePageIndicator mPreviewIndicator;
	private Typeface typeFace;
	private Typeface customTypeFace;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private CircularProgressButton mBtnOpenDownload;
	private MobileCircularProgressButton mCircularProgress;
	private IBook mCurrBookCollectionBook,mOriginalCollectionBook;
	private IBook mCurrBookSelected;
	private IBook mCollBookSelected;
	IBook mDownloadedBook;
	private ProgressBar mProgressPreview;
	private String mBookFormat;
	private String customBookID;
	private View mDivider;
	private View view;
	private BookshelfEditSerach mSearchBox;
	private Button mSearchButton;
	private boolean searchItemCliecked;
	private boolean activityWillClose;
	private InputMethodManager mInputMethodManager;
	private CalculateFileSize mCalculateFileSize;
	private TextView mTxtAuthorName,mCategoryName;
	private TextView  mTxtErrorMessage,mPublisherName;
	private TextView mTvProgress,mSeriesTitle,mTextISBN,mTextPages,mTextLexileMeasure;
	private ProgressDialog mDialog;
	private TextView mTxtBookTitle,mTxtBookDescription,mBackToshelf,mTextArLevel,mDownloadprogressbaritem;
	boolean isDownloadbtnClickable = true;
	private boolean isInnerViewClicked = false;
	private TextView mBtnBookAnalytics;
	private TextView mBtnBookStatus, mTextInterestLevel,mTextCollectioHeader,mTextDescriptionHeader;
	private TextView mdeleteAll,mdownloadAll,mBackToBookShelf;
	private boolean startDownload = false;
	private GestureDetectorCompat mTapGestureDetector;
	/**
	 * Static, so the ID set by one instance stays visible to the next one.
	 */
	private static long collectionSelectedBookId;
	private boolean buttonenable = true;
	File rootDir = null;

	private BookShelfViewHelper mShelfmodel;
	private static ArrayList<IBook> mBookCollectionArray;
	private Button btnColletionClose;
	private long totalNoOfCollCountForSelectedBook;
	private TextView txtcollectionBookTitle;
	private IBook mRootBook;
	private TextView mAnalyticsIcon;
	private LinearLayout mInnerShadowContainer,mBookDetailContainerLayout;
	private  RelativeLayout mShadowContainer;
	RelativeLayout mBtnContainer;
	LinearLayout  layoutcollectionHeader, layoutcollectionInnerListView,layoutDottedLine;
	HListView mInnerBookCollectionList;
	PopupWindow popupwindow_obj;
	String strSelectedBookPosition;
	private boolean isBookClicked = false;
	ArrayList<IBook> downloadedCollectionList = new ArrayList<IBook>();
	ArrayList<IBook> selectedCollectionList = new ArrayList<IBook>();
	private InnerBookCollectionAdapter mInnerBookCollectionAdapter;
	public int currentLargedPosition = 0;
	public boolean isFirstLaunch = false;
	public boolean userScrolled = false;
	BookCollectionInnerBookView downloadableBookView = null;
	private FetchBooksForCollectionResponse responseBookVo;
	private RelativeLayout mDownloadBookcontainer;
	private ImageView collectionSelectedBookImage;
	private LrImageLoader mLrImageLoader;
	private UserSettingVO mUserSettingVO;
	private int height, width;
	private int mfirstVisibleItem = 0;
	private IBook mSelBook = null;
	private int enlargeView = 0;
	private boolean isDownloaded = false;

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
	private String pagetrackdata = "";


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content transitions exist only from API 21, so older devices skip the request.
		if(Build.VERSION.SDK_INT >= 21){
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);
		}
		// Window features must be requested before super.onCreate and setContentView; requesting
		// them afterwards throws an AndroidRuntimeException.
		this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating this activity after process death;
		// it finishes at once because the static collection lists and the selected book are not
		// restored from the bundle.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(R.layout.bookcollection_mobile_previewlayout);

		// Locks the screen to portrait but still follows the sensor, so it can flip to upside-down
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

		getIntent().getExtras().getLong("bookID");

		mCollBookSelected = UserController.getInstance(this)
				.getBookManager().getBookWithMobileBookColl();

		// selectedCollectionList starts as an empty list, so with no selected book the loop below
		// runs zero times; getBookCollections returning null would make the loop throw.
		if(mCollBookSelected != null && selectedCollectionList != null){
			selectedCollectionList = mCollBookSelected.getBookCollections();
		}

		// Keeps only the already downloaded books of the selected collection, in their original
		// order, in downloadedCollectionList.
		for(int j =0;j<selectedCollectionList.size();j++){
			if(selectedCollectionList.get(j).isBookDownloaded()){
				downloadedCollectionList.add(selectedCollectionList.get(j));
			}
		}

		// The stored category position is a string, and an empty string means no saved position;
		// the Wi-Fi receiver parses it as an integer only when it is non-empty.
		strSelectedBookPosition = Utils.getSharedPreferenceStringValue(this, "myPrefs", Constants.SELECTED_CATEGORY_POSITION, "");

		Intent intent = getIntent();
		// Always true here, since a non-null saved state has already returned above.
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				customBookID = null;
			} else {
				// customBookID is null when the extras have no entry under CUSTOME_BOOK_ID.
				customBookID = extras.getString(Constants.CUSTOME_BOOK_ID);
			}
		}

		initView();

	}
	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Runs after a download finishes: it updates the version in the background, then marks the
	 * book downloaded in the database and refreshes the inner list on the UI thread.
	 */
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {

		@Override
		protected UserBookVO doInBackground(UserBookVO... params) {
			// A failed download keeps its previous version, so the update stays pending and the
			// next attempt still sees the version as changed.
			if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
				params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(UserBookVO result) {
			super.onPostExecute(result);
			// Sets the downloaded flag even when the state is DOWNLOAD_ERROR; only the version
			// copy above depends on that state.
			DBController.getInstance(BookCollectionMobilePreviewActivity.this)
					.getManager()
					.setBookDownloaded(
							result.getBookID(),
							UserController
									.getInstance(BookCollectionMobilePreviewActivity.this)
									.getUserVO().getUserID(), true);
			// Needs the inner adapter to exist already; it is not created in the code shown here.
			mInnerBookCollectionAdapter.notifyDataSetChanged();
		}

		@Override
		public int getPriority() {
			// Priority value passed to SafeAsyncTask for scheduling this task.
			return 1;
		}
	}

	// On Wi-Fi connect, disables "download all" while the collection is queued or the first category is selected
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Overwrites mContext with the receiver's context, so later uses of mContext get
			// whichever context delivered the last broadcast.
			mContext = context;
			String action = intent.getAction();
			// CONNECTIVITY_ACTION is deprecated, and apps targeting API 24 or higher receive it
			// only when the receiver is registered at runtime.
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				// Reacts only to a connected Wi-Fi network; losing connectivity or switching to
				// mobile data does not re-enable the button.
				if(activeNetInfo != null
						&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
						&& activeNetInfo.isConnected()){
					// The download-all queue key is the first book's category name joined to its
					// collection ID. For example, category "Math" and collection ID 12 give
					// "Math12".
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
}
