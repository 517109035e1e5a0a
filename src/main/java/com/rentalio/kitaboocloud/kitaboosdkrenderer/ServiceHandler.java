/*
 * Builds one ServiceRequest per cloud call, made of a path formatted from a ServiceConstant
 * template, a method, a token, an optional JSON body and a Parser that turns the reply into a
 * typed response, and hands it to execute. execute starts a ServiceTask on AsyncTask's shared
 * thread pool. That task sends the request, sends it once more to another server when the reply is
 * a 300 redirect and the request allows it, parses the reply, and then reports to the listener.
 * The UGC sync instead chains several requests inside one task on a separate executor: save the
 * unsent items, store the server ids, post analytics, fetch the server's items into the database,
 * then tell the ServiceCompletedListener. Tokens come either from the caller or from the
 * KitabooSDKModel singleton.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.StudentAnnotationResponse;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.networkcall.ServiceRequest;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.adapter.KitabooServiceAdapter;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;

import e.a.service.request.FetchBookLastVisitedFolioService;
import e.a.service.request.UgcSyncService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's and the bookshelf's calls to the cloud services. Each runs in the background and
 * reports on the main thread: requestCompleted with the call's response when the reply is good,
 * else requestErrorOccured with the ServiceException built from it.
 */
public class ServiceHandler {

	/**
	 * Passed to every ServiceRequest and to DatabaseManager, and kept for as long as the handler
	 * lives.
	 */
	private final Context mContext;
	/**
	 * Fills the client slot of most path templates; the methods that take their own clientID
	 * argument use that argument instead.
	 */
	private final String mClientID;
	/**
	 * Read only by the UGC sync task, on the main thread after the fetch; while it is null,
	 * fetched UGC is still stored but nobody is told.
	 */
	private ServiceCompletedListener mServiceCompletedListener;

	public ServiceHandler(Context context, String clientID) {
		mContext = context;
		mClientID = clientID;
	}

	/** As above, with every relative service path pointed at server. */
	public ServiceHandler(Context context, String clientID, String server) {
		this(context, clientID);
		// Assigns a static field, so the new root holds for every handler and every other reader
		// of ServiceConstant from here on, not just for this instance.
		ServiceConstant.SERVICE_SERVER_ROOT = server;
	}

	public void setServiceCompletedListener(ServiceCompletedListener listener) {
		mServiceCompletedListener = listener;
	}

	/**
	 * Trades userToken for a new one; callbackRequestType names the call to repeat with it.
	 */
	public void refreshUserToken(String userToken, final String callbackRequestType,
			IServiceResponseListener listener) {
		// The old token goes into the path, URL-encoded, while the request's own token argument is
		// null; the parser needs user with userID, userName and token, and a missing one makes
		// parse throw JSONException.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_REFRESH_USER_TOKEN, mClientID,
				encode(userToken)), RequestMethod.GET, null, null, SERVICETYPES.REFRESH_USER_TOKEN,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						JSONObject item = reply.getJSONObject("user");
						UserVO user = new UserVO();
						user.setUserID(item.getLong("userID"));
						user.setUserName(item.getString("userName"));
						user.setToken(item.getString("token"));
						return new RefreshUserTokenResponse(user, callbackRequestType);
					}
				}), listener);
	}

	/** Books offset to offset + limit of a category, as the raw bookList reply. */
	public void fetchBooklistAsPerCategory(String userToken, String categoryName, int offset, int limit,
			String clientID, IServiceResponseListener listener) {
		// Only the category is URL-encoded; the numbers go in as they are, so offset 20 and limit
		// 10 end the path with &offset=20&limit=10.
		String path = String.format(ServiceConstant.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, clientID)
				+ "?category=" + encode(categoryName) + "&offset=" + offset + "&limit=" + limit;
		execute(new ServiceRequest(mContext, path, RequestMethod.GET, userToken, null,
				SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						// The whole reply is passed on as text; reading the book list out of it is
						// left to the response class.
						return new BooklistPerCategoryResponse(reply.toString());
					}
				}), listener);
	}

	/** Books from to to (exclusive) of a collection, and the collection's size. */
	public void FetchBooksForCollectionRequest(String userToken, String categoryName, String collectionTitle,
			int from, int to, String clientID, IServiceResponseListener listener) {
		// Category and collection title are URL-encoded; for example from 0, to 12 adds
		// &from=0&to=12.
		String path = String.format(ServiceConstant.SERVICE_FETCH_BOOKS_FOR_COLLECTION, clientID)
				+ "?category=" + encode(categoryName) + "&collection=" + encode(collectionTitle)
				+ "&from=" + from + "&to=" + to;
		execute(new ServiceRequest(mContext, path, RequestMethod.GET, userToken, null,
				SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						FetchBooksForCollectionResponse response = new FetchBooksForCollectionResponse(reply.toString());
						// optLong gives 0 when collectionCount is missing or not a number, so its
						// absence does not fail the parse.
						response.setCollectionCountIfGroupColl(reply.optLong("collectionCount"));
						return response;
					}
				}), listener);
	}

	public void recentlyViewedBooksOnBookshelf(String userToken, String clientID, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_RECENTLY_VIEWED_BOOKSHELF, clientID),
				RequestMethod.GET, userToken, null, SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new RecentlyViewedBookshelfResponse(reply.toString());
					}
				}), listener);
	}

	public void fetchFavouriteBookList(String clientID, String userToken, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_FAVOURITE_BOOKLIST, clientID),
				RequestMethod.GET, userToken, null, SERVICETYPES.FAVOURITE_BOOKLIST_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new FetchFavoriteBookResponse(reply.toString());
					}
				}), listener);
	}

	/**
	 * Asks what changed on the server for the books the device holds: their ids, the times the
	 * device got their data (refreshDates, not matched to the ids) and the operations wanted
	 * (DELETE, UPDATE). The reply lists each changed book with its operation.
	 */
	public void refreshBookListRequest(String clientID, ArrayList<Date> refreshDates, ArrayList<Long> bookIds,
			JSONArray operations, String userToken, IServiceResponseListener listener) {
		// The body holds three arrays: the ids, each wrapped in an object under
		// SERVICE_KEY_BOOKID; the refresh times as epoch milliseconds (new Date(1000) becomes
		// 1000); and operations exactly as passed.
		JSONObject body = new JSONObject();
		try {
			JSONArray books = new JSONArray();
			for (Long bookId : bookIds) {
				books.put(new JSONObject().put(ServiceConstant.SERVICE_KEY_BOOKID, bookId));
			}
			JSONArray timestamps = new JSONArray();
			for (Date date : refreshDates) {
				timestamps.put(date.getTime());
			}
			body.put("books", books);
			body.put("timestamps", timestamps);
			body.put("operations", operations);
		} catch (JSONException e) {
			// A JSON failure is only logged, and the request still goes out with whatever keys
			// were put before it.
			e.printStackTrace();
		}
		// The template takes the client id twice, so clientID fills both slots.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_USER_REFRESH_BOOK_LIST, clientID,
				clientID), RequestMethod.POST, userToken, body.toString(), SERVICETYPES.REFRESH_BOOKLIST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new RefreshBookListResponse(reply.toString());
					}
				}), listener);
	}

	/** Where to download a book's archive (bookFormat is the book type, or ANDROID) and its size. */
	public void getUserBookDownload(long bookID, String userToken, String bookFormat,
			IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_USER_BOOK_DOWNLOAD, mClientID,
				bookID, bookFormat), RequestMethod.GET, userToken, null, SERVICETYPES.DOWNLOADREQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						// Both fields are read as strings; a reply without bookURL or fileSize
						// makes parse throw.
						return new BookDownloadServiceResponse(reply.getString("bookURL"), reply.getString("fileSize"));
					}
				}), listener);
	}

	public void downloadAllBooksRequest(String clientID, String userToken, JSONArray bookIDs,
			IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("bookIDs", bookIDs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each entry of the reply's books array becomes a DownloadDeleteBookResponseVo of id and
		// URL, kept in reply order.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_DOWNLOAD_ALL_BOOKS, clientID),
				RequestMethod.POST, userToken, body.toString(), SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						ArrayList<DownloadDeleteBookResponseVo> books = new ArrayList<DownloadDeleteBookResponseVo>();
						JSONArray list = reply.getJSONArray("books");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							books.add(new DownloadDeleteBookResponseVo(item.getLong("bookID"), item.getString("bookURL")));
						}
						return new DownloadAllBooksResponse(books);
					}
				}), listener);
	}

	public void BookLicenceRelease(String userToken, long bookID, String bookFormat,
			IServiceResponseListener listener) {
		// Posts an empty JSON object with no parser. The template here takes the format before the
		// book id, while getUserBookDownload's takes the book id first.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.KITABOO_MARK_DEVICE_RELEASE_SERVICE,
				mClientID, bookFormat, bookID), RequestMethod.POST, userToken, "{}",
				SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, null), listener);
	}

	public void getClassesOfBook(long userID, long bookID, String userToken, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_FETCH_CLASSES, mClientID, bookID),
				RequestMethod.GET, userToken, null, SERVICETYPES.FETCHBOOKCLASSES, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						// Reading the class list out of the reply is left to
						// KitabooServiceAdapter.classesFrom.
						return new FetchbookClassesServieResponse(KitabooServiceAdapter.classesFrom(reply));
					}
				}), listener);
	}

	/** The classes of a book, for the signed-in user. */
	public void sendFetchBookClassRequest(long userID, long bookID, IServiceResponseListener listener) {
		// Uses the token KitabooSDKModel holds rather than one from the caller.
		getClassesOfBook(userID, bookID, userToken(), listener);
	}

	/** Saves with which classes the signed-in user's highlights of the book are shared. */
	public void sendHighlightSettingRequest(ArrayList<IClass> classes, long bookID, IServiceResponseListener listener) {
		JSONArray list = new JSONArray();
		try {
			for (IClass userClass : classes) {
				// Each class becomes an object of its id, under SERVICE_KEY_CLASSID, and its
				// roleName.
				list.put(new JSONObject().put(ServiceConstant.SERVICE_KEY_CLASSID, userClass.getID())
						.put("roleName", userClass.getRoleName()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body;
		try {
			// classList carries the array's JSON text as a string value, not a nested array.
			body = new JSONObject().put("classList", list.toString()).toString();
		} catch (JSONException e) {
			// If the body cannot be built, an empty object is posted rather than nothing.
			body = "{}";
		}
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_SHARE_RECIEVE_SETTING_SERVICE,
				mClientID, bookID), RequestMethod.POST, userToken(), body, SERVICETYPES.USER_SETTING_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new UserSetttingResponse();
					}
				}), listener);
	}

	/** Accepts (1) or rejects (0) an item shared with the user. */
	public void SendAcceptCollaborationDataRequest(HighlightVO highlight, final int status, String userToken,
			IServiceResponseListener listener) {
		// The UGC id is sent as a string and is also kept, with status, in the response, so the
		// listener learns which item and which choice the reply is for.
		final String ugcID = String.valueOf(highlight.getUGCID());
		String body;
		try {
			body = new JSONObject().put("ugcID", ugcID).put("status", status).toString();
		} catch (JSONException e) {
			body = "{}";
		}
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE,
				mClientID), RequestMethod.POST, userToken, body, SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new AcceptCollaborationDataResponse(ugcID, status);
					}
				}), listener);
	}

	public void changePasswordOfUser(String userToken, String userName, String oldPassword, String newPassword,
			IServiceResponseListener listener) {
		String body;
		try {
			body = new JSONObject().put("userName", userName).put("oldPassword", oldPassword)
					.put("newPassword", newPassword).toString();
		} catch (JSONException e) {
			body = "{}";
		}
		// Posted with no parser; if the body could not be built, an empty object goes out.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_CHNAGE_PASSWORD, mClientID),
				RequestMethod.POST, userToken, body, SERVICETYPES.CHANGE_PASSWORD_REQUEST, null), listener);
	}

	/**
	 * Syncs the book's UGC for the signed-in user: sends what is unsent (UgcSyncService) and stores
	 * the server ids, then takes in what the server holds and tells the ServiceCompletedListener;
	 * the reading figures (analytics) go to the tracking service. The listener hears the save.
	 */
	public void sendBackgroundServiceforUGC(final long bookID, final long userID, String accountType,
			final String bookVersion, final String analytics, IServiceResponseListener listener) {
		// Read once here so that the save, the analytics post and the fetch all use the same
		// token, even if KitabooSDKModel's token changes while the sync runs.
		final String token = userToken();
		final UgcSyncService save = new UgcSyncService(mContext, bookID, bookVersion, userID, token, false, "");
		// Extends ServiceTask so that super.doInBackground sends the save and super.onPostExecute
		// reports it. The whole chain runs on GlobalThreadPool.UGC_SYNC_EXECUTOR rather than the
		// pool the other calls use.
		new ServiceTask(save, listener) {
			private ArrayList<UGCFetchResponseObject> fetched;

			@Override
			protected Boolean doInBackground(Void... params) {
				// with nothing unsent there is no save to send (UgcSyncService then has no body)
				boolean saved = !hasUnsentUGC(userID, bookID) || super.doInBackground();
				// instanceof is false for null, so a save that produced no UGCSyncResponse stores
				// no ids.
				if (saved && save.getData() instanceof UGCSyncResponse) {
					storeServerIDs(userID, bookID, (UGCSyncResponse) save.getData());
				}
				// The analytics post's reply is never read, and the post runs whether or not the
				// save succeeded.
				if (analytics != null && analytics.length() > 0) {
					new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_TRACKING, mClientID),
							RequestMethod.POST, token, analytics, SERVICETYPES.BOOKBACKGROUNDREQUEST, null)
							.getNetworkRequest().execute(RequestMethod.POST);
				}
				// The fetch runs even after a failed save; its result alone decides whether the
				// ServiceCompletedListener is told.
				fetched = fetchUGC(userID, bookID, bookVersion, token);
				// The task's result stands for the save only, not for the analytics post or the
				// fetch.
				return saved;
			}

			@Override
			protected void onPostExecute(Boolean valid) {
				// Runs on the main thread; a failed fetch (null) tells the completed listener
				// nothing.
				if (fetched != null && mServiceCompletedListener != null) {
					mServiceCompletedListener.fetchUGCRequestCompleted(fetched);
				}
				// When the save request holds no data, the IServiceResponseListener hears neither
				// success nor error; otherwise ServiceTask reports valid in the usual way.
				if (save.getData() != null) {
					super.onPostExecute(valid);
				}
			}
		}.executeOnExecutor(GlobalThreadPool.UGC_SYNC_EXECUTOR);
	}

	/** On closing a book: the same sync, reported to nobody, with the reading figures of the session. */
	public void sendBackgroundServiceOnBookClose(long bookID, long userID, String bookVersion, String trackingData) {
		// Passes a null accountType and a null listener, so only a ServiceCompletedListener, if
		// one is set, hears of the fetch.
		sendBackgroundServiceforUGC(bookID, userID, null, bookVersion, trackingData, null);
	}

	/**
	 * Hands the student's work on the book to the teacher: the user's unsent UGC of the book, in
	 * the background, reported to nobody.
	 */
	public void sendSubmitDataRequest(final long bookID, final long userID, final String bookVersion) {
		// The token is read on the calling thread, before the work is queued.
		final String token = userToken();
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					// The book id goes as a string, and ugcList is the database's UGC for this
					// user and book, the same data hasUnsentUGC measures.
					body = new JSONObject().put(ServiceConstant.SERVICE_KEY_BOOKID, String.valueOf(bookID))
							.put("bookVersion", bookVersion)
							.put("ugcList", DatabaseManager.getInstance(mContext).getUGCData(userID, bookID)).toString();
				} catch (JSONException e) {
					// If the body cannot be built, nothing is sent and nobody is told.
					return;
				}
				// This path takes the device id and the book id instead of the client id, and the
				// reply is never read.
				new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_SAVET_STUDENT_ANNOTATIONS,
						Utils.getDeviceId(mContext), bookID), RequestMethod.POST, token, body,
						SERVICETYPES.BOOKBACKGROUNDREQUEST, null).getNetworkRequest().execute(RequestMethod.POST);
			}
		});
	}

	private boolean hasUnsentUGC(long userID, long bookID) {
		// True when the database holds at least one item for the user and book; a length of 0
		// makes the sync skip the save request.
		return DatabaseManager.getInstance(mContext).getUGCData(userID, bookID).length() > 0;
	}

	private void storeServerIDs(long userID, long bookID, UGCSyncResponse response) {
		// A reply without an item map leaves the database untouched, and that includes the items
		// marked for deletion.
		if (response.getListOfUGCItems() == null) {
			return;
		}
		for (UGCSaveObject book : response.getListOfUGCItems().values()) {
			for (SaveUGCResponseItem item : book.getUGCItems()) {
				// Links each local item to its server id and sync time under the book id of the
				// reply entry, not the bookID argument.
				DatabaseManager.getInstance(mContext).setServerID(item.getUgcType(), item.getLocalID(), item.getUgcID(),
						item.getLastSyncedOn(), book.getBookID());
			}
		}
		// Runs only after every id has been stored, and only when the reply had an item map.
		DatabaseManager.getInstance(mContext).deleteMarkedUGC(userID, bookID);
	}

	/** The UGC the server holds for the book, stored on the device; null when the fetch failed. */
	private ArrayList<UGCFetchResponseObject> fetchUGC(long userID, long bookID, String bookVersion, String token) {
		// Template slots are client, user, book, a literal "0" and the encoded version, the same
		// as getStudentAnnotation's request.
		ServiceRequest fetch = new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_FETCH_UGC, mClientID,
				userID, bookID, "0", encode(bookVersion)), RequestMethod.GET, token, null,
				SERVICETYPES.BOOKBACKGROUNDREQUEST, null);
		// Runs synchronously on the sync task's thread, with no redirect handling, unlike
		// ServiceTask.
		fetch.getNetworkRequest().execute(RequestMethod.GET);
		String raw = fetch.getNetworkRequest().getResponse();
		// An invalid reply returns null before anything is written to the database.
		if (!fetch.isValidResponse(raw)) {
			return null;
		}
		ArrayList<UGCFetchResponseObject> items;
		try {
			items = readUGC(new JSONObject(raw));
		} catch (JSONException e) {
			return null;
		}
		// Reached only after the whole reply has parsed, so a JSONException leaves the database as
		// it was.
		DatabaseManager.getInstance(mContext).saveUGCFromServer(userID, bookID, items);
		return items;
	}

	/** The UGC items of a reply's bookUgcList. */
	private static ArrayList<UGCFetchResponseObject> readUGC(JSONObject reply) throws JSONException {
		ArrayList<UGCFetchResponseObject> items = new ArrayList<UGCFetchResponseObject>();
		// bookUgcList and each entry's ugcList are required, as are each item's id and type; any
		// other missing field becomes optString's empty string, or false for submitted.
		JSONArray books = reply.getJSONArray("bookUgcList");
		for (int i = 0; i < books.length(); i++) {
			JSONArray list = books.getJSONObject(i).getJSONArray("ugcList");
			for (int j = 0; j < list.length(); j++) {
				JSONObject ugc = list.getJSONObject(j);
				UGCFetchResponseObject item = new UGCFetchResponseObject();
				item.setUGCID(ugc.getString("id"));
				item.setLocalID(ugc.optString("localId"));
				item.setType(ugc.getString("type"));
				item.setUGCData(ugc.optString("ugcData"));
				item.setMetaData(ugc.optString("metadata"));
				item.setPageID(ugc.optString("pageId"));
				item.setCreatedOn(ugc.optString("createdOn"));
				item.setStatus(ugc.optString("status"));
				item.setImportant(ugc.optString("important"));
				item.setsubmited(ugc.optBoolean("submitted"));
				// timestamp comes from the top-level reply, so every item gets the same value.
				item.setTimestamp(reply.optString("timestamp"));
				items.add(item);
			}
		}
		return items;
	}

	/** Signs the address of an external page or document a link opens. */
	public void sendSecureUrlForExternallink(LinkVO link, IServiceResponseListener listener) {
		String body;
		try {
			body = new JSONObject().put("entryID", link.getUrl()).toString();
		} catch (JSONException e) {
			return;
		}
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_EXTERNAL_SECURE_URL, mClientID),
				RequestMethod.POST, userToken(), body, SERVICETYPES.EXTERNAL_LINK_SECURE_URL,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						return new ExternalSecureUrlResponse(reply.getString("url"));
					}
				}), listener);
	}

	/** The work a student has handed in on the book, for the teacher's review. */
	public void getStudentAnnotation(long bookID, String accountType, long userID, String bookVersion,
			IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_FETCH_STUDENT_SUBMITED_DATA, mClientID,
				userID, bookID, "0", encode(bookVersion)), RequestMethod.GET, userToken(), null,
				SERVICETYPES.FETCH_STUDENT_ANNOTATIONS, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						ArrayList<UGCFetchResponseObject> items = readUGC(reply);
						// Runs on the background thread during parsing, so SDKManager's user data
						// map is replaced with the student's pages before requestCompleted reaches
						// the listener.
						SDKManager.getInstance().setUserDataMap(studentPages(items));
						return new StudentAnnotationResponse(items);
					}
				}), listener);
	}

	/** A student's pen marks (type 3) and answers (type 5) by the folio of their page. */
	private static HashMap<String, UserPageVO> studentPages(ArrayList<UGCFetchResponseObject> items) {
		HashMap<String, UserPageVO> pages = new HashMap<String, UserPageVO>();
		for (UGCFetchResponseObject item : items) {
			// Items are grouped by page id; the first item seen for a page creates its UserPageVO.
			UserPageVO page = pages.get(item.getPageID());
			if (page == null) {
				page = new UserPageVO();
				page.setFolioID(item.getPageID());
				// Page ids made only of digits become the int page id and any other id becomes 0;
				// for example "12" gives 12 and "cover" gives 0.
				page.setPageID(item.getPageID().matches("\\d+") ? Integer.parseInt(item.getPageID()) : 0);
				pages.put(item.getPageID(), page);
			}
			JSONObject meta;
			try {
				// Metadata that is empty or not JSON counts as an empty object, which leaves color
				// null, size 0 and linkID 0.
				meta = new JSONObject(item.getMetaData());
			} catch (JSONException e) {
				meta = new JSONObject();
			}
			if ("3".equals(item.getType())) {
				PentoolVO pen = new PentoolVO();
				pen.setFolioID(item.getPageID());
				// ugcData is a list of "x,y" points separated by semicolons; for example
				// "1.5,2;3,4" gives two points, and any piece that does not split into exactly two
				// parts is skipped.
				for (String point : item.getUGCData().split(";")) {
					String[] xy = point.split(",");
					if (xy.length == 2)
						pen.getPointarray().add(new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
				}
				pen.setColor(meta.optString("color", null));
				pen.setSize(meta.optInt("size"));
				pen.setIsSubmitted(true);
				page.getPenColl().add(pen);
			} else if ("5".equals(item.getType())) {
				LinkVO link = new LinkVO();
				link.setLinkID(meta.optLong("linkID"));
				link.setFolioID(item.getPageID());
				link.setUserAnswer(item.getUGCData());
				page.getLinkCollection().add(link);
			}
		}
		return pages;
	}

	/** Saves the teacher's review (pen marks and answered links) on the work of the student chosen. */
	public void sendRequestsubmitTeacherAnnotation(KitabooFixedBook book, long bookVersionID, long bookID,
			ArrayList<PentoolVO> penMarks, ArrayList<LinkVO> links, String bookVersion, IServiceResponseListener listener) {
		String body;
		try {
			JSONArray pens = new JSONArray();
			for (PentoolVO pen : penMarks) {
				// Each pen mark is sent with its UGC id, page, color, size, point data and mode,
				// which goes under status.
				pens.put(new JSONObject().put("id", pen.getUGCID()).put("pageId", pen.getFolioID()).put("color", pen.getColor())
						.put("size", pen.getSize()).put("ugcData", pen.getpentoolData()).put("status", pen.getMode()));
			}
			JSONArray answers = new JSONArray();
			for (LinkVO link : links) {
				// Each answered link is sent with its id, page, the user's answer as ugcData and
				// its mode as status.
				answers.put(new JSONObject().put("linkID", link.getLinkID()).put("pageId", link.getFolioID())
						.put("ugcData", link.getUserAnswer()).put("status", link.getMode()));
			}
			body = new JSONObject().put("bookVersionID", bookVersionID).put("bookVersion", bookVersion)
					.put("penMarks", pens).put("links", answers).toString();
		} catch (JSONException e) {
			// If the body cannot be built, nothing is sent and the listener is never called.
			return;
		}
		// The student's id is read from the static StudentListFragment.selectedStudentInfo, so a
		// student must already be chosen when this runs.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_SAVETEACHERANNOTATIONS, mClientID,
				StudentListFragment.selectedStudentInfo.getUserID(), bookID), RequestMethod.POST, userToken(), body,
				SERVICETYPES.SAVETEACHERANNOTATIONS, null), listener);
	}

	/** The last page the server keeps for this book and the signed-in user. */
	public void fetchBookLastVisitedFolio(IServiceResponseListener listener, String userToken, long bookID) {
		// Uses its own request class, and the user id comes from UserController's signed-in user
		// rather than from a parameter.
		execute(new FetchBookLastVisitedFolioService(mContext, userToken, String.valueOf(bookID),
				UserController.getInstance(mContext).getUserVO().getUserID()), listener);
	}

	public void getSecureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		// The name and value pairs are posted as one flat JSON object built by fields.
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_SECURE_URL, mClientID),
				RequestMethod.POST, userToken(), fields(params), SERVICETYPES.SECURE_URL_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						return new FetchClientSecureUrlResponse(reply.getString("url"));
					}
				}), listener);
	}

	/** The playable address of a hosted video (params: vimeoID, duration). */
	public void getVimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_VIMEO_URL, mClientID),
				RequestMethod.POST, userToken(), fields(params), SERVICETYPES.VIMEO_URL_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						return new FetchVimeoUrlResponse(reply.getString("url"));
					}
				}), listener);
	}

	/** The book a catalogue (CBM) id stands for. */
	public void fetchCollectionCBMIdRequest(long cbmID, String userToken, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_CBM_ID, mClientID, cbmID),
				RequestMethod.GET, userToken, null, SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST,
				new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						// The reply's assignedKitabooId is kept as a string.
						return new FetchCollectionCBMIdResponse(reply.getString("assignedKitabooId"));
					}
				}), listener);
	}

	/** Pages the user has read in the book and the time spent on them. */
	public void getBookReadingSpeed(long bookID, String userToken, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_READING_SPEED, mClientID, bookID),
				RequestMethod.GET, userToken, null, SERVICETYPES.BOOK_READING_SPEED, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						// Both figures are read as strings; if either is missing, parse throws.
						return new GetBookReadingResponse(reply.getString("pagesRead"), reply.getString("totalTimeSpend"));
					}
				}), listener);
	}

	/**
	 * Searches the catalogue for query: results from to from + size, in the given fields (all
	 * when empty), narrowed by filters and the selected facets (comma separated).
	 */
	public void elasticSearch(int from, int size, String query, JSONArray filters, JSONArray fields,
			String multiSelected, String userToken, IServiceResponseListener listener) {
		String body;
		try {
			// Every argument goes in as given; JSONObject.put removes the key when the value is
			// null, so a null filters or fields array is simply left out.
			body = new JSONObject().put("from", from).put("size", size).put("query", query).put("filters", filters)
					.put("fields", fields).put("multiSelected", multiSelected).toString();
		} catch (JSONException e) {
			body = "{}";
		}
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_ELASTIC_SEARCH, mClientID),
				RequestMethod.POST, userToken, body, SERVICETYPES.ELASTIC_SEARCH_REQUEST, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						return new ElasticSearchResponse(reply);
					}
				}), listener);
	}

	/**
	 * Values are put as strings, and a later pair with the same name overwrites an earlier one;
	 * for example (a,1) then (a,2) gives {"a":"2"}.
	 */
	private static String fields(ArrayList<NameValuePair> params) {
		JSONObject body = new JSONObject();
		try {
			for (NameValuePair pair : params) {
				body.put(pair.getName(), pair.getValue());
			}
		} catch (JSONException e) {
			// A JSON failure stops the loop, but the object built so far is still returned.
			e.printStackTrace();
		}
		return body.toString();
	}

	/** The token of the user the reader works for. */
	private String userToken() {
		return KitabooSDKModel.getInstance().getUserToken();
	}

	private void execute(IServiceRequest request, IServiceResponseListener listener) {
		// Every ordinary call shares AsyncTask.THREAD_POOL_EXECUTOR, so calls may run side by side
		// and finish in any order.
		new ServiceTask(request, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static String encode(String value) {
		try {
			// A null value becomes the empty string; spaces turn into '+' and reserved characters
			// are escaped, so "Art & Music" becomes "Art+%26+Music".
			return URLEncoder.encode(value != null ? value : "", "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Runs one request: follows one redirect (a responseCode 300 reply naming another server) when
	 * the request supports it, then parses the reply as success or error.
	 */
	private static class ServiceTask extends AsyncTask<Void, Void, Boolean> {

		private final IServiceRequest request;
		private final IServiceResponseListener listener;

		ServiceTask(IServiceRequest request, IServiceResponseListener listener) {
			this.request = request;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The network call blocks this background thread, and the reply is read back from the
			// same network request object.
			request.getNetworkRequest().execute(request.getRequestMethod());
			String raw = request.getNetworkRequest().getResponse();
			// At most one redirect: after handleRedirect the request is sent again, and that
			// second reply is used even if it is itself a redirect.
			if (request.supportsRedirect() && isRedirect(raw)) {
				request.handleRedirect();
				request.getNetworkRequest().execute(request.getRequestMethod());
				raw = request.getNetworkRequest().getResponse();
			}
			// Either branch stores its result in the request, and onPostExecute reads it back
			// through getData.
			boolean valid = request.isValidResponse(raw);
			if (valid) {
				request.parseSuccessResponse(raw);
			} else {
				request.parseErrorResponse(raw);
			}
			return valid;
		}

		@Override
		protected void onPostExecute(Boolean valid) {
			// With no listener the reply has still been parsed; only the report is skipped.
			if (listener == null) {
				return;
			}
			if (valid) {
				listener.requestCompleted(request.getData());
			} else {
				// When the error parse left no data, the listener gets null as the message.
				listener.requestErrorOccured(request.getData() != null ? request.getData().getErrorMessage() : null);
			}
		}

		private static boolean isRedirect(String raw) {
			try {
				JSONObject reply = new JSONObject(raw);
				// getString also turns a numeric responseCode into text, so 300 and "300" both
				// match, but a message is also required; a reply that is not JSON or has no
				// responseCode counts as no redirect.
				return reply.getString(ServiceConstant.RESPONSECODE_TAG).equals("300")
						&& reply.optString(ServiceConstant.RESPONSEMESSAGE_TAG).length() > 0;
			} catch (JSONException e) {
				return false;
			}
		}
	}
}
