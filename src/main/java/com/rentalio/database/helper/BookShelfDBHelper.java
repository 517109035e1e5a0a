/*
 * Creates the bookshelf SQLite database on its first open through SQLiteOpenHelper, using one
 * fixed list of CREATE TABLE statements run in order. Users, settings and categories are keyed by
 * user. Books are stored once by BookID, with the whole record as JSON. UsersAndBooksMapping holds
 * each user's flags for each book under a (UserID, BookID) key. The JWToken table allows only a
 * single row, with ID 1.
 */
package com.rentalio.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookshelf database: users and their sessions, settings, categories, books and what each user
 * did with each book. Books are kept whole as JSON next to the columns the shelf filters on.
 */
public class BookShelfDBHelper extends SQLiteOpenHelper {

	/**
	 * Changing this makes SQLiteOpenHelper open or create a different file, and the old data is
	 * left behind.
	 */
	public static final String DB_NAME = "bookshelf.sqlite";
	/**
	 * onUpgrade makes no change, so raising this alone alters no existing table; onCreate runs
	 * only when the database is new.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * onCreate runs these in array order. The CHECK on JWToken holds it to one row, and the UNIQUE
	 * on Categories lets an insert that ignores conflicts skip a repeated category.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE Users (UserID INTEGER PRIMARY KEY, UserName TEXT, Password TEXT, Token TEXT,"
					+ " FirstName TEXT, LastName TEXT, DisplayName TEXT, EMail TEXT, ClientID TEXT, ClientAuth TEXT,"
					+ " RoleName TEXT, ProfilePic TEXT, ClientUserType TEXT, StartDate TEXT, ExpiryDate TEXT,"
					+ " LoginTime INTEGER NOT NULL DEFAULT 0, IsLogin INTEGER NOT NULL DEFAULT 0, IsBookShelfSeen INTEGER NOT NULL DEFAULT 0,"
					+ " IsBookPlayerSeen INTEGER NOT NULL DEFAULT 0)",
			"CREATE TABLE JWToken (ID INTEGER PRIMARY KEY CHECK (ID = 1), UserType TEXT, ReadingMode TEXT,"
					+ " ScrollingMode TEXT, NightMode TEXT, PageMode TEXT)",
			"CREATE TABLE UserSettings (UserID INTEGER PRIMARY KEY, SettingsData TEXT)",
			"CREATE TABLE Categories (CategoryID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER NOT NULL,"
					+ " CategoryName TEXT NOT NULL, ParentCategoryName TEXT NOT NULL DEFAULT '',"
					+ " ClientUserType TEXT NOT NULL DEFAULT '', NumberOfBooks INTEGER NOT NULL DEFAULT 0,"
					+ " UNIQUE (UserID, CategoryName, ParentCategoryName))",
			// Source: 'shelf' for books of the shelf's categories, 'recent' or 'search' for books
			// known only from the recently viewed list or a search.
			"CREATE TABLE Books (BookID INTEGER PRIMARY KEY, CategoryName TEXT NOT NULL DEFAULT '',"
					+ " SubCategoryName TEXT NOT NULL DEFAULT '', ParentCategoryName TEXT NOT NULL DEFAULT '',"
					+ " CollectionID INTEGER NOT NULL DEFAULT 0, Source TEXT NOT NULL DEFAULT 'shelf', BookData TEXT NOT NULL)",
			"CREATE TABLE UsersAndBooksMapping (UserID INTEGER NOT NULL, BookID INTEGER NOT NULL,"
					+ " IsFavourite INTEGER NOT NULL DEFAULT 0, IsRecentlyViewed INTEGER NOT NULL DEFAULT 0,"
					+ " RecentlyViewedTime TEXT NOT NULL DEFAULT '', IsRecentlyViewedSynced INTEGER NOT NULL DEFAULT 1,"
					+ " IsDownloaded INTEGER NOT NULL DEFAULT 0, PreviousVersion TEXT NOT NULL DEFAULT '',"
					+ " LastVisitedPageID INTEGER NOT NULL DEFAULT 0, IsUgcChanged INTEGER NOT NULL DEFAULT 0,"
					+ " CBMDetails TEXT, HashValue TEXT, PRIMARY KEY (UserID, BookID))",
			"CREATE TABLE CollabMapping (UserID INTEGER NOT NULL, UGCID TEXT NOT NULL, SharedWith TEXT NOT NULL,"
					+ " PRIMARY KEY (UserID, UGCID))" };

	public BookShelfDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is executed on its own, inside the transaction SQLiteOpenHelper opens for
		// onCreate, so a failure in any one rolls back every table.
		for (String statement : SCHEMA)
			db.execSQL(statement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
