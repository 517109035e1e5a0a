package com.rentalio.kitaboo.constants;

import android.Manifest;

/**
 * App-wide keys, paths and request types of the cloud bookshelf. The path fields are set once the
 * splash screen knows the storage folder, so they are mutable statics.
 */
public class Constants {

	public static boolean IS_DEBUG_ENABLED = false;

	private static final String ROOT_FOLDER_NAME = "KitabooCloud/";
	public static String ROOTFOLDER = ROOT_FOLDER_NAME;
	/** Storage root, set by the splash screen; ALLBOOKROOTPATH = DATA + "/" + ROOTFOLDER. */
	public static String DATA = "";
	public static String OLDDATA = "";
	public static String CAMDATA = "";
	public static String ALLBOOKROOTPATH = "";
	public static String CLIENT_LOGO_PATH_PREFIX = "clientLogo";
	public static String CLIENT_LOGO_PATH = "";

	public static String UGC_SYNC_DB_FILE_NAME = "ugcsync.sqlite";
	public static String UGC_SYNC_DB_FILE_PATH = "";

	public static final String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static final String BOOKSHELF_TYPE = "bookshelfType";
	public static final String PLAYER_TYPE = "playerType";
	public static final String DEFAULT_BOOK_CATEGORY = "All Books";
	public static final int SESSION_EXPIRE_ERRORCODE = 103;

	public static final String FROM_ACCESS_CODE = "fromAccessCode";
	public static final String FROM_CUSTUME_USER = "fromCustomUser";
	public static final String CUSTOME_BOOK_ID = "customBookID";
	public static final String customBookID = "customBookID";
	public static String CUSTOME_URL_TOKEN = "";
	public static final String SELECTED_CATEGORY_POSITION = "selectedCategoryPosition";

	/** True while a UGC sync is running; the bookshelf waits for it before a logout. */
	public static boolean DATASYNCING = false;

	// Broadcast actions are the package name followed by these tags.
	public static final String DOWNLOAD_BROADCAST_ACTION_TAG = ".DOWNLOAD_BROADCAST_ACTION";
	public static final String DOWNLOAD_BROADCAST_START_OR_STOP_TAG = ".DOWNLOAD_BROADCAST_START_OR_STOP";
	public static final String UNZIP_BROADCAST_ACTION_TAG = ".UNZIP_BROADCAST_ACTION";
	public static final String UNZIP_BROADCAST_START_OR_STOP_TAG = ".UNZIP_BROADCAST_START_OR_STOP";
	public static final String BROADCAST_START_UGC_SYNC_TAG = ".BROADCAST_START_UGC_SYNC";
	public static final String HOME_BROADCAST_ACTION_TAG = ".HOME_BROADCAST_ACTION";
	public static String DOWNLOAD_BROADCAST_ACTION = DOWNLOAD_BROADCAST_ACTION_TAG;
	public static String DOWNLOAD_BROADCAST_START_OR_STOP = DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
	public static String UNZIP_BROADCAST_ACTION = UNZIP_BROADCAST_ACTION_TAG;
	public static String UNZIP_BROADCAST_START_OR_STOP = UNZIP_BROADCAST_START_OR_STOP_TAG;
	public static String BROADCAST_START_UGC_SYNC = BROADCAST_START_UGC_SYNC_TAG;
	public static String HOME_BROADCAST_ACTION = HOME_BROADCAST_ACTION_TAG;

	public static String getROOTFOLDER() {
		return ROOTFOLDER;
	}

	/** The request a service call or its response belongs to. */
	public enum SERVICETYPES {
		LOGINREQUEST, REGISTRATIONREQUEST, ACCESSCODEREQUEST, ISBNCODE_REQUEST, FORGOT_PASSWORD_REQUEST,
		FORGOT_PASSWORD_REQUEST_URL, RESET_PASSWORD_REQUEST, REFRESH_USER_TOKEN, VALID_USER_TOKEN,
		FETCH_CATEGORY_REQUREST, FETCH_BOOKLIST_PER_CATEGORY_REQUREST, FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST,
		BOOKLISTREQUEST, REFRESH_BOOKLIST, RECENTLY_VIEWED_BOOKLIST_REQUEST, ELASTIC_SEARCH_REQUEST,
		DOWNLOADREQUEST, DOWNLOAD_ALL_BOOKS_REQUEST, DELETE_ALL_BOOKS_REQUEST, MARK_DEVICE_RELEASE_REQUEST,
		MARK_COLLECTION_RELEASE_REQUEST, MARK_AS_FAVOURITE, UNMARK_AS_FAVOURITE, FETCH_BOOKS_FOR_COLLECTION,
		FETCH_COLLECTION_CBMID_REQUEST, FETCHBOOKCLASSES, FETCHANALYTICSREQUEST, FETCHBOOKLASTVISITEDFOLIO,
		BOOKBACKGROUNDREQUEST, SAVETEACHERANNOTATIONS, ACCEPT_COLLABORATION_DATA_REQUSET, USER_SETTING_REQUEST,
		SAVE_USER_SETTING, APP_LANGUAGE_REQUEST, BOOK_READING_SPEED, SECURE_URL_REQUEST,
		EXTERNAL_LINK_SECURE_URL, VIMEO_URL_REQUEST
	}
}
