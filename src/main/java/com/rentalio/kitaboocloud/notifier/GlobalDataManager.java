/*
 * Keeps one shared store, created on first use by getInstance, that the shelf screens read and
 * write instead of passing values to each other directly. Most members are plain fields with a
 * getter and setter. The list and the two maps are final and handed out as the live objects, so
 * callers fill and clear them in place rather than replacing them. updateFavorite is the one
 * method with logic: it writes the favourite flag on the given book, on every copy of that book in
 * the category rows, and in the database.
 */
package com.rentalio.kitaboocloud.notifier;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bookshelf state shared between the shelf screens: the client theme, the category rows on show,
 * the tab fragments by category name, books being downloaded from collections, and the flags the
 * screens pass to each other.
 */
public class GlobalDataManager {
	private static GlobalDataManager sInstance;

	private ThemeParent mTheme;
	/**
	 * getCateList returns this same object, so the shelf edits it in place; updateFavorite walks
	 * these rows to find copies of a book.
	 */
	private final ArrayList<UserCategoryVO> mCateList = new ArrayList<UserCategoryVO>();
	/**
	 * Keyed by category name: a second add under the same name replaces the earlier fragment, and
	 * a name never added gives null from getFragmentInstance.
	 */
	private final HashMap<String, Fragment> mFragments = new HashMap<String, Fragment>();
	/**
	 * Keyed by book ID; getCollectionbookdownloading returns this live map, so entries are added
	 * and removed by callers.
	 */
	private final HashMap<Long, UserBookVO> mCollectionBookDownloading = new HashMap<Long, UserBookVO>();
	/**
	 * Set through setCurrentDownloadingBook and read through getBookDao; null until first set.
	 */
	private UserBookVO mBookDao;
	private DownloadListener mDownloadListener;
	private int mCurrentTabPosition;
	/**
	 * 0 and "" until an analytics user and class are set.
	 */
	private long mCurrentActivatedAnalyticUserId;
	private String mCurrentActivatedAnalyticClassid = "";
	private String mSelectedLanguage = "";
	private int mLanguageSelectedPosition;
	private boolean mCollMobilePreviewOpen;
	private boolean mCurrentSelectedBookLaunched;
	private boolean mDownloadAllClicked;
	private boolean mFetchAllBookRequired;
	private boolean mFetchAllCategoryAfterUpdateRequired;
	private boolean mLtiFirstLaunch;
	private boolean mNoCategoriesFound;
	private boolean mSearchItemClicked;
	private boolean mWebViewClosedAfterTokenReceived;
	private boolean mBookClicked;
	private boolean mBookDescriptionScrolling;
	private boolean mSignedOutFromApp;
	private boolean mAnyPopupVisible;

	/**
	 * Synchronized so concurrent first calls still share one instance and see the same fields.
	 */
	public static synchronized GlobalDataManager getInstance() {
		if (sInstance == null)
			sInstance = new GlobalDataManager();
		return sInstance;
	}

	public ThemeParent getTheme() {
		return mTheme;
	}

	public void setTheme(ThemeParent theme) {
		mTheme = theme;
	}

	/** The category rows of the shelf now on show. */
	public ArrayList<UserCategoryVO> getCateList() {
		return mCateList;
	}

	public void addFragmentInstance(String categoryName, Fragment fragment) {
		mFragments.put(categoryName, fragment);
	}

	public Fragment getFragmentInstance(String categoryName) {
		return mFragments.get(categoryName);
	}

	/**
	 * Returns the same map that addFragmentInstance fills, so removing an entry here also hides it
	 * from getFragmentInstance.
	 */
	public HashMap<String, Fragment> getStoreFragmentInstance() {
		return mFragments;
	}

	/** Books of a collection being downloaded, by book ID. */
	public HashMap<Long, UserBookVO> getCollectionbookdownloading() {
		return mCollectionBookDownloading;
	}

	public void setCurrentDownloadingBook(UserBookVO book) {
		mBookDao = book;
	}

	public UserBookVO getBookDao() {
		return mBookDao;
	}

	/**
	 * Marks ("1") or unmarks ("0") the book as the signed-in user's favourite: on the book, on the
	 * same book in the rows on show, and in the database.
	 */
	public void updateFavorite(Context context, IBook book, String favourite) {
		// The given book is updated first, so it gets the flag even when it sits in none of the
		// rows on show.
		book.setFavourite(favourite);
		for (UserCategoryVO row : mCateList) {
			for (UserBookVO each : row.getCategoryBooks()) {
				// Matched by ID, not by object, because a row can hold its own object for the same
				// book; every match is set, so a book shown in three rows changes in all three.
				if (each.getBookID() == book.getBookID())
					each.setFavourite(favourite);
			}
		}
		// Written as "1".equals so a null favourite takes the else path instead of throwing. Only
		// "1" reaches updateBookAsFavourite; "0", null or any other string goes to
		// updateBookAsUnFavourite, though the book objects keep the string as given.
		if ("1".equals(favourite))
			DBController.getInstance(context).getManager().updateBookAsFavourite(book.getBookID());
		else
			DBController.getInstance(context).getManager().updateBookAsUnFavourite(book.getBookID());
	}

	public DownloadListener getDownloadListener() {
		return mDownloadListener;
	}

	public void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	public int getCurrenttabPosition() {
		return mCurrentTabPosition;
	}

	public void setCurrenttabPosition(int position) {
		mCurrentTabPosition = position;
	}

	public long getCurrentActivatedAnalyticUserId() {
		return mCurrentActivatedAnalyticUserId;
	}

	public void setCurrentActivatedAnalyticUserId(long userId) {
		mCurrentActivatedAnalyticUserId = userId;
	}

	public String getCurrentActivatedAnalyticClassid() {
		return mCurrentActivatedAnalyticClassid;
	}

	public void setCurrentActivatedAnalyticClassid(String classId) {
		mCurrentActivatedAnalyticClassid = classId;
	}

	public String getSelectedLanguage() {
		return mSelectedLanguage;
	}

	public void setSelectedLanguage(String language) {
		mSelectedLanguage = language;
	}

	public void setLanguageSelectedPosition(int position) {
		mLanguageSelectedPosition = position;
	}

	public boolean isCollMobilePreviewOpen() {
		return mCollMobilePreviewOpen;
	}

	public void setCollMobilePreviewOpen(boolean open) {
		mCollMobilePreviewOpen = open;
	}

	public boolean isCurrentSelectedBookLaunched() {
		return mCurrentSelectedBookLaunched;
	}

	public void setCurrentSelectedBookLaunch(boolean launched) {
		mCurrentSelectedBookLaunched = launched;
	}

	public boolean isDownloadAllclicked() {
		return mDownloadAllClicked;
	}

	public void setDownloadAllClicked(boolean clicked) {
		mDownloadAllClicked = clicked;
	}

	public boolean isFetchAllBookRequired() {
		return mFetchAllBookRequired;
	}

	public void setFetchAllBookRequired(boolean required) {
		mFetchAllBookRequired = required;
	}

	public boolean isFetchAllCategoryAfterUpdateRequired() {
		return mFetchAllCategoryAfterUpdateRequired;
	}

	public void setFetchAllCategoryAfterUpdateRequired(boolean required) {
		mFetchAllCategoryAfterUpdateRequired = required;
	}

	public boolean isLtifirstlaunch() {
		return mLtiFirstLaunch;
	}

	public void setLtifirstlaunch(boolean firstLaunch) {
		mLtiFirstLaunch = firstLaunch;
	}

	public boolean isNoCategoriesFound() {
		return mNoCategoriesFound;
	}

	public boolean isSearchItemClicked() {
		return mSearchItemClicked;
	}

	public void setSearchItemClicked(boolean clicked) {
		mSearchItemClicked = clicked;
	}

	public boolean isWebViewClosedAfterTokenReceived() {
		return mWebViewClosedAfterTokenReceived;
	}

	public void setWebViewClosedAfterTokenReceived(boolean closed) {
		mWebViewClosedAfterTokenReceived = closed;
	}

	public void setIsBookClicked(boolean clicked) {
		mBookClicked = clicked;
	}

	public void setmBookDescriptionScrolling(boolean scrolling) {
		mBookDescriptionScrolling = scrolling;
	}

	public void setSignedOutFromApp(boolean signedOut) {
		mSignedOutFromApp = signedOut;
	}

	public void setAnyPopupVisible(boolean visible) {
		mAnyPopupVisible = visible;
	}

	/** The user token the web sign-in brought as a deep link (kept in Constants.CUSTOME_URL_TOKEN). */
	public static String getCustomeUrlToken() {
		// Read from Constants on each call; no copy of the token is held here.
		return com.rentalio.kitaboo.constants.Constants.CUSTOME_URL_TOKEN;
	}

	/** The statistics screen that the student picker reports to, and the name of the student picked last. */
	private com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback mAnalyticCallback;
	private String mCurrentUserName = "";

	public com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback getAnalyticCallback() {
		return mAnalyticCallback;
	}

	public void setAnalyticCallback(com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback callback) {
		mAnalyticCallback = callback;
	}

	public String getCurrentUserName() {
		return mCurrentUserName;
	}

	public void setCurrentUserName(String name) {
		mCurrentUserName = name;
	}
}
