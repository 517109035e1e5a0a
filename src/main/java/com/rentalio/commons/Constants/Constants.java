/*
 * Collects the string keys, table and column names, request and error codes, sizes and paths that
 * the rest of the program reads through static fields. Most members are static final literals,
 * which Java inlines into every class that uses them, so changing one means recompiling those
 * classes. A smaller set is non-final and acts as process-wide mutable state: the book root
 * folder, read through getROOTFOLDER and changed through setRootFolder, plus a few keys, a token
 * and a database key field. Two paths are built once at class initialization by concatenation, and
 * of those only ALL_SQLITE_PATH is final.
 */
package com.rentalio.commons.Constants;

import android.Manifest;

public class Constants {

	public static final long FILESIZE = 1024;
	/**
	 * Extensions include the leading dot, so they can be appended to a base name or tested with
	 * endsWith directly.
	 */
	public static final String FILE_TYPE_TAR = ".tar";
	public static final String FILE_TYPE_ZIP = ".zip";
	public static final String DB_NAME = "xml.sqlite";
	public static final String TAG = "ReaderSDK";

	public static final String CONTAINER = "container";
	public static final String LOCALE = "locale";
	/**
	 * Ends with a slash so a file name can be appended with no separator; with DB_NAME this yields
	 * "assets/xml-bin/xml.sqlite" in ALL_SQLITE_PATH below.
	 */
	public static final String XML_ROOT_BIN = "assets/xml-bin/";
	/**
	 * Table names here and in the later *_TABLE fields sit in the same class as column names; only
	 * the naming tells the two kinds apart.
	 */
	public static final String BOOKS_TABLE = "Books";
	public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
	public static final String USERS_TABLE = "Users";
	public static final String BOOKID = "BookId";
	public static final int DICTIONARY_POP_UP_HEIGHT_ALLOWED = 20;
	public static final int DICTIONARY_POP_UP_HEIGHT = 280;

	/**
	 * BOOK_MODE and MODE further down hold the same text, so either field produces the identical
	 * key.
	 */
	public static final String BOOK_MODE = "mode";
	public static final String BOOKTYPE = "BookType";
	public static final String BOOK_TITLE = "Title";
	public static final String AUTHOR_NAME = "Author";
	public static final String COPYRIGHT_YEAR = "CopyrightYear";
	public static final String CATEGORY_NAME = "CategoryName";
	public static final String DESCRIPTION = "Description";
	public static final String BOOK_DOWNLOADED = "BookDownloaded";
	public static final String META_DATA_PAGES = "metaDataPages";
	public static final String BOOK_VISIT_COUNT = "BookVisitCount";

	public static final String PUBLISHER_NAME = "PublisherName";
	public static final String PASSWORD = "Password";
	public static final String CATEGORY_ID = "CategoryID";
	public static final String ISBN = "ISBN";
	public static final String BOOK_JSON = "pagedata";
	public static final String BOOK_DICT_ID = "BookDictID";
	public static final String CATEGORIES_TABLE = "Categories";
	public static final String CATEGORIES_AND_BOOKS_MAPPING_TABLE = "CategoriesAndBooksMapping";

	public static final String USERS_NAME = "UserName";
	public static final String USERS_TOKEN = "Token";
	public static final String USERS_FIRST_NAME = "FirstName";
	public static final String USERS_LAST_NAME = "LastName";
	public static final String USERS_TYPE = "Type";
	public static final String USERS_EMAIL = "EMail";
	public static final String USERS_PROFILE_PIC = "ProfilePic";
	public static final String USERS_CLIENT_ID = "ClientID";
	public static final String USERS_LOGO_URL = "LogoURL";
	public static final String USERS_IS_LOGEDIN = "IsLogin";
	public static final String USERS_IS_BOOKSHELF_SEEN = "IsBookShelfSeen";
	public static final String USERS_IS_BOOKPLAYER_SEEN = "IsBookPlayerSeen";
	public static final String USERS_IS_BOOKREADALOUD_SEEN = "IsBookReadAloudSeen";
	public static final String USERS_COLOR_CODE = "ColorCode";
	public static final String USERS_AND_BOOKS_MAPPING_TABLE = "UsersAndBooksMapping";
	public static final String USERS_SETTINGDATA = "SettingsData";

	public static final String ROLE_NAME = "RoleName";

	public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";
	public static final String UGC_PARAM_LIST = "ugcList";
	public static final String UGC_PARAM_BOOK_ID = "bookID";
	public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";
	public static final String UGC_PARAM_STATUS = "status";
	public static final String UGC_PARAM_TYPE = "type";
	/**
	 * Short item-mode codes; the same three states appear spelled out in UGC_ITEM_NEW,
	 * UGC_ITEM_UPDATE and UGC_ITEM_DELETE, and a value in one form never equals the other in a
	 * string comparison.
	 */
	public static final String UGC_ITEM_MODE_NEW = "N";
	public static final String UGC_ITEM_MODE_MODIFIED = "M";
	public static final String UGC_ITEM_MODE_DELETED = "D";
	/**
	 * Content-type codes are digit strings, not ints, so they compare with equals; "1" through "6"
	 * run across these six fields with no gaps.
	 */
	public static final String UGC_TYPE_NOTE = "1";
	public static final String UGC_TYPE_HIGHLIGHT = "2";
	public static final String UGC_TYPE_DRAWING = "3";
	public static final String UGC_TYPE_BOOKMARK = "4";
    public static final String UGC_TYPE_FFT = "5";
	public static final String UGC_PROTRACTOR_TYPE = "6";

	/**
	 * These two are not final, so any code can reassign them at runtime and they are not inlined
	 * into callers.
	 */
	public static int HIGHLIGHT_RECT = 0;
	public static int HIGHLIGHT_UNDERLINE = 1;

	/**
	 * Role values are compared as exact uppercase text, and string comparison is case-sensitive.
	 */
	public static final String TEACHER = "INSTRUCTOR";
	public static final String STUDENT = "LEARNER";
	public static final String CREATED_BY_ME = "createdbyme";

	public static final String USER_INPUT = "userinput";
	public static final String PROFILE_PIC_DATA = "profilePicData";
	public static final String PROFILE_PIC_MESSAGE = "profilePicMessage";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_ID = "deviceID";
	public static final String ENCRYPTION_MODE = "encryptionMode";
	public static final String TIMESTAMP = "timestamp";
	public static final String BOOK_ASSET_TYPE = "BookAssetType";

	public static final String USER_CLIENT_AUTH = "clientAuth";
	public static final String PREFS_NAME = "UnzipBooks";

	public static final String BOOKPREVIEWURL = "PreviewUrl";

	public static final String VIDEO_DECRIPTION_ERROR = "Error: Video";
	public static final String USER_ID = "UserID";

	public static final String BOOK_COLLECTION_TYPE = "bookCollectionType";

	public static final String UGC_ITEM_NEW = "NEW";
	public static final String UGC_ITEM_UPDATE = "UPDATE";
	public static final String UGC_ITEM_DELETE = "DELETE";

	public static final String UGC_METADATA_PARAM_X_POS = "x";
	public static final String UGC_METADATA_PARAM_Y_POS = "y";
	/**
	 * Differs from LINKID and LINK_ID only by the leading capital; keys are case-sensitive, so
	 * these name different entries.
	 */
	public static final String UGC_METADATA_PARAM_LINK_ID = "LinkID";
	public static final String LINKID = "linkID";
	public static final String PAGEID = "pageID";
	public static final String MODE = "mode";
	public static final String FOLIOID = "folioID";
	public static final String COMMA_SEPERATOR = ",";

	public static final String BOOK_CHAPTER_ACCESS_LIST = "BookChapterAccessList";
	public static final String DIRECTION = "direction";
	/**
	 * 1003 here is also the value of ERROR_CODE_UNKNOWN, and 1001 is shared by
	 * BOOKPLAYER_REQUEST_CODE and ERROR_CODE_CONNECTIONTIMEOUT, so the request and error sets are
	 * told apart only by where they are read.
	 */
	public static final int BOOKPLAYER_OPEN_PDF_REQUESTCODE = 1003;
	public static final int BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE = 1004;
	public static final String BOOK_READ_ITEM_ID = "BookReadItemID";
	public static final int BOOKPLAYER_ANALYTICS_TIMESPENT_UPPER_LIMIT = 600;
	public static final String ISSUBMIT = "issubmit";
	public static final String ISSUBMITTED = "issubmitted";
	public static final String ISSYN = "issync";
	public static final String BOOK_USER_CLASS_ASSOCIATION = "BookUserClassAssociated";
	public static final String BOOK_CLASS_LIST = "BookClassLIST";
	public static final String IS_CLASS_ASSOCIATED = "isClassAsscocoated";
	public static final String LINK_BOX = "box";
	public static final String LINK_PROPERTIES = "properties";
	public static final String LINK_TYPE = "type";
	public static final String LINK_GROUP_NAME = "groupName";
	public static final String LINK_LAYER = "layer";
	public static final String LINK_FOLIO_NUMBER = "folioNumber";
	public static final String LINK_TOOL_TIP = "tooltip";
	public static final String LINK_URL = "url";
	public static final String LINK_ICON_URL = "iconURL";
	public static final String LINK_UGC_ID = "ugcid";
	public static final String LINK_ALPHA = "alpha";
	public static final String LINK_TABLE = "Link";
	/**
	 * Same text as LINKID above, so either field produces the identical key.
	 */
	public static final String LINK_ID = "linkID";

	public static final String PROFILE_PICS_FOLDER = "ProfilePics";
	public static final String PROFILE_IMAGE_EXTENSION = ".jpg";
	public static final String PROFILE_IMAGE_EXTENSION_OLD = ".png";
	public static final int THUMBNAIL_OPEN_REQUESTCODE = 2018;

	public static final String ISSYNCED = "isSynced";

	/**
	 * DATA and ROOTFOLDER are plain mutable statics with no volatile or locking, so a write on one
	 * thread is not guaranteed visible on another without outside synchronization.
	 */
	public static String DATA = "";
	public static String ROOTFOLDER = ".cloudreaderbooks/";
	/**
	 * Evaluated once when the class initializes; later calls to setRootFolder or writes to DATA do
	 * not change it, so code needing the current root has to rebuild the path from getROOTFOLDER.
	 */
	public static String ALLBOOKROOTPATH = DATA + ROOTFOLDER;

	public static final String ISDONECLICKED = "doneClicked";

	public static final String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";
	public static final String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";

	public static final String BOOK_LAST_VISITED_PAGE = "BookLastVisitedPage";
	public static final String BOOK_UGC_CHANGED_STATUS = "BookUgcChangedStatus";

	public static final String BOOK_FILE_PATH = "filepath";

	public static final String BOOK_FILE_SIZE = "BookFileSize";
	public static final String DATE_TIME = "dateTime";
	public static final String BOOK_SOURCE = "Source";

	public static final String TEACHER_SUPPORTED = "teacherExclusiveSupported";
	public static final String RESOURCES_ROLE = "Teacher";

	public static final String SCO_ID = "scormID";
	public static final String SCORM_PARAM_LIST = "scormDataList";
	public static final String CMI = "cmiCore";
	public static final String CLASS_ID = "classID";
	/**
	 * Both operands are final string literals, which makes this a compile-time constant too:
	 * "assets/xml-bin/" + "xml.sqlite" gives "assets/xml-bin/xml.sqlite".
	 */
	public static final String ALL_SQLITE_PATH = XML_ROOT_BIN + DB_NAME;
	public static final String VERTICAL_SEEKBAR = "verticalSeekBar";
	public static final String HORIZONTAL_SEEKBAR = "horizontalSeekBar";
	public static final int VIEWPAGE_OFFSETSCREENLIMIT = 1;
	public static final String LAST_SYNCED_ON = "lastSyncedOn";
	/**
	 * Fixed fallback timestamp in year-month-day hour:minute:second text form.
	 */
	public static final String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";

	public static final String UGC_METADATA_PARAM_SHARED_WITH = "sharedWith";
	public static final String UGC_METADATA_PARAM_REVIEW_MODE = "Review";

	public static final String PREVIOUSBOOKVERSION = "PreviousVersion";
	public static final String UPDATEDBOOKVERSION = "UpdatedVersion";

	public static final String IS_Show_Folio = "showFolio";

	public static final String NO_SEARCH_RESULT = "noSearchResult";

	public static final String BOOKLIST_CLASS_ARRAY_TAG = "classList";
	/**
	 * Same text as CLASS_ID, so the two fields are interchangeable wherever the key is compared or
	 * looked up.
	 */
	public static final String BOOKLIST_CLASS_ID_TAG = "classID";
	public static final String BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG = "lastPageFolio";
	public static final String BOOKLIST_CLASS_ROLEID_TAG = "roleID";
	public static final String BOOKLIST_CLASS_ROLENAME_TAG = "roleName";
	public static final String BOOKLIST_FORMAT_ARRAY_TAG = "formats";
	public static final String BOOKLIST_CLASS_SUSPENDDATA_TAG = "suspendData";

	public static final String Series_Title = "SeriesTitle";
	public static final String Interest_Level = "InterestLevel";
	public static final String Lexile_Measure = "LexileMeasure";
	public static final String AR_Level = "ARLevel";

	/**
	 * As a final boolean constant it is inlined, and conditions testing it are resolved at compile
	 * time; switching it needs every user rebuilt.
	 */
	public static final boolean IS_DEBUG_ENABLED = true;
	public static final String IS_ENCRYPT = "isEncrypt";

	// Request Codes values
	public static final int BOOKPLAYER_REQUEST_CODE = 1001;

	// Network error codes
	public static final int ERROR_CODE_CONNECTIONTIMEOUT = 1001;
	public static final int ERROR_CODE_SOCKETTIMEOUT = 1002;
	public static final int ERROR_CODE_UNKNOWN = 1003;

	/**
	 * Not final despite the uppercase name, so any code can reassign this key at runtime.
	 */
	public static String PLAYER_TYPE = "player_type";

	/**
	 * Mutable, starting at zero; code reading it before any assignment gets 0.0f.
	 */
	public static float MAX_SCALE = 0.0f;

	/**
	 * Three preset pen sizes in rising order from small to big.
	 */
	public static final int PENTOOL_SIZE_SMALL = 3;
	public static final int PENTOOL_SIZE_MEDIUM = 12;
	public static final int PENTOOL_SIZE_BIG = 24;

	/**
	 * Colours are six hexadecimal digits with no leading '#'.
	 */
	public static final String PENTOOL_COLOR_DEFAULT = "010002";
	public static final String PENTOOL_ASSESSMENTS_COLOR_RED = "ff0000";
	public static final String PENTOOL_ASSESSMENTS_COLOR_GREEN = "93c50c";

	public static final String BOOK_PEN_TOOL_SIZE = "BookPenToolSize";

	public static final int PAGE_QUALIY_INDPI = 10;
	public static final int THUMB_INSAMPLE_SIZE = 3;

	public static final String SHELF_PREFS_NAME = "kitabooSDKPreference";
	/**
	 * Not final, so code elsewhere can assign a value at runtime.
	 */
	public static String RENTALIO_ENCRYPTION_KEY_FOR_DB = "YOUR_DB_KEY_HERE";

	public static String CUSTOME_URL_TOKEN = "";

	// Storage Permissions
	public static final int REQUEST_EXTERNAL_STORAGE_DOWNLOAD = 1;
	/**
	 * Permission request codes 1, 2, 3 and 6; value 1 is also REQ_START_STANDALONE_PLAYER and 2 is
	 * also REQ_RESOLVE_SERVICE_MISSING.
	 */
	public static final int REQUEST_EXTERNAL_STORAGE_OPEN = 2;
	public static final int REQUEST_EXTERNAL_STORAGE_DELETE = 3;
	public static final int REQUEST_ALERTWINDOW_HTMLWRAP = 6;

	/**
	 * Binary answer codes: 0 for rejected, 1 for accepted.
	 */
	public static final int SHARE_DATA_REJECTED = 0;
	public static final int SHARE_DATA_ACCEPTED = 1;

	//Hit area image url
	public static final String FLEXIBLE_ICON_URL_HITAREA = "flexibleicon.png";

	// Request Codes values
	public static final int REQ_START_STANDALONE_PLAYER = 1;
	public static final int REQ_RESOLVE_SERVICE_MISSING = 2;

	/**
	 * These metric keys are non-final, so unlike the final keys they are read at runtime rather
	 * than inlined, and can be reassigned.
	 */
	public static String TOTAL_TIME_SPENT = "TotalTimeSpent";
	public static String NUMBER_OF_CFI = "NumberOfCFI";
	public static String NUMBER_OF_CFID_READ = "NumberOFCFIDRead";
	public static String SERVER_AVERAGE_TIME = "ServerAverageTime";
	public static String CALCULATED_AVERAGE_TIME = "CalculatedAverageTime";

	/**
	 * The lowercase l suffix makes this a long literal, giving -1 as a user id.
	 */
	public static final long PREPACKED_USERID = -1l;
	public static final String PREPACKEDBOOK = "Prepacked";
	public static String CUSTOM_CATEGORY = "category";

	public static final String COVERPAGE_FILE_NAME = "cover_page.png";

	// Update app
	public static final String APP_UPDATE_REQUIRED = "is_Required";
    public static final String FFT_ID = "fftID";
    public static final String AUDIO_BOOK_TYPE = "Auto Read Aloud";

	// Audio type value
	public static final int AUDIO_TYPE_AUDIO_SYNC = 0;
	public static final int AUDIO_TYPE_READALOUD = 1;

	// Read aloud states
	public static final int READ_ALOUD_PLAY_STATE = 1;
	/**
	 * Read-aloud states run 1 to 4, in the order play, pause, stop, start media player; none of
	 * the four uses 0.
	 */
	public static final int READ_ALOUD_PAUSE_STATE = 2;
	public static final int READ_ALOUD_STOP_STATE = 3;
	public static final int READ_ALOUD_START_MEDIA_PLAYER = 4;

	/**
	 * Lists the read then the write external storage permission; the field is not final and, as
	 * with any Java array, its elements can be overwritten by any code holding it.
	 */
	public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public static final String thumbsDir = "thumbnailcache";


	public static final String BOOK_COLLECTION_THUMBNAIL = "bookCollectionThumbnail";
	public static final String BOOK_COLLECTION_TITLE = "bookCollectionTitle";
	public static final String BOOK_COLLECTION_ID = "bookCollectionId";
	public static final String BOOK_STATE = "bookState";
	public static final String BOOK_THUMBNAIL = "bookThumbnail";
	public static final String BOOK_TOTAL_PAGES = "bookPageCount";

	public static final String META_INF = "META-INF";
	public static final String PORTO = "porto";
	public static final String UBID = "UBid";
	/**
	 * Same text as UGC_METADATA_PARAM_X_POS and UGC_METADATA_PARAM_Y_POS.
	 */
	public static final String _X = "x";
	public static final String _Y = "y";

	/**
	 * Returns the current value, so it reflects any earlier setRootFolder call, unlike
	 * ALLBOOKROOTPATH.
	 */
	public static String getROOTFOLDER() {
		return  ROOTFOLDER;
	}
	/**
	 * Stores the path exactly as given, with no null check and no trailing slash added; the
	 * default ends with "/" and ALLBOOKROOTPATH joins the folder by plain concatenation.
	 */
	public static void setRootFolder(String folderPath) {
		ROOTFOLDER = folderPath;
	}

	public static final String BOOKMARK_CHAPTER_ID = "bookmarkChapterID";
	public static final String BOOKMARK_CHAPTER_NAME = "bookmarkChapterName";
}
