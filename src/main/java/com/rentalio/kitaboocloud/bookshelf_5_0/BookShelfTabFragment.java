/*
 * Shows one bookshelf tab as an expandable list of categories and keeps the local book database in
 * step with the book service. Once the view stub inflates, the tab wires its list and swipe
 * refresh, then starts fetching book pages for a range of categories. Each answer is parsed into
 * UserBookVO objects, stored, and pushed to the tab registered in GlobalDataManager. Range
 * progress is kept in shared preferences and in catRequestHitCount, which
 * setFisrtBunchBookServiceDone compares with the range end to drop the loading footer.
 * Pull-to-refresh applies the server's UPDATE and DELETE operations, and error code 103 leads to a
 * session alert or a token refresh.
 */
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
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.view.MotionEvent;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.OnSwipeTouchListener;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import java.util.Collections;
import android.util.Log;
import android.view.Gravity;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import java.util.Date;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import java.lang.reflect.Field;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import android.graphics.BitmapFactory;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboocloud.bookshelf_5_0.login.NewLoginScreen;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;
import java.io.File;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import android.os.AsyncTask;
import android.view.KeyEvent;
import com.rentalio.kitaboocloud.SafeAsyncTask;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Bookshelf tab for one category position. It lays out the shelf after its view stub is inflated
 * and starts the first book-list fetch. It also listens for scrolling, pull-to-refresh, search
 * editor actions and service responses.
 *
 * Bookshelf tab fragment that pages books in per category as the list scrolls. currentTabosition
 * and currentCategoryName are static, so every instance of this fragment shares them.
 *
 * Bookshelf tab fragment that listens for scrolling, swipe-to-refresh, editor actions, clicks and
 * service responses. The part shown turns per-category book responses into book objects and
 * recovers from expired sessions.
 *
 * Bookshelf tab that reacts to list scrolling, editor actions, swipe refresh, service responses
 * and download completion.
 */
public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
		DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {

	/**
	 * Public JSON key names for book fields. The parsers further down read these same keys as
	 * string literals ("keywords", "favourite", "like" and so on) rather than through the
	 * constants, so changing a value here does not change what the parsers read.
	 */
	public static final String KEYWORDS = "keywords";
	public static final String FAVOURITE = "favourite";
	public static final String LIKE = "like";
	public static final String HAS_PRINT = "hasPrint";
	public static final String BOOK_ACTIVE = "bookActive";
	public static final String HAS_PREVIEW = "hasPreview";

	private String currentSortedList;
	/**
	 * Index of the selected category. onSignOut puts it back to 0 together with the other
	 * per-session counters.
	 */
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
	/**
	 * Holds the post-download task started by the latest downloadCompleted callback. Each callback
	 * replaces it with a new task, because an AsyncTask instance can be executed only once.
	 */
	private PerformPostDownloadTask mPerformPostDownloadTask;
	/**
	 * Cleared to null on sign out with the other per-session fields.
	 */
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
	/**
	 * Reset to 0 in onSignOut.
	 */
	private int count = 0;

	private String customBookID;

	private ArrayList<UserCategoryVO> mOriginalBookColl;
	private KitabooBookCollectionActivity.CategoryBookAdapter mCategoryBookAdapter;

	private RelativeLayout mLeftDrawable;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;
	private boolean IsTabCreated = false;
	private Typeface typeFace;

	/**
     * This is used for User Settings
     */
	private UserSettingVO mUserSettingVO;

	private RelativeLayout mEditSearchLayout;
	private BookshelfEditSerach mSearchBox;
	private Button mBtnSearch;
	private Button mBtnSignout;
	private RelativeLayout mMainContainer;
	protected QuickAction mQuickAction;

	protected boolean flag = false;
	protected boolean isAdapterReloaded = false;

	/**
	 * This variable checking whether the BookShelf is refreshing or not.
	 */
	protected boolean isBookshelfRefreshing = false;


	private FrameLayout mBookshelfFooterLayout;

	private TabLayout tabLayout;
	private Toolbar toolbar;
	private ViewGroup parent;
	/**
	 * Progress footer attached under the list while a range of category pages is being fetched.
	 * Ranges inflate it only when it is null, and most removal paths set it back to null so the
	 * next range inflates a fresh one. The sub-category path only adds it if it already exists.
	 */
	private ViewGroup footerView;
	private LinearLayout emptyView;
	/**
	 * Set to true in onClick just before the search box text is filled in programmatically. It
	 * goes back to false right away only when the stored search text is empty; with text to
	 * restore it stays true.
	 */
	private boolean ignoreUpdateShelf = false;
	/**
	 * Read from the database each time the view is built. onSignOut sets it to false, and onClick
	 * checks it before offering sign-out.
	 */
	public boolean mIsLogin = false;
	protected long _customBookID = 0;
	protected boolean mIsRunning = false;
	/**
	 * Cleared on sign out together with the other per-session flags.
	 */
	public boolean FLAG_BOOK_NOT_AVAILABLE = false;
	/**
	 * Chooses how more books are loaded. When true, initialization attaches a swipe gesture
	 * listener whose swipe-up asks for the next page of the current category. When false, the
	 * fragment itself is the scroll listener and onScroll pages in more categories on the All tab.
	 */
	private boolean isSwipeEnable;

	protected ArrayList<UserCategoryVO> tempUserCategoryVOList;
	private ArrayList<UserCategoryVO> downloadedCategoryVOList;
	private ArrayList<UserCategoryVO> singleCategoriesColl;
	/**
	 * Book list from the latest refresh response. The refresh callbacks assign it and then read it
	 * back, together with userBookVO, to decide whether any changes need to be applied.
	 */
	private ArrayList<IBook> totalBookList;
	ArrayList<IBook> booksForUserAsPerDB;

	/**
	 * Categories of the current user as read from the database, or replaced by a non-empty
	 * fetch-category answer. The from/to ranges used by every paging method are indexes into this
	 * list, so its size caps each range.
	 */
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

	private static long lastBookIDClicked = -1;
	/**
	 * Static, so every tab instance reads the same search text. onClick uses it to decide whether
	 * closing the search restores the shelf and what text to put back when the box opens again.
	 */
	private static String mSearchText = "";
	private static ArrayList<IBook> mDeletdCollectionArray = new ArrayList<IBook>();
	public static boolean isReaderOpen = false;

	private String _password;
	private ArrayList<HelpVo> _collOfHelp;
	/**
	 * Category names of pages that arrived during a full refetch and also hold downloaded books,
	 * each mapped to true. Its size is compared with bookMap's size to tell when every category
	 * with downloads has been refetched.
	 */
	private HashMap<String, Boolean> bookCountUpdate;
	/**
	 * Downloaded books keyed by category name, filled by chechBookforDataAfterForEpub. A later
	 * book of the same category replaces the earlier one, so the number of entries equals the
	 * number of distinct categories that hold downloads.
	 */
	private HashMap<String, Object> bookMap;
	private TextView bookDownloadMessage;
	private RelativeLayout collectionPager;
	private Typeface customTypeFace;
	/**
	 * Shared across instances together with currentCategoryName, so all tabs see the last selected
	 * position.
	 *
	 * Shared by all tab instances. 0 stands for the All tab, as used when refreshing after a
	 * category page arrives.
	 *
	 * Static, so the selected tab index is shared across every instance of this fragment.
	 * Refreshes below run only when it is 0.
	 */
	private static int currentTabosition = 0;

	/**
	 * This is static, so the current category name is shared by every instance of this fragment
	 * and survives recreating it. It starts as "All".
     *
     * This is static, so the selected category is shared across every instance of this fragment;
     * it starts as "All".
	 */
	private static String currentCategoryName = "All";

	private CalculateFileSize mCalculateFileSize;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private InputMethodManager mInputMethodManager;
	private SearchBookshelfListener mSearchClickListener;
	private ServiceHandler mServicehandler;
	private KitabooSwipeRefreshLayout mSwipeRefreshLayout;
	private View view;

	/**
	 * Counts answered or skipped categories of the running range. It starts at the range's first
	 * index and gains one per handled category (one per sub-category on the sub-category path), so
	 * it equals the range end when everything has come back. All ranges of this instance share it.
	 */
	private int catRequestHitCount = 0;

	/**
	 * JSON tag names of the book list response. Most parsers below use the same keys as string
	 * literals; BOOKLIST_PREVIEWURL_TAG, BOOKLIST_BOOK_MODE, BOOKLIST_BOOK_SOURCE and
	 * BOOKLIST_BOOK_FILE_PATH are the ones read through these constants, together with
	 * EPUB_ENCR_TYPE and RECENTLY_VIEWED_TIMESTAMP.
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
	 * The parsers compare the "type" field with the literals 2 and 1 directly. A value of 2 marks
	 * the book as prepacked and 1 as not prepacked; any other value leaves the prepacked flag
	 * untouched.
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

	/**
	 * Results of the latest pull-to-refresh batch. The response parsers inside onRefresh fill the
	 * operation lists below as a side effect, and the response handler reads them right after, so
	 * each batch's answer overwrites what the previous batch left.
	 */
	private RefreshBookListResponse responseBookVo = null;
	private ArrayList<IBook> userBookVO = null;
	private ArrayList<RefreshCollectionVo> collectionObjList = null;
	private ArrayList<IBook> mUpdateOperatedBooks = null;
	private ArrayList<IBook> mDeleteOperatedBooks = null;
	private ArrayList<RefreshCollectionVo> mUpdatedCollectionList = null;
	private ArrayList<RefreshCollectionVo> mDeletedCollectionList = null;
	/**
	 * Counts category pages stored during a full refetch. Once it equals the number of categories
	 * built from the database, the after-update branch pushes the final list to the shelf cache.
	 */
	private int bookCategoryCount = 0;

	/**
	 * Category list handed to the constructor and shown by tab 0 in setAdapter. Each stored page
	 * replaces it with a list rebuilt from the database, and onSignOut clears it.
	 */
	protected ArrayList<UserCategoryVO> mUsercategoriesColl;
	/**
	 * Tab index of this fragment. setAdapter fills the adapter with data only when it is 0;
	 * currentTabDetails updates it together with the shared static index.
	 */
	private int position;
	private BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner;
	/**
	 * Created only by the argument constructor. After the no-argument constructor it stays null,
	 * which is why every deleteBookFromStorage call in the refresh handlers checks it first.
	 */
	private BookShelfViewHelper mShelfmodel;

	/**
	 * Used when the framework recreates the fragment. Every field the other constructor sets stays
	 * at its default here: null collections, position 0, swipe off and no view helper.
	 */
	public BookShelfTabFragment() {
		super();
	}

	/**
	 * Stores the tab's categories, its index, the group-view listener and the swipe choice, and
	 * creates the view helper used for deleting book files during refresh.
	 */
	public BookShelfTabFragment(ArrayList<UserCategoryVO> mUsercategoriesColl,int position, BookCollectionCategoryGroupView.ICategoryGroupViewListner iCategoryGroupViewListner,boolean isSwipeEnable){
		super();
		this.mUsercategoriesColl = mUsercategoriesColl;
		this.position=position;
		this.iCategoryGroupViewListner=iCategoryGroupViewListner;
		this.isSwipeEnable=isSwipeEnable;
		mShelfmodel=new BookShelfViewHelper();
		// Clears the flag that marks a swipe-up page request as running, so the first swipe on
		// this tab is allowed to start a request.
		Utils.insertSharedPreferenceBooleanValue(getContext(),"getBooklistServiceForScrolledCategory",false);
	}


	@Override
	protected void onCreateViewAfterViewStubInflated(View view, Bundle savedInstanceState) {
		// Login state is read afresh on every view creation, since sign-out in another tab or
		// screen changes what this tab may show.
		mIsLogin = DBController.getInstance(getContext()).getManager().isCheckLogin();
		this.view = view;

		// currentCategoryName is static, so building any tab's view resets the shared current
		// category to the All tab's label for every instance. initialization must run before
		// firstTimeCall because paging adds its footer to mExpandedList.
		currentCategoryName = getContext().getResources().getString(R.string.all_tab);
		initialization();
		firstTimeCall();

	}

	@Override
	protected int getViewStubLayoutResource() {
		return R.layout.tab_bookshelf_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, its fields and the listeners of requests still in flight across
		// configuration changes instead of rebuilding the fragment.
		setRetainInstance(true);
	}

	// After an access code was redeemed, refetch books for every category; otherwise fetch the first books only once
	public void firstTimeCall() {
		// Reloaded here so the range passed to the fetch methods matches the categories in the
		// database at this moment rather than at initialization.
		usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().
				getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());

		// The access-code flag is cleared before the fetch starts, so the full refetch of all
		// categories, from index 0 to the list size, runs once per redemption.
		if (Utils.getSharedPreferenceBooleanValue(getContext(), Constants.FROM_ACCESS_CODE, false)) {

			Utils.insertSharedPreferenceBooleanValue(getContext(), Constants.FROM_ACCESS_CODE, false);
			startFetchingBooksPerCategorySericeAfteraccesscode(usercategoryListWitoutCustomTab, 0, usercategoryListWitoutCustomTab.size());

		} else if (!Utils.getSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", false)) {
			Utils.insertSharedPreferenceBooleanValue(getActivity(), "isFetchBookListRequestCalled", true);
			// The is_ltpm_client resource picks paging by sub-category instead of by category.
			if (!getResources().getBoolean(R.bool.is_ltpm_client))
				getFirstBunchOfBooksForEachCategory();
			else
				getFirstBunchOfBooksForEachSubCategory();

			// Runs after the page fetch has started: it uploads unsynced recently viewed entries
			// or, when there are none, fetches the recently viewed list from the server.
			callSaveSessionOrRecentlyViewedRequest();
		}
	}

	/*
	 * Sets up the category lists, the swipe/refresh handling and the adapter.
	 */
	public void initialization() {
		// Reads the categories again so paging and the swipe handler see the current list; the
		// view fields below must exist before setAdapter and paging run.
		usercategoryListWitoutCustomTab = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),
				UserController.getInstance(getContext()).getUserVO().getClientUserType());

		mUserSettingVO = UserController.getInstance(getContext()).getUserSettings();
		mExpandedList = (ExpandableListView) view.findViewById(R.id.downloadedList);

		// With swipe enabled, a swipe-up on a named category loads its next page; the Downloaded,
		// All and Recently Viewed tabs are excluded because they are not single server categories.
		// Without swipe, onScroll pages in more categories instead.
		if(isSwipeEnable)
		{
			mExpandedList.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
				public boolean onTouch(View v, MotionEvent event) {
					if (gestureDetector != null) {
						return gestureDetector.onTouchEvent(event);
					}
					return false;
				}
				// Reads the shared current category name at the time of the swipe, not the one
				// this tab was created for.
				public void onSwipeTop() {
					String current_category = currentCategoryName;
					if(!getResources().getBoolean(R.bool.is_ltpm_client))
					{
						if (current_category != null && !current_category.isEmpty() &&
								!current_category.equals(getContext().getResources().getString(R.string.downloaded_tab)) && !current_category.equals(getContext().getResources().getString(R.string.all_tab))
								&& !current_category.equals(getContext().getResources().getString(R.string.recently_viewd_tab)))
						{
							
							// callGetBookListServiceForScrolledCategory sets this flag before
							// sending and clears it on every answer, so repeated swipes do not
							// stack requests for the same page.
							if(!Utils.getSharedPreferenceBooleanValue(getContext(), "getBooklistServiceForScrolledCategory", false))
							{
								callGetBookListServiceForScrolledCategory(current_category,false);
							}
						}
					}
				}
			});
		}
		else
		{
			mExpandedList.setOnScrollListener(this);
		}
		
		mExpandedList.setDividerHeight(-1);

		mSwipeRefreshLayout =(KitabooSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		// When make_refresh_feature_up is false the swipe layout is disabled and its spinner
		// stopped, so pull-to-refresh can never start and onRefresh is not reached.
		if(getResources().getBoolean(R.bool.make_refresh_feature_up))
		{
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}
		else {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(false);
		}

		isBookshelfRefreshing = false;
		// Font loaded from the file named by the text_font_file resource; the profile popup
		// applies it to the user name and the sign-out button.
		customTypeFace = Typefaces.get(getContext(), getResources().getString(R.string.text_font_file));
		mListCategory = (ListView) view.findViewById(R.id.listCategories);
		// Must come after mExpandedList is found, since the adapter is created for that list and
		// set on it.
		setAdapter();

		setupActionBar(view);
	}

	/**
	 * Creates a new expandable adapter on each call and attaches it to the list. Only tab 0 gets
	 * data here, and only when its category list is non-empty; other tabs stay empty until
	 * refreshCategoryAdapter supplies their list.
	 */
	public void setAdapter() {

		mCategoryExpandableAdapter = new BookCollectionCategoryExpandableAdapter(
				mExpandedList, "", this, position,iCategoryGroupViewListner);
			if (position == 0) {
				if (mUsercategoriesColl != null && !mUsercategoriesColl.isEmpty()) {

					mCategoryExpandableAdapter.setData(mUsercategoriesColl,
							getContext());

				}
			}
		

		mExpandedList.setAdapter(mCategoryExpandableAdapter);
	}
	
	
	/**
	 * Builds the category list, grouping the user's books either by their category
	 * or, for the book collection shelf, by book collection.
	 */
	protected ArrayList<UserCategoryVO> getCategoryVO() {

		// Whatever has been added when an exception occurs is returned, because the outer catch
		// only prints it; an empty list is the result when the first step fails.
		ArrayList<UserCategoryVO> usercategoryList = new ArrayList<UserCategoryVO>();
		try {
			List<IUserCategory> mUserCategory = new ArrayList<IUserCategory>(); //List of categories
			List<IBook> mUserBooks = null; // List of books

			// With a login, categories and books come from the database for the user. Without one,
			// categories are read under user ID -1 and books are read from storage.
			if (DBController.getInstance(getContext()).getManager().isCheckLogin()) {
				mUserCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(
						UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
				mUserBooks = Collections.synchronizedList(UserController.getInstance(getContext()).getBookManager().getBookCollection());
			} else {

				// categories without login
				mUserCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(-1L,
						UserController.getInstance(getContext()).getUserVO().getClientUserType());
				// A failure reading storage books leaves mUserBooks null, and the outer catch then
				// ends the method with the list built so far.
				try {
					mUserBooks = Collections.synchronizedList(com.rentalio.kitaboocloud.utils.Utils.getBookDAOsOfSdcardBooks(getContext()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Shelf type is stored as a string under "myPrefs"; with nothing stored,
			// TAB_ENTERPRISE is assumed and books are grouped by category.
			String shelfType = Utils.getSharedPreferenceStringValue(
					getContext(), "myPrefs",
					Constants.BOOKSHELF_TYPE,
					KitabooBookShelfType.TAB_ENTERPRISE.toString());

			if (shelfType.equals(KitabooBookShelfType.BOOK_COLLECTION.toString())) {

                    // When the old bookshelf is enabled, the collection shelf is shown as plain
                    // categories with the same grouping as the default path.
                    if (UserController
                            .getInstance(getContext()).getUserSettings().getIsmOldBookShelfEnable()) {

                        //as old collection should be seen as simple category view
                        for(IUserCategory userCategory : mUserCategory)
                        {
                            // Books are matched to a category by category ID, and each match is
                            // cast to UserBookVO, so every book here must be that type.
                            UserCategoryVO userCategoryVO = new UserCategoryVO();
                            userCategoryVO.setCategoryName(userCategory.getCatagoryName());
                            userCategoryVO.setCategoryId(userCategory
                                    .getCategoryId());
                            ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
                            for (IBook bookDao : mUserBooks) {
                                if (bookDao.getCategoryID() == userCategory
                                        .getCategoryId()) {
                                    userBooks.add((UserBookVO) bookDao);
                                }
                            }
                            userCategoryVO.setBooks(userBooks);

                            usercategoryList.add(userCategoryVO);
                        }

                    }
                    else {
                        // Groups books by collection ID. The group lists are sorted by title;
                        // their first book becomes the collection's master and stands for the
                        // whole collection on the shelf.
                        HashMap<Integer, ArrayList<IBook>> bookCollectionGroup = new HashMap<Integer, ArrayList<IBook>>();
                        HashMap<Integer, IBook> masterCollectionBooks = new HashMap<Integer, IBook>();

                        // mUserBooks is a synchronized list; iterating it requires holding the
                        // list's own lock, which this block does.
                        synchronized (mUserBooks) {

                            for (IBook bookDao : mUserBooks) {
                                // The first book of a collection starts a one-element list. Later
                                // books are appended unless the list already contains an equal
                                // one, and the list is sorted by title after each append, so the
                                // first element is always the title that sorts first.
                                if (bookCollectionGroup
                                        .containsKey(bookDao.getBookCollectionID())) {
                                    ArrayList<IBook> sameCollectionBooks = (ArrayList<IBook>) bookCollectionGroup
                                            .get(bookDao.getBookCollectionID());
                                    if (sameCollectionBooks == null) {
                                        sameCollectionBooks = new ArrayList<IBook>();
                                    }
                                    if (!sameCollectionBooks.contains(bookDao)) {
                                        sameCollectionBooks.add(bookDao);

                                        Collections
                                                .sort(sameCollectionBooks,
                                                        new AlphanumComparator() {

                                                            @Override
                                                            public int compare(
                                                                    Object o1,
                                                                    Object o2) {
                                                                return super.compare(
                                                                        ((UserBookVO) o1)
                                                                                .getBookTitle(),
                                                                        ((UserBookVO) o2)
                                                                                .getBookTitle());
                                                            }
                                                        });
                                    }

                                } else {
                                    ArrayList<IBook> collectionBooks = new ArrayList<IBook>();
                                    collectionBooks.add(bookDao);
                                    bookCollectionGroup.put(
                                            bookDao.getBookCollectionID(),
                                            collectionBooks);
                                }
                            }
                        }

                        // A group with more than one book is attached to its master through
                        // setBookCollections; one-book groups are not. Example: books titled Beta
                        // and Alpha in one collection sort as Alpha, Beta, so Alpha becomes the
                        // master and carries both.
                        for (Integer collectionID : bookCollectionGroup.keySet()) {
                            ArrayList<IBook> book = (ArrayList<IBook>) bookCollectionGroup
                                    .get(collectionID);
                            if (book.size() > 1) {
                                book.get(0).setBookCollections(book);
                            }
                            masterCollectionBooks.put(collectionID, book.get(0));
                        }

                        // The key is the category ID. Categories come out in HashMap iteration
                        // order, which is not by ID or by name.
                        HashMap<Long, UserCategoryVO> sortedHashMap = new HashMap<>();

                        // A collection whose members span more than one category is filed under ID
                        // 999 with the my_collection label; other collections go under their
                        // master's own category. Neighbouring members are compared, so category
                        // IDs 3, 3, 5 give a mismatch at the second pair.
                        for (Integer collectionID : masterCollectionBooks.keySet()) {
                            IBook collectionMaster = masterCollectionBooks.get(collectionID);
                            boolean isMyCollection = false;
                            if (collectionMaster.getBookCollections().size() > 1) {
                                for (int j = 0; j < collectionMaster
                                        .getBookCollections().size() - 1; j++) {
                                    if (collectionMaster.getBookCollections().get(j)
                                            .getCategoryID() != collectionMaster
                                            .getBookCollections().get(j + 1)
                                            .getCategoryID()) {
                                        isMyCollection = true;
                                        break;
                                    }
                                }
                            }
                            UserCategoryVO userCategoryVO = new UserCategoryVO();
                            if (isMyCollection) {
                                userCategoryVO.setCategoryId(999L); //for my collection
                                userCategoryVO.setCategoryName(getString(R.string.my_collection));
                            } else {
                                userCategoryVO.setCategoryName(collectionMaster
                                        .getCategoryName());
                                userCategoryVO
                                        .setCategoryId(collectionMaster.getCategoryID());
                            }
                            // Masters that land on the same category ID are merged into one
                            // UserCategoryVO; the first master creates the entry and later ones
                            // are appended to its books.
                            if (sortedHashMap.containsKey(userCategoryVO.getCategoryId())) {
                                UserCategoryVO existinguserCategoryVO = sortedHashMap.get(userCategoryVO.getCategoryId());
                                ArrayList<UserBookVO> categoryBooks = existinguserCategoryVO.getCategoryBooks();
                                if (categoryBooks == null)
                                    categoryBooks = new ArrayList<UserBookVO>();
                                categoryBooks.add((UserBookVO) collectionMaster);
                                existinguserCategoryVO.setCategoryBooks(categoryBooks);
                            } else {
                                ArrayList<UserBookVO> collection = new ArrayList<UserBookVO>();
                                collection.add((UserBookVO) collectionMaster);
                                userCategoryVO.setCategoryBooks(collection);
                                sortedHashMap.put(userCategoryVO.getCategoryId(), userCategoryVO);
                            }

                        }

                        // Inside each category the masters are sorted by collection title when
                        // they carry members and by book title otherwise.
                        for (Long categoryId : sortedHashMap.keySet()) {

                            ArrayList<UserBookVO> userBooks = sortedHashMap.get(categoryId).getCategoryBooks();
                            if (userBooks.size() > 1) {
                                Collections.sort(userBooks,
                                        new AlphanumComparator() {

                                            @Override
                                            public int compare(Object o1,
                                                               Object o2) {

                                                UserBookVO book1 = (UserBookVO) o1;
                                                UserBookVO book2 = (UserBookVO) o2;
                                                return super.compare(book1
                                                                        .getBookCollections().size() < 1 ? book1
                                                                        .getBookTitle() : book1
                                                                        .getBookCollectionTitle(),
                                                        book2.getBookCollections()
                                                                .size() < 1 ? book2
                                                                .getBookTitle() : book2
                                                                .getBookCollectionTitle());
                                            }
                                        });
                            }
                            usercategoryList.add(sortedHashMap.get(categoryId));
                        }
                    }

			} else {
					/*
					Add user books according to their categories
					 */
					for (IUserCategory userCategory : mUserCategory) {
						// Default grouping: one entry per database category holding the books
						// whose category ID matches, in the database's category order.
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						userCategoryVO.setCategoryName(userCategory.getCatagoryName());
						userCategoryVO.setCategoryId(userCategory.getCategoryId());
						ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
						for (IBook bookDao : mUserBooks) {
							if (bookDao.getCategoryID() == userCategory.getCategoryId()) {
								userBooks.add((UserBookVO) bookDao);
							}
						}
						userCategoryVO.setBooks(userBooks);

						usercategoryList.add(userCategoryVO);
					}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return usercategoryList;
	}


	/**
	 *
	 *sort category wise UserCategoryVO
	 */

	private ArrayList<UserCategoryVO> sortCollCategoryByName(
			ArrayList<UserCategoryVO> usercategoryListnewcopy) {
		// Categories without a name are dropped first, because the name comparisons below would
		// fail on null.
		ArrayList<UserCategoryVO> usercategoryListWithoutCollCategory = new ArrayList<UserCategoryVO>();
		for (int i = 0; i < usercategoryListnewcopy.size(); i++) {
			if (usercategoryListnewcopy.get(i).getCatagoryName() != null) {
				usercategoryListWithoutCollCategory.add(usercategoryListnewcopy
						.get(i));
			}
		}

		// Others and My Collection are taken out so they are not sorted with the rest; they are
		// put back at the two ends afterwards. Labels are matched case-insensitively against the
		// localized strings.
		UserCategoryVO othercollVO = null, myCollCollVO = null;
		// The i < size guard on each test is needed because a removal by the first test shrinks
		// the list before the second test reads position i.
		for (int i = 0; i < usercategoryListWithoutCollCategory.size(); i++) {
			if (i < usercategoryListWithoutCollCategory.size()
					&& usercategoryListWithoutCollCategory.get(i)
							.getCatagoryName()
							.equalsIgnoreCase(getResources().getString(R.string.Others_collection_Catogory))) {
				othercollVO = usercategoryListWithoutCollCategory.get(i);
				usercategoryListWithoutCollCategory.remove(i);
			}
			if (i < usercategoryListWithoutCollCategory.size()
					&& usercategoryListWithoutCollCategory.get(i)
							.getCatagoryName()
							.equalsIgnoreCase(getResources().getString(R.string.my_collection))) {
				myCollCollVO = usercategoryListWithoutCollCategory.get(i);
				usercategoryListWithoutCollCategory.remove(i);
			}
		}

		// Names are upper-cased before comparing, so case does not affect the order.
		if (usercategoryListWithoutCollCategory.size() > 0) {
			Collections.sort(usercategoryListWithoutCollCategory,
					new AlphanumComparator() {

						@Override
						public int compare(Object o1, Object o2) {
							UserCategoryVO book1 = (UserCategoryVO) o1;
							UserCategoryVO book2 = (UserCategoryVO) o2;
							return super.compare(book1.getCatagoryName()
									.toUpperCase(), book2.getCatagoryName()
									.toUpperCase());
						}
					});
		}

		// My Collection's books are sorted by collection title, but only when the category holds
		// at least one book.
		if (myCollCollVO != null && myCollCollVO.getNoOfBooks() > 0) {

			Collections.sort(myCollCollVO.getCategoryBooks(),
					new AlphanumComparator() {

						@Override
						public int compare(Object o1, Object o2) {
							UserBookVO book1 = (UserBookVO) o1;
							UserBookVO book2 = (UserBookVO) o2;
							return super.compare(book1.getBookCollectionTitle()
									.toUpperCase(), book2
									.getBookCollectionTitle().toUpperCase());
						}
					});
		}

		// My Collection goes first and Others last, around the sorted categories.
		if (myCollCollVO != null)
			usercategoryListWithoutCollCategory.add(0, myCollCollVO);

		if (othercollVO != null)
			usercategoryListWithoutCollCategory.add(othercollVO);

		return usercategoryListWithoutCollCategory;

	}

	/**
	 * Null-safe wrapper used on every refresh exit path, so the spinner stops even when the view
	 * is gone.
	 */
	private void setPageRefreshing(final boolean isRefreshing) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(isRefreshing);
		}
	}

	@Override
	public void onRefresh() {

		// Refreshing while a download runs is refused. The spinner is stopped first, since the
		// swipe gesture has already started it.
		if (DownloadController.getInstance(getContext()).getDownloadManager().isRunning()) {
			mSwipeRefreshLayout.setRefreshing(false);
			DialogUtils.showOKAlert(new View(getContext()), 1, getContext(),
					getResources().getString(R.string.api_error_hash),
					getContext().getResources().getString(R.string.alert_downloading_progress), null);
			return;
		}

		// The image cache is cleared so thumbnails load again after the refresh.
		new LrImageLoader(getContext()).removeCache();

		// When make_addbook_onrefresh_feature_up is set, categories are also fetched again; that
		// answer arrives in requestCompleted as FETCH_CATEGORY_REQUREST and starts a new paging
		// run.
		if(getResources().getBoolean(R.bool.make_addbook_onrefresh_feature_up)) {
			KitabooServiceAPI.getObject().getServiceAdapter().fetchCategory(UserController.getInstance(getContext()).getUserVO().getToken(),this);
		}

		// Captured once here because the response callbacks below need the text after this method
		// has returned.
		String erorString = getResources().getString(R.string.error_in_api_hash1);

		ArrayList<IBook> currentList = new ArrayList<>();
		// Local books to refresh are chosen from the shared current category name: All, any of
		// four favourites labels, Downloaded, Recently Viewed, or else the books of the named
		// category.
		if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.all_tab))) {
			currentList = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		} else if (currentCategoryName != null && currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites_book_tab))
				|| currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites))
				|| currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.favorites))
				|| currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))) {
			currentList = DBController.getInstance(getContext()).getManager().getAllFavouriteBookList(UserController.getInstance(getContext()).getUserVO().getUserID());
		} else if (currentCategoryName != null && currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.downloaded_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		} else if (currentCategoryName != null && currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

		} else if (!currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.favourites_book_tab))
				&& !currentCategoryName.equalsIgnoreCase(getContext().getResources().getString(R.string.downloaded_tab))
				&& !currentCategoryName
				.equalsIgnoreCase(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			currentList = DBController.getInstance(getContext()).getManager()
					.getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),
							currentCategoryName, UserController.getInstance(getContext()).getUserVO().getClientUserType());
		}

		// Nothing stored for this tab means nothing to refresh, so the spinner stops and no
		// request is sent.
		if (currentList.size() == 0) {
			setPageRefreshing(false);
			return;
		}
		// Entries of type GROUP_COLLECTION pull in their member books, looked up by category and
		// collection title, so members are refreshed together with the group entry.
		ArrayList<IBook> allbooks = new ArrayList<>();
		allbooks.addAll(currentList);
		for (IBook book : currentList) {
			if (book.getBookCollectionType()
					.equalsIgnoreCase("GROUP_COLLECTION")) {
				ArrayList<IBook> tempBooks = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(
						UserController.getInstance(getContext()).getUserVO().getUserID(),
						book.getCategoryName(), book.getBookCollectionTitle());
				if (tempBooks.size() > 0) {
					allbooks.addAll(tempBooks);
				}
			}
		}

		if (allbooks.size() == 0) {
			setPageRefreshing(false);
			return;
		}
		// The same operations array, DELETE then UPDATE, is sent with every batch.
		JSONArray operationArray = new JSONArray();
		operationArray.put("DELETE");
		operationArray.put("UPDATE");
		int to;
		// Books are refreshed in batches of at most 99 per request
		for (int i = 0; i < allbooks.size(); i = to) {
			// The loop update i = to moves to the next window. Example: 250 books give the windows
			// [0, 99), [99, 198) and [198, 250), so three requests are sent.
			int from = i, size = allbooks.size();
			to = i + 99;
			List subArray = allbooks.subList(from, Math.min(size, to));
			if (subArray.size() > 0) {
				// Timestamps are sorted ascending before sending. Books without a timestamp are
				// left out of that list but their IDs are still sent.
				final ArrayList<Date> refreshBooklistDateArray = new ArrayList<>();
				final ArrayList<Long> bookIds = new ArrayList<>();
				for (IBook book : (List<IBook>) subArray) {
					bookIds.add(book.getBookID());
					if (book.getBookTimestampInDate() != null) {
						refreshBooklistDateArray.add(book.getBookTimestampInDate());
					}
				}
				Collections.sort(refreshBooklistDateArray);
				// Each batch creates a new ServiceHandler and stores it in mServicehandler, so the
				// field holds the last batch's handler.
				mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
				final JSONArray operationDeleteArray = operationArray;
				mServicehandler.refreshBookListRequest(getContext().getString(R.string.clientid),
						refreshBooklistDateArray, bookIds, operationDeleteArray,
						UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {

							@Override
							public void requestCompleted(IServiceResponse serviceResponse) {

								// A null response means the call produced nothing usable, so the
								// generic API error alert is shown and the spinner is stopped
								// below.
								if (serviceResponse == null) {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(),
											getResources().getString(R.string.api_error_hash), erorString, null);

								} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
									// responseBookVo is a field, so each batch's answer replaces
									// the previous one.
									responseBookVo = (RefreshBookListResponse) serviceResponse;
									if (serviceResponse != null) {
										try {
											try {
												JSONObject responseData = new JSONObject(
														responseBookVo.getmBookResponse());
												Log.e("TAG", "responseData : " + responseData);

												// Success is decided by the responseCode string in
												// the body being "200". A missing key throws
												// JSONException, which marks the response as failed.
												if (responseData.getString("responseCode").equalsIgnoreCase("200")) {
													responseBookVo.setSuccess(true);
												} else {
													responseBookVo.setSuccess(false);
												}
												if (responseBookVo.isSuccess()) {
													// Besides returning lists, the parsers replace
													// mUpdateOperatedBooks, mDeleteOperatedBooks and the
													// two collection lists, which the code below reads.
													totalBookList = getBookListVo(responseData);
													userBookVO = totalBookList;
													collectionObjList = getCollectionListVo(responseData);
												}
											} catch (JSONException e) {
												responseBookVo.setSuccess(false);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}

										// Changes are applied only when a book list was parsed;
										// while totalBookList is null nothing is written to the
										// database.
										if (serviceResponse != null && totalBookList != null) {

											boolean isValueUpdated = false;

											if (totalBookList != null && userBookVO != null && userBookVO.size() > 0) {

												// Books marked UPDATE are checked one by one against
												// the version stored in the database.
												if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {

													for (IBook book : mUpdateOperatedBooks) {

														final UserBookVO tempVO = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(
																UserController.getInstance(getContext()).getUserVO().getUserID(),
																book.getBookID());

														// An UPDATE whose stored previous version equals the
														// new version is skipped. Otherwise the book is
														// marked not downloaded and its files are deleted,
														// so the new version has to be downloaded again.
														if (tempVO.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
															continue;
														}
														isValueUpdated = true;

														if (tempVO.isBookDownloaded()) {
															DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
																	false);
														}

														if (mShelfmodel != null) {
															mShelfmodel.deleteBookFromStorage(book, null);
														}
													}
													// Updated books are stored again and mapped to the
													// user, so the shelf shows the new metadata even for
													// skipped entries.
													DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
													DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mUpdateOperatedBooks, false);
												}

												if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
													for (IBook book : mDeleteOperatedBooks) {
														// A deleted book's files are removed only when its
														// mapping count is at most 1, so a book that other
														// mappings still reference keeps its files.
														int count1 = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
														if (count1 <= 1 && mShelfmodel != null) {
															mShelfmodel.deleteBookFromStorage(book, null);
														}
													}
													// Any DELETE entry counts as a change, even when no
													// files were removed.
													isValueUpdated = true;
													DBController.getInstance(getContext()).getManager().removeUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mDeleteOperatedBooks);
												}
											}

											// Collection operations: entries marked "NON" are
											// written as updates and entries marked "DELETE" are
											// removed.
											if (collectionObjList != null && collectionObjList.size() > 0) {
												if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
													DBController.getInstance(getContext()).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(getContext()).getUserVO().getUserID());
												}

												if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {

													boolean isSuccess = DBController.getInstance(getContext()).getManager().deleteCollectionBook(mDeletedCollectionList,
															UserController.getInstance(getContext()).getUserVO().getUserID());

													if (isSuccess) {
														// Categories left without books by the deletion are
														// removed; when that succeeds the activity rebuilds
														// its tabs.
														isSuccess = DBController.getInstance(getContext()).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
																UserController.getInstance(getContext()).getUserVO().getUserID(),
																UserController.getInstance(getContext()).getUserVO().getClientUserType());

														if (isSuccess) {
															((BookShelfActivity) getActivity()).refreshTabs();
														}
													}
												}
											}

											// && binds tighter than ||, so the shelf is rebuilt
											// when books changed or when any collection was
											// updated or deleted, even if no book changed.
											if (userBookVO.size() > 0 && isValueUpdated
													|| (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0)
													|| (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0)) {
												// The tabs read their rows from the shelf's cache, so it is
												// filled again from the database the refresh changed.
												GlobalDataManager.getInstance().getCateList().clear();
												BookShelfFragmentController.getInstance(getContext()).getAllCategory(getContext(), DBController.getInstance(getContext()).getManager()
														.getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType()));
												// The rebuilt list is taken from the activity for
												// the tab that is currently shown, and an empty list
												// leaves the adapter unchanged.
												ArrayList<UserCategoryVO> tempList = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
												if (tempList.size() > 0) {
													refreshCategoryAdapter(tempList);
												}
											}
										}
									}
								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(),
											getResources().getString(R.string.api_error_hash), erorString, null);
								}
								// Runs after every batch's answer, so with several batches the
								// spinner stops at the first answer.
								setPageRefreshing(false);

							}

							// Parses collectionList into RefreshCollectionVo items and returns all
							// of them, whatever their operation. As a side effect it replaces
							// mUpdatedCollectionList ("NON" entries) and mDeletedCollectionList
							// ("DELETE" entries). Without a collectionList key both fields keep
							// their previous values; a JSONException also leaves them untouched.
							private ArrayList<RefreshCollectionVo> getCollectionListVo(JSONObject responseData) {

								ArrayList<RefreshCollectionVo> refreshCollVo = new ArrayList<>();
								ArrayList<RefreshCollectionVo> muCollections = new ArrayList<>();
								ArrayList<RefreshCollectionVo> mdCollections = new ArrayList<>();

								// collectionList is read as a string and parsed again, so the
								// server may send it either as an array or as a JSON string of
								// one.
								if (responseData.has("collectionList")) {
									try {
										String collectionObjVO = responseData.getString("collectionList");
										JSONArray jsonArray = new JSONArray(collectionObjVO);
										for (int i = 0; i < jsonArray.length(); i++) {

											JSONObject jsonObjVO = jsonArray.getJSONObject(i);
											final RefreshCollectionVo vo = new RefreshCollectionVo();
											String responseValue = "";

											if (jsonObjVO.has("totalBooks")) {
												vo.setTotalbooks(jsonObjVO.getString("totalBooks") != null
														? jsonObjVO.getString("totalBooks") : "");
											}

											if (jsonObjVO.has("collectionID")) {
												vo.setCollectionID(jsonObjVO.getString("collectionID") != null
														? jsonObjVO.getString("collectionID") : "");
											}
											if (jsonObjVO.has("collectionTitle")) {
												vo.setCollectionTitle(jsonObjVO.getString("collectionTitle") != null
														? jsonObjVO.getString("collectionTitle") : "");
											}
											if (jsonObjVO.has("collectionThumbnail")) {
												vo.setCollectionThumbnail(jsonObjVO.getString("collectionThumbnail") != null
														? jsonObjVO.getString("collectionThumbnail") : "");
											}

											if (jsonObjVO.has("operation")) {
												if (jsonObjVO.getString("operation") != null) {
													responseValue = jsonObjVO.getString("operation");
												}
												vo.setOperation(responseValue);

												// Entries with operation "NON" are treated as
												// collections to update; other operations are
												// recorded on the item but not listed.
												if (jsonObjVO.getString("operation").equals("NON")) {
													muCollections.add(vo);
												} else if (jsonObjVO.getString("operation").equals("DELETE")) {
													mdCollections.add(vo);
												}
											}
											refreshCollVo.add(vo);
										}

										mUpdatedCollectionList = muCollections;

										mDeletedCollectionList = mdCollections;

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return refreshCollVo;
							}

							// Parses bookList entries, each wrapping a "book" object, into
							// UserBookVO objects. It replaces mUpdateOperatedBooks and
							// mDeleteOperatedBooks with the UPDATE and DELETE entries only after
							// the whole list is read, so a JSONException keeps the old lists while
							// returning the books parsed so far. Unlike the other parsers, it sets
							// only the updated version, which the UPDATE check compares with the
							// stored previous version.
							private ArrayList<IBook> getBookListVo(JSONObject responseData) {

								ArrayList<IBook> userBookList = new ArrayList<IBook>();
								ArrayList<IBook> mUpdated = new ArrayList<>();
								ArrayList<IBook> mDeleted = new ArrayList<>();

								try {
									if (responseData.has("bookList")) {
										String bookobj = responseData.getString("bookList");
										JSONArray jsonArray = new JSONArray(bookobj);
										for (int i = 0; i < jsonArray.length(); i++) {
											final UserBookVO vo = new UserBookVO();
											// Each array element must hold a "book" object; an
											// element without one throws JSONException and ends
											// parsing.
											final JSONObject jsonObjVO = jsonArray.getJSONObject(i)
													.getJSONObject("book");
											if (jsonObjVO.has("timestamp")) {
												vo.setBookTimestamp(jsonObjVO.getString("timestamp"));
											}
											if (jsonObjVO.has("id")) {

												vo.setId(jsonObjVO.getLong("id"));

											}
											if (jsonObjVO.has("isbn")) {
												vo.setBookISBN(jsonObjVO.getString("isbn"));
											}
											if (jsonObjVO.has("title")) {
												vo.setBookTitle(jsonObjVO.getString("title"));
											}

											if (jsonObjVO.has("thumbURL")) {
												vo.setThumbURI((jsonObjVO.getString("thumbURL")));
											}
											if (jsonObjVO.has(BOOKLIST_PREVIEWURL_TAG)) {
												vo.setPreviewUri(jsonObjVO.getString(BOOKLIST_PREVIEWURL_TAG));
											}

											if (jsonObjVO.has("pages")) {
												vo.setBookPages(jsonObjVO.getInt("pages"));
											}

											if (jsonObjVO.has("author")) {
												vo.setAuthorName(jsonObjVO.getString("author"));
											}

											if (jsonObjVO.has("archiveDate")) {
												vo.setPublicationDate(jsonObjVO.getString("archiveDate"));
											}

											// Only the first format entry is read. A name that is
											// the literal string "null" leaves the book type
											// unset. Any other name must match an EBookType
											// constant, or valueOf throws
											// IllegalArgumentException, which the JSONException
											// handler here does not catch.
											if (jsonObjVO.has("formats")) {
												final JSONArray formatJsonArray = jsonObjVO.getJSONArray("formats");
												final JSONObject jsonObjFormat = formatJsonArray.getJSONObject(0);

												if (jsonObjFormat.has("name")) {
													if (!jsonObjFormat.getString("name").equals("null")) {
														vo.setBookType(EBookType.valueOf(jsonObjFormat.getString("name")));
													}
												} else {
													vo.setBookType(EBookType.DEFAULT);
												}

											} else {
												vo.setBookType(EBookType.DEFAULT);
											}

											if (jsonObjVO.has("description")) {
												vo.setDescription(jsonObjVO.getString("description"));
											}
											if (jsonObjVO.has("category")) {
												vo.setCategoryName(jsonObjVO.getString("category"));
											}

											// Stored as the updated version only; the previous
											// version stays as held in the database for the
											// comparison in the response handler.
											if (jsonObjVO.has("version")) {
												vo.setUpdatedBookVersion(jsonObjVO.getString("version"));
											}

											// Type 1 means not prepacked and 2 prepacked; other
											// values leave the flag unset.
											if (jsonObjVO.has("type")) {
												int bookType = jsonObjVO.getInt("type");
												if (bookType == 1) {
													vo.setPrepackedBook(false);
												} else if (bookType == 2) {
													vo.setPrepackedBook(true);
												}
											}

											if (jsonObjVO.has("classList")) {
												JSONArray classJsonArray = jsonObjVO.getJSONArray("classList");
												vo.setClassJsonList(classJsonArray.toString());
												ArrayList<IClass> classList = new ArrayList<IClass>();
												for (int j = 0; j < classJsonArray.length(); j++) {
													UserClassVO userClassVo = new UserClassVO();
													if (classJsonArray.getJSONObject(j).has("classID")) {
														userClassVo.setID(classJsonArray.getJSONObject(j).getString("classID"));
													}
													if (classJsonArray.getJSONObject(j).has("roleID")) {
														userClassVo.setRoleID(classJsonArray.getJSONObject(j).getString("roleID"));
													}
													if (classJsonArray.getJSONObject(j).has("roleName")) {
														userClassVo.setRoleName(
																classJsonArray.getJSONObject(j).getString("roleName"));
													}
													if (classJsonArray.getJSONObject(j).has("suspendData")) {
														userClassVo.setSuspendData(classJsonArray.getJSONObject(j)
																.getString("suspendData"));
													}
													classList.add(userClassVo);
												}
												if (classList.size() > 0) {
													vo.setClassList(classList);
												}
											}
											if (jsonObjVO.has("assetType")) {
												vo.setBookAssetType(jsonObjVO.getString("assetType"));
											}
											vo.setBookMode(jsonObjVO.optString(BOOKLIST_BOOK_MODE));
											vo.setBookSource(jsonObjVO.optString(BOOKLIST_BOOK_SOURCE));
											vo.setBookFilePath(jsonObjVO.optString(BOOKLIST_BOOK_FILE_PATH));

											// Collection fields feed the grouping in getCategoryVO
											// and the GROUP_COLLECTION expansion in onRefresh.
											if (jsonObjVO.has("collectionType")) {
												vo.setBookCollectionType(jsonObjVO.getString("collectionType"));
											}
											// Books without a collectionID use their own ID, cast
											// to int, so each stands as a one-book collection when
											// the shelf groups by collection ID.
											if (jsonObjVO.has("collectionID")) {
												vo.setBookCollectionID(jsonObjVO.getInt("collectionID"));
											} else {
												vo.setBookCollectionID((int) vo.getBookID());
											}
											if (jsonObjVO.has("collectionTitle")) {
												vo.setBookCollectionTitle(jsonObjVO.getString("collectionTitle"));
											}

											if (jsonObjVO.has("collectionThumbnail")) {
												vo.setBookCollectionThumbnail(jsonObjVO.getString("collectionThumbnail"));
											}

											// Metadata values are strings. max-highlight and
											// max-selectable-words go through Integer.parseInt,
											// which throws NumberFormatException on non-numeric
											// text, outside the JSONException handler.
											if (jsonObjVO.has("clientBookMetaData")) {
												JSONObject clientBookObj = jsonObjVO.getJSONObject("clientBookMetaData");
												if (clientBookObj.has("max-highlight")) {
													int maxHighlight = Integer
															.parseInt(clientBookObj.getString("max-highlight"));
													vo.setMaxHighlight(maxHighlight);
												}
												if (clientBookObj.has("max-selectable-words")) {
													int maxWords = Integer
															.parseInt(clientBookObj.getString("max-selectable-words"));
													vo.setMaxWords(maxWords);
												}
												if (clientBookObj.has("mathkeyboard")) {
													vo.setMathkeyboardEnable(clientBookObj.getString("mathkeyboard"));
												}
												if (clientBookObj.has("protractor")) {
													vo.setProtractorEnable(clientBookObj.getString("protractor"));
												}
												if (clientBookObj.has("publication_date")) {
													vo.setPublicationDate(clientBookObj.getString("publication_date"));
												}
											}
											if (jsonObjVO.has("classAssociation")) {
												vo.setClassAssociated(jsonObjVO.getBoolean("classAssociation"));
											}
											if (jsonObjVO.has("encryption")) {
												vo.setBookEncrypt(jsonObjVO.getBoolean("encryption"));
											}

											if (jsonObjVO.has("bookCode")) {
												vo.setBookCode(Long.parseLong(jsonObjVO.getString("bookCode")));
											}

											if (jsonObjVO.has("ebookID")) {
												vo.setEbookID(Long.parseLong(jsonObjVO.getString("ebookID")));
											}
											if (jsonObjVO.has("hasPreview")) {
												vo.setHasPreview(jsonObjVO.getBoolean("hasPreview"));
											}

											if (jsonObjVO.has("hasPrint")) {
												vo.setHasPrint(jsonObjVO.getBoolean("hasPrint"));
											}

											if (jsonObjVO.has("favourite")) {
												vo.setFavourite(jsonObjVO.getString("favourite"));
											}

											if (jsonObjVO.has("bookActive")) {
												vo.setBookActive(jsonObjVO.getBoolean("bookActive"));
											}

											if (jsonObjVO.has("testMode")) {
												vo.setTestMode(jsonObjVO.getString("testMode"));
											}

											if (jsonObjVO.has("reflow")) {
												vo.setReflow(jsonObjVO.getString("reflow"));
											}

											if (jsonObjVO.has("publisherLogo")) {
												vo.setPublisherLogo(jsonObjVO.getString("publisherLogo"));
											}

											if (jsonObjVO.has("keywords")) {
												vo.setKeywords(jsonObjVO.getString("keywords"));
											}

											if (jsonObjVO.has("assignedOn")) {
												vo.setAssignedOn(jsonObjVO.getString("assignedOn"));
											}

											// The operation sorts the book into the update or
											// delete list. Other values, such as "NON", are
											// recorded on the book only.
											if (jsonObjVO.has("operation") && jsonObjVO.getString("operation") != null) {

												vo.setOperation(jsonObjVO.getString("operation") != null
														? jsonObjVO.getString("operation") : "");

												if (jsonObjVO.getString("operation").equals("UPDATE")) {
													mUpdated.add(vo);
												} else if (jsonObjVO.getString("operation").equals("DELETE")) {
													mDeleted.add(vo);
												}
											}

											// Books from a refresh are never flagged as recently
											// viewed or as search results, whatever the database
											// holds.
											vo.setIsRecentlyViewed(false);
											vo.setIsFromElasticSearch(false);
											userBookList.add(vo);
										}
										// Assigned after the loop, so the fields change only when
										// the whole array parsed.
										mUpdateOperatedBooks = mUpdated;
										mDeleteOperatedBooks = mDeleted;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return userBookList;
							}

							/**
							 * Called when the refresh request fails.
							 *
							 * @param exceptionObj The {@link ServiceException} that occurred.
							 */
							@Override
							public void requestErrorOccured(ServiceException exceptionObj) {
								setPageRefreshing(false);

								// Without an exception or without any invalid field, the only
								// effect of the failure is the stopped spinner.
								if (exceptionObj == null || exceptionObj.getInvalidFields() == null || exceptionObj.getInvalidFields().isEmpty()) {
									return;
								}

								// Only the first invalid-field entry is read; its value is the
								// error code.
								final Map.Entry<String, Integer> entry = exceptionObj.getInvalidFields().entrySet().iterator().next();

								// Code 103 shows the session-expired alert, whose OK button logs
								// the user out.
								if (entry.getValue() == 103) {
									showSessionExpiredAlert();
								} else if (entry.getValue() == 103
										&& !exceptionObj.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
									// Repeats the same batch with the current token and applies
									// the answer as the first handler does, except that the
									// collection parse only updates the operation lists and the
									// shelf cache is not cleared before the rebuild.
									mServicehandler.refreshBookListRequest(getContext().getString(R.string.clientid),
											refreshBooklistDateArray, bookIds, operationDeleteArray,
											UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
												@Override
												public void requestCompleted(IServiceResponse serviceResponse) {

													if (serviceResponse == null) {
														DialogUtils.showAlert(new View(getContext()), 1, getContext(),
																getResources().getString(R.string.api_error_hash), erorString, null);
													} else if (serviceResponse.getResponseRequestType().equals(SERVICETYPES.REFRESH_BOOKLIST)) {
														responseBookVo = (RefreshBookListResponse) serviceResponse;
														if (serviceResponse != null) {
															try {
																try {
																	JSONObject responseData = new JSONObject(
																			responseBookVo.getmBookResponse());

																	if (responseData.getString("responseCode").equalsIgnoreCase("200")) {
																		responseBookVo.setSuccess(true);
																	} else {
																		responseBookVo.setSuccess(false);
																	}
																	if (responseBookVo.isSuccess()) {
																		totalBookList = getBookListVo(responseData);
																		userBookVO = totalBookList;
																		// The returned list is dropped; only the field side
																		// effects of the parse are used here.
																		getCollectionListVo(responseData);
																	}
																} catch (JSONException e) {
																	responseBookVo.setSuccess(false);
																}

															} catch (Exception e) {
																e.printStackTrace();
															}

															if (serviceResponse != null && totalBookList != null) {

																boolean isValueUpdated = false;

																if (totalBookList != null && userBookVO != null && userBookVO.size() > 0) {

																	if (mUpdateOperatedBooks != null && mUpdateOperatedBooks.size() > 0) {

																		for (IBook book : mUpdateOperatedBooks) {

																			final UserBookVO tempVO = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					book.getBookID());

																			if (tempVO.getPreviousBookVersion().equalsIgnoreCase(book.getUpdatedBookVersion())) {
																				continue;
																			}
																			isValueUpdated = true;

																			if (tempVO.isBookDownloaded()) {
																				DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(),
																						false);
																			}

																			if (mShelfmodel != null) {
																				mShelfmodel.deleteBookFromStorage(book, null);
																			}
																		}
																		DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mUpdateOperatedBooks);
																		DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mUpdateOperatedBooks, false);
																	}

																	if (mDeleteOperatedBooks != null && mDeleteOperatedBooks.size() > 0) {
																		for (IBook book : mDeleteOperatedBooks) {
																			int count1 = DBController.getInstance(getContext()).getManager().getBookMapingCount(book.getBookID());
																			if (count1 <= 1 && mShelfmodel != null) {
																				mShelfmodel.deleteBookFromStorage(book, null);
																			}
																		}
																		isValueUpdated = true;
																		DBController.getInstance(getContext()).getManager().removeUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mDeleteOperatedBooks);
																	}
																}

																if (collectionObjList != null && collectionObjList.size() > 0) {
																	if (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0) {
																		DBController.getInstance(getContext()).getManager().updateCollectionBookInfo(mUpdatedCollectionList, UserController.getInstance(getContext()).getUserVO().getUserID());
																	}

																	if (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0) {

																		boolean isSuccess = DBController.getInstance(getContext()).getManager().deleteCollectionBook(mDeletedCollectionList,
																				UserController.getInstance(getContext()).getUserVO().getUserID());

																		if (isSuccess) {
																			isSuccess = DBController.getInstance(getContext()).getManager().deleteCategoryIfAllBooksAreDeleted(mDeletedCollectionList,
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					UserController.getInstance(getContext()).getUserVO().getClientUserType());

																			if (isSuccess) {
																				((BookShelfActivity) getActivity()).refreshTabs();
																			}
																		}
																	}
																}

																// Same rebuild condition as in the first handler,
																// relying on && binding tighter than ||.
																if (userBookVO.size() > 0 && isValueUpdated
																		|| (mUpdatedCollectionList != null && mUpdatedCollectionList.size() > 0)
																		|| (mDeletedCollectionList != null && mDeletedCollectionList.size() > 0)) {
																	ArrayList<UserCategoryVO> tempList = ((BookShelfActivity) getActivity()).getUserCategoryVoListAsPerCurrentTab();
																	if (tempList.size() > 0) {
																		refreshCategoryAdapter(tempList);
																	}
																}
															}
														}
													} else {
														DialogUtils.showAlert(new View(getContext()), 1, getContext(),
																getResources().getString(R.string.api_error_hash), erorString, null);
													}
													setPageRefreshing(false);
												}

												@Override
												public void requestErrorOccured(ServiceException exceptionObj) {
													setPageRefreshing(false);

													if (exceptionObj.getInvalidFields().isEmpty()) {
														return;
													}
													final Map.Entry<String, Integer> entry = exceptionObj.getInvalidFields().entrySet().iterator().next();

													if (entry.getValue() == 103) {
														showSessionExpiredAlert();
													} else if (exceptionObj.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
														DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
																0, Gravity.CENTER);
													} else {
														DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
													}
												}
											});
								} else if (exceptionObj.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
											0, Gravity.CENTER);
								} else {
									DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
								}
							}
						});
				}
			}
	}

	@Override
	public void onClick(View v) {
		// The profile, refresh and search buttons are matched by view identity and the access-code
		// button by ID. The redeem-code text is checked by a separate if after that chain.
		int id = v.getId();

		// The profile button is highlighted in the reader icon colour, the drawer is closed and an
		// open search is collapsed before the popup is toggled.
		if (v == mcircleImageView1) {

			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
					.parseColor(UserController.getInstance(getContext())
							.getUserSettings().get_reader_icon_color()),
					new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 3, Color
							.parseColor(UserController
									.getInstance(getContext())
									.getUserSettings().get_reader_icon_color())));
			mcircleImageView1.setTextColor(Color.WHITE);
			mDrawerLayout.closeDrawers();
			// An open search box is hidden, and the search button goes back to its plain icon
			// colours.
			if (mSearchBox.getVisibility() == View.VISIBLE) {

				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(0);
				mBtnSearch
						.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));
			}
			
			// A showing popup is dismissed and the reference dropped; otherwise a new popup is
			// built, so each opening creates a fresh one.
			if (mSignOutShowPopup != null)
			{
				if(mSignOutShowPopup.isShowing())
				{
					mSignOutShowPopup.dismiss();
					mSignOutShowPopup =null;
				}
				else
				{
					showProfileView(v);
				}
			}
			else
			{
				showProfileView(v);
			}
			
		} else if (v == mRefreshButton) {

			// Refresh needs a network. The button is disabled and dimmed while the shelf update
			// runs.
			if (Utils.isOnline(getContext())) {
				mRefreshButton.setEnabled(false); 
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {

				DialogUtils.displayToast(getContext(), getResources()
						.getString(R.string.network_not_available_msg),
						Toast.LENGTH_SHORT,
						17);

			}

		} else if (v == mBtnSearch) {
			// isVisible returns its argument (0, View.VISIBLE) only when show_access_code is on,
			// so the drawer is closed only in that configuration.
			int isShow = isVisible(0);
			if (isShow == 0)
				mDrawerLayout.closeDrawers();
			// Opening or closing the search dismisses the profile popup first, so the two never
			// show together.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				 // With no stored search text, closing the search also restores the shelf and
				 // hides any collection preview.
				 if (mSearchText.isEmpty()) {
						onShelfUpdatedDelegate();
						mCategoryExpandableAdapter.hidePreviewLayout();
					}

				// The box becomes INVISIBLE while its container becomes GONE, so the container no
				// longer takes space.
				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(getContext(), mBtnSearch);
				mBtnSearch.setBackgroundColor(0);
				
				mBtnSearch.setBackgroundColor(0);
				
				mBtnSearch
						.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));

				
			}
			else
			{
				
				// Search cannot open while the bookshelf is reloading; a short toast explains and
				// the box stays closed.
				if(isBookshelfRefreshing){
					
					DialogUtils.displayToast(getContext(),"Please wait while bookshelf is re-loading ",
				
							Toast.LENGTH_SHORT,
							80);
					return;
					
				}
				
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				
				mSearchBox.requestFocusFromTouch();
				// ignoreUpdateShelf is raised before the text is changed programmatically below,
				// so that change can be told apart from typing.
				ignoreUpdateShelf=true;
				if (mSearchText.isEmpty()) {
					// Setting a space and then the empty string produces text changes even when
					// the box is already empty, so listeners on the box see an empty search.
					mSearchBox.setText(" ");
					mSearchBox.setText("");
					
					ignoreUpdateShelf=false;
				}
				else
				{
					// The stored search text is put back and the cursor moved to its end.
					mSearchBox.setText(mSearchText);
					mSearchBox.setSelection(mSearchBox.getText().length());
					
				}
				
				// The keyboard is shown after focus has been requested, so it attaches to the
				// search box.
				Utils.showKeyboard(getContext(), mSearchBox);
				
				// While the search is open the button is filled with the shelf icon colour and its
				// icon turns white; closing restores the plain style.
				mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
						.parseColor(UserController.getInstance(getContext())
								.getUserSettings().getBookShelfIconsColor()),
						new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 3, Color.parseColor(UserController
								.getInstance(getContext()).getUserSettings()
								.getBookShelfIconsColor())));
				mBtnSearch.setTextColor(Color.WHITE);
				// Swap the search box cursor drawable through reflection
				try
				{
					// mCursorDrawableRes is a private TextView field. If it is absent or not
					// accessible the exception is swallowed and the default cursor stays.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					f.set(mSearchBox, R.drawable.cursor);
				}
				catch(Exception ignored){}
			}
			
		} else if (id == R.id.btnaccesscode) {

			// The button's text decides its role. With the login text shown and a user logged in,
			// sign-out is offered unless a download runs; with no user logged in, the login text
			// does nothing here.
			if (((Button) v).getText().toString()
					.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (!DownloadController.getInstance(getContext())
							.getDownloadManager().isRunning())
						showSignoutPopup(mBtnLoginAndAccessCode);
					else
						DialogUtils.displayToast(
								getContext(),
								getResources()
										.getString(
												R.string.msg_progress_when_downloading),
								Toast.LENGTH_SHORT,
								17);

				}

			} else {
				// Any other text means the access-code role: the drawer closes and the dialog
				// opens, but not while a download runs.
				mDrawerLayout.closeDrawers();
				if (!DownloadController.getInstance(getContext())
						.getDownloadManager().isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else
					DialogUtils.displayToast(
							getContext(),
							getResources()
									.getString(
											R.string.msg_progress_when_downloading),
							Toast.LENGTH_SHORT,
							17);

			}

		}
		// The redeem-code entry in the profile popup follows the same two roles as the access-code
		// button and then closes the popup.
		if (id == R.id.txtRedeemCode) {

			if (((TextView) v).getText().toString()
					.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (!DownloadController
							.getInstance(getContext())
							.getDownloadManager()
							.isRunning())
						showSignoutPopup(mBtnLoginAndAccessCode);
					else
						DialogUtils
								.displayToast(
										getContext(),
										getResources()
												.getString(
														R.string.msg_progress_when_downloading),
										Toast.LENGTH_SHORT,
										17);

				}

			} else {
				mDrawerLayout.closeDrawers();
				if (!DownloadController
						.getInstance(getContext())
						.getDownloadManager()
						.isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else
					DialogUtils
							.displayToast(
									getContext(),
									getResources()
											.getString(
													R.string.msg_progress_when_downloading),
									Toast.LENGTH_SHORT,
									17);

			}
			
			// The popup is dismissed and its reference dropped, so the profile button builds a new
			// one next time.
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing())
			{
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}

		}

	}
	
	private void showProfileView(View v) {
			
		// Display density cast to int, so 1.5 becomes 1 and 2.0 becomes 2.
		int pop_up_margin=(int) getResources().getDisplayMetrics().density;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.profilesetting_popup, null);
		
		// The popup is 300 pixels wide when not on mobile data and the integer density is at most
		// 1; in every other case it is 600 pixels wide.
		if (!Utils.isMobileData(this.getContext()) && pop_up_margin<=1)
		
			{
				mSignOutShowPopup = new PopupWindow(layout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		else
	
			mSignOutShowPopup = new PopupWindow(layout, 600, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Touches outside the popup are allowed to dismiss it; the dismiss listener below then
		// restores the profile button.
		mSignOutShowPopup.setOutsideTouchable(true);
		
		Utils.hideKeyboard(getContext(), mBtnSearch);
		mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

		// Dismissal from any cause, outside touch included, returns the profile button to its
		// unhighlighted colours.
		mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				mcircleImageView1.setBackgroundDrawable(null);
				mcircleImageView1.setBackgroundColor(0);
				mcircleImageView1.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));

			}
		});
		// Settings and redeem-code entries are shown or hidden by resource flags, so each client
		// build controls them.
		mSettingIcon=(TextView) layout.findViewById(R.id.settingsign);
		
		boolean show_setting	=	getResources().getBoolean(R.bool.show_profile_setting);
		if (show_setting) {
	
			mSettingIcon.setVisibility(View.VISIBLE);
	
		}else {
	
			mSettingIcon.setVisibility(View.GONE);
	
		}
		mainHeaderPopUp=(RelativeLayout)layout.findViewById(R.id.mainHeaderPopup);
		mUserProfilePic = (CircleImageView) layout.findViewById(R.id.circleImageInPopup);
		// The user's ID is passed as a string along with the picture.
		mUserProfilePic.setImage(UserController.getInstance(getContext())
                .getUserVO().getProfilePic(),UserController.getInstance(getContext())
									.getUserVO().getUserID()+"", true);
		// Rounded white header with a border in the shelf icon colour.
		mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 40, 40, 40, 40, 40, 40, 40, 40 },2, Color
				.parseColor(UserController.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor())));
		mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));
		// This colour replaces the one set on the line above, so the settings icon ends up in the
		// analytics heading colour.
		mSettingIcon.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
		// Opening settings starts the activity first and then closes the popup.
		mSettingIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(getContext(), ProfileSetting.class);
				startActivity(intent);		
				closePopUp();
			}
		});
		mTxtviewUserName=(TextView)layout.findViewById(R.id.txtviewUserName);
		mTxtviewUserName.setTypeface(customTypeFace);
		mTxtRedeemCode=(TextView)layout.findViewById(R.id.txtRedeemCode);
		
		if (getResources().getBoolean(R.bool.show_profile_setting)) {

			mSettingIcon.setVisibility(View.VISIBLE);
		} else {
			mSettingIcon.setVisibility(View.GONE);
		}
		
		// The redeem entry appears only when show_bookshelf_access_code is true.
		if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
			mTxtRedeemCode.setVisibility(View.VISIBLE);
		} else {
			mTxtRedeemCode.setVisibility(View.GONE);
		}
		
		mTxtviewUserName
				.setText(UserController.getInstance(getContext())
						.getUserVO().getDisplayName());
		
		// Setting Side-Header text color
		mTxtviewUserName
				.setTextColor(Color.parseColor(mUserSettingVO
						.getSideMenuHeaderTitleColor()));
		mTxtRedeemCode.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
		// The redeem entry is routed to this fragment's onClick, which handles it by ID.
		mTxtRedeemCode.setOnClickListener(this);
				
		//Setting popup at specific position
		try {
			// Any exception while placing the popup is printed and the popup may stay hidden; the
			// sign-out button is still wired below.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			
			// Shift x so the popup is centred under the clicked view
			x= x - ((int) getResources().getDimension(R.dimen.fib_pop_width) /  2 - v.getWidth() / 2);
			
			int screen_width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
			
			// popup_x adds the thumb-size dimension to the shifted left edge. Example: screen
			// 1080, x 1050, dimension 48 gives 1098, so the popup moves left by 18. A negative x
			// instead moves it right by -x.
			int popup_x = x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			
			getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			
			if (popup_x > screen_width) {

				mSignOutShowPopup.showAsDropDown(v, -(popup_x - screen_width),
						(int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

			} else if (x < 0) {

				mSignOutShowPopup.showAsDropDown(v, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

			} else {
				// From API 19 the overload with a gravity argument places the popup; older
				// releases shift it left by half the popup width minus half the view width.
				if (Build.VERSION.SDK_INT >= 19)
				{
					mSignOutShowPopup.showAsDropDown(
							v,0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),5);

				} 
				else 
				{
				   int width_of_button = (int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2;
						
					mSignOutShowPopup.showAsDropDown(v, -width_of_button, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
	
				}
			}
			// Outside-touch and background are set again after the popup is shown.
			mSignOutShowPopup.setOutsideTouchable(true);
			mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The sign-out button is wired even when placing the popup failed.
		mBtnSignout = (Button) layout.findViewById(R.id.btnSignOut);

		mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO
				.getSideMenuSignOutColor()));
		mBtnSignout.setTypeface(customTypeFace);
		mBtnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(
					View v) {
				
				// Before sign-out, the download-all queue is cleared and then the running
				// downloads are stopped.
				if (DownloadController.getInstance(getContext())
						.getDownloadManager().isRunning()) {
					DownloadController.getInstance(getContext())
							.getDownloadAllManager().clearDownloadAllQueue();
					DownloadController.getInstance(getContext())
							.getDownloadManager().stopAllDownloads();
				}
				// The popup closes before any confirmation dialog opens.
				closePopUp();
				// While data is syncing, or without a network, the sync warning dialog replaces
				// the plain sign-out confirmation.
				if(Constants.DATASYNCING)
					showdilogsync();
				else
				{
					if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getContext()))
						showdilog();
					else
					 	showdilogsync();	
					
				}
			
			}
		});

		
	}

	private void showdilog() 
	{
		// On Yes, the user is logged out in the database, this fragment is reset through onSignOut
		// and the global book positions are cleared; an exception in any step is printed and the
		// remaining steps are skipped.
		DialogUtils.showYesNoAlert(mBtnSignout, getContext(), mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getContext().getResources().getString(R.string.alert_signout_message),new OnDialogYesNoActionListner() {
			
			@Override
			public void onPostiveClick(Object object) {
				
				try 
				{

					DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
					onSignOut();
					
					// clearing out global book position data as the user has signed out.
					GlobalBookPositionManager.getInstance().clear();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}

			@Override
			public void onNegativeClick(Object object) 
			{
				
			}
		});
		
	}
	
	
	/**
	 * The argument is not read; the call only clears the selection and redraws with the adapter's
	 * current data.
	 */
	public void refrashAdapterAfterChangingBookList(
			ArrayList<UserCategoryVO> mCollList) {

		mCategoryExpandableAdapter.setSelectedPosition(-1, null);
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}

	
	public void invalidatePreviewLayout(String Collename) {
		if (mCategoryExpandableAdapter != null)
			mCategoryExpandableAdapter.invalidatePreviewLayout(Collename);
	}

	@SuppressWarnings("unused")
	public void refreshAdapters() {

		// Invalidation redraws the list; clearing the selected position closes any expanded
		// preview before the adapter is notified.
		if (mExpandedList != null)
			mExpandedList.invalidate();
		if (mCategoryExpandableAdapter != null)
		{
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			
		}
	}

	@SuppressWarnings("unused")
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> arrUserCatVO) {
		
		// Only this flag is cleared; the after-update flag is cleared by
		// refreshCategoryAdapterAfterUpdate.
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(arrUserCatVO, getContext());
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unused")
	public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> arrUserCatVO) {
		
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
		// Both flags are cleared at once, and the new data is posted to the current thread's
		// looper, so it is applied after the running callback finishes.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mCategoryExpandableAdapter != null) {
					mCategoryExpandableAdapter.setData(arrUserCatVO, getContext());
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	public void closeCollectionPreviewLayout()
	{
		// Safe to call before the adapter exists; it does nothing then.
		if(mCategoryExpandableAdapter!=null)
		{
			mCategoryExpandableAdapter.hidePreviewLayout();
		}
		
		
	}

	@Override
	public void requestCompleted(final com.rentalio.services.interfaces.IServiceResponse pResponse) {
		if (pResponse != null) {
			if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
				FetchCategoryResponse response = (FetchCategoryResponse) pResponse;

				// A failed category fetch is silent here; nothing is stored and no paging starts.
				if (response.isSuccess()) {
					final ArrayList<UserCategoryVO> categoryObjList = response.getCategoryObjList();
					// The answer replaces the category list only when it holds at least one entry.
					if(response.getCategoryObjIUserCatList()!=null && response.getCategoryObjIUserCatList().size()>0){
						usercategoryListWitoutCustomTab  = response.getCategoryObjIUserCatList();
					}
					// Categories are stored before the tabs are rebuilt, since refreshTabs reads
					// them from the database.
					DBController.getInstance(getContext())
							.getManager()
							.insertCategories(categoryObjList, UserController.getInstance(getContext()).getUserVO().getUserID(), UserController.getInstance(getContext()).getUserVO().getClientUserType());
					((BookShelfActivity)getActivity()).refreshTabs();
					int actualValue = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference",
							String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);

					// End index of the first batch of categories whose books are fetched
					if (actualValue == 0) {
						actualValue+=0;
					} else
						actualValue+=1;
					// Example with a pagination count of 10: a stored index of 0 gives 10; stored
					// 4 gives 15, and with 15 categories that equals the size and is cut to 14;
					// with 7 categories the end is 7. The fetch below still starts at index 0.
					int toCategory= actualValue +Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count));

					if (usercategoryListWitoutCustomTab.size()<Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
						toCategory=usercategoryListWitoutCustomTab.size();
					}else
					if (toCategory==usercategoryListWitoutCustomTab.size()) {
						toCategory--;
					}
					// Marks a range as running, so onScroll does not start another until
					// setFisrtBunchBookServiceDone clears it.
					Utils.insertSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat",true);
					// A pending full refetch widens the range to every category in the database.
					if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
						toCategory = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),
								UserController.getInstance(getContext()).getUserVO().getClientUserType())
								.size();
					}
					startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, 0,toCategory);
				}

			}
			else if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
				// The new token is stored both in the shared SDK model and in the database.
				RefreshUserTokenResponse response = (RefreshUserTokenResponse) pResponse;

				KitabooSDKModel.getInstance().setUserToken(response.getUserVO().getToken());
				DBController.getInstance(getContext()).getManager().updateUserToken(response.getUserVO());
				// The callback type names the request that failed with the old token; only the
				// recently viewed request is sent again here.
				if(response.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST.toString())){
					mServicehandler = new ServiceHandler(
							getContext(),
							getContext().getString(R.string.clientid)
									.toString());
					mServicehandler.recentlyViewedBooksOnBookshelf(
							UserController.getInstance(getContext()).getUserVO() .getToken(),getContext().getString(R.string.clientid),  new com.rentalio.service.Interface.IServiceResponseListener() {
								
								@Override
								public void requestCompleted(IServiceResponse mResponse) {
									String errorMessage= getResources().getString(R.string.error_in_api_hash1);
									if (null==mResponse) {
										
										DialogUtils.showAlert(
												new View(getContext()),
												1,getContext(),getResources().getString(R.string.api_error_hash),errorMessage,null);
									} else {
										// The answer body is parsed into recently viewed books and
										// written to the database; a parse error leaves the list
										// null.
										RecentlyViewedBookshelfResponse response = ((RecentlyViewedBookshelfResponse) mResponse);
										ArrayList<IBook> mBookVOList = null;
										if(null!=response && null!=response.getmBookResponse()){
											
											JSONObject bookGetURLTicketJson = null;
											try {
												bookGetURLTicketJson = new JSONObject(response.getmBookResponse());
												mBookVOList = getBookListVoRecently(
														bookGetURLTicketJson);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mBookVOList);
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBookVOList, true);
										}
										else{
											DialogUtils.showAlert(
													new View(getContext()),
													1,getContext(),getResources().getString(R.string.api_error_hash),errorMessage,null);
										}
									}
									BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
											.getFragmentInstance("Recently Viewed");
									getCuttrentFragment();

									// Get book shelf data of the tab from
									// DB and refresh view with the list
									if (fragmentInstance != null && getActivity()!=null)
									{
										// DB call to fetch all recently viewed books
										ArrayList<IBook> usersRecentlyViewedBooks = DBController.getInstance(getContext()).getManager()
												.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
										ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewBooks = DBController.getInstance(getContext())
												.getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(usersRecentlyViewedBooks,getResources().getInteger(
														R.integer.books_in_a_row_count));
										fragmentInstance.refreshCategoryAdapter(categoryVOArrayListRecentlyViewBooks);
									

									}

								}
								
								@Override
								public void requestErrorOccured(com.rentalio.service.exception.ServiceException pServiceException) {
									// Only errors tagged as a search request are acted on; all
									// others are ignored.
									if (pServiceException != null
											&& pServiceException
													.getResponseRequestType()
													.equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

										if (!pServiceException
												.getInvalidFields().isEmpty()) {

											Map.Entry<String, Integer> entry = pServiceException
													.getInvalidFields().entrySet()
													.iterator().next();

											// With auto log-off, code 103 ends the session;
											// without it, 103 asks for a new token unless the
											// token refresh itself failed.
											if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
													&& entry.getValue() == 103) {
												showSessionExpiredAlert();
											} else {

												if (entry.getValue() == 103&& !pServiceException .getResponseRequestType() .equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
													KitabooServiceAPI.getObject().getServiceAdapter()
															.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
																	pServiceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
												} else if (pServiceException
														.getResponseRequestType()
														.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
															0, Gravity.CENTER);
												} else {
													DialogUtils.displayToast(getContext(),Utils.getMessageForError(getContext(), entry.getValue()),
															1, Gravity.CENTER);
												}
											}
										}
									}
								};
							});
					
				}
			}else
			if (pResponse.getResponseRequestType().equals(
					Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
				// The list arrives already parsed; it is stored and mapped to the user as recently
				// viewed, then that tab is redrawn from the database.
				com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse response = (com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse) pResponse;
				if(response!=null){
					ArrayList<IBook> mBookVOList = response.getmBookArrayList();
					DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(mBookVOList);
					DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBookVOList, true);
				}
				BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
						.getFragmentInstance(getContext().getResources().getString(R.string.recently_viewd_tab));
				getCuttrentFragment();
					if (fragmentInstance != null && getActivity()!=null){				
					// DB call to fetch all recently viewed books
					ArrayList<IBook> usersRecentlyViewedBooks = DBController.getInstance(getContext()).getManager()
							.getAllRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
					ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewBooks = DBController.getInstance(getContext())
							.getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(usersRecentlyViewedBooks,getResources().getInteger(
									R.integer.books_in_a_row_count));
						
					fragmentInstance.refreshCategoryAdapter(categoryVOArrayListRecentlyViewBooks);
				
			}
			
		}

	}
	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException pServiceException) {

		// Only search-request errors with at least one invalid field are acted on. With auto
		// log-off, 103 shows the session alert; otherwise 103 asks for a new token with this
		// fragment as listener, so the token arrives in requestCompleted.
		if (pServiceException != null
				&& pServiceException
						.getResponseRequestType()
						.equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {

			if (!pServiceException
					.getInvalidFields().isEmpty()) {

				Map.Entry<String, Integer> entry = pServiceException
						.getInvalidFields().entrySet()
						.iterator().next();

				if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled()
						&& entry.getValue() == 103) {
					showSessionExpiredAlert();
				} else {

					// Other error codes on a search request show nothing.
					if (entry.getValue() == 103&& !pServiceException .getResponseRequestType() .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						KitabooServiceAPI.getObject().getServiceAdapter()
								.refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(),
										pServiceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
					} else if (pServiceException
							.getResponseRequestType()
									.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired),
								0, Gravity.CENTER);
					} 
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The Recently Viewed tab is redrawn on every resume, since the reader may have added
		// entries while this screen was hidden.
		if (currentCategoryName.equals(getContext().getResources().getString(R.string.recently_viewd_tab))) {
			BookShelfTabFragment fragmentInstance = (BookShelfTabFragment) GlobalDataManager.getInstance()
					.getFragmentInstance("Recently Viewed");

			if (fragmentInstance != null && getActivity()!=null) {
				ArrayList<UserCategoryVO> categoryVOArrayListRecentlyViewed = BookShelfFragmentController
						.getInstance(getContext())
						.getDataFromInstanceAndDB(
								getContext(),
								usercategoryListWitoutCustomTab,
								getResources().getString(R.string.recently_viewd_tab));

				fragmentInstance
						.refreshCategoryAdapter(categoryVOArrayListRecentlyViewed);
			}
		}
		
	}

    /**
     * Syncs recently viewed books with the server. Unsynced database entries are uploaded as a
     * sessionHistory array of collection_book_id and time pairs; on success they are marked synced
     * and the server's recently viewed list is fetched, stored and shown. With nothing unsynced
     * only the fetch runs. The is_ltpm_client flag skips the fetch.
     */
    public void callSaveSessionOrRecentlyViewedRequest() {
        String errorString = "";
        // getResources needs the fragment to be attached; when it is not, alerts use an empty
        // message.
        if (isAdded()) {
            errorString = getResources().getString(R.string.error_in_api_hash1);
        }
        final String finalErorString = errorString;
        // Unsynced entries are read for the current user only.
        ArrayList unSyncedRecentlyViewedBooks = DBController.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
        if (unSyncedRecentlyViewedBooks.size() > 0) {
            try {
                JSONObject mainJsonObject = new JSONObject();
                JSONArray sessionHistory = new JSONArray();
                // Kept in a final variable so the callbacks can mark exactly these books synced or
                // unsynced.
                final ArrayList<IBook> unsyncedRecentlyViewedBookList = unSyncedRecentlyViewedBooks;

                for (IBook book : unsyncedRecentlyViewedBookList) {
                    JSONObject recentlyViewedJsonObj = new JSONObject();
                    recentlyViewedJsonObj.put("collection_book_id", "" + book.getBookID());
                    recentlyViewedJsonObj.put("time", book.getRecentlyViewTimeStamp());
                    sessionHistory.put(recentlyViewedJsonObj);
                }

                mainJsonObject.put("sessionHistory", sessionHistory);
                final JSONObject sessionHistoryMainJSONObj = mainJsonObject;
                if (mainJsonObject.has("sessionHistory")) {
                    // sessionHistoryMainJSONObj is kept so the token-refresh path can send the
                    // same body again.
                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, new IServiceResponseListener() {

                        @Override
                        public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {

                            // Marked synced as soon as the upload is answered, before the recently
                            // viewed list is fetched.
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), unsyncedRecentlyViewedBookList, true);
                            // The recently viewed fetch runs only for clients without the
                            // is_ltpm_client flag.
                            if (!getContext().getResources().getBoolean(R.bool.is_ltpm_client)) {
                                mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
                                mServicehandler.recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                    @Override
                                    public void requestCompleted(IServiceResponse response) {

                                        if (response == null) {
                                            DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                        } else {
                                            RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) response;
                                            ArrayList<IBook> bookCollection = null;
                                            if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                                    bookCollection = getBookListVoRecently(jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookCollection);
                                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookCollection, true);
                                                // Books saved from the server are also flagged
                                                // recently viewed in the cached category lists.
                                                updateRecentView(bookCollection);
                                            } else {
                                                DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                            }
                                        }
                                        // The Recently Viewed tab is redrawn whether or not the
                                        // answer held books.
                                        BookShelfTabFragment recentTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");

                                        if (recentTabFragment != null && getActivity() != null) {
                                            recentTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getDataFromInstanceAndDB(getContext(), usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                        }

                                    }

                                    @Override
                                    public void requestErrorOccured(ServiceException serviceException) {

                                        if (serviceException != null) {
                                            // Only search-request errors are handled in this
                                            // listener; other errors pass silently.
                                            if (serviceException.getResponseRequestType().equals(SERVICETYPES.ELASTIC_SEARCH_REQUEST)) {
                                                if (!serviceException.getInvalidFields().isEmpty()) {
                                                    Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {
                                                        showSessionExpiredAlert();
                                                    } else if (message.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                                    } else if (serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                    } else {
                                                        DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), message.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                            // On upload failure the books stay flagged as recently viewed with
                            // their own view time and are stored as unsynced, so the next call
                            // sends them again.
                            ArrayList<IBook> unSyncedRecentlyViewedsBookList = new ArrayList<>();
                            for (IBook book : unsyncedRecentlyViewedBookList) {
                                book.setIsRecentlyViewed(true);
                                book.setRecentlyViewTimeStamp(book.getRecentlyViewTimeStamp());
                                unSyncedRecentlyViewedsBookList.add(book);
                            }
                            DBController.getInstance(getContext()).getManager().updateRecentlyViewSyncStatusIntoUserMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), unSyncedRecentlyViewedsBookList, false);
                            if (serviceException != null) {
                                if (serviceException.getInvalidFields() != null && !serviceException.getInvalidFields().isEmpty()) {
                                    Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {
                                        showSessionExpiredAlert();
                                    } else if (message.getValue() == 103 && serviceException.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {

                                        // After a token refresh the upload is sent again with this
                                        // listener as callback, so the retry's answer lands in
                                        // this requestCompleted, where only token responses are
                                        // handled.
                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), new IServiceResponseListener() {

                                            @Override
                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {

                                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    RefreshUserTokenResponse tokenResponse = (RefreshUserTokenResponse) response;
                                                    KitabooSDKModel.getInstance().setUserToken(tokenResponse.getUserVO().getToken());
                                                    DBController.getInstance(getContext()).getManager().updateUserToken(tokenResponse.getUserVO());
                                                    // Retry the session history upload with the refreshed token
                                                    KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), sessionHistoryMainJSONObj, this);
                                                }
                                            }

                                            @Override
                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceException) {

                                            }
                                        });
                                    } else if (serviceException.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                        DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With nothing to upload, the server's list is fetched directly, provided the fragment
            // is attached and the client is not is_ltpm_client.
            if (getActivity() != null && !getResources().getBoolean(R.bool.is_ltpm_client)) {
                mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
                mServicehandler.
                        recentlyViewedBooksOnBookshelf(UserController.getInstance(getContext()).getUserVO().getToken(), getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                            @Override
                            public void requestCompleted(IServiceResponse response) {
                                if (isAdded()) {
                                    getResources().getString(R.string.error_in_api_hash1);
                                }
                                if (response == null) {
                                    DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                } else {
                                    RecentlyViewedBookshelfResponse recentlyViewedBookshelfResponse = (RecentlyViewedBookshelfResponse) response;
                                    ArrayList<IBook> bookCollection = null;
                                    if (recentlyViewedBookshelfResponse != null && recentlyViewedBookshelfResponse.getmBookResponse() != null) {
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(recentlyViewedBookshelfResponse.getmBookResponse());
                                            bookCollection = getBookListVoRecently(jsonObject);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookCollection);
                                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookCollection, true);
                                        updateRecentView(bookCollection);
                                    } else {
                                        DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                                    }
                                }
                                BookShelfTabFragment recentTabFragment = (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("Recently Viewed");

                                if (recentTabFragment != null && getActivity() != null) {
                                    recentTabFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getDataFromInstanceAndDB(getContext(), usercategoryListWitoutCustomTab, getResources().getString(R.string.recently_viewd_tab)));
                                }
                            }

                            @Override
                            public void requestErrorOccured(ServiceException serviceException) {
                                if (serviceException != null) {
                                    if (serviceException.getResponseRequestType().equals(SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST)) {
                                        if (!serviceException.getInvalidFields().isEmpty()) {
                                            Map.Entry<String, Integer> message = serviceException.getInvalidFields().entrySet().iterator().next();
                                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && message.getValue() == 103) {

                                                showSessionExpiredAlert();
                                            } else if (message.getValue() == 103 && !serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), serviceException.getResponseRequestType().toString(), BookShelfTabFragment.this);
                                            } else if (serviceException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                DialogUtils.displayToast(getContext(), getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                            } else {
                                                DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), message.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Both open methods do nothing before the adapter exists.
     */
    public void openBookFromSearch(UserBookVO userBookVo) {
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.openBookFromSearch(userBookVo);
        }
    }

    public void openBookFromJumpToBook(UserBookVO userBookVO){
        if (mCategoryExpandableAdapter != null)
            mCategoryExpandableAdapter.openBookFromJumpToBook(userBookVO);
    }

    @Override
    public void closePopUp() {
        // Only a showing popup is dismissed and dropped; a hidden one keeps its reference.
        if (this.mSignOutShowPopup != null) {
            if (mSignOutShowPopup.isShowing()) {
                this.mSignOutShowPopup.dismiss();
                mSignOutShowPopup = null;
            }
        }
    }


    public void onDeleteFinish(IBook book) {
        if (getActivity() != null) {
            // The Downloaded tab is rebuilt from the database only when it is the shared current
            // tab and is registered.
            if (getCuttrentFragment() != null && (currentCategoryName != null && currentCategoryName.equals(getContext().getResources().getString(R.string.downloaded_tab)))) {
                ArrayList<IBook> downloadedBookVOList = DBController.getInstance(getActivity()).getManager().getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
                ArrayList<UserCategoryVO> usercategoryListFromDB = DBController.getInstance(getActivity()).getManager().getRecentlyViewedNDownloadedBooksInCategoryVO(downloadedBookVOList, getResources().getInteger(R.integer.books_in_a_row_count));
                getCuttrentFragment().refreshCategoryAdapter(usercategoryListFromDB);
            }

        }
    }

    public BookShelfTabFragment getCuttrentFragment() {
        // Looks up the registered tab by the shared current category name; a null name maps to the
        // empty key, and an unregistered name gives null.
        return (BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(currentCategoryName == null ? "" : currentCategoryName);
    }

    public void unmarkAsFavouite(MoreInfoDialogFragment dialogFragment) {
        if (getActivity() != null) {
            // Any of the four favourites labels counts as the favourites tab; the info dialog is
            // dismissed before the tab is redrawn.
            if (getCuttrentFragment() != null && (currentCategoryName != null && (currentCategoryName.equals(getContext().getResources().getString(R.string.favourites_book_tab)) || currentCategoryName.equals(getContext().getResources().getString(R.string.favourites)) || currentCategoryName.equals(getContext().getResources().getString(R.string.favorites)) || currentCategoryName.equalsIgnoreCase(getResources().getString(R.string.My_Bookshelf))))) {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                ArrayList<UserCategoryVO> recentAndFavouriteList = BookShelfFragmentController.getInstance(getContext()).getFavoriteAndRecentView(true);
                getCuttrentFragment().refreshCategoryAdapter(recentAndFavouriteList);
            }
        }
    }

    public void downloadCompleted(final IBook tmpBook) {
        // Reports licence use for a finished download. A null book type or DEFAULT is sent as
        // "ANDROID"; any other type is sent by name.
        KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(getContext()).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID", new IServiceResponseListener() {
            @Override
            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex) {
                // Even when reporting fails, the book is marked UNZIPPED, stored as downloaded by
                // the post-download task, and its size computed for the preview layout.
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getContext(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String totalSize) {
                        // On this path the size goes to this fragment's adapter; the success path
                        // sends it to the current tab instead.
                        mCategoryExpandableAdapter.invalidatePreviewLayout(totalSize);
                    }

                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);

                // Error handling runs only when the exception names at least one invalid field.
                if (ex != null && ex.getInvalidFields() != null && !ex.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pairs = ex.getInvalidFields().entrySet().iterator().next();
                    // Error 103 with auto log-off enabled: the session has expired.
                    if (UserController.getInstance(getActivity()).getUserSettings().getIsAutoLogOffEnabled() && pairs.getValue() == 103) {
                        showSessionExpiredAlert();

                    } else if (pairs.getValue() == 103) {
                        // Refresh the user token, then consume the licence again
                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getActivity()).getUserVO().getToken(), ex.getResponseRequestType().toString(), new IServiceResponseListener() {
                            @Override
                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {
                                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                    RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) response;
                                    KitabooSDKModel.getInstance().setUserToken(refreshResponse.getUserVO().getToken());
                                    DBController.getInstance(getContext()).getManager().updateUserToken(refreshResponse.getUserVO());

                                    KitabooServiceAPI.getObject().getServiceAdapter().bookLicenceConsumed(UserController.getInstance(getContext()).getUserVO().getToken(), tmpBook.getBookID(), tmpBook.getBookType() != null && !tmpBook.getBookType().toString().equalsIgnoreCase("DEFAULT") ? tmpBook.getBookType().toString() : "ANDROID", this);
                                }
                            }

                            @Override
                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException ex) {
                            }
                        });
                    } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                        // A failed token refresh shows only the session-expired toast.
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // For other codes, the code's message is shown and then a second toast
                        // saying the book is unavailable.
                        if (pairs != null && pairs.getValue() != null) {
                            DialogUtils.displayToast(getActivity(), Utils.getMessageForError(getActivity(), pairs.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                        DialogUtils.displayToast(getActivity(), getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }

            @Override
            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
                // Success performs the same post-download steps as the error path and then redraws
                // the adapter.
                tmpBook.setCurrentState(BookState.UNZIPPED);
                mPerformPostDownloadTask = new PerformPostDownloadTask();
                mPerformPostDownloadTask.execute((UserBookVO) tmpBook);
                mCalculateFileSize = new CalculateFileSize(getActivity(), new CalculateSizeCompleteListener() {
                    @Override
                    public void filesSizeCalculated(String totalSize) {
                        // The size goes to whichever tab is current when the calculation ends, not
                        // to this fragment.
                        refrashLayoutAsPerTab(totalSize);
                    }

                    private void refrashLayoutAsPerTab(String totalSize) {
                        if (getCuttrentFragment() != null) {
                            getCuttrentFragment().invalidatePreviewLayout(totalSize);
                        }
                    }

                });
                mCalculateFileSize.execute((UserBookVO) tmpBook);

                refreshAdapters();
                // When the answer is a token refresh, the new token user is written to the
                // database.
                if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    RefreshUserTokenResponse refreshResponse = (RefreshUserTokenResponse) response;
                    DBController.getInstance(getActivity()).getManager().updateUserToken(refreshResponse.getUserVO());
                }
            }
        });
    }

    /**
     * Show Session Expired Alert
     */
    public void showSessionExpiredAlert() {
        // On OK the user is logged out in the database and the launcher activity started; the
        // alert offers no other path.
        DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.alert_error), getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
            @Override
            public void onOKClick(View selectedView) {
                DBController.getInstance(getActivity()).getManager().logoutUserByID(UserController.getInstance(getActivity()).getUserVO().getUserID());
                Utils.startLauncherActivity(getActivity());
                GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
            }
        });
    }

    private void setupActionBar(View rootView) {
        // Only looks up the toolbar.
        toolbar = (Toolbar) rootView.findViewById(R.id.my_awesome_toolbar);
    }

    private void setClientConfig() {
        // Show the refresh button when configured
        if (getResources().getBoolean(R.bool.show_refresh_bookShelf)) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes the search box focusable and hides the keyboard.
     */
    public void clearBookshelfSearch() {
        mSearchBox.setFocusable(true);
        Utils.hideKeyboard(getContext(), mSearchBox);
    }

    // Asks for confirmation before signing out while data is syncing
    private void showdilogsync() {
        DialogUtils.showYesNoAlert(mBtnSignout, getContext(), mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title_while_data_sync_going), getContext().getResources().getString(R.string.alert_signout_message_data_syncing), new OnDialogYesNoActionListner() {
            @Override
            public void onPostiveClick(Object postiveSelection) {
                try {
                    DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
                    onSignOut();
                    GlobalBookPositionManager.getInstance().clear();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick(Object negativeSelection) {

            }
        });
    }

    private void onSignOut() {
        // Resets paging and login state, empties the adapter, closes dialogs and opens the login
        // screen. userSetting(false) locks the drawer before the lists are cleared.
        mSelectedCategoryPosition = 0;
        count = 0;
        othersCategoryVO = null;
        FLAG_BOOK_NOT_AVAILABLE = false;
        mIsLogin = false;
        // With mIsLogin false this locks the drawer closed and switches the button back to its
        // login text.
        userSetting(mIsLogin);
        mUsercategoriesColl.clear();
        mDownlodablebookColl.clear();

        mCategoryExpandableAdapter.clearSearchText();
        if (mCategoryExpandableAdapter != null) {
            mCategoryExpandableAdapter.setData(new ArrayList(), getContext());
            mCategoryExpandableAdapter.setSelectedPosition(-1, null);
            mCategoryExpandableAdapter.notifyDataSetChanged();
        }
        if (mSignOutPopup != null) {
            mSignOutPopup.dismiss();
        }
        // The stored client logo file is deleted so the default logo shows.
        resetlogo();
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        // Comes last because it clears the task holding this fragment.
        openLoginActivity();
    }

    private void userSetting(boolean isLogin) {
        // Logged in: the access-code text is shown and the drawer can open. Logged out: the drawer
        // stays locked closed.
        if (isLogin) {
            enableIconsOnLogin();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            disableIconsOnLogout();
        }
    }

    /**
     * Shows the access code text on the login button after login.
     */
    private void enableIconsOnLogin() {
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_ACCESS_CODE_IC_ENABLE_TEXT);

    }

    /**
     * Shows the login text on the login button after logout.
     */
    private void disableIconsOnLogout() {
        mBtnLoginAndAccessCode.setAllCaps(false);
        mBtnLoginAndAccessCode.setTextSize(28);
        mBtnLoginAndAccessCode.setText(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT);
    }

    /**
     * open login activity
     */
    private void openLoginActivity() {
        Intent intent;
        // The LoginScreen_V2 resource picks the newer login screen.
        if (getContext().getResources().getBoolean(R.bool.LoginScreen_V2)) {
            intent = new Intent(
                    getContext(),
                    NewLoginScreen.class);
        } else {
            intent = new Intent(getContext(), LoginActivity.class);
        }
        // NEW_TASK together with CLEAR_TASK removes the existing task, so Back cannot return to
        // the shelf after sign-out.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Fade animation for the switch to the login screen.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * reset the main logo
     */
    private void resetlogo() {
        mImgLogo.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.logo));
        // Remove the custom client logo
        File file = new File(Constants.CLIENT_LOGO_PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the given visibility when access code is enabled, GONE otherwise.
     */
    private int isVisible(int value) {
        if (getResources().getBoolean(R.bool.show_access_code)) {
            return value;
        }
        return View.GONE;

    }


    public void currentTabDetails(int tabPosition, String currentCategoryName) {
        // Sets this tab's position and the shared static index and name, which every instance
        // reads.
        position = tabPosition;
        this.currentTabosition = tabPosition;
        this.currentCategoryName = currentCategoryName;
        // Any tab other than 0 drops the loading footer, since range paging only refreshes the All
        // tab.
        if (currentTabosition != 0) {
            if ((footerView != null) && (mExpandedList != null)) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
        }
    }

    public void currentTab(String currentCategoryName) {
        // Only the shared name changes; the footer check uses the shared index set by the last
        // currentTabDetails call.
        this.currentCategoryName = currentCategoryName;
        if (currentTabosition != 0) {
            if ((footerView != null) && (mExpandedList != null)) {
                mExpandedList.removeFooterView(footerView);
                footerView = null;
            }
        }

    }

	public void callGetBookListServiceForScrolledCategory(final String categoryName,boolean forSortByOrViewByChanged) {
		final String error_in_api=getResources().getString(R.string.error_in_api_hash1);
		// Marks a page request as running; every answer clears it, and so does the no-fetch path
		// when forSortByOrViewByChanged is false.
		Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",true);
		// Stored books of this category that are neither recently viewed nor search results; their
		// count is the start offset of the request.
		ArrayList<IBook> userBooksAll = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName, "");
		ArrayList<IBook> allBooksByCategoryNameANDUserID = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());
		int totalNumberOfBooksPerCategory  = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName);

		// A page is requested only while the database holds fewer books of this category than the
		// category total.
		if(allBooksByCategoryNameANDUserID.size() < totalNumberOfBooksPerCategory) {
			// Page size from noofbooks_tobefetched_within_groupcategory; an empty resource means
			// 0.
			int bookCountToBefetched = Integer.parseInt(getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0":getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory));
			int numberofItemFetchedBySdkService = userBooksAll.size();
			// Example: 20 stored books and a page size of 10 request items 20 to 30.
			int numberofItemToBeFetchedFromService = userBooksAll.size() + bookCountToBefetched;
			// fetch the next page of books for this category
			mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
			// The answer is handled on the listener below; the method returns right after sending.
			mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), categoryName, numberofItemFetchedBySdkService,
					numberofItemToBeFetchedFromService, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse response) {
							if (response == null) {
								// The running flag is cleared before the alert, so another swipe
								// can retry.
								Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);
								DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
							} else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
								Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);

								BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
								if (bookResponse != null && bookResponse.getmBookResponse() != null) {
									Activity bookShelfActivity = getActivity();
									if (bookShelfActivity != null) {
										ArrayList<IBook> bookVOCollForCategory = null;
										try {
											JSONObject bookListJsonObject = new JSONObject(bookResponse.getmBookResponse());

											bookVOCollForCategory = getBookListVoBooklistAsPerCategory(bookListJsonObject);

										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (bookVOCollForCategory != null && bookVOCollForCategory.size() > 0) {
											//Storing the books in the db
											DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookVOCollForCategory, bookVOCollForCategory.get(0).getCategoryName());
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookVOCollForCategory, false);

											ArrayList<IBook> localBooks = null;
											localBooks = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());

											// The full category list is rebuilt from all stored
											// books, so every category's count is current.
											mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(usercategoryListWitoutCustomTab, localBooks);

											if (mUsercategoriesColl != null) {
												// The shelf cache is updated before any tab is
												// redrawn, since the tabs read their rows from it.
												BookShelfFragmentController.getInstance(getContext()).addToGlobalInstance(mUsercategoriesColl, categoryName);
												if(!categoryName.equals("Downloaded") && !categoryName.equals("Recently Viewed")) {
													if (currentTabosition == 0) {// Here 0 is used for All tab which is the initial tab available in every client
														((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance("All")).refreshCategoryAdapter(mUsercategoriesColl);
													} else {
														// On other tabs only the tab registered under this
														// category is redrawn, from the cache entry for that
														// category.
														BookShelfTabFragment fragment = ((BookShelfTabFragment) GlobalDataManager.getInstance().getFragmentInstance(categoryName));
														if (fragment != null) {
															fragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getListFromObject(categoryName));
														}
													}
												}
											}
										}
									}
								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
								}
							}
						}

						@Override
						public void requestErrorOccured(ServiceException serviceexception) {

							// The flag is cleared first, so a failed page can be requested again.
							Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);
							requestErrorOccuredWhileFetchingBooksPerCategory(serviceexception);
						}
					});

		} else if(!forSortByOrViewByChanged) {
			// Nothing is fetched, so the running flag is cleared; with forSortByOrViewByChanged
			// true it stays as set above.
			Utils.insertSharedPreferenceBooleanValue (getContext(), "getBooklistServiceForScrolledCategory",false);
			Utils.getSharedPreferenceStringValue(getContext(), "myPrefs", "Category_sortBy", "");
		}


	}
	/**
	 * Marks the given books as favourites in the cached category lists.
	 * @param bookList list of books which has updated data
	 */
	private void updateFavoriteData1(ArrayList<IBook> bookList) {
		if (bookList.isEmpty())
			return;
		ArrayList<UserBookVO> userBookVO = new ArrayList<>() ;
		for(IBook book:bookList){
			userBookVO.add((UserBookVO)book);
			// Each book is also placed into its cached category through checkAndCategory before
			// the scan below.
			BookShelfFragmentController.getInstance(getContext()).checkAndCategory(book.getCategoryName(), (UserBookVO)book);
		}

		// Scans every cached category; a cached book whose ID is in the list and whose favourite
		// value is "0" becomes "1", and other values are left alone.
		for (int index = 0; index < GlobalDataManager.getInstance().getCateList().size(); index++) {
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(index);
			for (UserBookVO data : userCategoryVO.getCategoryBooks()) {
				if (checkListHasItem(userBookVO,data.getBookID()) && data.isFavourite().equalsIgnoreCase("0")) {
					data.setFavourite("1");
				}
			}

		}
	}

	private boolean checkListHasItem(ArrayList<UserBookVO> userBookVOList, long bookID) {
		// Linear search by book ID.
		boolean bookFound = false;
		for (int i=0;i<userBookVOList.size();i++){
			if(userBookVOList.get(i).getBookID()==bookID){
				bookFound = true;
				break;
			}
		}
		return bookFound;
	}

	/**
	 * Marks the given books as recently viewed in the cached category lists.
	 * @param bookList list of books which has updated data
	 */
	private void updateRecentView(ArrayList<IBook> bookList) {
		if (bookList.isEmpty())
			return;
		// Each book is cast to UserBookVO for the ID lookup.
		ArrayList<UserBookVO> userBookVO = new ArrayList<>() ;
		for(IBook book:bookList){
			userBookVO.add((UserBookVO)book);
		}

		for (int index = 0; index < GlobalDataManager.getInstance().getCateList().size(); index++) {
			UserCategoryVO userCategoryVO = (UserCategoryVO) GlobalDataManager.getInstance().getCateList().get(index);
			for (UserBookVO data : userCategoryVO.getCategoryBooks()) {
				// Only books not yet flagged are changed; the flag is never cleared here.
				if (checkListHasItem(userBookVO,data.getBookID()) && !data.isRecentlyViewed()) {
					data.setIsRecentlyViewed(true);
				}
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Starts from the shared category name; a set mData takes precedence.
		String currentCategory = currentCategoryName;

		if(view.getAdapter() == null)
			return;
		if(view.getAdapter().getCount() ==0)
			return;
		// True when the last visible row reaches the end. Example: first row 12 with 8 visible and
		// 20 in total gives 20 ≥ 20.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
		// The category name is trimmed before the comparison with the All label.
		if (mData != null) {
			currentCategory = mData.getCatagoryName().trim();
		}
		/** Load the next categories once the list is scrolled to its end on the All tab **/
		if (loadMore && (totalItemCount < usercategoryListWitoutCustomTab.size()) && (currentCategory != null && !currentCategory.isEmpty()) && currentCategory.equals(getContext().getResources().getString(R.string.all_tab))
				&& !Utils.getSharedPreferenceBooleanValue(getContext(),"getFirstBunchOfBooksForEachCat", false)) {
			// Paging runs only on the All tab, while fewer rows are shown than there are
			// categories and no range is running.
			if(!getResources().getBoolean(R.bool.is_ltpm_client)) {
				getFirstBunchOfBooksForEachCategory();
			}else{
				getFirstBunchOfBooksForEachSubCategory();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the running-range flag so a destroyed fragment's unfinished range does not block
		// paging for the next instance.
		Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat",false);
	}

	private void getFirstBunchOfBooksForEachSubCategory(){

			int index = 0;

			// The stored value is the last recorded category index for this user. 0 stands both
			// for nothing recorded and for index 0 recorded, so the range restarts at 0 in that
			// case; any other value resumes at the next index.
			index = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
			if(index != 0) {
				index = index + 1;
			}
			// Example with a pagination count of 10 and 30 categories: stored 9 gives 10 to 20;
			// stored 19 gives 20 to 30, cut to 29 since it equals the size.
			int to = index + (Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)));

			if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
				to = usercategoryListWitoutCustomTab.size();
			} else if (to == usercategoryListWitoutCustomTab.size()) {
				to = to - 1;
			}

			// Nothing is fetched once the start passes the last category.
			if (index < usercategoryListWitoutCustomTab.size()) {
				// On this path the footer is only attached if one was already inflated.
				if(footerView != null && mExpandedList != null) {
					mExpandedList.addFooterView(footerView);
				}
				Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
				startFetchingBooksPerSubCategoryService(usercategoryListWitoutCustomTab,index,to);
			}

	}


	private void getFirstBunchOfBooksForEachCategory() {
		int index = 0;

		if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
			index = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
		}

		if(index != 0) {
			index = index + 1;
		}
		int to = index + (Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)));

		if (usercategoryListWitoutCustomTab.size() < Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
			to = usercategoryListWitoutCustomTab.size();
		} else if (to == usercategoryListWitoutCustomTab.size()) {
			to = to - 1;
		}

		if (index < usercategoryListWitoutCustomTab.size()) {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
			if (!GlobalDataManager.getInstance().isFetchAllBookRequired()) {
				startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, index, to);
			} else {
				to = DBController.getInstance(getContext()).getManager().getCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),UserController.getInstance(getContext()).getUserVO().getClientUserType()).size();
				startFetchingBooksPerCategorySerice(usercategoryListWitoutCustomTab, index, to);
			}
		}
	}

	/**
	 * Fetches the books of every sub-category of the categories in the given range,
	 * skipping the sub-categories whose books are already stored.
	 * @param categoryObjList list of categories
	 * @param i from index
	 * @param to to index
	 */
	private void startFetchingBooksPerSubCategoryService(final ArrayList<IUserCategory> categoryObjList, int i, final int to) {
		final String error_in_api=getResources().getString(R.string.error_in_api_hash1);
		// The counter starts at the range start, and each handled sub-category adds one.
		catRequestHitCount = i;
		for (int index = catRequestHitCount; index < to; index++) {
			// Sub-categories are read from the database for the user and the parent category name.
			ArrayList<IUserCategory>  subCategoryListPerUser = DBController.getInstance(getContext()).getManager().getSubCategoriesForUser(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryObjList.get(index).getCatagoryName(),UserController.getInstance(getContext()).getUserVO().getClientUserType());
			for(int j=0;j<subCategoryListPerUser.size();j++) {

				// Only sub-category rows whose category name equals the parent's are handled.
				if(subCategoryListPerUser.get(j).getCatagoryName().equalsIgnoreCase(categoryObjList.get(index).getCatagoryName())) {
					if ((index >= categoryObjList.size() || categoryObjList.get(index) == null) && (j >=subCategoryListPerUser.size() || subCategoryListPerUser.get(index) == null)) {
						// nothing left to fetch, drop the loading footer
						if (footerView != null) {
							mExpandedList.removeFooterView(footerView);
						}
						return;
					}

					String categoryName = categoryObjList.get(index).getCatagoryName().trim();
					String subCategoryName = subCategoryListPerUser.get(j).getSubCategoryName().trim();

					// Stored books versus the expected total for this sub-category decide whether
					// a request is needed.
					int totalNumberOfBooksPerSubCategory  = 0;
					ArrayList<IBook>  booksAlreadyFetchedPerSubCategory = DBController.getInstance(getContext()).getManager().getAllBooksBySubCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(),categoryName,subCategoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());
					totalNumberOfBooksPerSubCategory = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForSubCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), categoryName,subCategoryName,UserController.getInstance(getContext()).getUserVO().getClientUserType());

					// Any difference between stored and expected counts, more or fewer, sends a
					// request.
					if (booksAlreadyFetchedPerSubCategory.size() != totalNumberOfBooksPerSubCategory) {

						// One request per sub-category; answers can arrive in any order.
						KitabooServiceAPI.getObject().getServiceAdapter().fetchBookListAsPerSubCategory(UserController.getInstance(getContext()).getUserVO().getToken(), subCategoryName, categoryName, new IServiceResponseListener() {
							@Override
							public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) {
								// The counter's current value is stored as the resume index before
								// it is advanced, whichever sub-category answered.
								Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
								catRequestHitCount = catRequestHitCount + 1;
								setFisrtBunchBookServiceDone(catRequestHitCount, to);

								// The counter has already advanced, so even an answer of another
								// type counts toward the range.
								if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST)) {

									BookListPerSubCategoryResponse bookResponse = (BookListPerSubCategoryResponse) iServiceResponse;

									if (bookResponse != null && bookResponse.getmBookArrayList() != null) {
										ArrayList<IBook> bookList = bookResponse.getmBookArrayList();
										if (bookList != null && bookList.size() > 0) {

											//Storing the books in the db
											DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookList, bookList.get(0).getCategoryName());
											DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), bookList, false);
											// The tabs read their books from the shelf's cache, which holds the category already.
											BookShelfFragmentController.getInstance(getContext()).addToGlobalInstance(DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID())), categoryName);

											// The adapter is refreshed from the database only when
											// the shared tab position is 0, the All tab.
											if (currentTabosition == 0) {
												if(mUsercategoriesColl != null) {
													ArrayList<IBook> localBooks = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
													mUsercategoriesColl = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(categoryObjList, localBooks);
													refreshCategoryAdapter(mUsercategoriesColl);
												}
											}

										}
									} else {
										DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.book_error_hash), error_in_api, null);
									}

								}
							}

							@Override
							public void requestErrorOccured(com.rentalio.services.exception.ServiceException serviceexception) {
								// The error alert is suppressed while a session error is flagged.
								// A failed request also counts toward the range, so the range can
								// still complete.
								if(!Utils.getSharedPreferenceBooleanValue(getContext(),"sessionErrorOccurForBookListService", false)) {
									requestErrorOccuredWhileFetchingBooksPerCategory(serviceexception);
								}
								// A failed request also counts toward the range.
								catRequestHitCount++;
								setFisrtBunchBookServiceDone(catRequestHitCount, to);

							}
						});
					} else {
						// A sub-category that is already complete is recorded and counted without
						// a request.
						Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
						catRequestHitCount = catRequestHitCount + 1;
						setFisrtBunchBookServiceDone(catRequestHitCount, to);
					}
				}
			}
		}

	}

	/**
	 * Walks categories from start to toCategory. A category with fewer stored books than its total
	 * gets its next page, a pending full refetch requests its first page, and a complete category
	 * is just recorded. Every answer or skip stores the resume index and advances
	 * catRequestHitCount; reaching toCategory removes the footer and clears the running flag. An
	 * index past the list removes the footer and stops the walk.
	 */
	private void startFetchingBooksPerCategorySerice(final ArrayList<IUserCategory> categoryObjList, int start , final int toCategory) {
		// The range start sets the counter; answers of an earlier range still in flight keep
		// advancing it.
		catRequestHitCount=start; 
		final String erorString = getResources().getString(R.string.error_in_api_hash1);
		for (int fromCategory = start; fromCategory < toCategory ; fromCategory++) {
			// Null entries and indexes past the list end the walk through the else branch below.
			if (fromCategory < categoryObjList.size() && categoryObjList.get(fromCategory) != null) {
				String catName =  categoryObjList.get(fromCategory).getCatagoryName().trim();
				ArrayList<IBook> list = DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(
						UserController.getInstance(getContext()).getUserVO().getUserID(), catName,UserController.getInstance(getContext()).getUserVO().getClientUserType());

				int totalBookCount = DBController.getInstance(getContext()).getManager()
						.getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), catName);
				// Category has more books on the server than stored locally: fetch the next batch
				if (list.size() < totalBookCount && !(GlobalDataManager.getInstance().isFetchAllBookRequired())) {
					// The footer is inflated only for the range's first category and only when
					// none is attached.
					if (fromCategory == start && footerView == null) {
						if (mExpandedList != null) {
							LayoutInflater inflater2 = (LayoutInflater) (getContext())
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							footerView = (ViewGroup) inflater2.inflate(R.layout.footer_progressbar, mExpandedList,
									false);
							mExpandedList.addFooterView(footerView);
						}
					}
					// An empty page-size resource counts as 0.
					String countString = "0";
					if (!getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory)
							.isEmpty()) {
						countString = getContext().getResources()
								.getString(R.string.noofbooks_tobefetched_within_groupcategory);
					}
					int createGrpCategory = Integer.parseInt(countString);

					// The request window runs from the stored count to that count plus the page
					// size: 12 stored with a page size of 10 requests 12 to 22.
					int optlimit = list.size();
					int fromlimit = list.size() + createGrpCategory;
					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(
							UserController.getInstance(getContext()).getUserVO().getToken(), catName, optlimit, fromlimit, getContext().getString(R.string.clientid),
							new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse response) {
									// The counter's value is stored as the resume index before the
									// increment, so it reflects how many answers have come back
									// rather than which category answered.
									Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
											String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
											catRequestHitCount);

									catRequestHitCount++;
									// The done check runs before the answer is inspected, so a
									// null or failed answer still counts toward the range.
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
									// A null answer shows the API error alert and stores nothing.
									if (response == null) {
										DialogUtils.showAlert(new View(getContext()), 1,getContext(),
												getResources().getString(R.string.api_error_hash), erorString, null);
										return;

									} else if (response != null
											&& response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
										BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
										if (bookResponse != null && bookResponse.getmBookResponse() != null) {
											JSONObject object;
											ArrayList<IBook> bookListVoArr = null;
											try {
												object = new JSONObject(bookResponse.getmBookResponse());
												bookListVoArr = getBookListVoBooklistAsPerCategory(object);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (bookListVoArr != null && bookListVoArr.size() > 0) {
												// Stored with an empty parent category name, unlike
												// the scrolled-category path.
												DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVoArr, "");
												DBController.getInstance(getContext()).getManager().insertUserBookMapping(
														UserController.getInstance(getContext()).getUserVO().getUserID(), bookListVoArr, false);

												ArrayList<IBook> mBooksCollPerUserId =
														DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																UserController.getInstance(getContext()).getUserVO().getUserID());
												// Rebuilt from all stored books so every category
												// reflects the new page.
												mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
														.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																mBooksCollPerUserId);
												BookShelfFragmentController.getInstance(getContext()).addToGlobalInstance(mUsercategoriesColl, catName);
											}
											// Only the All tab is redrawn from this path, through
											// the current tab's adapter.
											if (currentTabosition == 0 && mUsercategoriesColl != null) {
												getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
														.getAllCategory(getContext(), categoryObjList));
											}

										} else {
											DialogUtils.showAlert(new View(getContext()), 1,getContext(),
													getResources().getString(R.string.api_error_hash), erorString, null);
											return;
										}
									}
								}

								@Override
								public void requestErrorOccured(ServiceException exception) {
									// Takes only the first invalid-field entry, if any. Its integer value
									// selects the message that is shown.
									Map.Entry<String, Integer> entry = exception.getInvalidFields().isEmpty() ? null : exception.getInvalidFields().entrySet().iterator().next();

									if (entry != null && Utils.getSharedPreferenceBooleanValue(getContext(),
											"sessionErrorOccurForBookListService", false)) {
										DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()),
												Toast.LENGTH_LONG, Gravity.CENTER);
									} else {

										requestErrorOccuredWhileFetchingBooksPerCategory(exception);
									}
									// A failed request also counts toward the range, so the range
									// can still complete.
									catRequestHitCount++;
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);

								}
							});
				} else if (GlobalDataManager.getInstance().isFetchAllBookRequired()) {
					// Collects the categories of downloaded books first, so the code below can
					// tell when each of them has been refetched.
					chechBookforDataAfterForEpub();

					if (fromCategory == start && footerView == null) {
						if (mExpandedList != null) {
							LayoutInflater inflater2 = (LayoutInflater) (getContext())
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							footerView = (ViewGroup) inflater2.inflate(R.layout.footer_progressbar, mExpandedList, false);
							mExpandedList.addFooterView(footerView);
						}
					}
					String countString = "0";
					if (!getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory)
							.isEmpty()) {
						countString = getContext().getResources()
								.getString(R.string.noofbooks_tobefetched_within_groupcategory);
					}
					int createGrpCategory = Integer.parseInt(countString);

					// A full refetch always requests the first page: items 0 to the page size.
					int defaultInt = 0;
					int optlimit = defaultInt;
					int fromlimit = defaultInt + createGrpCategory;

					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(
							UserController.getInstance(getContext()).getUserVO().getToken(), catName, optlimit, fromlimit, getContext().getString(R.string.clientid),
							new com.rentalio.service.Interface.IServiceResponseListener() {
								@Override
								public void requestCompleted(IServiceResponse response) {
									Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
											String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
											catRequestHitCount);

									catRequestHitCount++;
									setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
									if (response == null) {
										DialogUtils.showAlert(new View(getContext()), 1,getContext(),
												getResources().getString(R.string.api_error_hash), erorString, null);
										return;

									} else if (response != null
											&& response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
										BooklistPerCategoryResponse bookResponse = (BooklistPerCategoryResponse) response;
										if (bookResponse != null && bookResponse.getmBookResponse() != null) {
											JSONObject object;
											ArrayList<IBook> bookListVoArr = null;
											try {
												object = new JSONObject(bookResponse.getmBookResponse());
												bookListVoArr = getBookListVoBooklistAsPerCategory(object);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if (bookListVoArr != null && bookListVoArr.size() > 0) {
												DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(bookListVoArr, "");
												DBController.getInstance(getContext()).getManager().insertUserBookMapping(
														UserController.getInstance(getContext()).getUserVO().getUserID(), bookListVoArr, false);

												// Counts every stored page of the full refetch,
												// whatever its category.
												bookCategoryCount = bookCategoryCount + 1;
												if (bookCountUpdate == null)
													bookCountUpdate = new HashMap<>();

												// Only categories that hold downloaded books are
												// marked as refetched.
												if (bookMap != null && bookMap.containsKey(bookListVoArr.get(0).getCategoryName()))
													bookCountUpdate.put(bookListVoArr.get(0).getCategoryName(), true);

												// The list is rebuilt and the shelf redrawn only
												// while the All tab (index 0) is current.
												if (currentTabosition == 0) {
													// When every category with downloads has answered
													// and an after-update refetch is pending, the cache
													// is replaced and the tab is redrawn through the
													// posted after-update path.
													if (bookCountUpdate.size() >= bookMap.size()
															&& GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
														if (mUsercategoriesColl == null)
															mUsercategoriesColl = new ArrayList<>();

														ArrayList<IBook> mBooksCollPerUserId =
																DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																		UserController.getInstance(getContext()).getUserVO().getUserID());
														mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
																.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																		mBooksCollPerUserId);
														GlobalDataManager.getInstance().getCateList().clear();
														GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
														getCuttrentFragment().refreshCategoryAdapterAfterUpdate(
																BookShelfFragmentController.getInstance(getContext()).getAllCategory(getContext(),
																		DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																				UserController.getInstance(getContext()).getUserVO().getUserID(),
																				UserController.getInstance(getContext()).getUserVO().getClientUserType())));
													} else {
														if (mUsercategoriesColl == null)
															mUsercategoriesColl = new ArrayList<>();

														ArrayList<IBook> mBooksCollPerUserId =
																DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(
																		UserController.getInstance(getContext()).getUserVO().getUserID());
														mUsercategoriesColl = DBController.getInstance(getContext()).getManager()
																.getAllBooksByCategoryVoOfUserID(categoryObjList, 
																		mBooksCollPerUserId);

														// While an after-update refetch is pending, the
														// redraw waits until the page count equals the
														// number of categories built; without one, every
														// page redraws.
														if (GlobalDataManager.getInstance().isFetchAllCategoryAfterUpdateRequired()) {
															if (bookCategoryCount == mUsercategoriesColl.size()) {
																GlobalDataManager.getInstance().getCateList().clear();
																GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
																getCuttrentFragment().refreshCategoryAdapterAfterUpdate(
																		BookShelfFragmentController.getInstance(getContext()).getAllCategory(getContext(),
																				DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																						UserController.getInstance(getContext()).getUserVO().getUserID(),
																						UserController.getInstance(getContext()).getUserVO().getClientUserType())));
															}
														} else {
															GlobalDataManager.getInstance().getCateList().clear();
															GlobalDataManager.getInstance().getCateList().addAll(mUsercategoriesColl);
															getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
																	.getAllCategory(getContext(),
																			DBController.getInstance(getContext()).getManager().getCategoriesForUser(
																					UserController.getInstance(getContext()).getUserVO().getUserID(),
																					UserController.getInstance(getContext()).getUserVO().getClientUserType())));
														}
													}
												}
											}

										} else {
											DialogUtils.showAlert(new View(getContext()), 1,getContext(),
													getResources().getString(R.string.api_error_hash), erorString, null);
											return;
										}
									}
								}

								@Override
								public void requestErrorOccured(ServiceException exception) {
									Map.Entry<String, Integer> entry = exception.getInvalidFields().isEmpty() ? null : exception.getInvalidFields().entrySet().iterator().next();
									// On this path the counter advances before the error is
									// reported.
									catRequestHitCount++;

									if (entry != null && Utils.getSharedPreferenceBooleanValue(getContext(),
											"sessionErrorOccurForBookListService", false)) {
										DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()),
												Toast.LENGTH_LONG, Gravity.CENTER);
									} else {

										requestErrorOccuredWhileFetchingBooksPerCategory(exception);
									}
									// During a full refetch failures do not end the range here.
									if (!GlobalDataManager.getInstance().isFetchAllBookRequired())
										setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);

								}
							});
				} else {
					// A category needing no request still redraws the All tab and is counted.
					if (currentTabosition == 0 && mUsercategoriesColl != null) {
						getCuttrentFragment().refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext())
								.getAllCategory(getContext(), categoryObjList));
					}

					// The resume index is stored before the counter advances.
					Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",
							String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()),
							catRequestHitCount);
					catRequestHitCount++;
					setFisrtBunchBookServiceDone(catRequestHitCount, toCategory);
				}
			} else {


				// Running past the list removes the footer and ends the walk.
				if (footerView != null) {
					System.out.println("footer view removed 1");
					mExpandedList.removeFooterView(footerView);
					footerView = null;
				}

				return;
			}
		}
	}


	private void setFisrtBunchBookServiceDone(int catNumber, int toCategory) {
		// The range ends when the counter equals toCategory exactly: the footer is removed and the
		// running flag cleared.
		if (catNumber == toCategory) {

			System.out.println("footer view removed 2");
			if (footerView != null) {
				mExpandedList.removeFooterView(footerView);
				footerView = null;
			}

			// Clearing the flag lets onScroll and the paging entry points start the next range.
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", false);
		}
	}

    /**
     * Handles the first invalid field of a paging error. With auto log-off, code 103 shows the
     * session alert. Independently, 103 on any request other than the token refresh asks for a new
     * token and stores it in the SDK model and database, without resending the page request.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(ServiceException exception) {
        if (exception != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorResponse =
                    exception.getInvalidFields().entrySet().iterator().next();
            // The alert and the token refresh are separate checks, so both can run for the same
            // error.
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorResponse.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // An expired session triggers a token refresh, unless the failed call was the refresh itself
            if (errorResponse.getValue() == 103 && !exception.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // success
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(BookShelfTabFragment.this.getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                    }
                });
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(getContext(),getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Same handling for the other ServiceException type used by the service adapter's listeners.
     */
    private void requestErrorOccuredWhileFetchingBooksPerCategory(com.rentalio.services.exception.ServiceException exception) {
        if (exception != null && !exception.getInvalidFields().isEmpty()) {
            Map.Entry<String, Integer> errorResponse =
                    exception.getInvalidFields().entrySet().iterator().next();
            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && errorResponse.getValue() == 103) {
                showSessionExpiredAlert();
            }
            // An expired session triggers a token refresh, unless the failed call was the refresh itself
            if (errorResponse.getValue() == 103 && !exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), exception.getResponseRequestType().toString(), new IServiceResponseListener() {
                    @Override
                    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse iServiceResponse) throws JSONException {
                        if (iServiceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) { // success
                            RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse) iServiceResponse;
                            KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
                            DBController.getInstance(BookShelfTabFragment.this.getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
                        }
                    }

                    @Override
                    public void requestErrorOccured(com.rentalio.services.exception.ServiceException exception) {
                    }
                });
            } else if (exception.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                DialogUtils.displayToast(getContext(),getContext().getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Parses one category page: the response's category field is a JSON string holding a bookList
     * array whose entries wrap a book object. Every book gets the response's timestamp, the
     * version as both updated and previous, and state NOT_STARTED, and is mapped to its default
     * category in the database during parsing. A JSONException stops the loop and returns the
     * books parsed so far.
     */
    private ArrayList<IBook> getBookListVoBooklistAsPerCategory(JSONObject responseJsonObject) {
        ArrayList<IBook> allBookList = new ArrayList<IBook>();
        try {
            // A response without a category field or with an empty one gives an empty list.
            if (responseJsonObject.has("category")) {
                String categoryString = responseJsonObject.getString("category");
                if (categoryString != null && !categoryString.isEmpty()) {
                    JSONObject categoryObject = new JSONObject(categoryString);
                    if (categoryObject.has("bookList")) {
                        String bookListString = categoryObject.getString("bookList");
                        JSONArray bookListArray = new JSONArray(bookListString);

                        for (int index = 0; index < bookListArray.length(); index++) {
                            UserBookVO userBookVo = new UserBookVO();

                            // The timestamp comes from the response, so every book of the page
                            // gets the same one.
                            if (responseJsonObject.has("timestamp")) {
                                userBookVo.setBookTimestamp(responseJsonObject.getString("timestamp"));
                            }

                            JSONObject encryptionObject = bookListArray.getJSONObject(index);

                            // The wrapper's encryption flag is read first; the book's own flag,
                            // read later, replaces it when present.
                            if (encryptionObject.has("encryption")) {
                                userBookVo.setBookEncrypt(encryptionObject.getBoolean("encryption"));
                            }
                            // Each entry must hold a "book" object, or JSONException ends parsing.
                            JSONObject bookObject = bookListArray.getJSONObject(index).getJSONObject("book");
                            if (bookObject.has("id")) {
                                userBookVo.setId(bookObject.getLong("id"));
                            }
                            if (bookObject.has("isbn")) {
                                userBookVo.setBookISBN(bookObject.getString("isbn"));
                            }
                            if (bookObject.has("title")) {
                                userBookVo.setBookTitle(bookObject.getString("title"));
                            }
                            if (bookObject.has("thumbURL")) {
                                userBookVo.setThumbURI(bookObject.getString("thumbURL"));
                            }
                            if (bookObject.has(BOOKLIST_PREVIEWURL_TAG)) {
                                userBookVo.setPreviewUri(bookObject.getString(BOOKLIST_PREVIEWURL_TAG));
                            }
                            if (bookObject.has("pages")) {
                                userBookVo.setBookPages(bookObject.getInt("pages"));
                            }
                            if (bookObject.has("author")) {
                                userBookVo.setAuthorName(bookObject.getString("author"));
                            }
                            if (bookObject.has("archiveDate")) {
                                userBookVo.setPublicationDate(bookObject.getString("archiveDate"));
                            }
                            if (bookObject.has(EPUB_ENCR_TYPE)) {
                                userBookVo.setEpubEncryptionType(bookObject.getString(EPUB_ENCR_TYPE));
                            }
                            // Only the first format is read; the literal "null" leaves the type
                            // unset, and a name with no matching EBookType makes valueOf throw.
                            if (bookObject.has("formats")) {
                                JSONObject formatObject = bookObject.getJSONArray("formats")
                                        .getJSONObject(0);
                                if (formatObject.has("name")) {
                                    if (!formatObject.getString("name").equals("null")) {
                                        userBookVo.setBookType(EBookType.valueOf(formatObject
                                                .getString("name")));
                                    }
                                } else {
                                    userBookVo.setBookType(EBookType.DEFAULT);
                                }
                            } else {
                                userBookVo.setBookType(EBookType.DEFAULT);
                            }
                            if (bookObject.has("description")) {
                                userBookVo.setDescription(bookObject
                                        .getString("description"));
                            }
                            if (bookObject.has("category")) {
                                userBookVo.setCategoryName(bookObject
                                        .getString("category"));
                            }

                            // Both versions are set to the server version, so a freshly paged book
                            // counts as up to date.
                            if (bookObject.has("version")) {
                                userBookVo.setUpdatedBookVersion(bookObject
                                        .getString("version"));
                                userBookVo.setPreviousBookVersion(bookObject
                                        .getString("version"));
                            }

                            if (bookObject.has("type")) {
                                int PrePackedBookValue = bookObject.getInt("type");
                                if (PrePackedBookValue == 1) {
                                    userBookVo.setPrepackedBook(false);
                                } else if (PrePackedBookValue == 2) {
                                    userBookVo.setPrepackedBook(true);
                                }
                            }

                            if (bookObject.has("classList")) {
                                JSONArray classListArray = bookObject.getJSONArray("classList");
                                userBookVo.setClassJsonList(classListArray.toString());
                                ArrayList<IClass> classList = new ArrayList<IClass>();
                                for (int i = 0; i < classListArray.length(); i++) {
                                    UserClassVO userClassVO = new UserClassVO();
                                    if (classListArray.getJSONObject(i).has("classID")) {
                                        userClassVO.setID(classListArray.getJSONObject(i).getString("classID"));
                                    }
                                    if (classListArray.getJSONObject(i).has("roleID")) {
                                        userClassVO.setRoleID(classListArray.getJSONObject(i).getString("roleID"));
                                    }
                                    if (classListArray.getJSONObject(i).has("roleName")) {
                                        userClassVO.setRoleName(classListArray.getJSONObject(i).getString("roleName"));
                                    }
                                    if (classListArray.getJSONObject(i).has("suspendData")) {
                                        userClassVO.setSuspendData(classListArray.getJSONObject(i).getString("suspendData"));
                                    }
                                    classList.add(userClassVO);
                                }
                                if (classList.size() > 0) {
                                    userBookVo.setClassList(classList);
                                }
                            }

                            if (bookObject.has("assetType")) {
                                userBookVo.setBookAssetType(bookObject.getString("assetType"));
                            }
                            userBookVo.setBookMode(bookObject.optString(BOOKLIST_BOOK_MODE));
                            userBookVo.setBookSource(bookObject.optString(BOOKLIST_BOOK_SOURCE));
                            userBookVo.setBookFilePath(bookObject.optString(BOOKLIST_BOOK_FILE_PATH));
                            if (bookObject.has("collectionType")) {
                                userBookVo.setBookCollectionType(bookObject.getString("collectionType"));
                            }
                            // Without a collectionID the book's own ID, cast to int, serves as a
                            // one-book collection.
                            if (bookObject.has("collectionID")) {
                                userBookVo.setBookCollectionID(bookObject.getInt("collectionID"));
                            } else {
                                userBookVo.setBookCollectionID((int) userBookVo.getBookID());
                            }
                            if (bookObject.has("collectionTitle")) {
                                userBookVo.setBookCollectionTitle(bookObject.getString("collectionTitle"));
                            }
                            if (bookObject.has("collectionThumbnail")) {
                                userBookVo.setBookCollectionThumbnail(bookObject.getString("collectionThumbnail"));
                            }
                            //metadata
                            if (bookObject.has("clientBookMetaData")) {
                                JSONObject clientBookObjectMetaData = bookObject.getJSONObject("clientBookMetaData");
                                if (clientBookObjectMetaData.has("max-highlight")) {
                                    userBookVo.setMaxHighlight(Integer.parseInt(clientBookObjectMetaData.getString("max-highlight")));
                                }
                                if (clientBookObjectMetaData.has("max-selectable-words")) {
                                    userBookVo.setMaxWords(Integer.parseInt(clientBookObjectMetaData.getString("max-selectable-words")));
                                }
                                if (clientBookObjectMetaData.has("mathkeyboard")) {

                                    userBookVo.setMathkeyboardEnable(clientBookObjectMetaData.getString("mathkeyboard"));
                                }
                                if (clientBookObjectMetaData.has("protractor")) {
                                    userBookVo.setProtractorEnable(clientBookObjectMetaData.getString("protractor"));
                                }
                                if (clientBookObjectMetaData.has("Copyright-Year")) {
                                    userBookVo.setCopyRightYear(clientBookObjectMetaData.getString("Copyright-Year"));
                                }
                                if (clientBookObjectMetaData.has("Series-Title")) {
                                    userBookVo.setSeriesTitle(clientBookObjectMetaData.getString("Series-Title"));
                                }
                                if (clientBookObjectMetaData.has("Lexile-Measure")) {
                                    userBookVo.setLexileMeasure(clientBookObjectMetaData.getString("Lexile-Measure"));
                                }
                                if (clientBookObjectMetaData.has("Interest-Level")) {
                                    userBookVo.setInterestLevel(clientBookObjectMetaData.getString("Interest-Level"));
                                }
                                if (clientBookObjectMetaData.has("Publisher")) {
                                    userBookVo.setPublisherName(clientBookObjectMetaData.getString("Publisher"));
                                }
                                if (clientBookObjectMetaData.has("Pages")) {
                                    userBookVo.setMetaDataPages(clientBookObjectMetaData.getString("Pages"));
                                }
                                // A lower-case "pages" key in the metadata replaces the page count
                                // read from the book object.
                                if (clientBookObjectMetaData.has("pages")) {
                                    userBookVo.setBookPages(clientBookObjectMetaData.getInt("pages"));
                                }
                                if (clientBookObjectMetaData.has("subject")) {
                                    userBookVo.setBookSubject(clientBookObjectMetaData.getString("subject"));
                                }
                                //Book Language and Book Direction
                                if (clientBookObjectMetaData.has("direction")) {
                                    userBookVo.setDirection(clientBookObjectMetaData.getString("direction"));
                                }
                                if (clientBookObjectMetaData.has("locale")) {
                                    userBookVo.setLanguage(clientBookObjectMetaData.getString("locale"));
                                }

                                if (clientBookObjectMetaData.has("AR-Level")) {
                                    userBookVo.setARLevel(clientBookObjectMetaData.getString("AR-Level"));
                                }

                                if (clientBookObjectMetaData.has("publication_date")) {
                                    userBookVo.setPublicationDate(clientBookObjectMetaData.getString("publication_date"));
                                }


                            }
                            // classAssociation is read without a presence check, so an entry
                            // lacking it ends parsing with JSONException.
                            userBookVo.setClassAssociated(bookListArray.getJSONObject(index).getBoolean("classAssociation"));
                            if (bookObject.has("encryption")) {
                                userBookVo.setBookEncrypt(bookObject.getBoolean("encryption"));
                            }
                            if (bookObject.has("bookCode")) {
                                userBookVo.setBookCode(Long.parseLong(bookObject.getString("bookCode")));
                            }
                            if (bookObject.has("ebookID")) {
                                userBookVo.setEbookID(Long.parseLong(bookObject.getString("ebookID")));
                            }

                            if (bookObject.has("hasPreview")) {
                                userBookVo.setHasPreview(bookObject.getBoolean("hasPreview"));
                            }

                            if (bookObject.has("hasPrint")) {
                                userBookVo.setHasPrint(bookObject.getBoolean("hasPrint"));
                            }

                            if (bookObject.has("favourite")) {
                                userBookVo.setFavourite(bookObject.getString("favourite"));
                            }

                            if (bookObject.has("bookActive")) {
                                userBookVo.setBookActive(bookObject.getBoolean("bookActive"));
                            }
                            // Like count and like state default to empty strings when absent.
                            if (bookObject.has("bookLikeCount")) {
                                userBookVo.setBookLikeCount(bookObject.getString("bookLikeCount"));
                            } else {
                                userBookVo.setBookLikeCount("");
                            }
                            if (bookObject.has("like")) {
                                userBookVo.setBookLike(bookObject.getString("like"));
                            } else {
                                userBookVo.setBookLike("");
                            }

                            if (bookObject.has("testMode")) {
                                userBookVo.setTestMode(bookObject.getString("testMode"));
                            }

                            if (bookObject.has("reflow")) {
                                userBookVo.setReflow(bookObject.getString("reflow"));
                            }


                            if (bookObject.has("publisherLogo")) {
                                userBookVo.setPublisherLogo(bookObject.getString("publisherLogo"));
                            }
                            if (bookObject.has("keywords")) {
                                userBookVo.setKeywords(bookObject.getString("keywords"));
                            }

                            if (bookObject.has("assignedOn")) {
                                userBookVo.setAssignedOn(bookObject.getString("assignedOn"));
                            }
                            // Paged books start as NOT_STARTED and are not flagged as recently
                            // viewed or as search results.
                            userBookVo.setCurrentState(BookState.NOT_STARTED);
                            userBookVo.setIsRecentlyViewed(false);
                            userBookVo.setIsFromElasticSearch(false);

                            // map the book to its default category
                            long catID = DBController.getInstance(getContext())
                                    .getManager()
                                    .getDefaultCategoryID(userBookVo.getCategoryName().trim(),
                                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                                            UserController.getInstance(getContext()).getUserVO().getClientUserType()
                                    );
                            // Maps the book to the default category ID found by its trimmed
                            // category name, before the book itself is stored.
                            DBController.getInstance(getContext()).getManager()
                                    .insertCategoryBookMapping(catID, userBookVo.getBookID());

                            allBookList.add(userBookVo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allBookList;
    }

    /**
     * Same field mapping as the per-category parser, but for a top-level bookList. Books are
     * flagged recently viewed and keep their own timestamp field as the view time; no category
     * mapping is written and no download state is set.
     */
    private ArrayList<IBook> getBookListVoRecently(JSONObject object){
        ArrayList<IBook> book_List = new ArrayList<IBook>();
        try {
            if (object.has("bookList")){
                String bookListArray = object.getString("bookList");
                JSONArray jsonArray = new JSONArray(bookListArray);
                for(int index = 0; index < jsonArray.length(); index++){
                    UserBookVO bookVO = new UserBookVO();
                    // The response-level timestamp is copied to every book; the per-book timestamp
                    // is read separately as the view time.
                    if(object.has("timestamp"))
                        bookVO.setBookTimestamp(object.getString("timestamp"));
                    JSONObject bucket = jsonArray.getJSONObject(index);
                    if(bucket.has("encryption"))
                        bookVO.setBookEncrypt(bucket.getBoolean("encryption"));
                    // Each entry must hold a "book" object, or JSONException ends parsing.
                    JSONObject book = jsonArray.getJSONObject(index).getJSONObject("book");

                    if(book.has("id"))
                        bookVO.setId(book.getLong("id"));
                    if(book.has("isbn"))
                        bookVO.setBookISBN(book.getString("isbn"));
                    if(book.has("title"))
                        bookVO.setBookTitle(book.getString("title"));
                    if(book.has("thumbURL"))
                        bookVO.setThumbURI(book.getString("thumbURL"));
                    if(book.has(BOOKLIST_PREVIEWURL_TAG))
                        bookVO.setPreviewUri(book.getString(BOOKLIST_PREVIEWURL_TAG));
                    if(book.has("pages"))
                        bookVO.setBookPages(book.getInt("pages"));
                    if (book.has("author")) {
                        bookVO.setAuthorName(book.getString("author"));
                    }
                    if (book.has("archiveDate")) {
                        bookVO.setPublicationDate(book.getString("archiveDate"));
                    }
                    if (book.has(EPUB_ENCR_TYPE)) {
                        bookVO.setEpubEncryptionType(book.getString(EPUB_ENCR_TYPE));
                    }

                    if(book.has("formats")){
                        JSONObject formatObject = book.getJSONArray("formats").getJSONObject(0);
                        if(formatObject.has("name")){
                            if(!formatObject.getString("name").equals("null")) // Skip the literal "null" format name
                                bookVO.setBookType(EBookType.valueOf(formatObject.getString("name")));
                        }
                        else
                            bookVO.setBookType(EBookType.DEFAULT);
                    }
                    else
                        bookVO.setBookType(EBookType.DEFAULT);

                    if (book.has("description"))
                        bookVO.setDescription(book.getString("description"));
                    if (book.has("category"))
                        bookVO.setCategoryName(book.getString("category"));
                    // Both versions are set to the server version.
                    if (book.has("version")) {
                        bookVO.setUpdatedBookVersion(book.getString("version"));
                        bookVO.setPreviousBookVersion(book.getString("version"));
                    }
                    if (book.has("type")) {
                        int type = book.getInt("type");
                        if (type == 1) {
                            bookVO.setPrepackedBook(false);
                        } else if (type == 2) {
                            bookVO.setPrepackedBook(true);
                        }
                    }

                    if(book.has("classList")) {
                        JSONArray jsonArray_objects = book.getJSONArray("classList");
                        bookVO.setClassJsonList(jsonArray_objects.toString());
                        ArrayList<IClass> classVOarray_List = new ArrayList<>();
                        for (int ind = 0; ind < jsonArray_objects.length(); ind++) {
                            UserClassVO classVO = new UserClassVO();
                            if (jsonArray_objects.getJSONObject(ind).has("classID"))
                                classVO.setID(jsonArray_objects.getJSONObject(ind).getString("classID"));
                            if (jsonArray_objects.getJSONObject(ind).has("roleID"))
                                classVO.setRoleID(jsonArray_objects.getJSONObject(ind).getString("roleID"));
                            if (jsonArray_objects.getJSONObject(ind).has("roleName"))
                                classVO.setRoleName(jsonArray_objects.getJSONObject(ind).getString("roleName"));
                            if (jsonArray_objects.getJSONObject(ind).has("suspendData"))
                                classVO.setSuspendData(jsonArray_objects.getJSONObject(ind).getString("suspendData"));
                            classVOarray_List.add(classVO);
                        }
                        if (classVOarray_List.size() > 0) {
                            bookVO.setClassList(classVOarray_List);
                        }
                    }

                    if(book.has("assetType"))
                        bookVO.setBookAssetType(book.getString("assetType"));
                    bookVO.setBookMode(book.optString(BOOKLIST_BOOK_MODE));
                    bookVO.setBookSource(book.optString(BOOKLIST_BOOK_SOURCE));
                    bookVO.setBookFilePath(book.optString(BOOKLIST_BOOK_FILE_PATH));
                    if (book.has("collectionType"))
                        bookVO.setBookCollectionType(book.getString("collectionType"));
                    if (book.has("collectionID"))
                        bookVO.setBookCollectionID(book.getInt("collectionID"));
                    else
                        // Fall back to the book id when no collection ID is given
                        bookVO.setBookCollectionID((int) bookVO.getBookID());

                    if (book.has("collectionTitle"))
                        bookVO.setBookCollectionTitle(book.getString("collectionTitle"));
                    if (book.has("collectionThumbnail"))
                        bookVO.setBookCollectionThumbnail(book.getString("collectionThumbnail"));

                    if (book.has("clientBookMetaData")) {
                        JSONObject clientBookMetaData = book.getJSONObject("clientBookMetaData");
                        if (clientBookMetaData.has("max-highlight"))
                            bookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString("max-highlight")));
                        if (clientBookMetaData.has("max-selectable-words"))
                            bookVO.setMaxWords(Integer.parseInt(clientBookMetaData.getString("max-selectable-words")));
                        if (clientBookMetaData.has("mathkeyboard"))
                            bookVO.setMathkeyboardEnable(clientBookMetaData.getString("mathkeyboard"));
                        if (clientBookMetaData.has("protractor"))
                            bookVO.setProtractorEnable(clientBookMetaData.getString("protractor"));
                        if (clientBookMetaData.has("Copyright-Year"))
                            bookVO.setCopyRightYear(clientBookMetaData.getString("Copyright-Year"));
                        if (clientBookMetaData.has("Series-Title"))
                            bookVO.setSeriesTitle(clientBookMetaData.getString("Series-Title"));
                        if (clientBookMetaData.has("Lexile-Measure"))
                            bookVO.setLexileMeasure(clientBookMetaData.getString("Lexile-Measure"));
                        if (clientBookMetaData.has("Interest-Level"))
                            bookVO.setInterestLevel(clientBookMetaData.getString("Interest-Level"));
                        if (clientBookMetaData.has("Publisher"))
                            bookVO.setPublisherName(clientBookMetaData.getString("Publisher"));
                        if (clientBookMetaData.has("Pages"))
                            bookVO.setMetaDataPages(clientBookMetaData.getString("Pages"));
                        if (clientBookMetaData.has("pages"))
                            bookVO.setBookPages(clientBookMetaData.getInt("pages"));
                        if (clientBookMetaData.has("subject"))
                            bookVO.setBookSubject(clientBookMetaData.getString("subject"));
                        if (clientBookMetaData.has("direction"))
                            bookVO.setDirection(clientBookMetaData.getString("direction"));
                        if (clientBookMetaData.has("locale"))
                            bookVO.setLanguage(clientBookMetaData.getString("locale"));
                        if (clientBookMetaData.has("AR-Level"))
                            bookVO.setARLevel(clientBookMetaData.getString("AR-Level"));
                        if (clientBookMetaData.has("publication_date"))
                            bookVO.setPublicationDate(clientBookMetaData.getString("publication_date"));
                    }

                    // Required field; its absence ends parsing with JSONException.
                    bookVO.setClassAssociated(jsonArray.getJSONObject(index).getBoolean("classAssociation"));

                    if(book.has("encryption"))
                        bookVO.setBookEncrypt(book.getBoolean("encryption"));
                    if(book.has("bookCode"))
                        bookVO.setBookCode(Long.parseLong(book.getString("bookCode")));
                    if(book.has("ebookID"))
                        bookVO.setEbookID(Long.parseLong(book.getString("ebookID")));
                    if(book.has("hasPreview"))
                        bookVO.setHasPreview(book.getBoolean("hasPreview"));
                    if(book.has("hasPrint"))
                        bookVO.setHasPrint(book.getBoolean("hasPrint"));
                    if(book.has("favourite"))
                        bookVO.setFavourite(book.getString("favourite"));
                    if(book.has("bookActive"))
                        bookVO.setBookActive(book.getBoolean("bookActive"));
                    if(book.has("testMode"))
                        bookVO.setTestMode(book.getString("testMode"));
                    if(book.has("reflow"))
                        bookVO.setReflow(book.getString("reflow"));
                    if(book.has("publisherLogo"))
                        bookVO.setPublisherLogo(book.getString("publisherLogo"));
                    if(book.has("keywords"))
                        bookVO.setKeywords(book.getString("keywords"));
                    if(book.has("assignedOn"))
                        bookVO.setAssignedOn(book.getString("assignedOn"));
                    // Recently viewed time stamp in the book VO
                    if(book.has(RECENTLY_VIEWED_TIMESTAMP))
                        bookVO.setRecentlyViewTimeStamp(book.getString(RECENTLY_VIEWED_TIMESTAMP));
                    // Flagged as recently viewed so inserting marks these books for that tab.
                    bookVO.setIsRecentlyViewed(true);
                    bookVO.setIsFromElasticSearch(false);

                    book_List.add(bookVO);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book_List;
    }
    public void callFetchFavouriteServiceRequest(){
        // An empty message is used when the fragment is not attached.
        String finalErorString = isAdded() ? getResources().getString(R.string.error_in_api_hash1) : "";
        // The request is sent only while attached to an activity.
        if(getActivity()!=null)
        new ServiceHandler(getContext(), getResources().getString(R.string.clientid)).fetchFavouriteBookList(getResources().getString(R.string.clientid), UserController.getInstance(getContext()).getUserVO().getToken(), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                if(response == null){
                    DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), finalErorString, null);
                }
                else{

                    FetchFavoriteBookResponse favoriteBookResponse = (FetchFavoriteBookResponse)response;
                    if(favoriteBookResponse != null){
                        ArrayList<IBook> bookList = null;
                        JSONObject object;
                        try {
                            object = new JSONObject(favoriteBookResponse.getmBookResponse());

                            // Uses getBookListVo, which marks every parsed book as a favourite.
                            bookList = getBookListVo(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Stored and mapped to the user with the recently viewed flag false.
                        DBController.getInstance(getContext()).getManager().insertRecentlyViewedBooks(bookList);
                        DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(),bookList, false);

                        // Marks the same books favourite in the cached categories before the tab
                        // is redrawn.
                        updateFavoriteData1(bookList);
                        // Refresh the favourites tab adapter once the data is stored
                        BookShelfTabFragment esStateFragment = (BookShelfTabFragment)GlobalDataManager
                                .getInstance().getFragmentInstance("Favourites");

                        // Only the tab registered under "Favourites" is redrawn.
                        if (esStateFragment != null) {
                            esStateFragment.refreshCategoryAdapter(BookShelfFragmentController.getInstance(getContext()).getFavoriteAndRecentView(true));
                        }
                    }
                }
            }

            @Override
            public void requestErrorOccured(ServiceException fieldException) {
                // A missing exception or a detached fragment ends the handler without a message.
                if(fieldException == null)
                    return;
                if(getContext() == null)
                    return;
                if(fieldException.getInvalidFields() != null && !fieldException.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> entry = fieldException.getInvalidFields().entrySet().iterator().next();
                    // Same session rule as elsewhere, through the session-expire constant.
                    if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                        showSessionExpiredAlert();
                    } else {
                        // A session error on any request other than the token refresh returns
                        // silently.
                        if ((entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) && !fieldException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                            return;
                        }
                        DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
                // After the invalid-field check, the request type picks a further message: a token
                // refresh failure, a book-list error passed to the book manager, or else the
                // session-expired toast.
                if(fieldException.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)){
                    DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                else if(fieldException.getResponseRequestType().equals(Constants.SERVICETYPES.BOOKLISTREQUEST))
                    UserController.getInstance(getContext()).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, fieldException);
                else DialogUtils.displayToast(getContext(), getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

	/**
	 * Parses bookList entries like the recently viewed parser but sets state NOT_STARTED and
	 * favourite "1" on every book, whatever the response says. A JSONException returns the books
	 * parsed so far.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject obj_jsonObject) {

		ArrayList<IBook> bookListColl = new ArrayList<IBook>();

		try {

			if (obj_jsonObject.has("bookList")) {

				String str_bookList = obj_jsonObject.getString("bookList");
				JSONArray jsonArray_bookList = new JSONArray(str_bookList);



				for (int I_COUNT = 0; I_COUNT < jsonArray_bookList.length(); I_COUNT++) {
					UserBookVO userBookVOObj = new UserBookVO();

					// The response-level timestamp is copied to every book.
					if (obj_jsonObject.has("timestamp")) {
						userBookVOObj.setBookTimestamp(obj_jsonObject.getString("timestamp"));
					}

					
					JSONObject jsonObject = jsonArray_bookList.getJSONObject(I_COUNT);
					
					if(jsonObject.has("encryption")) {
						userBookVOObj.setBookEncrypt(jsonObject.getBoolean("encryption"));
					}

					JSONObject obj_bookListJsonObj = jsonArray_bookList.getJSONObject(I_COUNT).getJSONObject("book");

					if (obj_bookListJsonObj.has("id")) {
						userBookVOObj.setId(obj_bookListJsonObj.getLong("id"));
					}
					if (obj_bookListJsonObj.has("isbn")) {
						userBookVOObj.setBookISBN(obj_bookListJsonObj.getString("isbn"));
					}
					if (obj_bookListJsonObj.has("title")) {
						userBookVOObj.setBookTitle(obj_bookListJsonObj.getString("title"));
					}
					if (obj_bookListJsonObj.has("thumbURL")) {
						userBookVOObj.setThumbURI(obj_bookListJsonObj.getString("thumbURL"));
					}
					if (obj_bookListJsonObj.has(BOOKLIST_PREVIEWURL_TAG)) {
						userBookVOObj.setPreviewUri(obj_bookListJsonObj.getString(BOOKLIST_PREVIEWURL_TAG));
					}
					if (obj_bookListJsonObj.has("pages")) {
						userBookVOObj.setBookPages(obj_bookListJsonObj.getInt("pages"));
					}
					if (obj_bookListJsonObj.has("author")) {
						userBookVOObj.setAuthorName(obj_bookListJsonObj.getString("author"));
					}
					if (obj_bookListJsonObj.has("archiveDate")) {
						userBookVOObj.setPublicationDate(obj_bookListJsonObj.getString("archiveDate"));
					}
					if (obj_bookListJsonObj.has(EPUB_ENCR_TYPE)) {
						userBookVOObj
								.setEpubEncryptionType(obj_bookListJsonObj.getString(EPUB_ENCR_TYPE));
					}
					if (obj_bookListJsonObj.has("formats")) {

						JSONArray jsonArr = obj_bookListJsonObj.getJSONArray("formats");
						JSONObject jsonObj = jsonArr.getJSONObject(0);

						if (jsonObj.has("name")) {
							if (!jsonObj.getString("name").equals("null")) {
								userBookVOObj.setBookType(EBookType.valueOf(jsonObj.getString("name")));
							}
						} else {
							userBookVOObj.setBookType(EBookType.DEFAULT);
						}
					} else {
						userBookVOObj.setBookType(EBookType.DEFAULT);
					}
					if (obj_bookListJsonObj.has("description")) {
						userBookVOObj.setDescription(obj_bookListJsonObj.getString("description"));
					}
					if (obj_bookListJsonObj.has("category")) {
						userBookVOObj.setCategoryName(obj_bookListJsonObj.getString("category"));
					}
					if (obj_bookListJsonObj.has("version")) {
						userBookVOObj.setUpdatedBookVersion(obj_bookListJsonObj.getString("version"));
						userBookVOObj.setPreviousBookVersion(obj_bookListJsonObj.getString("version"));
					}
					if (obj_bookListJsonObj.has("type")) {

						int bookTypeInt = obj_bookListJsonObj.getInt("type");
						if (bookTypeInt == 1) {
							userBookVOObj.setPrepackedBook(false);
						} else if (bookTypeInt == 2) {
							userBookVOObj.setPrepackedBook(true);
						}
					}

					if (obj_bookListJsonObj.has("classList")) {

						JSONArray classListJsonArray = obj_bookListJsonObj.getJSONArray("classList");

						userBookVOObj.setClassJsonList(classListJsonArray.toString());

						ArrayList<IClass> classObj_collection = new ArrayList<IClass>();

						for (int J_COUNT = 0; J_COUNT < classListJsonArray.length(); J_COUNT++) {

							UserClassVO userclass_Obj = new UserClassVO();

							if (classListJsonArray.getJSONObject(J_COUNT).has("classID")) {

								userclass_Obj.setID(classListJsonArray.getJSONObject(J_COUNT).getString("classID"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("roleID")) {

								userclass_Obj.setRoleID(classListJsonArray.getJSONObject(J_COUNT).getString("roleID"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("roleName")) {

								userclass_Obj
										.setRoleName(classListJsonArray.getJSONObject(J_COUNT).getString("roleName"));
							}

							if (classListJsonArray.getJSONObject(J_COUNT).has("suspendData")) {

								userclass_Obj.setSuspendData(
										classListJsonArray.getJSONObject(J_COUNT).getString("suspendData"));
							}

							classObj_collection.add(userclass_Obj);
						}

						if (classObj_collection.size() > 0)
							userBookVOObj.setClassList(classObj_collection);
					}

					if (obj_bookListJsonObj.has("assetType")) {
						userBookVOObj.setBookAssetType(obj_bookListJsonObj.getString("assetType"));
					}
					userBookVOObj.setBookMode(obj_bookListJsonObj.optString(BOOKLIST_BOOK_MODE));
					userBookVOObj.setBookSource(obj_bookListJsonObj.optString(BOOKLIST_BOOK_SOURCE));
					userBookVOObj.setBookFilePath(obj_bookListJsonObj.optString(BOOKLIST_BOOK_FILE_PATH));

					if (obj_bookListJsonObj.has("collectionType")) {
						userBookVOObj.setBookCollectionType(obj_bookListJsonObj.getString("collectionType"));
					}

					if (obj_bookListJsonObj.has("collectionID")) {
						userBookVOObj.setBookCollectionID(obj_bookListJsonObj.getInt("collectionID"));
					} else {
						userBookVOObj.setBookCollectionID((int) userBookVOObj.getBookID());
					}

					if (obj_bookListJsonObj.has("collectionTitle")) {
						userBookVOObj.setBookCollectionTitle(obj_bookListJsonObj.getString("collectionTitle"));
					}

					if (obj_bookListJsonObj.has("collectionThumbnail")) {
						userBookVOObj.setBookCollectionThumbnail(obj_bookListJsonObj.getString("collectionThumbnail"));
					}

					if (obj_bookListJsonObj.has("clientBookMetaData")) {
						JSONObject bookMetaData = obj_bookListJsonObj.getJSONObject("clientBookMetaData");
						if (bookMetaData.has("max-highlight")) {
							userBookVOObj.setMaxHighlight(Integer.parseInt(bookMetaData.getString("max-highlight")));
						}
						if (bookMetaData.has("max-selectable-words")) {
							userBookVOObj.setMaxWords(Integer.parseInt(bookMetaData.getString("max-selectable-words")));
						}
						if (bookMetaData.has("mathkeyboard")) {
							userBookVOObj.setMathkeyboardEnable(bookMetaData.getString("mathkeyboard"));
						}
						if (bookMetaData.has("protractor")) {
							userBookVOObj.setProtractorEnable(bookMetaData.getString("protractor"));
						}
						if (bookMetaData.has("Copyright-Year")) {
							userBookVOObj.setCopyRightYear(bookMetaData.getString("Copyright-Year"));
						}
						if (bookMetaData.has("Series-Title")) {
							userBookVOObj.setSeriesTitle(bookMetaData.getString("Series-Title"));
						}
						if (bookMetaData.has("Lexile-Measure")) {
							userBookVOObj.setLexileMeasure(bookMetaData.getString("Lexile-Measure"));
						}
						if (bookMetaData.has("Interest-Level")) {
							userBookVOObj.setInterestLevel(bookMetaData.getString("Interest-Level"));
						}
						if (bookMetaData.has("Publisher")) {
							userBookVOObj.setPublisherName(bookMetaData.getString("Publisher"));
						}
						if (bookMetaData.has("Pages")) {
							userBookVOObj.setMetaDataPages(bookMetaData.getString("Pages"));
						}

						if (bookMetaData.has("pages")) {
							userBookVOObj.setBookPages(bookMetaData.getInt("pages"));
						}
						if (bookMetaData.has("subject")) {
							userBookVOObj.setBookSubject(bookMetaData.getString("subject"));
						}
						if (bookMetaData.has("direction")) {
							userBookVOObj.setDirection(bookMetaData.getString("direction"));
						}

						if (bookMetaData.has("locale")) {
							userBookVOObj.setLanguage(bookMetaData.getString("locale"));
						}

						if (bookMetaData.has("AR-Level")) {
							userBookVOObj.setARLevel(bookMetaData.getString("AR-Level"));
						}

						if (bookMetaData.has("publication_date")) {
							userBookVOObj.setPublicationDate(bookMetaData.getString("publication_date"));
						}

					}

					// classAssociation is required here as well.
					userBookVOObj.setClassAssociated(jsonArray_bookList.getJSONObject(I_COUNT).getBoolean("classAssociation"));

						if (obj_bookListJsonObj.has("encryption")) {
						userBookVOObj.setBookEncrypt(obj_bookListJsonObj.getBoolean("encryption"));
					}

					if (obj_bookListJsonObj.has("bookCode")) {
						userBookVOObj.setBookCode(Long.parseLong(obj_bookListJsonObj.getString("bookCode")));
					}

					if (obj_bookListJsonObj.has("ebookID")) {
						userBookVOObj.setEbookID(Long.parseLong(obj_bookListJsonObj.getString("ebookID")));
					}

					if (obj_bookListJsonObj.has("hasPreview")) {
						userBookVOObj.setHasPreview(obj_bookListJsonObj.getBoolean("hasPreview"));
					}

					if (obj_bookListJsonObj.has("hasPrint")) {
						userBookVOObj.setHasPrint(obj_bookListJsonObj.getBoolean("hasPrint"));
					}

					if (obj_bookListJsonObj.has("favourite")) {
						userBookVOObj.setFavourite(obj_bookListJsonObj.getString("favourite"));
					}

					if (obj_bookListJsonObj.has("bookActive")) {
						userBookVOObj.setBookActive(obj_bookListJsonObj.getBoolean("bookActive"));
					}

					if (obj_bookListJsonObj.has("testMode")) {
						userBookVOObj.setTestMode(obj_bookListJsonObj.getString("testMode"));
					}

					if (obj_bookListJsonObj.has("reflow")) {
						userBookVOObj.setReflow(obj_bookListJsonObj.getString("reflow"));
					}

					if (obj_bookListJsonObj.has("publisherLogo")) {
						userBookVOObj.setPublisherLogo(obj_bookListJsonObj.getString("publisherLogo"));
					}

					if (obj_bookListJsonObj.has("keywords")) {
						userBookVOObj.setKeywords(obj_bookListJsonObj.getString("keywords"));
					}

					if (obj_bookListJsonObj.has("assignedOn")) {
						userBookVOObj.setAssignedOn(obj_bookListJsonObj.getString("assignedOn"));
					}

					userBookVOObj.setCurrentState(BookState.NOT_STARTED);
					userBookVOObj.setIsRecentlyViewed(false);
					userBookVOObj.setIsFromElasticSearch(false);
					// Applied after reading the favourite field, so the field's value is replaced.
					userBookVOObj.setFavourite("1");

					bookListColl.add(userBookVOObj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bookListColl;
	}


	private void addAndCheckRecentView(ArrayList<IBook> list) {
	}

	private void chechBookforDataAfterForEpub() {
		// The map is created once and only added to, so entries from earlier calls stay.
		if (bookMap == null)
			bookMap = new HashMap<String, Object>();

		ArrayList<IBook> DownloadedBooks = DBController.getInstance(getContext()).getManager()
				.getAllDownloadedBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
		if (DownloadedBooks != null && DownloadedBooks.size() > 0) {
			// A later book replaces an earlier one in the same category, leaving one entry per
			// category.
			for (IBook book : DownloadedBooks) {
				IBook userBook = (IBook) book;
				bookMap.put(userBook.getCategoryName() , userBook);
			}
		}
	}


	/**
	 * After an access code is redeemed, each category in the range with fewer stored books than
	 * its total is requested from item 0 to the stored count plus the page size, so its first
	 * pages come back together with the new books. Example: 12 stored with a page size of 10
	 * requests 0 to 22.
	 */
	private void startFetchingBooksPerCategorySericeAfteraccesscode(ArrayList<IUserCategory> categoryLIst, int from, int to) {
		catRequestHitCount = from;
		// Holds the error message text used by the alerts below.
		String fragmentTag = getResources().getString(R.string.error_in_api_hash1);
		for (int i = from; i < to; i++) {
			if (i < categoryLIst.size() && categoryLIst.get(i) != null) { // Null safe
				String catName = categoryLIst.get(i).getCatagoryName().trim();

				// Stored and expected counts decide whether the category is requested.
				ArrayList<IBook> currentAvailBooksInDBForCategoryList = (ArrayList<IBook>) DBController.getInstance(getContext()).getManager().getAllBooksByCategoryNameANDUserID(UserController.getInstance(getContext()).getUserVO().getUserID(), catName, UserController.getInstance(getContext()).getUserVO().getClientUserType());
				int totalNoOfBooksShouldBe = DBController.getInstance(getContext()).getManager().getTotalNoOfBooksForCategory(UserController.getInstance(getContext()).getUserVO().getUserID(), catName);
				Log.d("flow", "currentAvailBooksInDBForCategoryList" + currentAvailBooksInDBForCategoryList);
				Log.d("flow", "totalNoOfBooksShouldBe" + totalNoOfBooksShouldBe);

				if (currentAvailBooksInDBForCategoryList.size() < totalNoOfBooksShouldBe) {

					// The footer is added only for the range's first category when none is
					// attached.
					if (i == from && footerView == null && mExpandedList != null) {
						LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						footerView = (ViewGroup)vi.inflate(R.layout.footer_progressbar, mExpandedList, false);
						mExpandedList.addFooterView(footerView);
					}


					// An empty page-size resource counts as 0.
					String nofBooksFetchedforOnEachCat = getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory).isEmpty() ? "0" : getContext().getResources().getString(R.string.noofbooks_tobefetched_within_groupcategory);
					int nofBooksFetchedinApiCall = Integer.parseInt(nofBooksFetchedforOnEachCat) + currentAvailBooksInDBForCategoryList.size();
					mServicehandler = new ServiceHandler(getContext(), getContext().getString(R.string.clientid).toString());
					mServicehandler.fetchBooklistAsPerCategory(UserController.getInstance(getContext()).getUserVO().getToken(), catName, 0, nofBooksFetchedinApiCall, getContext().getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException serexception) {
							// Only the first invalid field is read. An empty map gives no entry.
							Map.Entry<String, Integer> entry = serexception.getInvalidFields().isEmpty() ? null : serexception.getInvalidFields().entrySet().iterator().next();
							// Same choice as in regular paging: the session toast shows only when
							// an entry exists and the session flag is set; otherwise the shared
							// handler runs.
							if (entry == null || !Utils.getSharedPreferenceBooleanValue(getContext(), "sessionErrorOccurForBookListService", false))
								requestErrorOccuredWhileFetchingBooksPerCategory(serexception);
							else
								DialogUtils.displayToast(getContext(), Utils.getMessageForError(getContext(), entry.getValue()), 1, Gravity.CENTER);
							// A failed request also counts toward the range, as on the success path.
							catRequestHitCount++;
							setFisrtBunchBookServiceDone(catRequestHitCount, to);
						}

						@Override
						public void requestCompleted(IServiceResponse response) {

							// The counter is stored, advanced and checked before the answer is
							// inspected.
							Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference",String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
							catRequestHitCount++;
							setFisrtBunchBookServiceDone(catRequestHitCount, to);
							if (response == null) {
								DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), fragmentTag, null);
							} else if (response != null && response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST)) {
								BooklistPerCategoryResponse arrayListResponse = (BooklistPerCategoryResponse) response;
								if (arrayListResponse != null && arrayListResponse.getmBookResponse() != null) {
									ArrayList<IBook> userBooks = null;
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(arrayListResponse.getmBookResponse());
										userBooks = getBookListVoBooklistAsPerCategory(jsonObject);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (userBooks != null && userBooks.size() > 0) {
										// Stored under the first book's category name as parent.
										String categpryNameBook = userBooks.get(0).getCategoryName();
										DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(userBooks, categpryNameBook);
										DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), userBooks, false);
										// The All tab is redrawn from a list rebuilt from every
										// stored book.
										if (currentTabosition == 0 && mUsercategoriesColl!=null) {
											ArrayList<IBook> bookcolleexBasedOnCategoryID = DBController.getInstance(getContext()).getManager().updatetedGetAllBooksByUserID(UserController.getInstance(getContext()).getUserVO().getUserID());
											mUsercategoriesColl = (ArrayList<UserCategoryVO>) DBController.getInstance(getContext()).getManager().getAllBooksByCategoryVoOfUserID(categoryLIst,bookcolleexBasedOnCategoryID);
											getCuttrentFragment().refreshCategoryAdapter(mUsercategoriesColl);
										}
									}

								} else {
									DialogUtils.showAlert(new View(getContext()), 1, getContext(), getResources().getString(R.string.api_error_hash), fragmentTag, null);
								}
							}
						}
					});
				} else {
					Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), catRequestHitCount);
					catRequestHitCount++;
					setFisrtBunchBookServiceDone(catRequestHitCount, to);
				}
			} else {
				// Running past the list removes the footer and returns, so the access-code flag
				// below is not cleared on that path.
				if (footerView != null) {
					System.out.println("footer view removed 1");
					mExpandedList.removeFooterView(footerView);
					footerView = null;
				}
				return;
			}
		}
		// Reset the access-code flag once every requested category has been handled
		if(Utils.getSharedPreferenceBooleanValue(getContext(),Constants.FROM_ACCESS_CODE,false)){
			Utils.insertSharedPreferenceBooleanValue(getContext(),Constants.FROM_ACCESS_CODE,false);
		}
	}

	private void getBooksAfterAccessCode() {
		int lastCatRequstSuccessCount = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", String.valueOf(UserController.getInstance(getContext()).getUserVO().getUserID()), 0);
		// Resume index: 0 stays 0, and any other stored value moves to the next category.
		int catRequestHitCount = lastCatRequstSuccessCount==0? 0 :lastCatRequstSuccessCount+1;
		int to = 0;
		int pagCount = Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count)) + catRequestHitCount;
		// Both branches set the end to the full category count, and the fetch below starts at 0.
		// The resume index only decides whether anything runs: stored 5 with 5 categories gives 6,
		// which is not below 5, so nothing is fetched.
		if(usercategoryListWitoutCustomTab.size()<Integer.parseInt(getContext().getResources().getString(R.string.on_scroll_category_pagintion_count))) {
			to = usercategoryListWitoutCustomTab.size();
		}
		else
			to = usercategoryListWitoutCustomTab.size();
		// Marks a range as running before the refetch starts.
		if(catRequestHitCount<usercategoryListWitoutCustomTab.size()) {
			Utils.insertSharedPreferenceBooleanValue(getContext(), "getFirstBunchOfBooksForEachCat", true);
			startFetchingBooksPerCategorySericeAfteraccesscode(usercategoryListWitoutCustomTab, 0, to);
		}
	}

    protected void showAccessCodeDialog() {}

    protected void showSignoutPopup(View view) {}

	protected void updateShelf() {}

	public void updatebookShelf(boolean shouldCall) {}

	/**
	 * Marks a downloaded book as downloaded in the database and stores its
	 * version as the previous book version, then refreshes the shelf adapter.
	 **/
	private class PerformPostDownloadTask extends SafeAsyncTask<UserBookVO, Void, UserBookVO> {
    @Override
    protected UserBookVO doInBackground(UserBookVO... params) {
        // A book in DOWNLOAD_ERROR keeps its previous version; any other state takes the new
        // version as the previous one.
        if (params[0].getCurrentState() != BookState.DOWNLOAD_ERROR) {
            params[0].setPreviousBookVersion(params[0].getUpdatedBookVersion());
        }

        return params[0];
    }

    @Override
    protected void onPostExecute(UserBookVO book) {
        // Runs after the background step; the database writes below mark the book downloaded and
        // store its previous version, whatever its state.
        super.onPostExecute(book);

        // Update current downloadcomplete and after completion set it as
        // Previous book version

        DBController.getInstance(getContext()).getManager().setBookDownloaded(book.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID(), true);
        DBController.getInstance(getContext()).getManager().setBookPreviousVersion(book,UserController.getInstance(getContext()).getUserVO().getUserID());


        if (mCategoryExpandableAdapter != null) {
            // The "innerViewClicked" preference picks whether only the child list is notified or
            // the whole adapter.
            if (Utils.getSharedPreferenceBooleanValue(getContext(), "innerViewClicked", false)) {
                mCategoryExpandableAdapter.notifyChildListAdapter();
            } else {
                mCategoryExpandableAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public int getPriority() {
        return 1;
    }
}

	/**
	 * Sets the given category list on the shelf adapter and notifies it.
	 **/
	private class RefreshAdapter extends AsyncTask<ArrayList<UserCategoryVO>, Void, Void> {
	ArrayList<UserCategoryVO> booksCollPerUserId = null;

	public RefreshAdapter(ArrayList<UserCategoryVO> booksCollPerUserId) {

	    this.booksCollPerUserId = booksCollPerUserId;
	}

	@Override
	protected Void doInBackground(ArrayList<UserCategoryVO>... params) {
	    // Sets the passed list on the adapter and notifies it; the list stored by the constructor
	    // is not read.
	    mCategoryExpandableAdapter.setData(params[0], getContext());
	    mCategoryExpandableAdapter.notifyDataSetChanged();

	    return null;
	}
    }

    private void onShelfUpdatedDelegate() {}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	// Returning false leaves every editor action to the default handling.
	return false;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		

	}

	@Override
	public void onClick(DrawableClickListener.DrawablePosition target) {

	}

	public void downloadIntrrupted(IDownloadable bookVO) {
	
		
	}

}
