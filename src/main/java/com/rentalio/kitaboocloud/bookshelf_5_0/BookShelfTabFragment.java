package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.KitabooBookCollectionActivity;
import com.rentalio.kitaboocloud.LoginActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionBookAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf.SearchBookshelfListener;
import com.rentalio.kitaboocloud.common.HelpVo;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.dialogs.AccessCodeDialog;
import com.rentalio.kitaboocloud.dialogs.SignoutDialog;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;
import com.rentalio.kitaboocloud.task.CalculateFileSize;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.KitabooSwipeRefreshLayout;
import com.rentalio.kitaboocloud.views.QuickAction;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bookshelf tab for one category position. It lays out the shelf after its view stub is inflated
 * and starts the first book-list fetch. It also listens for scrolling, pull-to-refresh, search
 * editor actions and service responses.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
		DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	public static final String KEYWORDS = "keywords";
	public static final String FAVOURITE = "favourite";
	public static final String LIKE = "like";
	public static final String HAS_PRINT = "hasPrint";
	public static final String BOOK_ACTIVE = "bookActive";
	public static final String HAS_PREVIEW = "hasPreview";

	private String currentSortedList;
	private int mSelectedCategoryPosition = 0;
	protected ProgressDialog mProgressDialog;
	protected SignoutDialog mSignOutPopup;
	private PopupWindow mSignOutShowPopup;
	private SoftReference<BookCollectionCategoryExpandableAdapter> mAdapter;
	private ExpandableListView mExpandedList;
	private boolean mIsFromService;
	private ArrayList<UserCategoryVO> mParentList;
	private ArrayList<UserCategoryVO> mBookColl;
	private BookCollectionBookAdapter mBookAdapter;
	private LoginActivity mLoginActivity;
	private UserCategoryVO mData;
	protected List<IBook> mDownlodablebookColl;
	private PerformPostDownloadTask mPerformPostDownloadTask;
	private UserCategoryVO othersCategoryVO = null;

	protected UserVO _mUserVO;

	private RelativeLayout mainHeaderPopUp;
	private TextView mSettingIcon;
	private TextView mSettingText;
	private Button mRefreshButton;
	private Button mBtnLoginAndAccessCode;
	private TextView mTxtRedeemCode;

	private Button mcircleImageView1;
	private CircleImageView mUserProfilePic;
	private TextView mCatagoryNameTxtBox;
	private TextView mProfilePic;

	private TextView mTvPoweredbyLogo;
	private TextView mTxtviewUserName;

	private ImageView mImgLogo;
	private TextView mTvCategroyIcon;
	private TextView mTvPowerBy;
	private ListView mListCategory;
	private AccessCodeDialog mAccessCodeDialog;
	private ArrayList<UserCategoryVO> mAllBookColl = new ArrayList<>();
	private int count = 0;

	private String customBookID;

	private ArrayList<UserCategoryVO> mOriginalBookColl;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;

	private RelativeLayout mLeftDrawable;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private boolean IsTabCreated = false;
	private Typeface typeFace;
	private UserSettingVO mUserSettingVO;

	private RelativeLayout mEditSearchLayout;
	private BookshelfEditSerach mSearchBox;
	private Button mBtnSearch;
	private Button mBtnSignout;
	private RelativeLayout mMainContainer;
	protected QuickAction mQuickAction;

	protected boolean flag = false;
	protected boolean isAdapterReloaded = false;
	protected boolean isBookshelfRefreshing = false;


	private FrameLayout mBookshelfFooterLayout;

	private TabLayout tabLayout;
	private Toolbar toolbar;
	private ViewGroup parent;
	private ViewGroup footerView;
	private LinearLayout emptyView;
	private boolean ignoreUpdateShelf = false;
	public boolean mIsLogin = false;
	protected long _customBookID = 0;
	protected boolean mIsRunning = false;
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;
	private boolean isSwipeEnable;

	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;
	private ArrayList<UserCategoryVO> downloadedCategoryVOList;
	private ArrayList<UserCategoryVO> singleCategoriesColl;
	private ArrayList<IBook> totalBookList;
	ArrayList<IBook> booksForUserAsPerDB;
	ArrayList<IUserCategory> usercategoryListWitoutCustomTab;

	private SharedPreferences _sharedpreferences;
	SharedPreferences mPreference;

	public static final String TEST_MODE = "testMode";

	private String detectDevice;

	public static final String BOOK_CODE = "bookCode";
	public static final String BOOK_LIKE_COUNT = "bookLikeCount";
	public static final String BOOK_SUBJECT = "subject";
	public static final String ASSIGNED_ON = "assignedOn";
	public static final String EBOOK_ID = "ebookID";
	public static final String REFLOW = "reflow";
	public static final String PUBLISHER_LOGO = "publisherLogo";
	public static final String TIMESTAMP = "timestamp";

	/**
	 * These static fields outlive any single fragment and are shared by all tabs, such as the
	 * search text, deleted books and current tab position.
	 */
	private static long lastBookIDClicked = -1;
	private static String mSearchText = "";
	private static ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();
	public static boolean isReaderOpen = false;

	private String _password;
	private ArrayList<HelpVo> _collOfHelp;
	private HashMap<String, Boolean> bookCountUpdate;
	private HashMap<String, Object> bookMap;
	private TextView bookDownloadMessage;
	private RelativeLayout collectionPager;
	private Typeface customTypeFace;
	/**
	 * Shared across instances together with currentCategoryName, so all tabs see the last selected
	 * position.
	 */
	private static int currentTabosition = 0;
	private static String currentCategoryName = "All";

	private CalculateFileSize mCalculateFileSize;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private InputMethodManager mInputMethodManager;
	private SearchBookshelfListener mSearchClickListener;
	private ServiceHandler mServicehandler;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private View view;
	private int catRequestHitCount = 0;

	/**
	 * Key names for book-list entries and book metadata fields.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_ASSIGNED_DATE = "assignedOn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private String RECENTLY_VIEWED_TIMESTAMP = "timestamp";
	private String EPUB_ENCR_TYPE = "epubEncryptionType";
	private final String BOOKLIST_PUBLISHED_DATE_TAG = "archiveDate";
	private final String PUBLICATION_DATE = "publication_date";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * Numeric book type codes, with 2 for prepacked and 1 for licensed books.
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

	private RefreshBookListResponse responseBookVo = null;
	private ArrayList<IBook> userBookVO = null;
	private ArrayList<RefreshCollectionVo> collectionObjList = null;
	private ArrayList<IBook> mUpdateOperatedBooks = null;
	private ArrayList<IBook> mDeleteOperatedBooks = null;
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList = null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList = null;
	private int bookCategoryCount = 0;

	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	private int position;
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	private BookShelfViewHelper mShelfmodel;

	public BookShelfTabFragment() {
		super();
	}

	/**
	 * These values live only in fields. A fragment built with the no-argument constructor leaves
	 * them at their defaults and has no BookShelfViewHelper.
	 */
	public BookShelfTabFragment(ArrayList<UserCategoryVO> mUsercategoriesColl,int position, BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner,boolean isSwipeEnable){
		super();
		this.mUsercategoriesColl = mUsercategoriesColl;
		this.position=position;
		this.iCategoryGroupViewListner=iCategoryGroupViewListner;
		this.isSwipeEnable=isSwipeEnable;
		mShelfmodel=new BookShelfViewHelper();
		// Resets the scrolled-category fetch flag each time a tab fragment is constructed. Later
		// code in this class can then treat the flag as false until it sets it again.
		Utils.insertSharedPreferenceBooleanValue(getContext(),"getBooklistServiceForScrolledCategory",false);
	}


	@Override
	protected void onCreateViewAfterViewStubInflated(View view, Bundle savedInstanceState) {
		// The login state is read from the database before initialization, so code called from
		// initialization() and firstTimeCall() sees the current value.
		mIsLogin = DBController.getInstance(getContext()).getManager().isCheckLogin();
		// Kept so later methods can look up child views of the inflated layout.
		this.view = view;

		// Overwrites a static field shared by every tab instance. Creating any tab's view resets
		// the remembered category name to the localized "all" label.
		currentCategoryName = getContext().getResources().getString(R.string.all_tab);
		// Must run before firstTimeCall, which relies on the categories and state set up here.
		initialization();
		firstTimeCall();

	}

	@Override
	protected int getViewStubLayoutResource() {
		// The layout inflated into the base class's view stub. onCreateViewAfterViewStubInflated
		// runs only after this inflation.
		return R.layout.tab_bookshelf_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes. The category list, position, listener
		// and swipe flag are set only through the constructor, not an arguments bundle, so keeping
		// the instance is what keeps those values.
		setRetainInstance(true);
	}

	// After an access code was redeemed, refetch books for every category; otherwise fetch the first books only once
	public void firstTimeCall() {
		// Fetched for the current user's ID and client user type. Both branches below use this
		// list, and the access-code branch uses its size as the end of the range.
		usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().
				getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());

		// The access-code flag has priority over the one-time fetch flag. After a redemption, all
		// categories are refetched even if the first fetch already ran.
		if (Utils.getSharedPreferenceBooleanValue(getContext(), Constants.FROM_ACCESS_CODE, false)) {

			// The flag is cleared before the fetch starts, so a later call to this method does not
			// repeat the post-redemption refetch.
			Utils.insertSharedPreferenceBooleanValue(getContext(), Constants.FROM_ACCESS_CODE, false);
			// Passes the whole range of categories, from index 0 up to the list size. With 4
			// categories the range is 0 to 4.
			startFetchingBooksPerCategorySericeAfteraccesscode(usercategoryListWitoutCustomTab, 0, usercategoryListWitoutCustomTab.size());

		} else if (!Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false)) {
			// Set before the requests are issued, so a second call made while they are still
			// running skips this branch.
			Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);
			// A client resource boolean decides whether the first books are fetched per category
			// or per subcategory.
			if (!getResources().getBoolean(R.bool.is_ltpm_client))
				getFirstBunchOfBooksForEachCategory();
			else
				getFirstBunchOfBooksForEachSubCategory();

			// Only sent on the one-time first-fetch path, not after an access-code redemption.
			callSaveSessionOrRecentlyViewedRequest();
		}
	}

}
