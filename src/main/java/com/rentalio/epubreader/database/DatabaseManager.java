package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The reader's own data: every kind of UGC (notes, highlights, pen marks, bookmarks,
 * fill-in-the-blank answers, protractors, text annotations) in one table, each row with its sync
 * mode: N (new, not yet on the server), M (changed since the last sync), D (deleted here, to be
 * deleted on the server). IsSynced is 0 while the server does not have the row's latest state.
 * Reading analytics and the time spent per page are kept beside it.
 */
public class DatabaseManager {

	public static final String MODE_NEW = "N";
	public static final String MODE_MODIFIED = "M";
	public static final String MODE_DELETED = "D";

	private static DatabaseManager sInstance;
	private final Context mAppContext;
	private final Helper mHelper;

	private static class Helper extends SQLiteOpenHelper {
		private static final String[] SCHEMA = {
				"CREATE TABLE UGC (LocalID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER NOT NULL,"
						+ " BookID INTEGER NOT NULL, Type TEXT NOT NULL, UGCID TEXT NOT NULL DEFAULT '',"
						+ " PageID TEXT NOT NULL DEFAULT '', ChapterID TEXT NOT NULL DEFAULT '', Data TEXT NOT NULL DEFAULT '',"
						+ " MetaData TEXT NOT NULL DEFAULT '', Mode TEXT NOT NULL DEFAULT 'N', IsSynced INTEGER NOT NULL DEFAULT 0,"
						+ " CreatedOn TEXT NOT NULL DEFAULT '', LastSyncedOn TEXT NOT NULL DEFAULT '',"
						+ " Important INTEGER NOT NULL DEFAULT 0, IsSubmitted INTEGER NOT NULL DEFAULT 0,"
						+ " ActionTaken TEXT NOT NULL DEFAULT '', CreatorID INTEGER NOT NULL DEFAULT 0)",
				"CREATE INDEX UGC_User_Book ON UGC (UserID, BookID, Type)",
				"CREATE TABLE Analytics (ID INTEGER PRIMARY KEY AUTOINCREMENT, UserID INTEGER NOT NULL,"
						+ " BookID INTEGER NOT NULL, Data TEXT NOT NULL)",
				"CREATE TABLE ReadingTime (UserID INTEGER NOT NULL, BookID INTEGER NOT NULL, CFID TEXT NOT NULL,"
						+ " Seconds INTEGER NOT NULL DEFAULT 0, LastRead TEXT NOT NULL DEFAULT '',"
						+ " PRIMARY KEY (UserID, BookID, CFID))" };

		Helper(Context context) {
			super(context, "reader.sqlite", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String statement : SCHEMA)
				db.execSQL(statement);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseManager(Context appContext) {
		mAppContext = appContext;
		mHelper = new Helper(appContext);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mAppContext != appContext)
			sInstance = new DatabaseManager(appContext);
		return sInstance;
	}

	SQLiteDatabase db() {
		return mHelper.getWritableDatabase();
	}

	private static String[] args(Object... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++)
			out[i] = String.valueOf(values[i]);
		return out;
	}

	// Rows and their sync modes

	/** Adds a new item (mode N, not synced); returns its local id, or -1. */
	long insertUGC(long userID, long bookID, String type, String pageID, String chapterID, String data,
			String metaData, String createdOn) {
		ContentValues values = new ContentValues();
		values.put("UserID", userID);
		values.put("BookID", bookID);
		values.put("Type", type);
		values.put("PageID", pageID == null ? "" : pageID);
		values.put("ChapterID", chapterID == null ? "" : chapterID);
		values.put("Data", data == null ? "" : data);
		values.put("MetaData", metaData == null ? "" : metaData);
		values.put("CreatedOn", createdOn == null ? "" : createdOn);
		values.put("CreatorID", userID);
		values.put("Mode", MODE_NEW);
		values.put("IsSynced", 0);
		return db().insert("UGC", null, values);
	}

	/**
	 * Changes an item's content. An item the server already has becomes M; one it has never had
	 * stays N. Either way the change still has to be sent.
	 */
	int updateUGC(long localID, String data, String metaData) {
		ContentValues values = new ContentValues();
		if (data != null)
			values.put("Data", data);
		if (metaData != null)
			values.put("MetaData", metaData);
		values.put("IsSynced", 0);
		SQLiteDatabase db = db();
		int count = db.update("UGC", values, "LocalID = ?", args(localID));
		db.execSQL("UPDATE UGC SET Mode = ? WHERE LocalID = ? AND UGCID <> '' AND Mode <> ?",
				new Object[] { MODE_MODIFIED, localID, MODE_DELETED });
		return count;
	}

	/**
	 * Deletes an item. One the server never had is simply removed; one it has is marked D and
	 * kept until the server confirms the delete (see deleteMarkedUGC).
	 */
	int deleteUGC(long localID) {
		SQLiteDatabase db = db();
		int removed = db.delete("UGC", "LocalID = ? AND UGCID = ''", args(localID));
		if (removed > 0)
			return removed;
		ContentValues values = new ContentValues();
		values.put("Mode", MODE_DELETED);
		values.put("IsSynced", 0);
		return db.update("UGC", values, "LocalID = ?", args(localID));
	}

	/**
	 * The user's unsent items of a book, as the save-UGC request carries them: local and server
	 * ids, type, data, metadata, page, status (N/M/D) and creation time.
	 */
	public JSONArray getUGCData(long userID, long bookID) {
		JSONArray array = new JSONArray();
		Cursor c = db().rawQuery("SELECT LocalID, UGCID, Type, Data, MetaData, PageID, Mode, CreatedOn, Important,"
				+ " IsSubmitted FROM UGC WHERE UserID = ? AND BookID = ? AND IsSynced = 0 ORDER BY LocalID",
				args(userID, bookID));
		try {
			while (c.moveToNext()) {
				JSONObject item = new JSONObject();
				item.put("localId", String.valueOf(c.getLong(0)));
				item.put("id", c.getString(1));
				item.put("type", c.getString(2));
				item.put("ugcData", c.getString(3));
				item.put("metadata", c.getString(4));
				item.put("pageId", c.getString(5));
				item.put("status", c.getString(6));
				item.put("createdOn", c.getString(7));
				item.put("important", c.getInt(8) == 1);
				item.put("submitted", c.getInt(9) == 1);
				array.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return array;
	}

	/**
	 * Records the server's id for a sent item and marks it synced. Returns the local id, or -1 when
	 * no such item (of that type, in that book) exists.
	 */
	public long setServerID(String type, String localID, String ugcID, String lastSyncedOn, long bookID) {
		ContentValues values = new ContentValues();
		values.put("UGCID", ugcID);
		values.put("IsSynced", 1);
		values.put("LastSyncedOn", lastSyncedOn == null ? "" : lastSyncedOn);
		int count = db().update("UGC", values, "LocalID = ? AND Type = ? AND BookID = ?", args(localID, type, bookID));
		if (count == 0)
			return -1;
		try {
			return Long.parseLong(localID);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Removes the items deleted here once the server has taken the delete. */
	public void deleteMarkedUGC(long userID, long bookID) {
		db().delete("UGC", "UserID = ? AND BookID = ? AND Mode = ? AND IsSynced = 1", args(userID, bookID, MODE_DELETED));
	}

	/**
	 * Takes in the items the server holds for a book. Items deleted there go; known items are
	 * refreshed unless they carry unsent local changes; new ones are added as synced.
	 */
	public boolean saveUGCFromServer(long userID, long bookID, ArrayList<UGCFetchResponseObject> items) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (UGCFetchResponseObject item : items) {
				String status = item.getStatus() == null ? "" : item.getStatus();
				if (status.equalsIgnoreCase(MODE_DELETED) || status.equalsIgnoreCase("DELETE")) {
					db.delete("UGC", "UserID = ? AND BookID = ? AND UGCID = ?", args(userID, bookID, item.getUGCID()));
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("Type", item.getType());
				values.put("Data", item.getUGCData() == null ? "" : item.getUGCData());
				values.put("MetaData", item.getMetaData() == null ? "" : item.getMetaData());
				values.put("PageID", item.getPageID() == null ? "" : item.getPageID());
				values.put("CreatedOn", item.getCreatedOn() == null ? "" : item.getCreatedOn());
				values.put("Important", isTrue(item.getImportant()) ? 1 : 0);
				values.put("IsSubmitted", item.isSubmited() ? 1 : 0);
				values.put("LastSyncedOn", item.getTimestamp() == null ? "" : item.getTimestamp());
				Cursor c = db.rawQuery("SELECT LocalID, IsSynced FROM UGC WHERE UserID = ? AND BookID = ? AND UGCID = ?",
						args(userID, bookID, item.getUGCID()));
				try {
					if (c.moveToFirst()) {
						if (c.getInt(1) == 1)
							db.update("UGC", values, "LocalID = ?", args(c.getLong(0)));
					} else {
						values.put("UserID", userID);
						values.put("BookID", bookID);
						values.put("UGCID", item.getUGCID());
						// the fetch holds the user's own items
						values.put("CreatorID", userID);
						values.put("Mode", MODE_NEW);
						values.put("IsSynced", 1);
						db.insertOrThrow("UGC", null, values);
					}
				} finally {
					c.close();
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	private static boolean isTrue(String flag) {
		return flag != null && (flag.equalsIgnoreCase("true") || flag.equals("1"));
	}

	/** Removes all of a user's items of a book, as when the book is deleted from the device. */
	public void deleteBookUGC(long userID, long bookID) {
		db().delete("UGC", "UserID = ? AND BookID = ?", args(userID, bookID));
		db().delete("ReadingTime", "UserID = ? AND BookID = ?", args(userID, bookID));
	}

	// Highlights and notes (type 1 with a note, 2 without). Data holds the note or the highlighted
	// text, MetaData the position and colours as JSON.

	private static final String TYPE_NOTE = "1";
	private static final String TYPE_HIGHLIGHT = "2";
	private static final String TYPE_BOOKMARK = "4";
	private static final String HIGHLIGHT_COLUMNS = "SELECT LocalID, UGCID, PageID, ChapterID, Data, MetaData, Mode,"
			+ " IsSynced, CreatedOn, Important, ActionTaken, CreatorID FROM UGC";

	private static String highlightType(HighlightVO vo) {
		return vo.getNoteData() != null && !vo.getNoteData().isEmpty() ? TYPE_NOTE : TYPE_HIGHLIGHT;
	}

	private static String highlightMeta(HighlightVO vo) {
		JSONObject meta = new JSONObject();
		try {
			meta.put("pageID", vo.getPageID());
			meta.put("startWordId", vo.getStartWordId());
			meta.put("endWordId", vo.getEndWordId());
			meta.put("highlightedText", vo.getHighlightedText());
			meta.put("color", vo.getColor());
			meta.put("textColor", vo.getTextColor());
			meta.put("x", vo.getX());
			meta.put("y", vo.getY());
			meta.put("chapterName", vo.getChapterName());
			meta.put("noteShared", vo.isNoteShared());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meta.toString();
	}

	/** Stores a new highlight or note; returns its local id, or -1. */
	public long insertHighlight(HighlightVO vo, long bookID, long userID) {
		long localID = insertUGC(userID, bookID, highlightType(vo), vo.getFolioID(), vo.getChapterName(),
				vo.getNoteData(), highlightMeta(vo), vo.getDateTime());
		if (localID != -1) {
			ContentValues values = new ContentValues();
			values.put("Important", vo.isImportant() ? 1 : 0);
			// a note another user shared stays theirs
			if (vo.getCreatedByUserVO() != null && vo.getCreatedByUserVO().getUserID() > 0)
				values.put("CreatorID", vo.getCreatedByUserVO().getUserID());
			db().update("UGC", values, "LocalID = ?", args(localID));
		}
		return localID;
	}

	/**
	 * Stores the edited highlight or note (a highlight given a note becomes a note); one in mode D
	 * is deleted.
	 */
	public int updateHighlight(HighlightVO vo, long userID) {
		if (MODE_DELETED.equalsIgnoreCase(vo.getMode()))
			return deleteUGC(vo.getLocalID());
		ContentValues values = new ContentValues();
		values.put("Type", highlightType(vo));
		values.put("Important", vo.isImportant() ? 1 : 0);
		db().update("UGC", values, "LocalID = ?", args(vo.getLocalID()));
		return updateUGC(vo.getLocalID(), vo.getNoteData() == null ? "" : vo.getNoteData(), highlightMeta(vo));
	}

	/** The user's highlights and notes of a book, not deleted here. */
	public ArrayList<HighlightVO> getHighlight(long userID, long bookID) {
		return readHighlights(" WHERE UserID = ? AND BookID = ? AND Type IN ('1', '2') AND Mode <> 'D' ORDER BY LocalID",
				args(userID, bookID));
	}

	/** Those of one chapter (its file, or its folio for fixed books). */
	public ArrayList<HighlightVO> getHighlightByChapter(long bookID, long userID, String chapter) {
		return readHighlights(" WHERE UserID = ? AND BookID = ? AND Type IN ('1', '2') AND Mode <> 'D'"
				+ " AND (PageID = ? OR ChapterID = ?) ORDER BY LocalID", args(userID, bookID, chapter, chapter));
	}

	public HighlightVO getHighlightByUGCID(String ugcID) {
		ArrayList<HighlightVO> list = readHighlights(" WHERE UGCID = ? AND Type IN ('1', '2')", args(ugcID));
		return list.isEmpty() ? null : list.get(0);
	}

	public HighlightVO getHighlightByUGCID(long ugcID) {
		return getHighlightByUGCID(String.valueOf(ugcID));
	}

	/** Records whether a shared note was accepted (Y) or rejected (R). */
	public void updateActionTakenForHighlights(String ugcID, String actionTaken, long userID, long bookID) {
		ContentValues values = new ContentValues();
		values.put("ActionTaken", actionTaken);
		db().update("UGC", values, "UGCID = ? AND UserID = ? AND BookID = ?", args(ugcID, userID, bookID));
	}

	private ArrayList<HighlightVO> readHighlights(String where, String[] selectionArgs) {
		ArrayList<HighlightVO> list = new ArrayList<HighlightVO>();
		Cursor c = db().rawQuery(HIGHLIGHT_COLUMNS + where, selectionArgs);
		try {
			while (c.moveToNext()) {
				HighlightVO vo = new HighlightVO();
				vo.setLocalID(c.getLong(0));
				vo.setUGCID(parseLong(c.getString(1)));
				vo.setFolioID(c.getString(2));
				vo.setChapterName(c.getString(3));
				vo.setNoteData(c.getString(4));
				JSONObject meta = parseJson(c.getString(5));
				vo.setPageID(meta.optInt("pageID"));
				vo.setStartWordId(meta.optInt("startWordId"));
				vo.setEndWordId(meta.optInt("endWordId"));
				vo.setHighlightedText(meta.optString("highlightedText", ""));
				vo.setColor(meta.optString("color", null));
				vo.setTextColor(meta.optString("textColor", null));
				vo.setX((float) meta.optDouble("x", 0));
				vo.setY((float) meta.optDouble("y", 0));
				vo.setNoteShared(meta.optBoolean("noteShared"));
				vo.setMode(c.getString(6));
				vo.setSyncStatus(c.getInt(7) == 1);
				vo.setDateTime(c.getString(8));
				vo.setImportant(c.getInt(9) == 1);
				vo.setActionTakenStatus(c.getString(10));
				if (c.getLong(11) > 0) {
					UserVO creator = new UserVO();
					creator.setUserID(c.getLong(11));
					vo.setCreatedByUserVO(creator);
				}
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject parseJson(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public int deleteUGCData(HighlightVO vo) {
		return deleteUGC(vo.getLocalID());
	}

	// Bookmarks (type 4). Data holds the title, MetaData the page, chapter and paths.

	private static String bookmarkMeta(BookMarkVO vo) {
		JSONObject meta = new JSONObject();
		try {
			meta.put("bookmarkPageID", vo.getBookmarkPageID());
			meta.put("chapterID", vo.getChapterID());
			meta.put("chaptername", vo.getChaptername());
			meta.put("bookMarkPath", vo.getBookMarkPath());
			meta.put("cfiBookMarkPath", vo.getCFIBookMarkPath());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meta.toString();
	}

	/** Stores a new bookmark; returns its local id, or -1. */
	public long insertBookMark(BookMarkVO vo, long userID, long bookID) {
		return insertUGC(userID, bookID, TYPE_BOOKMARK, vo.getFolioID(), String.valueOf(vo.getChapterID()),
				vo.getBookmarkTitle(), bookmarkMeta(vo), vo.getDateTime());
	}

	/** Stores a renamed bookmark. */
	public int updateBookMark(BookMarkVO vo, long userID, long bookID) {
		return updateUGC(vo.getLocalID(), vo.getBookmarkTitle(), bookmarkMeta(vo));
	}

	/** Deletes the bookmark when its mode is D, else stores its changes; true when it was deleted. */
	public boolean deleteORUpdateUGCData(BookMarkVO vo, long userID, long bookID) {
		if (MODE_DELETED.equalsIgnoreCase(vo.getMode()))
			return deleteUGC(vo.getLocalID()) > 0;
		updateBookMark(vo, userID, bookID);
		return false;
	}

	public int deleteUGCData(BookMarkVO vo) {
		return deleteUGC(vo.getLocalID());
	}

	/** The user's bookmarks on a page (reflowable: chapter index) of a book, not deleted here. */
	public ArrayList<BookMarkVO> getBookMarkOnPage(long userID, String folioID, long bookID) {
		return readBookMarks(" AND PageID = ?", args(userID, bookID, folioID));
	}

	/** All of the user's bookmarks of a book in the order made, as the bookmark list shows them. */
	public ArrayList<BookMarkVO> getAllBookMarkForToc(long userID, long bookID) {
		return readBookMarks("", args(userID, bookID));
	}

	/** The audiobook's bookmarks (positions), in the order made. */
	public ArrayList<BookMarkVO> getBookMarks(long userID, long bookID) {
		return readBookMarks("", args(userID, bookID));
	}

	private ArrayList<BookMarkVO> readBookMarks(String where, String[] selectionArgs) {
		ArrayList<BookMarkVO> bookmarks = new ArrayList<BookMarkVO>();
		Cursor c = db().rawQuery("SELECT LocalID, PageID, Data, MetaData, Mode, CreatedOn FROM UGC WHERE UserID = ?"
				+ " AND BookID = ? AND Type = '" + TYPE_BOOKMARK + "' AND Mode <> 'D'" + where + " ORDER BY LocalID",
				selectionArgs);
		try {
			while (c.moveToNext()) {
				BookMarkVO bookmark = new BookMarkVO();
				bookmark.setLocalID(c.getLong(0));
				bookmark.setFolioID(c.getString(1));
				bookmark.setBookmarkTitle(c.getString(2));
				JSONObject meta = parseJson(c.getString(3));
				bookmark.setBookmarkPageID(meta.optInt("bookmarkPageID"));
				bookmark.setChapterID(meta.optInt("chapterID"));
				bookmark.setChaptername(meta.optString("chaptername", ""));
				bookmark.setBookMarkPath(meta.optString("bookMarkPath", ""));
				bookmark.setCFIBookMarkPath(meta.optString("cfiBookMarkPath", ""));
				bookmark.setMode(c.getString(4));
				bookmark.setDateTime(c.getString(5));
				bookmarks.add(bookmark);
			}
		} finally {
			c.close();
		}
		return bookmarks;
	}

	// Activities (pen drawings, type 3, and fill-in-the-blank answers, type 5) handed in by a student

	private static final String ACTIVITY_TYPES = "('3', '5')";

	/**
	 * Whether a student has activity answers in a class book not yet handed in. Nothing is handed
	 * in from outside a class or in the teacher's review.
	 */
	public boolean checkForActivitySubmitData(long userID, boolean isClassAssociated, long bookID, boolean isReviewMode) {
		if (!isClassAssociated || isReviewMode)
			return false;
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM UGC WHERE UserID = ? AND BookID = ? AND Type IN " + ACTIVITY_TYPES
				+ " AND IsSubmitted = 0 AND Mode <> 'D'", args(userID, bookID));
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/** Marks the answers handed in, so the next sync sends them as submitted. */
	public boolean updateIsSubmitted(long userID, long bookID, String dateTime) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.execSQL("UPDATE UGC SET IsSubmitted = 1, IsSynced = 0,"
					+ " Mode = CASE WHEN UGCID <> '' THEN 'M' ELSE Mode END"
					+ " WHERE UserID = ? AND BookID = ? AND Type IN " + ACTIVITY_TYPES + " AND IsSubmitted = 0 AND Mode <> 'D'",
					new Object[] { userID, bookID });
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	// Reading analytics: the tracked events of a reading session not yet sent, one entry per book

	/** Keeps the session's tracked events until they are sent (replaces what was kept before). */
	public void saveAnalyticsData(long bookID, long userID, String track) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete("Analytics", "UserID = ? AND BookID = ?", args(userID, bookID));
			ContentValues values = new ContentValues();
			values.put("UserID", userID);
			values.put("BookID", bookID);
			values.put("Data", track == null ? "" : track);
			db.insert("Analytics", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The kept events of the book, or "" when there are none. */
	public String getAnalytics(long userID, long bookID) {
		Cursor c = db().rawQuery("SELECT Data FROM Analytics WHERE UserID = ? AND BookID = ?", args(userID, bookID));
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/** The time of the user's last sync of a book's UGC, or "" when it was never synced. */
	public String getLastSyncedDateTime(long userID, long bookID) {
		Cursor c = db().rawQuery("SELECT MAX(LastSyncedOn) FROM UGC WHERE UserID = ? AND BookID = ? AND LastSyncedOn <> ''",
				args(userID, bookID));
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	// Pen marks and protractors (type 3, activities). Data holds the stroke's points, MetaData the
	// colour, size, and whether the item is a protractor.

	private static final String TYPE_PEN = "3";
	private static final String PEN_COLUMNS = "SELECT LocalID, UGCID, PageID, Data, MetaData, Mode, IsSynced, CreatedOn,"
			+ " IsSubmitted FROM UGC";

	private static String penMeta(PentoolVO vo, boolean colorWithHash) {
		JSONObject meta = new JSONObject();
		try {
			String color = vo.getColor();
			if (color != null && !colorWithHash && !color.startsWith("#"))
				color = "#" + color;
			meta.put("color", color);
			meta.put("size", vo.getSize());
			meta.put("protractor", vo.isProtractor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meta.toString();
	}

	/** Stores a new pen mark or protractor; returns its local id, or -1. */
	public long addPenMarkers(PentoolVO vo, long bookID, long userID, boolean colorWithHash) {
		long localID = insertUGC(userID, bookID, TYPE_PEN, vo.getFolioID(), vo.getFolioID(), vo.getpentoolData(),
				penMeta(vo, colorWithHash), vo.getDateTime());
		if (localID != -1 && vo.isSubmitted()) {
			ContentValues values = new ContentValues();
			values.put("IsSubmitted", 1);
			db().update("UGC", values, "LocalID = ?", args(localID));
		}
		return localID;
	}

	/**
	 * Stores a changed pen mark. One in mode D is deleted (kept as D while the server has it); any
	 * other becomes M when the server has it, else N, and is stored anew if its row was already
	 * removed (a deleted mark brought back by undo).
	 */
	public int updatePenMarkers(PentoolVO vo, long userID, long bookID, boolean colorWithHash) {
		ContentValues values = new ContentValues();
		values.put("IsSubmitted", vo.isSubmitted() ? 1 : 0);
		if (MODE_DELETED.equalsIgnoreCase(vo.getMode())) {
			db().update("UGC", values, "LocalID = ?", args(vo.getLocalID()));
			return deleteUGC(vo.getLocalID());
		}
		values.put("Data", vo.getpentoolData());
		values.put("MetaData", penMeta(vo, colorWithHash));
		values.put("IsSynced", 0);
		SQLiteDatabase db = db();
		int count = db.update("UGC", values, "LocalID = ?", args(vo.getLocalID()));
		if (count == 0) {
			vo.setLocalID((int) addPenMarkers(vo, bookID, userID, colorWithHash));
			return vo.getLocalID() != -1 ? 1 : 0;
		}
		db.execSQL("UPDATE UGC SET Mode = CASE WHEN UGCID <> '' THEN ? ELSE ? END WHERE LocalID = ?",
				new Object[] { MODE_MODIFIED, MODE_NEW, vo.getLocalID() });
		return count;
	}

	/** Deletes a pen mark or protractor; true when a row was removed or marked D. */
	public boolean deletePenMarkers(PentoolVO vo, long userID) {
		return deleteUGC(vo.getLocalID()) > 0;
	}

	/** The user's pen marks on a page, not deleted here (protractors apart). */
	public ArrayList<PentoolVO> getAllPenMarkersByPage(long userID, String folioID, long bookID) {
		return readPenMarks(userID, folioID, bookID, false);
	}

	/** The page's pen marks the clear-all deletes one by one (the caller skips submitted ones). */
	public ArrayList<PentoolVO> clearAllPenMarkByPage(long userID, String folioID, long bookID) {
		return readPenMarks(userID, folioID, bookID, false);
	}

	/** The user's protractors on a page, not deleted here. */
	public ArrayList<PentoolVO> getAllProtractorsByPage(long userID, String folioID, long bookID) {
		return readPenMarks(userID, folioID, bookID, true);
	}

	/**
	 * Stores the page's marks the pen session changed (those held for the page and not synced), as
	 * the pen tool closes.
	 */
	public void updatePenmarks(long userID, String folioID, long bookID) {
		ArrayList<PentoolVO> marks = SDKManager.getInstance().getAllPenMarkerVO(folioID);
		if (marks == null)
			return;
		for (PentoolVO vo : new ArrayList<PentoolVO>(marks)) {
			if (vo.isSyncStatus())
				continue;
			if (vo.getLocalID() == -1)
				vo.setLocalID((int) addPenMarkers(vo, bookID, userID, true));
			else
				updatePenMarkers(vo, userID, bookID, true);
		}
	}

	private ArrayList<PentoolVO> readPenMarks(long userID, String folioID, long bookID, boolean protractors) {
		ArrayList<PentoolVO> list = new ArrayList<PentoolVO>();
		Cursor c = db().rawQuery(PEN_COLUMNS + " WHERE UserID = ? AND BookID = ? AND Type = ? AND PageID = ?"
				+ " AND Mode <> ? ORDER BY LocalID", args(userID, bookID, TYPE_PEN, folioID, MODE_DELETED));
		try {
			while (c.moveToNext()) {
				JSONObject meta = parseJson(c.getString(4));
				if (meta.optBoolean("protractor") != protractors)
					continue;
				PentoolVO vo = new PentoolVO();
				vo.setLocalID((int) c.getLong(0));
				vo.setUGCID(parseLong(c.getString(1)));
				vo.setFolioID(c.getString(2));
				for (String point : c.getString(3).split(";")) {
					String[] xy = point.split(",");
					if (xy.length == 2)
						vo.getPointarray().add(new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
				}
				vo.setColor(meta.optString("color", null));
				vo.setSize(meta.optInt("size"));
				vo.setProtractor(protractors);
				vo.setMode(c.getString(5));
				vo.setSyncStatus(c.getInt(6) == 1);
				vo.setDateTime(c.getString(7));
				vo.setIsSubmitted(c.getInt(8) == 1);
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// Text annotations (type 6). Data holds the text, MetaData the box, alignment and colours.

	private static final String TYPE_TEXT_ANNOTATION = "6";

	private static String textAnnotationMeta(ScalableEditText view) {
		JSONObject meta = new JSONObject();
		try {
			meta.put("viewKey", view.getViewKey());
			meta.put("x", view.getX1());
			meta.put("y", view.getY1());
			meta.put("width", view.getCustomWidth());
			meta.put("height", view.getCustomHeight());
			meta.put("frame", view.getAnnotationFrame());
			meta.put("alignment", view.getCustomTextAlignment() == null ? null : view.getCustomTextAlignment().name());
			meta.put("textColor", view.getEdittextTextColor());
			meta.put("backgroundColor", view.getEdittextBackgroundColor());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return meta.toString();
	}

	/** Stores a new text annotation and gives the view its local id; returns the id, or -1. */
	public long insertTextAnnotation(ScalableEditText view, long bookID, long userID) {
		long localID = insertUGC(userID, bookID, TYPE_TEXT_ANNOTATION, view.getFolioID(), view.getFolioID(),
				view.getmEnteredText(), textAnnotationMeta(view), com.rentalio.epubreader.Utility.Utils.getDateTime());
		view.setLocalID(localID);
		return localID;
	}

	/** Stores an edited text annotation, or deletes it when its mode is D. */
	public int updateTextAnnotationData(ScalableEditText view, long userID) {
		if (MODE_DELETED.equalsIgnoreCase(view.getMode()))
			return deleteUGC(view.getLocalID());
		return updateUGC(view.getLocalID(), view.getmEnteredText(), textAnnotationMeta(view));
	}

	/** The user's text annotations on a page (chapter), not deleted here, as views to place. */
	public ArrayList<ScalableEditText> getTextAnnotaionByChapter(long bookID, long userID, String folioID) {
		ArrayList<ScalableEditText> list = new ArrayList<ScalableEditText>();
		Cursor c = db().rawQuery("SELECT LocalID, UGCID, PageID, Data, MetaData, Mode FROM UGC WHERE UserID = ?"
				+ " AND BookID = ? AND Type = ? AND PageID = ? AND Mode <> ? ORDER BY LocalID",
				args(userID, bookID, TYPE_TEXT_ANNOTATION, folioID, MODE_DELETED));
		try {
			while (c.moveToNext()) {
				ScalableEditText view = new ScalableEditText(mAppContext);
				view.setLocalID(c.getLong(0));
				view.setUGCID(parseLong(c.getString(1)));
				view.setFolioID(c.getString(2));
				view.setmEnteredText(c.getString(3));
				JSONObject meta = parseJson(c.getString(4));
				view.setViewKey(meta.optString("viewKey", null));
				view.setX1((float) meta.optDouble("x", 0));
				view.setY1((float) meta.optDouble("y", 0));
				view.setCustomWidth((float) meta.optDouble("width", 0));
				view.setCustomHeight((float) meta.optDouble("height", 0));
				view.setAnnotationFrame(meta.optJSONObject("frame"));
				String alignment = meta.optString("alignment", "");
				if (!alignment.isEmpty())
					view.setCustomTextAlignment(TextAlignment.valueOf(alignment));
				view.setEdittextTextColor(meta.optString("textColor", null));
				view.setEdittextBackgroundColor(meta.optString("backgroundColor", null));
				view.setMode(c.getString(5));
				list.add(view);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** All of the user's bookmarks of a book grouped by chapter, chapters in the order first marked. */
	public ArrayList<UserChapterVO> getAllBookMark(long userID, long bookID) {
		ArrayList<UserChapterVO> chapters = new ArrayList<UserChapterVO>();
		LinkedHashMap<String, UserChapterVO> byName = new LinkedHashMap<String, UserChapterVO>();
		for (BookMarkVO bookmark : getAllBookMarkForToc(userID, bookID)) {
			String name = bookmark.getChaptername() == null ? "" : bookmark.getChaptername();
			UserChapterVO chapter = byName.get(name);
			if (chapter == null) {
				chapter = new UserChapterVO();
				chapter.setChapterName(name);
				byName.put(name, chapter);
				chapters.add(chapter);
			}
			chapter.getBookMarkList().add(bookmark);
		}
		return chapters;
	}

	// Fill-in-the-blank and drop-down answers (type 5). Data holds the answer, MetaData the link.

	private static final String TYPE_FIB = "5";

	/** The local id of the answer row of a link on its page, or -1. */
	private long findFIB(LinkVO link, long userID, long bookID) {
		Cursor c = db().rawQuery("SELECT LocalID, MetaData FROM UGC WHERE UserID = ? AND BookID = ? AND Type = ?"
				+ " AND PageID = ?", args(userID, bookID, TYPE_FIB, link.getFolioID()));
		try {
			while (c.moveToNext()) {
				if (parseJson(c.getString(1)).optLong("linkID", -1) == link.getLinkID())
					return c.getLong(0);
			}
			return -1;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores the user's answer to a fill-in-the-blank or drop-down link: a first answer as a new
	 * row, a changed one over the link's row (M when the server has it, else N, also when the
	 * answer had been cleared).
	 */
	public long manupulateFIBToDB(LinkVO link, long userID, long bookID) {
		long localID = findFIB(link, userID, bookID);
		if (localID == -1) {
			JSONObject meta = new JSONObject();
			try {
				meta.put("linkID", link.getLinkID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return insertUGC(userID, bookID, TYPE_FIB, link.getFolioID(), String.valueOf(link.getPageID()), link.getUserAnswer(),
					meta.toString(), link.getDateTime());
		}
		ContentValues values = new ContentValues();
		values.put("Data", link.getUserAnswer() == null ? "" : link.getUserAnswer());
		values.put("IsSynced", 0);
		values.put("IsSubmitted", 0);
		SQLiteDatabase db = db();
		db.update("UGC", values, "LocalID = ?", args(localID));
		db.execSQL("UPDATE UGC SET Mode = CASE WHEN UGCID <> '' THEN ? ELSE ? END WHERE LocalID = ?",
				new Object[] { MODE_MODIFIED, MODE_NEW, localID });
		return localID;
	}

	/** Hands the links of a page the answers stored for them. */
	public void loadFibDataPerPage(long userID, long bookID, String folioID, ArrayList<LinkVO> links) {
		Cursor c = db().rawQuery("SELECT Data, MetaData FROM UGC WHERE UserID = ? AND BookID = ? AND Type = ? AND PageID = ?",
				args(userID, bookID, TYPE_FIB, folioID));
		try {
			while (c.moveToNext()) {
				for (LinkVO link : links) {
					if (parseJson(c.getString(1)).optLong("linkID", -1) == link.getLinkID())
						link.setUserAnswer(c.getString(0));
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Whether a page holds answers the user may clear: an instructor any, a student those not yet
	 * handed in.
	 */
	public boolean checkForFIBDropDownData(long userID, long bookID, String folioID, boolean isInstructor) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM UGC WHERE UserID = ? AND BookID = ? AND Type = ? AND PageID = ?"
				+ " AND Mode <> ? AND Data <> ''" + (isInstructor ? "" : " AND IsSubmitted = 0"),
				args(userID, bookID, TYPE_FIB, folioID, MODE_DELETED));
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Clears the answers of a page that checkForFIBDropDownData counts: rows the server has become
	 * D, the others go, and the page's links lose their answers. True when any was cleared.
	 */
	public boolean clearFibDataPerPage(long userID, long bookID, boolean isInstructor, String folioID, ArrayList<LinkVO> links) {
		boolean cleared = checkForFIBDropDownData(userID, bookID, folioID, isInstructor);
		String where = "UserID = ? AND BookID = ? AND Type = ? AND PageID = ?" + (isInstructor ? "" : " AND IsSubmitted = 0");
		String[] whereArgs = args(userID, bookID, TYPE_FIB, folioID);
		SQLiteDatabase db = db();
		db.delete("UGC", where + " AND UGCID = ''", whereArgs);
		ContentValues values = new ContentValues();
		values.put("Data", "");
		values.put("Mode", MODE_DELETED);
		values.put("IsSynced", 0);
		db.update("UGC", values, where, whereArgs);
		for (LinkVO link : links) {
			if (folioID.equals(link.getFolioID()))
				link.setUserAnswer("");
		}
		return cleared;
	}

	// Reading time per CFI of a reflowable book: Seconds add up over the visits, LastRead is the
	// date the user's reading time last changed.

	/** Adds the time since the page's CFIs were opened to this CFI, and returns its total seconds. */
	public int getCFIDTotalTime(long bookID, long userID, String cfid) {
		long seconds = Math.max(0, com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(
				SDKManager.getInstance().getOpenTimeStampOfCFID(), com.rentalio.epubreader.Utility.Utils.getDateTime()));
		SQLiteDatabase db = db();
		db.execSQL("INSERT OR IGNORE INTO ReadingTime (UserID, BookID, CFID) VALUES (?, ?, ?)", new Object[] { userID, bookID, cfid });
		db.execSQL("UPDATE ReadingTime SET Seconds = Seconds + ? WHERE UserID = ? AND BookID = ? AND CFID = ?",
				new Object[] { seconds, userID, bookID, cfid });
		return getTotalTimeSpentOfCFID(bookID, userID, cfid);
	}

	/** The seconds spent on a CFI so far, 0 for one not read. */
	public int getTotalTimeSpentOfCFID(long bookID, long userID, String cfid) {
		Cursor c = db().rawQuery("SELECT Seconds FROM ReadingTime WHERE UserID = ? AND BookID = ? AND CFID = ?",
				args(userID, bookID, cfid));
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The seconds spent so far on the first CFI of the page. */
	public int getCurrentCFIDCount(String cfid, long bookID, long userID) {
		return getTotalTimeSpentOfCFID(bookID, userID, cfid);
	}

	/** Stamps the date of the user's reading time of a book. */
	public void updateCFIDReadingTime(long bookID, long userID, String dateTime) {
		ContentValues values = new ContentValues();
		values.put("LastRead", dateTime);
		db().update("ReadingTime", values, "UserID = ? AND BookID = ?", args(userID, bookID));
	}
}
