/*
 * Turns each cloud call into a KitabooServiceRequest. A public method builds the path from the
 * client id and its arguments, a JSON body where needed, and a parser for the good reply. send
 * then registers the caller's listener and starts a ServerInterface. When the request ends,
 * requestCompleted or requestErrorOccured removes that listener and hands it the parsed response
 * or the exception, so a listener hears at most once per call. backgroundSync differs: it runs the
 * UGC save and fetch one after the other on a thread pool and tells nobody the outcome.
 */
package com.rentalio.services.adapter;

import android.content.Context;

import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.connector.ServerInterface;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.handler.BookBackgroundFetchUGCHandler;
import com.rentalio.services.handler.BookBackgroundSyncHandler;
import com.rentalio.services.interfaces.IService;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAppLanguageResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.FetchbookClassesServieResponse;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.kitaboo.response.KitabooServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;
import com.rentalio.services.listener.IServiceAdapterResponseListener;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.listener.RequestCompleteListener;
import com.rentalio.services.request.KitabooServiceRequest;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of the cloud services. Each runs on a ServerInterface in the background and reports
 * on the main thread: requestCompleted with the call's response, or requestErrorOccured with a
 * ServiceException naming the call and the fields the server rejected.
 */
public class KitabooServiceAdapter implements IServiceAdapterResponseListener, RequestCompleteListener {

	/**
	 * The application context passed in by KitabooServiceAPI.init, used for every request,
	 * ServerInterface and database lookup.
	 */
	private final Context mContext;
	private final String mClientID;
	/**
	 * Keyed by request identity, so two requests that compare equal still keep separate listeners.
	 * It is guarded by its own lock because send may run on any thread while the callbacks arrive
	 * on the main thread.
	 */
	private final Map<IServiceRequest, IServiceResponseListener> mListeners =
			new IdentityHashMap<IServiceRequest, IServiceResponseListener>();

	/**
	 * Package-private: KitabooServiceAPI.init builds the adapter with the client id that every
	 * path is formatted with.
	 */
	KitabooServiceAdapter(Context context, String clientID) {
		mContext = context;
		mClientID = clientID;
	}

	public void login(String userName, String password, IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		// A failed put is only printed, and the call still goes out with whatever body was built.
		try {
			body.put("userName", userName);
			body.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sign-in sends no user token; userFrom turns the reply's user object into the
		// LoginResponse.
		send(String.format(ServiceConstant.SERVICE_USER_LOGIN, mClientID), RequestMethod.POST, null,
				body.toString(), Constants.SERVICETYPES.LOGINREQUEST, listener, new KitabooServiceRequest.Parser() {
					@Override
					public LoginResponse parse(JSONObject reply) throws JSONException {
						return new LoginResponse(userFrom(reply));
					}
				});
	}

	public void validateUserToken(String userToken, IServiceResponseListener listener) {
		// The token travels URL-encoded in the path rather than as a header.
		send(String.format(ServiceConstant.SERVICE_VALID_USER_TOKEN, mClientID, encode(userToken)), RequestMethod.GET,
				null, null, Constants.SERVICETYPES.VALID_USER_TOKEN, listener, new KitabooServiceRequest.Parser() {
					@Override
					public ValidateUserTokenResponse parse(JSONObject reply) throws JSONException {
						return new ValidateUserTokenResponse(userFrom(reply));
					}
				});
	}

	/**
	 * Trades userToken for a new one. callbackRequestType names the call that failed with the old
	 * token; the response hands it back so the caller can repeat that call.
	 */
	public void refreshUserToken(String userToken, final String callbackRequestType,
			IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_REFRESH_USER_TOKEN, mClientID, encode(userToken)), RequestMethod.GET,
				null, null, Constants.SERVICETYPES.REFRESH_USER_TOKEN, listener, new KitabooServiceRequest.Parser() {
					@Override
					public RefreshUserTokenResponse parse(JSONObject reply) throws JSONException {
						// callbackRequestType is captured from the caller and returned unchanged
						// with the refreshed user.
						return new RefreshUserTokenResponse(userFrom(reply), callbackRequestType);
					}
				});
	}

	public void fetchCategory(String userToken, IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_FETCH_CATEGORY, mClientID), RequestMethod.GET, userToken, null,
				Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST, listener, new KitabooServiceRequest.Parser() {
					// Flattens the tree into one list in which each category is followed by its
					// sub-categories, so a category with two sub-categories adds three entries.
					@Override
					public FetchCategoryResponse parse(JSONObject reply) throws JSONException {
						ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
						// The categories array, and each category's categoryId and categoryName,
						// are required; a missing one fails the whole parse.
						JSONArray list = reply.getJSONArray("categories");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							UserCategoryVO category = new UserCategoryVO();
							category.setCategoryId(item.getLong("categoryId"));
							category.setCategoryName(item.getString("categoryName"));
							category.setNumberOfBooks(item.optInt("numberOfBooks"));
							categories.add(category);
							JSONArray subCategories = item.optJSONArray("subCategories");
							for (int j = 0; subCategories != null && j < subCategories.length(); j++) {
								UserCategoryVO subCategory = new UserCategoryVO();
								// A sub-category gets only a name, a book count and its parent's
								// name.
								subCategory.setCategoryName(subCategories.getJSONObject(j).getString("name"));
								subCategory.setNumberOfBooks(subCategories.getJSONObject(j).optInt("numberOfBooks"));
								subCategory.setParentCategoryName(category.getCatagoryName());
								categories.add(subCategory);
							}
						}
						return new FetchCategoryResponse(categories);
					}
				});
	}

	public void fetchBookListAsPerSubCategory(String userToken, String subCategoryName, String categoryName,
			IServiceResponseListener listener) {
		// Both names are URL-encoded, so a category "Science & Maths" is sent as
		// Science+%26+Maths.
		String path = String.format(ServiceConstant.SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY, mClientID)
				+ "?category=" + encode(categoryName) + "&subcategory=" + encode(subCategoryName);
		send(path, RequestMethod.GET, userToken, null, Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST,
				listener, new KitabooServiceRequest.Parser() {
					@Override
					public BookListPerSubCategoryResponse parse(JSONObject reply) throws JSONException {
						// This parser builds the response with its no-argument constructor, so it
						// sets success itself.
						BookListPerSubCategoryResponse response = new BookListPerSubCategoryResponse();
						response.setSuccess(true);
						ArrayList<IBook> books = booksFrom(reply);
						// The reply's books are the sub-category's; the shelf files them under it.
						for (IBook book : books) {
							book.setSubCategoryName(subCategoryName);
						}
						response.setBooksObj(books);
						return response;
					}
				});
	}

	/**
	 * Uploads the books viewed (sessionHistory: collection_book_id and time per book); the reply
	 * is the user's recently viewed shelf.
	 */
	public void saveSessionHistoryForMutipleBooksRequest(String userToken, JSONObject sessionHistory,
			IServiceResponseListener listener) {
		// sessionHistory must not be null, since its text becomes the body.
		send(String.format(ServiceConstant.SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST, mClientID), RequestMethod.POST,
				userToken, sessionHistory.toString(), Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST, listener,
				new KitabooServiceRequest.Parser() {
					@Override
					public RecentlyViewedBookshelfResponse parse(JSONObject reply) throws JSONException {
						// The reply is a book list and is parsed by booksFrom, like the other
						// shelves.
						return new RecentlyViewedBookshelfResponse(booksFrom(reply));
					}
				});
	}

	public void saveUserSettings(String userToken, String settings, final boolean isAudioMode,
			IServiceResponseListener listener) {
		// The reply body is ignored; the response only echoes isAudioMode, so the caller knows
		// which setting was saved.
		send(String.format(ServiceConstant.SAVE_SESSION_HISTORY, mClientID), RequestMethod.POST, userToken, settings,
				Constants.SERVICETYPES.SAVE_USER_SETTING, listener, new KitabooServiceRequest.Parser() {
					@Override
					public SaveUserSettingResponse parse(JSONObject reply) {
						return new SaveUserSettingResponse(isAudioMode);
					}
				});
	}

	public void markFavouriteBookslist(String userToken, long bookID, IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put(ServiceConstant.SERVICE_KEY_BOOKID, bookID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// plain turns a good reply into a bare success of this type.
		send(String.format(ServiceConstant.SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST, mClientID), RequestMethod.POST,
				userToken, body.toString(), Constants.SERVICETYPES.MARK_AS_FAVOURITE, listener,
				plain(Constants.SERVICETYPES.MARK_AS_FAVOURITE));
	}

	public void unMarkFavouriteBooklist(long bookID, String userToken, IServiceResponseListener listener) {
		// The book id is part of the GET path; nothing is sent in a body.
		send(String.format(ServiceConstant.SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST, mClientID, bookID),
				RequestMethod.GET, userToken, null, Constants.SERVICETYPES.UNMARK_AS_FAVOURITE, listener,
				plain(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE));
	}

	/**
	 * Asks for the book's licence on this device (bookFormat is the book type, or ANDROID).
	 */
	public void bookLicenceConsumed(String userToken, long bookID, String bookFormat,
			IServiceResponseListener listener) {
		// Posts an empty JSON object, with the format and book id in the path. The response type
		// is MARK_DEVICE_RELEASE_REQUEST, the same as BookLicenceRelease's.
		send(String.format(ServiceConstant.KITABOO_MARK_DEVICE_CONSUMED_SERVICE, mClientID, bookFormat, bookID),
				RequestMethod.POST, userToken, "{}", Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, listener,
				plain(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST));
	}

	public void BookLicenceRelease(String userToken, long bookID, String bookFormat,
			IServiceResponseListener listener) {
		send(String.format(ServiceConstant.KITABOO_MARK_DEVICE_RELEASE_SERVICE, mClientID, bookFormat, bookID),
				RequestMethod.POST, userToken, "{}", Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, listener,
				plain(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST));
	}

	public void CollectionLicenceRelease(String userToken, long collectionID, IServiceResponseListener listener) {
		// Releases a collection's licence with an empty JSON body; the collection id goes in the
		// path.
		send(String.format(ServiceConstant.KITABOO_MARK_COLLECTION_RELEASE_SERVICE, mClientID, collectionID),
				RequestMethod.POST, userToken, "{}", Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST, listener,
				plain(Constants.SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST));
	}

	public void accessCodeValidator(String accessCode, String userToken, IServiceResponseListener listener) {
		// field wraps the code as {"accessCode": ...}; the response takes nothing from the reply.
		send(String.format(ServiceConstant.SERVICE_ACCESSCODE_VERIFY, mClientID), RequestMethod.POST, userToken,
				field("accessCode", accessCode), Constants.SERVICETYPES.ACCESSCODEREQUEST, listener,
				new KitabooServiceRequest.Parser() {
					@Override
					public AccessCodeServiceResponse parse(JSONObject reply) {
						return new AccessCodeServiceResponse();
					}
				});
	}

	public void isbnCodeValidator(String isbnCode, String userToken, IServiceResponseListener listener) {
		// This path is used as it stands, without the client id the other calls format into
		// theirs.
		send(ServiceConstant.SERVICE_ISBNCODE_VERIFY, RequestMethod.POST, userToken, field("isbn", isbnCode),
				Constants.SERVICETYPES.ISBNCODE_REQUEST, listener, new KitabooServiceRequest.Parser() {
					@Override
					public IsbnCodeServiceResponse parse(JSONObject reply) {
						return new IsbnCodeServiceResponse();
					}
				});
	}

	public void registrationOfUser(String userName, String accessCode, String firstName, String lastName,
			String email, String password, IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("userName", userName);
			body.put("accessCode", accessCode);
			body.put("firstName", firstName);
			body.put("lastName", lastName);
			body.put("email", email);
			body.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The client id fills both of the path's first two arguments.
		send(String.format(ServiceConstant.SERVICE_USER_REGISTRATION, mClientID, mClientID), RequestMethod.POST, null,
				body.toString(), Constants.SERVICETYPES.REGISTRATIONREQUEST, listener, new KitabooServiceRequest.Parser() {
					@Override
					public RegistrationServiceResponse parse(JSONObject reply) {
						return new RegistrationServiceResponse();
					}
				});
	}

	/** The client's own forgot-password page of the given type. */
	public void fetchForgotPasswordWebURL(int type, IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_FORGOT_PASSWORD_URL, mClientID, mClientID, type), RequestMethod.GET,
				null, null, Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL, listener, new KitabooServiceRequest.Parser() {
					@Override
					public ForgotPasswordResponse parse(JSONObject reply) {
						// A reply without url yields an empty string, not null.
						return new ForgotPasswordResponse(reply.optString("url"));
					}
				});
	}

	public void resetPasswordOfUser(String email, IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_RESET_PASSWORD, mClientID), RequestMethod.POST, null,
				field("email", email), Constants.SERVICETYPES.RESET_PASSWORD_REQUEST, listener,
				new KitabooServiceRequest.Parser() {
					@Override
					public ResetPasswordServiceResponse parse(JSONObject reply) {
						return new ResetPasswordServiceResponse();
					}
				});
	}

	public void changePasswordOfUser(String userToken, String userName, String oldPassword, String newPassword,
			IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("userName", userName);
			body.put("oldPassword", oldPassword);
			body.put("newPassword", newPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reported under FORGOT_PASSWORD_REQUEST, the same type as the forgot-password page call.
		send(String.format(ServiceConstant.SERVICE_CHNAGE_PASSWORD, mClientID), RequestMethod.POST, userToken,
				body.toString(), Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST, listener,
				plain(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST));
	}

	/** The user's preferred language; locale is the one the app shows now, kept when the user has none. */
	public void FetchAppLanguageRequest(Context context, String userToken, final String locale,
			IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_CHANGE_LANGUAGE_FETCHREQUEST, mClientID), RequestMethod.GET,
				userToken, null, Constants.SERVICETYPES.APP_LANGUAGE_REQUEST, listener, new KitabooServiceRequest.Parser() {
					@Override
					public FetchAppLanguageResponse parse(JSONObject reply) {
						// The app's current locale is the fallback when the reply has no locale.
						return new FetchAppLanguageResponse(reply.optString("locale", locale));
					}
				});
	}

	/** Tells the server the books (ids) are deleted from this device; the reply lists them. */
	public void deleteAllBooksRequest(String userToken, JSONArray bookIDs, IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("bookIDs", bookIDs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(String.format(ServiceConstant.SERVICE_DELETE_ALL_BOOKS, mClientID), RequestMethod.POST, userToken,
				body.toString(), Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST, listener,
				new KitabooServiceRequest.Parser() {
					@Override
					public DeleteAllBooksResponse parse(JSONObject reply) throws JSONException {
						ArrayList<DownloadDeleteBookResponseVo> books = new ArrayList<DownloadDeleteBookResponseVo>();
						JSONArray list = reply.getJSONArray("books");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							// Each entry needs a bookID; a missing bookURL becomes an empty
							// string.
							books.add(new DownloadDeleteBookResponseVo(item.getLong("bookID"), item.optString("bookURL")));
						}
						return new DeleteAllBooksResponse(books);
					}
				});
	}

	public void getClassesOfBook(long userID, long bookID, String userToken, IServiceResponseListener listener) {
		send(String.format(ServiceConstant.SERVICE_FETCH_CLASSES, mClientID, bookID), RequestMethod.GET, userToken, null,
				Constants.SERVICETYPES.FETCHBOOKCLASSES, listener, new KitabooServiceRequest.Parser() {
					@Override
					public FetchbookClassesServieResponse parse(JSONObject reply) throws JSONException {
						// The reply is read by the shared classesFrom.
						return new FetchbookClassesServieResponse(classesFrom(reply));
					}
				});
	}

	/** Saves with which of the book's classes the user's highlights are shared. */
	public void highlightSettingOfUser(ArrayList<IClass> classes, String userToken, String bookID,
			IServiceResponseListener listener) {
		JSONArray list = new JSONArray();
		try {
			for (IClass userClass : classes) {
				// Each class is sent with its id and the user's role in it.
				list.put(new JSONObject().put(ServiceConstant.SERVICE_KEY_CLASSID, userClass.getID())
						.put("roleName", userClass.getRoleName()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// field stores the array's text as a string, so the body is {"classList":"[...]"} rather
		// than a nested array.
		send(String.format(ServiceConstant.SERVICE_SHARE_RECIEVE_SETTING_SERVICE, mClientID, bookID), RequestMethod.POST,
				userToken, field("classList", list.toString()), Constants.SERVICETYPES.USER_SETTING_REQUEST, listener,
				plain(Constants.SERVICETYPES.USER_SETTING_REQUEST));
	}

	/**
	 * The reading statistics of a class for the book: one row for the class, holding a row per
	 * student. lastSyncedDateTime comes already escaped for the URL.
	 */
	public void getAnalytics(long bookID, String classID, String userToken, String lastSyncedDateTime,
			IServiceResponseListener listener) {
		// classID is URL-encoded here; lastSyncedDateTime is inserted as passed.
		send(String.format(ServiceConstant.SERVICE_FETCH_CLASS_ANALYTICS, mClientID, bookID, encode(classID), lastSyncedDateTime),
				RequestMethod.GET, userToken, null, Constants.SERVICETYPES.FETCHANALYTICSREQUEST, listener,
				new KitabooServiceRequest.Parser() {
					@Override
					public FetchAnalyticsServiceResponse parse(JSONObject reply) throws JSONException {
						ArrayList<AnalyticsDataVo> rows = new ArrayList<AnalyticsDataVo>();
						JSONArray list = reply.getJSONArray("analytics");
						for (int i = 0; i < list.length(); i++) {
							// Each top-level row is one class; analyticsFrom reads the student
							// rows nested inside it.
							rows.add(analyticsFrom(list.getJSONObject(i)));
						}
						return new FetchAnalyticsServiceResponse(rows);
					}
				});
	}

	/**
	 * Recursive: each userColl entry is read with this same method and added to getUserColl, so a
	 * class row with 25 students holds 25 child rows.
	 */
	private static AnalyticsDataVo analyticsFrom(JSONObject item) throws JSONException {
		AnalyticsDataVo row = new AnalyticsDataVo();
		row.setUserID(item.optLong("userID"));
		row.setName(item.optString("name"));
		// Every figure goes through count, so an absent key shows as "0" instead of failing the
		// parse.
		row.setTotalPages(count(item, "totalPages"));
		row.setbookOpened(count(item, "bookOpened"));
		row.setbookAssigned(count(item, "bookAssigned"));
		row.settotalSession(count(item, "totalSession"));
		row.setnoteCreated(count(item, "noteCreated"));
		row.setnoteShared(count(item, "noteShared"));
		row.settotalTime(com.rentalio.kitaboo.constants.utils.Utils.Donullcheck(item.optString("totalTime")));
		row.setavgSessionTime(com.rentalio.kitaboo.constants.utils.Utils.Donullcheck(item.optString("avgSessionTime")));
		row.sethighLightCreated(count(item, "highLightCreated"));
		row.sethighLightShared(count(item, "highLightShared"));
		row.setpagesRead(count(item, "pagesRead"));
		row.setavgPageReadPerSession(count(item, "avgPageReadPerSession"));
		row.setresourcesViewed(count(item, "resourcesViewed"));
		row.setresourcesCreated(count(item, "resourcesCreated"));
		JSONArray users = item.optJSONArray("userColl");
		for (int i = 0; users != null && i < users.length(); i++) {
			row.getUserColl().add(analyticsFrom(users.getJSONObject(i)));
		}
		return row;
	}

	/** A figure as the screen shows it: a whole number (averages rounded). */
	private static String count(JSONObject item, String key) {
		// optDouble falls back to 0 for a missing or non-numeric value, and Math.round rounds half
		// up, so 2.5 gives "3" and 2.4 gives "2".
		return String.valueOf(Math.round(item.optDouble(key, 0)));
	}

	/** The classes of a fetchBookClassInfo reply. */
	public static ArrayList<IClass> classesFrom(JSONObject reply) throws JSONException {
		ArrayList<IClass> classes = new ArrayList<IClass>();
		JSONArray list = reply.getJSONArray("classList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			com.rentalio.customui.datamodel.UserClassVO userClass = new com.rentalio.customui.datamodel.UserClassVO();
			// classID is required; the other class and member fields fall back to empty strings or
			// false.
			userClass.setID(item.getString("classID"));
			userClass.setRoleName(item.optString("roleName"));
			userClass.setName(item.optString("className"));
			JSONArray users = item.optJSONArray("users");
			for (int j = 0; users != null && j < users.length(); j++) {
				JSONObject user = users.getJSONObject(j);
				UserVO member = new UserVO();
				member.setUserID(user.getLong("userID"));
				member.setUserName(user.optString("userName"));
				member.setFirstName(user.optString("firstName"));
				member.setLastName(user.optString("lastName"));
				// a member's role in the class is their account type (LEARNER, INSTRUCTOR)
				member.setRoleName(user.optString("accountType"));
				member.setProfilePic(user.optString("profilePic"));
				// Two flags: whether the member shares highlights and whether they receive them.
				member.setHighlightSharing(user.optBoolean("highlightShared"), user.optBoolean("highlightRecieve"));
				userClass.getStudentList().add(member);
			}
			classes.add(userClass);
		}
		return classes;
	}

	/**
	 * Sends the user's unsent UGC of the book, stores the server ids it gets back, then takes in
	 * what the server holds for the book; runs in the background and reports to nobody.
	 */
	public void backgroundSync(final long bookID, final long userID) {
		// All background syncs share UGC_SYNC_EXECUTOR, so the work runs off the caller's thread.
		com.rentalio.commons.threadpool.GlobalThreadPool.UGC_SYNC_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The signed-in user is read when the task runs, not when backgroundSync is
				// called.
				final UserVO user = DBController.getInstance(mContext).getManager().getLogInUserVO();
				// Without a signed-in user there is no token to send, so nothing is synced.
				if (user == null) {
					return;
				}
				JSONArray ugcList = DatabaseManager.getInstance(mContext).getUGCData(userID, bookID);
				// When the book has no unsent UGC the save is skipped and only the fetch runs.
				if (ugcList.length() > 0) {
					KitabooServiceRequest save = new KitabooServiceRequest(mContext,
							String.format(ServiceConstant.SERVICE_SAVE_UGC, Utils.getDeviceId(mContext)), RequestMethod.POST,
							user.getToken(), ugcBody(bookID, ugcList), Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST,
							new KitabooServiceRequest.Parser() {
								@Override
								public IServiceResponse parse(JSONObject reply) throws JSONException {
									try {
										// A handler failure is only printed; the parser still
										// returns a success response.
										new BookBackgroundSyncHandler(mContext).handleResponse(bookID, userID, reply);
									} catch (ServiceException e) {
										e.printStackTrace();
									}
									return new KitabooServiceResponse(Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST);
								}
							});
					// A false result from the save ends the run here, so the fetch is skipped.
					if (!new ServerInterface(KitabooServiceAdapter.this, mContext).executeSync(save)) {
						return;
					}
				}
				// The save path above is formatted with the device id; this fetch path takes the
				// client id, user id and book id.
				KitabooServiceRequest fetch = new KitabooServiceRequest(mContext,
						String.format(ServiceConstant.SERVICE_FETCH_UGC, mClientID, userID, bookID, "0", ""),
						RequestMethod.GET, user.getToken(), null, Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST,
						new KitabooServiceRequest.Parser() {
							@Override
							public IServiceResponse parse(JSONObject reply) throws JSONException {
								try {
									// The fetched UGC is handed over with the user read at the
									// start of the run.
									new BookBackgroundFetchUGCHandler(mContext).handleResponse(bookID, user, reply);
								} catch (ServiceException e) {
									e.printStackTrace();
								}
								return new KitabooServiceResponse(Constants.SERVICETYPES.BOOKBACKGROUNDREQUEST);
							}
						});
				// The fetch's result is not checked, and nobody is told either way.
				new ServerInterface(KitabooServiceAdapter.this, mContext).executeSync(fetch);
			}
		});
	}

	private static String ugcBody(long bookID, JSONArray ugcList) {
		try {
			// For book 42 this gives {"ugcBookList":[{SERVICE_KEY_BOOKID:"42","ugcList":[...]}]};
			// the id is sent as text.
			JSONObject book = new JSONObject().put(ServiceConstant.SERVICE_KEY_BOOKID, String.valueOf(bookID))
					.put("ugcList", ugcList);
			return new JSONObject().put("ugcBookList", new JSONArray().put(book)).toString();
		} catch (JSONException e) {
			// A failed put sends an empty JSON object instead.
			return "{}";
		}
	}

	private void send(String path, RequestMethod method, String userToken, String body,
			Constants.SERVICETYPES serviceType, IServiceResponseListener listener, KitabooServiceRequest.Parser parser) {
		KitabooServiceRequest request = new KitabooServiceRequest(mContext, path, method, userToken, body,
				serviceType, parser);
		// The sdk-version header is added only after setSdkVersion has given a value.
		if (KitabooServiceAPI.getObject().getSdkVersion() != null) {
			request.getClient().addHeader("sdk-version", KitabooServiceAPI.getObject().getSdkVersion());
		}
		synchronized (mListeners) {
			// The listener has to be stored before fetchData starts, or a quick completion would
			// find no listener.
			mListeners.put(request, listener);
		}
		ServerInterface serverInterface = new ServerInterface(this, mContext);
		serverInterface.setRequest(request);
		// The adapter serves as both the ServerInterface's response listener and its completion
		// listener.
		serverInterface.addListener(this);
		serverInterface.fetchData();
	}

	@Override
	public void requestCompleted(SoftReference<IServiceRequest> request) {
		// request.get() can be null once the soft reference is cleared; listenerOf then returns
		// null and no one is called.
		IServiceResponseListener listener = listenerOf(request.get());
		if (listener != null) {
			try {
				// A JSONException from the listener's own handling is printed and not passed on.
				listener.requestCompleted(request.get().getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void requestErrorOccured(SoftReference<IServiceRequest> request) {
		IServiceResponseListener listener = listenerOf(request.get());
		if (listener != null) {
			listener.requestErrorOccured(request.get().getException());
		}
	}

	@Override
	public void requestDidFinishLoading(IService service, boolean success) {
	}

	/**
	 * Removing the entry, not just reading it, means each listener is called at most once per
	 * request.
	 */
	private IServiceResponseListener listenerOf(IServiceRequest request) {
		synchronized (mListeners) {
			return request != null ? mListeners.remove(request) : null;
		}
	}

	private static KitabooServiceRequest.Parser plain(final Constants.SERVICETYPES serviceType) {
		return new KitabooServiceRequest.Parser() {
			@Override
			public KitabooServiceResponse parse(JSONObject reply) {
				// The reply body is ignored; only the type is kept.
				return new KitabooServiceResponse(serviceType);
			}
		};
	}

	/**
	 * org.json drops a key whose value is null, so a null value gives "{}".
	 */
	private static String field(String name, String value) {
		try {
			return new JSONObject().put(name, value).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty string and spaces become "+". Every Java platform must support
			// UTF-8, so the fallback that returns the raw value is not reached in practice.
			return URLEncoder.encode(value != null ? value : "", "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	/** The user object of a sign-in or token reply, for this client. */
	private UserVO userFrom(JSONObject reply) throws JSONException {
		// userID, userName and token are required; the other fields default to empty strings.
		JSONObject item = reply.getJSONObject("user");
		UserVO user = new UserVO();
		user.setUserID(item.getLong("userID"));
		user.setUserName(item.getString("userName"));
		user.setToken(item.getString("token"));
		user.setFirstName(item.optString("firstName"));
		user.setLastName(item.optString("lastName"));
		// When both names are missing, the display name is a single space.
		user.setDisplayName(item.optString("firstName") + " " + item.optString("lastName"));
		user.setEMail(item.optString("email"));
		user.setRoleName(item.optString("accountType"));
		user.setClientUserType(item.optString("clientUserType"));
		user.setProfilePic(item.optString("profilePic"));
		user.setClientID(mClientID);
		// clientAuthToken sits beside the user object, not inside it. isNull is true when the key
		// is absent or JSON null, so only a present value is stored.
		if (!reply.isNull("clientAuthToken")) {
			user.setClientAuthToken(reply.optString("clientAuthToken", null));
		}
		return user;
	}

	/** The books of a bookList reply ({"book": {...}} entries). */
	static ArrayList<IBook> booksFrom(JSONObject reply) throws JSONException {
		ArrayList<IBook> books = new ArrayList<IBook>();
		JSONArray list = reply.getJSONArray("bookList");
		for (int i = 0; i < list.length(); i++) {
			// Each entry has to wrap its book in a "book" object with a numeric id.
			JSONObject item = list.getJSONObject(i).getJSONObject("book");
			UserBookVO book = new UserBookVO();
			book.setBookID(item.getLong("id"));
			book.setBookTitle(item.optString("title"));
			book.setBookISBN(item.optString("isbn"));
			book.setAuthorName(item.optString("author"));
			book.setCategoryName(item.optString("category"));
			book.setBookAssetType(item.optString("assetType"));
			book.setThumbURI(item.optString("thumbURL"));
			book.setPreviewUri(item.optString("previewURL"));
			book.setBookPages(item.optInt("pages"));
			book.setDescription(item.optString("description"));
			book.setUpdatedBookVersion(item.optString("version"));
			// The one version value seeds both the updated and the previous version.
			book.setPreviousBookVersion(item.optString("version"));
			// favourite defaults to "0" when absent.
			book.setFavourite(item.optString("favourite", "0"));
			JSONArray formats = item.optJSONArray("formats");
			// Only the first format counts, and its name has to match an EBookType constant
			// exactly; no formats gives DEFAULT.
			book.setBookType(formats != null && formats.length() > 0
					? EBookType.valueOf(formats.getJSONObject(0).getString("name")) : EBookType.DEFAULT);
			if (item.has("SOURCE")) {
				book.setBookSource(item.getString("SOURCE"));
				book.setBookFilePath(item.optString("FILE_PATH"));
			}
			if (item.has("collectionTitle")) {
				// When collectionTitle is present, collectionID and collectionType are required
				// too.
				book.setBookCollectionID(item.getInt("collectionID"));
				book.setBookCollectionType(item.getString("collectionType"));
				book.setBookCollectionTitle(item.getString("collectionTitle"));
			}
			if (item.has("MODE")) {
				book.setBookMode(item.getString("MODE"));
			}
			if (item.has("classList")) {
				// The class list is kept as JSON text.
				book.setClassJsonList(item.getJSONArray("classList").toString());
			}
			books.add(book);
		}
		return books;
	}
}
