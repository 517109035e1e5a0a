package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rentalio.database.datamodel.JWTokenResponseVO;
import com.rentalio.database.datamodel.RefreshCollectionVo;
import com.rentalio.database.helper.BookShelfDBHelper;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the bookshelf database for the screens: the signed-in user, categories, books
 * and the user's flags on each book. UGC rows live in the reader's DatabaseManager; the UGC sync
 * calls here hand on to it.
 */
public class BookShelfDBManager {

	private static final String SOURCE_SHELF = "shelf";
	private static final String SOURCE_RECENT = "recent";
	private static final String SOURCE_SEARCH = "search";

	private final Context mContext;
	private final BookShelfDBHelper mHelper;
	/** Books are stored whole; class and collection lists are kept as JSON text on the book. */
	private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getName().equals("mClassList") || f.getName().equals("mBookCollections");
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	public BookShelfDBManager(Context context) {
		mContext = context;
		mHelper = new BookShelfDBHelper(context);
	}

	/** Opens (and on first run creates) the database. */
	public void initBookshelfDB(Context context) {
		mHelper.getWritableDatabase();
	}

	private SQLiteDatabase db() {
		return mHelper.getWritableDatabase();
	}

	private static String[] args(Object... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++)
			out[i] = String.valueOf(values[i]);
		return out;
	}

	// Users and session

	/** Stores the user who just signed in and marks them as the signed-in one; returns the user ID. */
	public long insertUser(IUser user) {
		ContentValues values = new ContentValues();
		values.put("UserID", user.getUserID());
		values.put("UserName", user.getUserName());
		values.put("Password", user.getPassword());
		values.put("Token", user.getToken());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		values.put("DisplayName", user.getDisplayName());
		values.put("EMail", user.getEMail());
		values.put("ClientID", user.getClientID());
		values.put("ClientAuth", user.getClientAuth());
		values.put("RoleName", user.getRoleName());
		values.put("ProfilePic", user.getProfilePic());
		values.put("ClientUserType", user.getClientUserType());
		values.put("StartDate", user.getStartDate());
		values.put("ExpiryDate", user.getExpiryDate());
		if (user instanceof UserVO)
			values.put("LoginTime", ((UserVO) user).getLoginTime());
		values.put("IsLogin", 1);
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Only one user is signed in at a time; help-seen flags of a returning user are kept.
			db.execSQL("UPDATE Users SET IsLogin = 0");
			int updated = db.update("Users", values, "UserID = ?", args(user.getUserID()));
			if (updated == 0)
				db.insertOrThrow("Users", null, values);
			db.setTransactionSuccessful();
			return user.getUserID();
		} finally {
			db.endTransaction();
		}
	}

	public void updateUserToken(IUser user) {
		ContentValues values = new ContentValues();
		values.put("Token", user.getToken());
		db().update("Users", values, "UserID = ?", args(user.getUserID()));
	}

	public boolean isCheckLogin() {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM Users WHERE IsLogin = 1", null);
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** The signed-in user, or null when nobody is signed in. */
	public UserVO getLogInUserVO() {
		return readUser("SELECT * FROM Users WHERE IsLogin = 1 LIMIT 1", null);
	}

	/** A user who signed in on this device before, found by user name or e-mail. */
	public IUser getLoggedUserByEmailID(String emailID) {
		return readUser("SELECT * FROM Users WHERE UserName = ? COLLATE NOCASE OR EMail = ? COLLATE NOCASE LIMIT 1",
				args(emailID, emailID));
	}

	private UserVO readUser(String sql, String[] selectionArgs) {
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			if (!c.moveToFirst())
				return null;
			UserVO user = new UserVO();
			user.setUserID(c.getLong(c.getColumnIndexOrThrow("UserID")));
			user.setUserName(str(c, "UserName"));
			user.setUserPassword(str(c, "Password"));
			user.setToken(str(c, "Token"));
			user.setFirstName(str(c, "FirstName"));
			user.setLastName(str(c, "LastName"));
			user.setDisplayName(str(c, "DisplayName"));
			user.setEMail(str(c, "EMail"));
			user.setClientID(str(c, "ClientID"));
			user.setClientAuthToken(str(c, "ClientAuth"));
			user.setRoleName(str(c, "RoleName"));
			user.setProfilePic(str(c, "ProfilePic"));
			user.setClientUserType(str(c, "ClientUserType"));
			user.setStartdate(c.getString(c.getColumnIndexOrThrow("StartDate")));
			user.setExpiryDate(c.getString(c.getColumnIndexOrThrow("ExpiryDate")));
			user.setLoginTime(c.getLong(c.getColumnIndexOrThrow("LoginTime")));
			return user;
		} finally {
			c.close();
		}
	}

	private static String str(Cursor c, String column) {
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}

	/** Signs the user out: the row stays (for offline sign-in and help flags), the token goes. */
	public void logoutUserByID(long userID) {
		ContentValues values = new ContentValues();
		values.put("IsLogin", 0);
		values.put("Token", "");
		db().update("Users", values, "UserID = ?", args(userID));
	}

	public void logoutAllUsers() {
		ContentValues values = new ContentValues();
		values.put("IsLogin", 0);
		values.put("Token", "");
		db().update("Users", values, null, null);
	}

	public boolean isBookShelfHelpScreenSeen(long userID) {
		return userFlag(userID, "IsBookShelfSeen");
	}

	public boolean isBookPlayerHelpScreenSeen(long userID) {
		return userFlag(userID, "IsBookPlayerSeen");
	}

	/** Marks a help overlay as seen by the user: column is the Users flag, IsBookShelfSeen or IsBookPlayerSeen. */
	public void setHelpScreenSeen(long userID, String column) {
		ContentValues values = new ContentValues();
		values.put(column, 1);
		db().update("Users", values, "UserID = ?", args(userID));
	}

	private boolean userFlag(long userID, String column) {
		Cursor c = db().rawQuery("SELECT " + column + " FROM Users WHERE UserID = ?", args(userID));
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	// JWT details and settings

	public void insertJWTokenDetails(JWTokenResponseVO vo) {
		ContentValues values = new ContentValues();
		values.put("ID", 1);
		values.put("UserType", vo.getUserType());
		values.put("ReadingMode", vo.getReaderReadingMode());
		values.put("ScrollingMode", vo.getReaderScrollingMode());
		values.put("NightMode", vo.getReaderNightMode());
		values.put("PageMode", vo.getReaderPageMode());
		db().insertWithOnConflict("JWToken", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public JWTokenResponseVO getJWTokenDetails() {
		Cursor c = db().rawQuery("SELECT * FROM JWToken WHERE ID = 1", null);
		try {
			if (!c.moveToFirst())
				return null;
			JWTokenResponseVO vo = new JWTokenResponseVO();
			vo.setUserType(str(c, "UserType"));
			vo.setReaderReadingMode(str(c, "ReadingMode"));
			vo.setReaderScrollingMode(str(c, "ScrollingMode"));
			vo.setReaderNightMode(str(c, "NightMode"));
			vo.setReaderPageMode(str(c, "PageMode"));
			return vo;
		} finally {
			c.close();
		}
	}

	public void deleteJWTokenDetails() {
		db().delete("JWToken", null, null);
	}

	/** The user's stored settings; defaults when none were stored. */
	public UserSettingVO getUserSettings(long userID) {
		Cursor c = db().rawQuery("SELECT SettingsData FROM UserSettings WHERE UserID = ?", args(userID));
		try {
			return UserSettingVO.fromJson(c.moveToFirst() ? c.getString(0) : null);
		} finally {
			c.close();
		}
	}

	/** Stores the audio-mute switch the server confirmed. */
	public void updateUserSetting(long userID, boolean isAudioMute) {
		UserSettingVO settings = getUserSettings(userID);
		settings.setIsAudioMute(isAudioMute);
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("SettingsData", settings.toJson());
		db().insertWithOnConflict("UserSettings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isOldBookshelf(long userID) {
		return getUserSettings(userID).getIsmOldBookShelfEnable();
	}

	// Categories

	public long insertCategory(String categoryName, long userID) {
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("CategoryName", categoryName);
		return db().insertWithOnConflict("Categories", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Stores the categories and sub-categories the server lists for the user. */
	public void insertCategories(List<? extends IUserCategory> categories, long userID, String clientUserType) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (IUserCategory category : categories) {
				ContentValues values = new ContentValues();
				values.put("UserID", userID);
				values.put("CategoryName", category.getCatagoryName());
				values.put("ClientUserType", clientUserType == null ? "" : clientUserType);
				String parent = "";
				if (category instanceof UserCategoryVO) {
					parent = ((UserCategoryVO) category).getParentCategoryName();
					values.put("NumberOfBooks", ((UserCategoryVO) category).getNumberOfBooks());
				}
				values.put("ParentCategoryName", parent);
				int updated = db.update("Categories", values, "UserID = ? AND CategoryName = ? AND ParentCategoryName = ?",
						args(userID, category.getCatagoryName(), parent));
				if (updated == 0)
					db.insert("Categories", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Top-level categories of the user (all users' when userID is -1), in the order stored. */
	public ArrayList<IUserCategory> getCategoriesForUser(long userID, String clientUserType) {
		String sql = "SELECT CategoryID, CategoryName, NumberOfBooks FROM Categories WHERE ParentCategoryName = ''"
				+ (userID == -1 ? "" : " AND UserID = ?") + " ORDER BY CategoryID";
		return readCategories(sql, userID == -1 ? null : args(userID));
	}

	/** The category's sub-categories, each as the category's name with the sub-category's own. */
	public ArrayList<IUserCategory> getSubCategoriesForUser(long userID, String categoryName, String clientUserType) {
		ArrayList<IUserCategory> list = readCategories("SELECT CategoryID, CategoryName, NumberOfBooks FROM Categories"
				+ " WHERE UserID = ? AND ParentCategoryName = ? ORDER BY CategoryID", args(userID, categoryName));
		for (IUserCategory row : list) {
			((UserCategoryVO) row).setSubCategoryName(row.getCatagoryName());
			((UserCategoryVO) row).setCategoryName(categoryName);
		}
		return list;
	}

	/** The id of the user's top-level category of that name, stored first when it is new. */
	public long getDefaultCategoryID(String categoryName, long userID, String clientUserType) {
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("CategoryName", categoryName);
		values.put("ClientUserType", clientUserType == null ? "" : clientUserType);
		db().insertWithOnConflict("Categories", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		Cursor c = db().rawQuery("SELECT CategoryID FROM Categories WHERE UserID = ? AND CategoryName = ?"
				+ " AND ParentCategoryName = ''", args(userID, categoryName));
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/** Files a stored book under the category of that id. */
	public void insertCategoryBookMapping(long categoryID, long bookID) {
		db().execSQL("UPDATE Books SET CategoryName = (SELECT CategoryName FROM Categories WHERE CategoryID = ?)"
				+ " WHERE BookID = ? AND EXISTS (SELECT 1 FROM Categories WHERE CategoryID = ?)",
				new Object[] { categoryID, bookID, categoryID });
	}

	private ArrayList<IUserCategory> readCategories(String sql, String[] selectionArgs) {
		ArrayList<IUserCategory> list = new ArrayList<IUserCategory>();
		Cursor c = db().rawQuery(sql, selectionArgs);
		try {
			while (c.moveToNext()) {
				UserCategoryVO vo = new UserCategoryVO();
				vo.setCategoryId(c.getLong(0));
				vo.setCategoryName(c.getString(1));
				vo.setNumberOfBooks(c.getInt(2));
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The total the server reported for the category (more may exist than are stored). */
	public int getTotalNoOfBooksForCategory(long userID, String categoryName) {
		Cursor c = db().rawQuery("SELECT NumberOfBooks FROM Categories WHERE UserID = ? AND CategoryName = ?"
				+ " AND ParentCategoryName = ''", args(userID, categoryName));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public int getTotalNoOfBooksForSubCategory(long userID, String categoryName, String subCategoryName,
			String clientUserType) {
		Cursor c = db().rawQuery("SELECT NumberOfBooks FROM Categories WHERE UserID = ? AND CategoryName = ?"
				+ " AND ParentCategoryName = ?", args(userID, subCategoryName, categoryName));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	// Books

	/**
	 * Stores shelf books; parentName is the collection the books belong to ("" for none). A book
	 * stored earlier from the recently viewed list becomes a shelf book.
	 */
	public void insertBooksWithBookParentCategoryName(List<? extends IBook> books, String parentName) {
		insertBooks(books, parentName, SOURCE_SHELF);
	}

	/** Stores books known from the recently viewed list, without placing them on the shelf. */
	public void insertRecentlyViewedBooks(List<? extends IBook> books) {
		insertBooks(books, null, SOURCE_RECENT);
	}

	private void insertBooks(List<? extends IBook> books, String parentName, String source) {
		if (books == null)
			return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (IBook book : books) {
				if (!(book instanceof UserBookVO))
					continue;
				ContentValues values = new ContentValues();
				values.put("BookID", book.getBookID());
				values.put("BookData", mGson.toJson(book));
				values.put("CategoryName", nz(book.getCategoryName()));
				values.put("SubCategoryName", nz(book.getSubCategoryName()));
				values.put("CollectionID", book.getBookCollectionID());
				if (parentName != null)
					values.put("ParentCategoryName", parentName);
				// A book found by a search is not placed on the shelf by being stored.
				String bookSource = ((UserBookVO) book).isFromElasticSearch() ? SOURCE_SEARCH : source;
				if (SOURCE_SHELF.equals(bookSource)) {
					values.put("Source", SOURCE_SHELF);
					if (db.update("Books", values, "BookID = ?", args(book.getBookID())) == 0)
						db.insert("Books", null, values);
				} else {
					// A shelf book keeps its shelf placement; only its data is refreshed.
					values.remove("CategoryName");
					values.remove("SubCategoryName");
					values.remove("CollectionID");
					if (db.update("Books", values, "BookID = ?", args(book.getBookID())) == 0) {
						values.put("CategoryName", nz(book.getCategoryName()));
						values.put("SubCategoryName", nz(book.getSubCategoryName()));
						values.put("Source", bookSource);
						db.insert("Books", null, values);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String nz(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Links the books to the user. With isRecentlyViewed the books come from the server's
	 * recently viewed list, so they are marked viewed (at their time stamp) and already synced.
	 * Favourite state follows the server's flag on each book. A book linked for the first time
	 * keeps the previous version it was fetched with, so it shows no pending update.
	 */
	public void insertUserBookMapping(long userID, List<? extends IBook> books, boolean isRecentlyViewed) {
		if (books == null)
			return;
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (IBook book : books) {
				ContentValues values = new ContentValues();
				values.put("UserID", userID);
				values.put("BookID", book.getBookID());
				values.put("PreviousVersion", nz(book.getPreviousBookVersion()));
				db.insertWithOnConflict("UsersAndBooksMapping", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				ContentValues update = new ContentValues();
				String favourite = book.isFavourite();
				if (favourite != null && !favourite.isEmpty())
					update.put("IsFavourite", isTrue(favourite) ? 1 : 0);
				if (isRecentlyViewed) {
					update.put("IsRecentlyViewed", 1);
					update.put("RecentlyViewedTime", nz(book.getRecentlyViewTimeStamp()));
					update.put("IsRecentlyViewedSynced", 1);
				}
				if (update.size() > 0)
					db.update("UsersAndBooksMapping", update, "UserID = ? AND BookID = ?", args(userID, book.getBookID()));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static boolean isTrue(String flag) {
		return flag.equalsIgnoreCase("1") || flag.equalsIgnoreCase("true");
	}

	public void removeUserBookMapping(long userID, List<? extends IBook> books) {
		for (IBook book : books)
			db().delete("UsersAndBooksMapping", "UserID = ? AND BookID = ?", args(userID, book.getBookID()));
	}

	/** Removes the book from the user's shelf category; the book stays for other users. */
	public void deleteBookFromCategoryBookMappingTable(long bookID, long userID, long categoryID) {
		db().delete("UsersAndBooksMapping", "UserID = ? AND BookID = ?", args(userID, bookID));
	}

	/** How many users have this book on their shelf; its files are shared by all of them. */
	public int getBookMapingCount(long bookID) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM UsersAndBooksMapping WHERE BookID = ?", args(bookID));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private static final String BOOK_SELECT = "SELECT b.BookData, m.IsFavourite, m.IsRecentlyViewed,"
			+ " m.RecentlyViewedTime, m.IsDownloaded, m.PreviousVersion, m.IsUgcChanged"
			+ " FROM UsersAndBooksMapping m JOIN Books b ON b.BookID = m.BookID WHERE m.UserID = ?";

	private ArrayList<IBook> readBooks(String where, String order, String... selectionArgs) {
		ArrayList<IBook> list = new ArrayList<IBook>();
		Cursor c = db().rawQuery(BOOK_SELECT + where + (order == null ? " ORDER BY b.rowid" : order), selectionArgs);
		try {
			while (c.moveToNext())
				list.add(readBook(c));
		} finally {
			c.close();
		}
		return list;
	}

	private UserBookVO readBook(Cursor c) {
		UserBookVO book = mGson.fromJson(c.getString(0), UserBookVO.class);
		book.setFavourite(c.getInt(1) == 1 ? "true" : "false");
		book.setIsRecentlyViewed(c.getInt(2) == 1);
		book.setRecentlyViewTimeStamp(c.getString(3));
		book.setBookDownloaded(c.getInt(4) == 1);
		book.setPreviousBookVersion(c.getString(5));
		book.setUgcChangedStatus(c.getInt(6) == 1);
		book.setClassList(parseClassList(book.getClassJsonList()));
		return book;
	}

	private static ArrayList<IClass> parseClassList(String json) {
		ArrayList<IClass> classes = new ArrayList<IClass>();
		if (json == null || json.isEmpty())
			return classes;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				UserClassVO vo = new UserClassVO();
				vo.setID(object.optString("classID", null));
				vo.setRoleID(object.optString("roleID", null));
				vo.setRoleName(object.optString("roleName", null));
				vo.setSuspendData(object.optString("suspendData", null));
				classes.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classes;
	}

	public ArrayList<IBook> getAllBooksByUserID(long userID) {
		return readBooks("", null, String.valueOf(userID));
	}

	/** The user's shelf books (those of the shelf's categories). */
	public ArrayList<IBook> updatetedGetAllBooksByUserID(long userID) {
		return readBooks(" AND b.Source = '" + SOURCE_SHELF + "'", null, String.valueOf(userID));
	}

	public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long userID, String categoryName, String clientUserType) {
		return readBooks(" AND b.Source = '" + SOURCE_SHELF + "' AND b.CategoryName = ?", null, String.valueOf(userID),
				nz(categoryName));
	}

	public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID, String categoryName,
			String subCategoryName, String clientUserType) {
		return readBooks(" AND b.Source = '" + SOURCE_SHELF + "' AND b.CategoryName = ? AND b.SubCategoryName = ?", null,
				String.valueOf(userID), nz(categoryName), nz(subCategoryName));
	}

	/**
	 * The category's books fetched for the shelf (not those known only from the recently viewed
	 * list or a search), limited to one collection when a title is given ("" for all).
	 */
	public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long userID,
			String categoryName, String collectionTitle) {
		return readBooks(" AND b.Source = '" + SOURCE_SHELF + "' AND b.CategoryName = ? AND (? = '' OR b.ParentCategoryName = ?)",
				null, String.valueOf(userID), nz(categoryName), nz(collectionTitle), nz(collectionTitle));
	}

	/**
	 * The books stored under one collection (its parent name). A collection's next page is stored
	 * under the collection, whatever its books' categories, so they count towards it.
	 */
	public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long userID, String categoryName,
			String collectionTitle) {
		return readBooks(" AND b.ParentCategoryName = ?", null, String.valueOf(userID), nz(collectionTitle));
	}

	public UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID) {
		ArrayList<IBook> list = readBooks(" AND m.BookID = ?", null, String.valueOf(userID), String.valueOf(bookID));
		return list.isEmpty() ? null : (UserBookVO) list.get(0);
	}

	/** The user's book with this book ID or, failing that, this ebook ID. */
	public IBook getBooksByUserAndBookID(long userID, long bookID) {
		IBook book = getAllBooksByUserIDAndBookId(userID, bookID);
		if (book != null)
			return book;
		for (IBook each : getAllBooksByUserID(userID)) {
			if (each.getEbookID() == bookID)
				return each;
		}
		return null;
	}

	public ArrayList<IBook> getAllDownloadedBooksByUserID(long userID) {
		return readBooks(" AND m.IsDownloaded = 1", null, String.valueOf(userID));
	}

	public boolean getBookDownloadStatus(long userID, long bookID) {
		Cursor c = db().rawQuery("SELECT IsDownloaded FROM UsersAndBooksMapping WHERE UserID = ? AND BookID = ?",
				args(userID, bookID));
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	public void setBookDownloaded(long bookID, long userID, boolean isDownloaded) {
		ContentValues values = new ContentValues();
		values.put("IsDownloaded", isDownloaded ? 1 : 0);
		db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, bookID));
	}

	/** Records the version now on disk, so a newer server version shows as an update. */
	public void setBookPreviousVersion(IBook book, long userID) {
		ContentValues values = new ContentValues();
		values.put("PreviousVersion", nz(book.getPreviousBookVersion()));
		db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, book.getBookID()));
	}

	public void setBookUgcChangedStatus(long bookID, long userID, boolean isChanged) {
		ContentValues values = new ContentValues();
		values.put("IsUgcChanged", isChanged ? 1 : 0);
		db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, bookID));
	}

	public void setLastVisitedPageID(int pageID, int userID, int bookID) {
		ContentValues values = new ContentValues();
		values.put("LastVisitedPageID", pageID);
		db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, bookID));
	}

	/** Removes the user's UGC of a deleted book from the reader's tables. */
	public void deleteBookUgcDataAfterBookDelete(long userID, long bookID) {
		DatabaseManager.getInstance(mContext).deleteBookUGC(userID, bookID);
	}

	// Favourites (of the signed-in user)

	public void updateBookAsFavourite(long bookID) {
		setFavourite(bookID, 1);
	}

	public void updateBookAsUnFavourite(long bookID) {
		setFavourite(bookID, 0);
	}

	private void setFavourite(long bookID, int favourite) {
		UserVO user = getLogInUserVO();
		if (user == null)
			return;
		ContentValues values = new ContentValues();
		values.put("IsFavourite", favourite);
		db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(user.getUserID(), bookID));
	}

	/** 1 when the signed-in user marked the book favourite, else 0. */
	public int getBookFavouriteState(long bookID) {
		UserVO user = getLogInUserVO();
		if (user == null)
			return 0;
		Cursor c = db().rawQuery("SELECT IsFavourite FROM UsersAndBooksMapping WHERE UserID = ? AND BookID = ?",
				args(user.getUserID(), bookID));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public ArrayList<IBook> getAllFavouriteBookList(long userID) {
		return readBooks(" AND m.IsFavourite = 1", null, String.valueOf(userID));
	}

	// Recently viewed

	/** Newest first. */
	public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID) {
		return readBooks(" AND m.IsRecentlyViewed = 1", " ORDER BY m.RecentlyViewedTime DESC", String.valueOf(userID));
	}

	/** Books viewed on this device whose session history has not reached the server yet. */
	public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID) {
		return readBooks(" AND m.IsRecentlyViewed = 1 AND m.IsRecentlyViewedSynced = 0",
				" ORDER BY m.RecentlyViewedTime DESC", String.valueOf(userID));
	}

	/** Marks the books viewed at their time stamps; isSynced tells whether the server knows. */
	public void updateRecentlyViewSyncStatusIntoUserMapping(long userID, List<? extends IBook> books, boolean isSynced) {
		if (books == null)
			return;
		for (IBook book : books) {
			ContentValues values = new ContentValues();
			values.put("IsRecentlyViewed", 1);
			if (book.getRecentlyViewTimeStamp() != null && !book.getRecentlyViewTimeStamp().isEmpty())
				values.put("RecentlyViewedTime", book.getRecentlyViewTimeStamp());
			values.put("IsRecentlyViewedSynced", isSynced ? 1 : 0);
			db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, book.getBookID()));
		}
	}

	// Shelf rows

	/** One entry per category with all of its books. */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(List<? extends IUserCategory> categories,
			List<? extends IBook> books) {
		ArrayList<UserCategoryVO> result = new ArrayList<UserCategoryVO>();
		for (IUserCategory category : categories) {
			UserCategoryVO vo = categoryVO(category);
			for (IBook book : books) {
				if (category.getCatagoryName().equals(book.getCategoryName()) && book instanceof UserBookVO)
					vo.getCategoryBooks().add((UserBookVO) book);
			}
			result.add(vo);
		}
		return result;
	}

	/** One entry per sub-category of the category with its books. */
	public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(String categoryName,
			List<? extends IBook> books, List<? extends IUserCategory> subCategories) {
		ArrayList<UserCategoryVO> result = new ArrayList<UserCategoryVO>();
		for (IUserCategory subCategory : subCategories) {
			UserCategoryVO vo = categoryVO(subCategory);
			vo.setCategoryName(categoryName);
			vo.setSubCategoryName(subCategory.getSubCategoryName());
			for (IBook book : books) {
				if (subCategory.getSubCategoryName().equals(book.getSubCategoryName()) && book instanceof UserBookVO)
					vo.getCategoryBooks().add((UserBookVO) book);
			}
			result.add(vo);
		}
		return result;
	}

	/** Each category's books in rows of booksInRow; every row carries its category's name and id. */
	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(List<? extends IUserCategory> categories,
			List<? extends IBook> books, int booksInRow) {
		ArrayList<UserCategoryVO> result = new ArrayList<UserCategoryVO>();
		for (UserCategoryVO category : getAllBooksByCategoryVoOfUserID(categories, books))
			result.addAll(rows(category.getCatagoryName(), category.getCategoryId(), category.getCategoryBooks(), booksInRow));
		return result;
	}

	public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(List<? extends IBook> books,
			int booksInRow) {
		return rows("", 0, books, booksInRow);
	}

	public ArrayList<UserCategoryVO> getFavouriteBooklist(List<? extends IBook> books, int booksInRow) {
		return rows("", 0, books, booksInRow);
	}

	private static ArrayList<UserCategoryVO> rows(String name, long id, List<? extends IBook> books, int booksInRow) {
		ArrayList<UserCategoryVO> rows = new ArrayList<UserCategoryVO>();
		int perRow = Math.max(1, booksInRow);
		UserCategoryVO row = null;
		for (IBook book : books) {
			if (!(book instanceof UserBookVO))
				continue;
			if (row == null || row.getCategoryBooks().size() == perRow) {
				row = new UserCategoryVO();
				row.setCategoryName(name);
				row.setCategoryId(id);
				row.setNumberOfBooks(books.size());
				rows.add(row);
			}
			row.getCategoryBooks().add((UserBookVO) book);
		}
		return rows;
	}

	private static UserCategoryVO categoryVO(IUserCategory category) {
		UserCategoryVO vo = new UserCategoryVO();
		vo.setCategoryId(category.getCategoryId());
		vo.setCategoryName(category.getCatagoryName());
		if (category instanceof UserCategoryVO)
			vo.setNumberOfBooks(((UserCategoryVO) category).getNumberOfBooks());
		return vo;
	}

	// Collections

	/** Number of books stored in the collection the book heads (its collection id). */
	public int getTotalNoOfCollCountOfBook(long userID, long bookID) {
		IBook book = getAllBooksByUserIDAndBookId(userID, bookID);
		if (book == null || book.getBookCollectionID() == 0)
			return 0;
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM UsersAndBooksMapping m JOIN Books b ON b.BookID = m.BookID"
				+ " WHERE m.UserID = ? AND b.CollectionID = ?", args(userID, book.getBookCollectionID()));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Stores the number of books the server reports for a group collection the book heads. */
	public void updateCollectionCountIfTypeGrpColl(long userID, long bookID, long count) {
		UserBookVO book = getAllBooksByUserIDAndBookId(userID, bookID);
		if (book == null)
			return;
		book.setCollectionCountIfGroupColl((int) count);
		ContentValues values = new ContentValues();
		values.put("BookData", mGson.toJson(book));
		db().update("Books", values, "BookID = ?", args(bookID));
	}

	/** Takes the refreshed title and thumbnail of each collection onto its books. */
	public void updateCollectionBookInfo(List<RefreshCollectionVo> collections, long userID) {
		for (RefreshCollectionVo collection : collections) {
			for (IBook book : booksOfCollection(userID, collection.getCollectionID())) {
				book.setBookCollectionTitle(collection.getCollectionTitle());
				book.setBookCollectionThumbnail(collection.getCollectionThumbnail());
				ContentValues values = new ContentValues();
				values.put("BookData", mGson.toJson(book));
				values.put("ParentCategoryName", collection.getCollectionTitle());
				db().update("Books", values, "BookID = ?", args(book.getBookID()));
			}
		}
	}

	/** Takes the books of deleted collections off the user's shelf. */
	public boolean deleteCollectionBook(List<RefreshCollectionVo> collections, long userID) {
		for (RefreshCollectionVo collection : collections) {
			for (IBook book : booksOfCollection(userID, collection.getCollectionID()))
				db().delete("UsersAndBooksMapping", "UserID = ? AND BookID = ?", args(userID, book.getBookID()));
		}
		return true;
	}

	/** Removes the user's categories that no longer hold any shelf book. */
	public boolean deleteCategoryIfAllBooksAreDeleted(List<RefreshCollectionVo> collections, long userID,
			String clientUserType) {
		db().execSQL("DELETE FROM Categories WHERE UserID = ? AND ParentCategoryName = '' AND CategoryName NOT IN"
				+ " (SELECT b.CategoryName FROM UsersAndBooksMapping m JOIN Books b ON b.BookID = m.BookID"
				+ " WHERE m.UserID = ?)", new Object[] { userID, userID });
		return true;
	}

	private ArrayList<IBook> booksOfCollection(long userID, String collectionID) {
		long id;
		try {
			id = Long.parseLong(collectionID);
		} catch (NumberFormatException e) {
			return new ArrayList<IBook>();
		}
		return readBooks(" AND b.CollectionID = ?", null, String.valueOf(userID), String.valueOf(id));
	}

	public String fetchCBMDetails(long userID, long bookID) {
		Cursor c = db().rawQuery("SELECT CBMDetails FROM UsersAndBooksMapping WHERE UserID = ? AND BookID = ?",
				args(userID, bookID));
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	// Package check values

	/** Keeps the hash of the book's unpacked files; true when stored. */
	public boolean insertHashingValue(int userID, long bookID, String hashValue) {
		ContentValues values = new ContentValues();
		values.put("HashValue", hashValue);
		return db().update("UsersAndBooksMapping", values, "UserID = ? AND BookID = ?", args(userID, bookID)) > 0;
	}

	/** The stored hash of the book's unpacked files, or "" when none is stored. */
	public String getHashingValue(int userID, long bookID) {
		Cursor c = db().rawQuery("SELECT HashValue FROM UsersAndBooksMapping WHERE UserID = ? AND BookID = ?",
				args(userID, bookID));
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/** The stored hash values of the signed-in user's books. */
	public ArrayList<String> getSearchBlowfistText() {
		ArrayList<String> values = new ArrayList<String>();
		UserVO user = getLogInUserVO();
		if (user == null)
			return values;
		Cursor c = db().rawQuery("SELECT HashValue FROM UsersAndBooksMapping WHERE UserID = ? AND HashValue IS NOT NULL",
				args(user.getUserID()));
		try {
			while (c.moveToNext())
				values.add(c.getString(0));
		} finally {
			c.close();
		}
		return values;
	}

	// UGC sync bookkeeping (rows in the reader's DatabaseManager)

	/** Stores the UGC the server returned for a book; true when every item was stored. */
	public boolean updateUGCDataFromServer(Context context, IUser user, ArrayList<UGCFetchResponseObject> items,
			long bookID) {
		return DatabaseManager.getInstance(context).saveUGCFromServer(user.getUserID(), bookID, items);
	}

	/** Gives the local UGC row the server's id and marks it synced; returns the row id, or -1. */
	public long updateServerIDForUGCData(Context context, String type, String localID, String ugcID,
			String lastSyncedOn, long bookID) {
		return DatabaseManager.getInstance(context).setServerID(type, localID, ugcID, lastSyncedOn, bookID);
	}

	/** Drops the rows deleted locally (mode D) once the server has them. */
	public void deleteMarkedUGCData(Context context, long userID, long bookID) {
		DatabaseManager.getInstance(context).deleteMarkedUGC(userID, bookID);
	}

	/** Stores who a UGC item is shared with; returns the row id, or -1. */
	public long updateCollabMappingDataFromServer(Context context, long userID, String ugcID,
			ArrayList<Integer> sharedWith) {
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("UGCID", ugcID);
		values.put("SharedWith", new JSONArray(sharedWith).toString());
		return db().insertWithOnConflict("CollabMapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Stores the changed details of a known user, as after a password change. */
	public void updateUser(UserVO user) {
		ContentValues values = new ContentValues();
		values.put("UserName", user.getUserName());
		values.put("Password", user.getPassword());
		values.put("Token", user.getToken());
		values.put("FirstName", user.getFirstName());
		values.put("LastName", user.getLastName());
		values.put("DisplayName", user.getDisplayName());
		values.put("EMail", user.getEMail());
		values.put("ProfilePic", user.getProfilePic());
		db().update("Users", values, "UserID = ?", args(user.getUserID()));
	}
}
