package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.networkcall.ServiceRequest;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.response.BooklistPerCategoryResponse;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's and the bookshelf's calls to the cloud services. Each runs in the background and
 * reports on the main thread: requestCompleted with the call's response when the reply is good,
 * else requestErrorOccured with the ServiceException built from it.
 */
public class ServiceHandler {

	private final Context mContext;
	private final String mClientID;
	private ServiceCompletedListener mServiceCompletedListener;

	public ServiceHandler(Context context, String clientID) {
		mContext = context;
		mClientID = clientID;
	}

	/** As above, with every relative service path pointed at server. */
	public ServiceHandler(Context context, String clientID, String server) {
		this(context, clientID);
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
		String path = String.format(ServiceConstant.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, clientID)
				+ "?category=" + encode(categoryName) + "&offset=" + offset + "&limit=" + limit;
		execute(new ServiceRequest(mContext, path, RequestMethod.GET, userToken, null,
				SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						return new BooklistPerCategoryResponse(reply.toString());
					}
				}), listener);
	}

	/** Books from to to (exclusive) of a collection, and the collection's size. */
	public void FetchBooksForCollectionRequest(String userToken, String categoryName, String collectionTitle,
			int from, int to, String clientID, IServiceResponseListener listener) {
		String path = String.format(ServiceConstant.SERVICE_FETCH_BOOKS_FOR_COLLECTION, clientID)
				+ "?category=" + encode(categoryName) + "&collection=" + encode(collectionTitle)
				+ "&from=" + from + "&to=" + to;
		execute(new ServiceRequest(mContext, path, RequestMethod.GET, userToken, null,
				SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) {
						FetchBooksForCollectionResponse response = new FetchBooksForCollectionResponse(reply.toString());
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
	 * Sends the books the device holds (ids with the time each was last refreshed, and the ids
	 * deleted here); the reply is the user's current book list.
	 */
	public void refreshBookListRequest(String clientID, ArrayList<Date> refreshDates, ArrayList<Long> bookIds,
			JSONArray deletedBooks, String userToken, IServiceResponseListener listener) {
		JSONObject body = new JSONObject();
		try {
			JSONArray books = new JSONArray();
			for (int i = 0; i < bookIds.size(); i++) {
				books.put(new JSONObject().put(ServiceConstant.SERVICE_KEY_BOOKID, bookIds.get(i))
						.put("refreshedOn", i < refreshDates.size() ? refreshDates.get(i).getTime() : 0));
			}
			body.put("books", books);
			body.put("deleted", deletedBooks);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.KITABOO_MARK_DEVICE_RELEASE_SERVICE,
				mClientID, bookFormat, bookID), RequestMethod.POST, userToken, "{}",
				SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, null), listener);
	}

	public void getClassesOfBook(long userID, long bookID, String userToken, IServiceResponseListener listener) {
		execute(new ServiceRequest(mContext, String.format(ServiceConstant.SERVICE_FETCH_CLASSES, mClientID, bookID),
				RequestMethod.GET, userToken, null, SERVICETYPES.FETCHBOOKCLASSES, new ServiceRequest.Parser() {
					@Override
					public IServiceResponse parse(JSONObject reply) throws JSONException {
						ArrayList<IClass> classes = new ArrayList<IClass>();
						JSONArray list = reply.getJSONArray("classList");
						for (int i = 0; i < list.length(); i++) {
							JSONObject item = list.getJSONObject(i);
							UserClassVO userClass = new UserClassVO();
							userClass.setID(item.getString("classID"));
							userClass.setRoleName(item.optString("roleName"));
							classes.add(userClass);
						}
						return new FetchbookClassesServieResponse(classes);
					}
				}), listener);
	}

	private void execute(IServiceRequest request, IServiceResponseListener listener) {
		new ServiceTask(request, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static String encode(String value) {
		try {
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
			request.getNetworkRequest().execute(request.getRequestMethod());
			String raw = request.getNetworkRequest().getResponse();
			if (request.supportsRedirect() && isRedirect(raw)) {
				request.handleRedirect();
				request.getNetworkRequest().execute(request.getRequestMethod());
				raw = request.getNetworkRequest().getResponse();
			}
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
			if (listener == null) {
				return;
			}
			if (valid) {
				listener.requestCompleted(request.getData());
			} else {
				listener.requestErrorOccured(request.getData() != null ? request.getData().getErrorMessage() : null);
			}
		}

		private static boolean isRedirect(String raw) {
			try {
				JSONObject reply = new JSONObject(raw);
				return reply.getString(ServiceConstant.RESPONSECODE_TAG).equals("300")
						&& reply.optString(ServiceConstant.RESPONSEMESSAGE_TAG).length() > 0;
			} catch (JSONException e) {
				return false;
			}
		}
	}
}
