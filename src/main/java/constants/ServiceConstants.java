/*
 * Holds the string constants a networking layer needs to reach a remote reader service: format
 * templates for its endpoints, a base server address, full web-page addresses, and key and message
 * names used when reading responses. Each template marks its variable parts with indexed
 * placeholders such as %1$s, so callers fill them by passing the template and arguments to
 * String.format in index order. The class keeps no state and has no methods beyond these fields,
 * and nearly all of them are final; SERVICE_SERVER_ROOT is not.
 */
package constants;

/**
 * Every member is static, so callers read values through the class name and never need an
 * instance.
 */
public class ServiceConstants {

    /**
     * The %1$s and %2$s placeholders are filled by position, so String.format(this, "abc", "42")
     * gives ".../distribution/abc/Android/book/details?bookID=42&type=BOOK". Any value with &, ?
     * or spaces is inserted raw, because String.format does no URL encoding.
     */
    public static final String SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID =
            "services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK";
    /**
     * These key names are plain strings a caller can use as request or response field names.
     * Unlike the templates they contain no placeholders, so they need no formatting.
     */
    public static final String SERVICE_KEY_BOOKID = "bookID";
    public static final String SERVICE_KEY_TYPE = "type";
    public static final String SERVICE_KEY_CLASSID = "classID";
    public static final String SERVICE_KEY_DURATION = "duration";
    public static final String SERVICE_KEY_ENTRYID = "entryID";
    public static final String SERVICE_KEY_VIMEOID = "vimeoID";


    /**
     * With one placeholder, String.format needs one argument; passing none throws
     * MissingFormatArgumentException, while extra arguments are ignored.
     */
    public static final String SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST =
            "services/api/reader/user/%1$s/ANDROID/markAsFavourite";
    /**
     * The second value becomes the bookid query parameter as given. A book id containing & would
     * split into a second parameter unless the caller encodes it first.
     */
    public static final String SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST =
            "services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s";

    public static final String SERVICE_MARK_AS_MORE_INFO_VISITED_BOOK_REQUEST =
            "services/api/reader/user/%1$s/ANDROID/moreInfoView";

    /**
     * Both placeholders fill path segments rather than query parameters. A value containing a
     * slash would therefore add a path level.
     */
    public static final String SERVICE_UnMARK_AS__MORE_INFO_VISITED_BOOK_REQUEST =
            "services/api/reader/user/%1$s/ANDROID/%2$s/moreInfoView";

    public static final String SERVICE_RECENTLY_VIEWED_BOOKSHELF =
            "services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed";


    /**
     * All three path segments are placeholders, so the device segment, fixed as ANDROID in most
     * other templates, is supplied by the caller here.
     */
    public static final String SERVICE_USER_BOOK_DOWNLOAD =
            "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";


    public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";

    /**
     * Four arguments are needed in order; the fourth lands after classID=, so String.format(this,
     * "a", "b", "c", "7") ends with "fetchScormDataForBook?classID=7".
     */
    public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s";
    public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";
    public static final String SERVICE_SAVETEACHERANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";
    /**
     * Five placeholders: the first three fill path segments and the last two become the timestamp
     * and bookVersion query values. Arguments must follow that order, since the indexes fix where
     * each value goes.
     */
    public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";
    public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
    public static final String SERVICE_ACCESSCODE_VERIFY = "services/api/reader/license/%1$s/ANDROID/validateAccessCode";
    /**
     * Unlike the relative paths around it, this is a complete address with its own scheme and
     * host. It must be used as is; prefixing a server root would produce an invalid URL.
     */
    public static final String SERVICE_ISBNCODE_VERIFY = "https://isbn.reader-platform.example/oup/tg/user/redeem-isbn";

    /*
    * user profile path for upload Image
    * */
    public static final String SERVICE_UPLOAD_IMAGE =
            "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";
    public static final String SERVICE_HIT_LIKE_SERVICE_REQUEST =
            "services/api/reader/user/%1$s/ANDROID/vote";
    public static final String SERVICE_RESET_PASSWORD =
            "services/api/reader/user/%1$s/ANDROID/resetPassword";
    public static final String SERVICE_CHNAGE_PASSWORD =
            "services/api/reader/user/%1$s/ANDROID/changePassword";
    public static final String SERVICE_USER_THEMES =
            "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";
    public static final String SERVICE_CHANGE_LANGUAGE_FETCHREQUEST =
            "services/api/reader/user/%1$s/ANDROID/fetchPreferredLocale";

    //for http service
    public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE=
            "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";

    /**
     * Not final, so code elsewhere can reassign it at runtime and change the base for later
     * requests. It ends with a slash and the relative templates start without one, so plain
     * concatenation yields a single separator.
     */
    public static String SERVICE_SERVER_ROOT = "https://qacloud.reader-platform.example/DistributionServices/";
    public static final String SERVICE_USER_LOGIN =
            "services/api/reader/user/%1$s/ANDROID/authenticateUser";
    /**
     * Matches the preceding login template but appends a clientID query value as a second
     * argument. A caller picks this variant only when it has a client id to send.
     */
    public static final String SERVICE_USER_LOGIN_WITH_CLIENTID =
            "services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";
    public static final String SERVICE_FOR_FETCH_MULTI_CATEGORIES_REQUEST_WITH_HASH =
            "services/api/reader/user/%1$s/ANDROID/smultiCategories";
    public static final String SERVICE_FOR_MULTI_CATEGORIES_BOOK_LIST_REQUEST_WITH_HASH =
            "services/api/reader/user/%1$s/ANDROID/smultiCategoryBookList";

    public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY =
            "services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList";
    public static final String SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY =
            "services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList";
    public static final String SERVICE_FETCH_CATEGORY =
            "services/api/reader/books/%1$s/ANDROID/books/v2/categories";
    public static final String SERVICE_FETCH_SUB_CATEGORY =
            "services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList";
    public static final String SERVICE_FETCH_BOOKS_FOR_COLLECTION =
            "services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks";

    public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";

    public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";

    /**
     * Carries no per-book placeholder; only the first path segment is filled, with any book
     * selection expected elsewhere in the request.
     */
    public static final String SERVICE_DOWNLOAD_ALL_BOOKS =
            "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";
    public static final String SERVICE_DELETE_ALL_BOOKS =
            "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";
    public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";

    public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";
    public static final String SERVICE_FAVOURITE_BOOKLIST = "services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks";

    public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
    /**
     * Shares the validateUserToken endpoint name with the template above but sits under an ext/api
     * prefix rather than services/api. The two are not interchangeable, and the token is placed
     * raw in the query.
     */
    public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
    public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
    /**
     * Platform segment casing differs between templates (Android here, ANDROID above, PC further
     * down), so each string must be used exactly as written.
     */
    public static final String REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s";

    public static final String SERVICE_USER_REGISTRATION = "services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s";
    /**
     * Key names to look up in a service response, such as the status code, the reason text and the
     * list of invalid fields.
     */
    public static final String CODE_TAG = "code";
    public static final String REASON_TAG = "reason";
    public static final String INVALIDFIELD_TAG = "invalidFields";
    /**
     * Uses PC as its platform segment, unlike the Android-prefixed templates, and expects a client
     * id as the second argument.
     */
    public static  final String WEBVIEW_USER_LOGIN="services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s";

    //Recently Added Books

    public static final String RECENTLY_ADDED_BOOKS_SERVICE_REQUEST_WITH_HASH = "services/api/reader/distribution/%1$s/%2$s/sfetchBookList";

    public static final String MOBIL_SESSION_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s";

    public static final String RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST_WITH_HASH = "services/api/reader/user/%1$s/ANDROID/smoreInfoViewList";

    // SessionHistory service
    public static final String SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST = "services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks";
    public static final String SAVE_SESSION_HISTORY = "services/api/reader/distribution/%1$s/ANDROID/saveUserSettings";

    /*
     * Partner login, support and registration URLs
     * */

    public static final String ACEP_LOGIN = "https://read.reader-platform.example/reader/replica_5.0/partner_5.0/";
    /**
     * A fixed address whose query string is already complete. It takes no format arguments and can
     * be opened directly.
     */
    public static final String ACEP_LOGIN_URL = "https://cloud.reader-platform.example/DistributionServices/saml/web/partner/sso?clientID=QUNFUEFkYXB0ZXI=";
    public static final String ACEP_SUPPORT_URL = "https://webapps.emergency-college.example/membership/account/#/messageus?org=EMC&url=OpenBook";
    public static final String OUP_REGISTRATION = "https://www.school-press.example/reader/schoolpress/#!/";
    public static final String MILLS_AND_BOON_LOGIN_URL = "https://login.novel-store.example/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://localhost/reader/callback";

    /*
     * Service request for collab
     * */

    public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
    /**
     * Needs three arguments; the third is inserted after timestamp= with no bookVersion parameter,
     * unlike the collab fetch template just above it.
     */
    public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";
    public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
    public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";
    public static final String KITABOO_MARK_COLLECTION_RELEASE_SERVICE = "services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection";
    /**
     * Release and consume share the same three-segment shape, so one argument list of the same
     * three values fills either template.
     */
    public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";
    public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";

    /* For Tracking URL
     * */
    public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";

    /* class service related to this urls
     * */
    public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
    /*
     *Analytics URL
     * */
    public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics?t=%4$s";

    /**
     * Differs from SERVICE_FETCH_CATEGORY only by the missing v2 segment, so the two address
     * different versions of the categories endpoint.
     */
    public static final String LTPM_SERVICE_FETCH_CATEGORY =
            "services/api/reader/books/%1$s/ANDROID/books/categories";
    public static final String LTPM_ADSENSE_URL_FREE ="https://staging.music-lessons.example/ads";
    public static final String LTPM_ADSENSE_URL_TRAIL ="https://staging.music-lessons.example/trial";
    public static final String LTPM_ADSENSE_TIME_INTERVAL_URL ="https://ads.music-lessons.example/ads-staging.json";

    /**
     * Ends with an empty url= parameter, so the address of the document to display is appended
     * directly. It should be URL-encoded so its own query string does not merge with this one.
     */
    public static final String GOOGLE_DOCS ="http://docs.google.com/gview?embedded=true&url=";
    public static final String GOOGLE_DOC ="https://docs.google.com/viewer?url=";

    public static final String LTPM_WEBVIEW_ADD_SENCE_UPGRADE = "https://music-lessons.example/upgrade";
    public static final String LTPM_WEBVIEW_HELP_URL = "https://staging.music-lessons.example/help";
    /**
     * Holds the same address as PRIVACY_POLICY_KITABOO further down, so either constant opens the
     * same page.
     */
    public static final String  LTPM_WEBVIEW_PRIVACY_POLICY_URL = "https://reader-platform.example/privacy-policy/";
    public static final String LTPM_WEBVIEW_TERMS_CONDITIONS_URL = "https://reader-platform.example/terms-and-conditions/";
    public static final String LTPM_WEBVIEW_ACCOUNT_INFORMATION_URL = "https://staging.music-lessons.example/account?mobile=true";
    public static final String LTPM_WEBVIEW_USER_PROFILE_URL = "https://staging.music-lessons.example/profile?mobile=true";
    public static final String LTPM_WEBVIEW_LOGIN_URL = "https://staging.music-lessons.example/login/mobile";
    public static final String LTPM_WEBVIEW_LOGOUT_URL = "https://staging.music-lessons.example/logout/mobile";
    public static final String AAO_TERMS_AND_CONDITION_URL = "https://www.eye-academy.example/terms-of-service";
    public static final String AAO_PRIVACY_POLICY_URL = "https://www.eye-academy.example/privacy-policy";
    public static final String WSET_TERMS_AND_CONDITION_URL = "https://www.wine-school.example/privacy-and-cookie-policy/terms-and-conditions-ereader-app";
    public static final String WSET_PRIVACY_POLICY_URL = "https://www.wine-school.example/privacy-and-cookie-policy/privacy-policy-ereader-app";
    public static final String Forgot_Password_URL = "https://tale-shop.example/reset-password";
    public static final String Islamic_PRIVACY_POLICY_URL = "https://institute.example/privacy-policy";
    public static final String Islamic_TERMS_AND_CONDITION_URL = "http://www.institute.example/info/terms-of-use";
    public static final String SPIRAL_SIGN_UP_URL = "http://www.language-course.example/";
    /**
     * A complete sign-in address with all query parameters already set. It is used verbatim, and
     * its returnUrl parameter is left empty at the end.
     */
    public static final String GREENLAND_LOGIN_URL = "https://sso.nordic-publisher.example/identity_NTRiNTdkOTYtNTNmYS00ZjZhLWFjMGUtNjQ2MjUxYTg3MDQz/connect/authorize?client_id=YOUR_CLIENT_ID&response_type=code&scope=openid+profile+read+write+offline_access&redirect_uri=examplereader%3A%2F%2F&state=eyJSZXR1cm5VcmwiOiJodHRwOi8vaWJvay5uYW0uZm8vcmVhZGVyL25hbWlib2cvaW5kZXguaHRtbCIsIkV4dHJhIjp7fX0=&nonce=1556271763&returnUrl=";


    /* For Server Response Code */
    public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";
    /**
     * These values are the simple names of exception classes, with the last being the bare base
     * name Exception. A caller can use them to label a failure by its exception type.
     */
    public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";
    public static final String SERVER_UNKNOWNEXCEPTION = "Exception";
    /**
     * Key names for a response's numeric code and message text, kept separate from the code and
     * reason keys above.
     */
    public static final String RESPONSECODE_TAG = "responseCode";
    public static final String RESPONSEMESSAGE_TAG = "responseMsg";

   /* Publisher store pages */
    public static final String MILLS_AND_BOONS_FAQ = "https://novel-store.example/pages/faqs";
    /**
     * Full page addresses with no placeholders. They are passed straight to whatever opens web
     * pages, with no root prefix or formatting.
     */
    public static final String MILLS_AND_BOONS_PRIVACY_POLICY = "https://novel-store.example/pages/privacy-policy";
    public static final String MILLS_AND_BOONS_TERMS_AND_CONDITIONS = "https://novel-store.example/pages/terms-and-conditions";
    public static final String MILLS_AND_BOONS_HELP_VIEW = "https://music-lessons.example/upgrade";
    public static final String MILLS_AND_BOONS_CHANGE_PASSWORD = " https://novel-store.example/account";
    public static final String PRIVACY_POLICY_KITABOO = "https://reader-platform.example/privacy-policy/";
    public static final String  TERMS_AND_CONDITION_KITABOO = "https://reader-platform.example/terms-and-conditions/";
   /**
    * Both this and the next constant hold the same address, so the privacy and terms entries open
    * one page.
    */
   public static final String PRIVACY_POLICY_VOYAGER = "https://www.learning-publisher.example/terms-conditions";
   public static final String TERMS_CONDITION_VOYAGER = "https://www.learning-publisher.example/terms-conditions";

   //encyclopedia partner pages
    public static final String  TERMS_AND_CONDITION_WORLD_BOOK = "https://encyclopedia.reader-platform.example/reader/EncyclopediaPrivacy/terms%20and%20condition.html";
    /**
     * Like the terms page above, this address has no placeholders and is not joined to a server
     * root.
     */
    public static final String PRIVACY_POLICY_WORLD_BOOK = "https://encyclopedia.reader-platform.example/reader/EncyclopediaPrivacy/privacyPolicy.html";


    /* Single sign-on URL */
    public static final String SUMMIT_LOGIN_URL = "https://lms.charter-schools.example/local/charterschools/sso.php";


}
