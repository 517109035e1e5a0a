/*
 * Uploads the user's locally stored UGC for one book as a POST, and reads back an id, localId and
 * type for each item. The constructor gets the data from DatabaseManager through buildSaveUgcBody.
 * Only when there is data does it attach the JSON body and headers. parseSuccessResponse turns the
 * reply into a table of UGCSaveObject entries keyed by book id, and each item carries the reply's
 * single timestamp. Errors follow the same sentinel-string and invalidFields scheme as the other
 * request classes.
 */
package e.a.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UgcSyncService implements IServiceRequest {

	private NetworkRequest networkRequest = null;
	private long bookId;
	private String bookVersion = null;
	private Context context;
	private UGCSyncResponse response;

	public UgcSyncService(Context context, long bookId, String bookVersion,
			long userId, String userToken, boolean forceSync, String unsyncedUugIds) {
		// context must be set before buildSaveUgcBody runs, because that method uses it to reach
		// the database.
		this.context = context;
		this.bookId = bookId;
		this.bookVersion = bookVersion;

		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC",
						Utils.getDeviceId(this.context));
		networkRequest = new NetworkRequest(
				url, context);

		String bodyContent = null;
		try {

			// The body is built in the constructor, so it reflects the database at construction
			// time. Any exception is logged and leaves bodyContent null.
			bodyContent = buildSaveUgcBody(bookId, userId, forceSync,
					unsyncedUugIds);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With no UGC rows the request gets no body and no headers, not even usertoken.
		if (bodyContent != null && bodyContent.length() > 0) {
			networkRequest.setPostData("", bodyContent);
			networkRequest.addHeader("usertoken", userToken);
			networkRequest.addHeader("Content-Type", "application/json");
			networkRequest.addHeader("Accept", "application/json");

		}

	}

	/**
	 * Expects timestamp plus bookUgcList, whose entries hold bookID and ugcList, and each ugcList
	 * item holds id, localId and type. Any failure discards the partly built table and returns
	 * null.
	 */
	private Hashtable<Long, UGCSaveObject> parseUgcItems(JSONObject jsonObj) {
		Hashtable<Long, UGCSaveObject> mUGCHash = new Hashtable<Long, UGCSaveObject>();
		ArrayList<UGCSaveObject> mUGCList = new ArrayList<UGCSaveObject>();
		// stays null when parsing fails
		Hashtable<Long, UGCSaveObject> result = null;

		try {
			String timestamp = jsonObj.getString("timestamp");
			JSONArray bookUgcList = jsonObj.getJSONArray("bookUgcList");
			for (int bookUgcIdx = 0; bookUgcIdx < bookUgcList.length(); bookUgcIdx++) {

				JSONObject bookUGC = bookUgcList.getJSONObject(bookUgcIdx);

				long bookID = bookUGC.getLong("bookID");
				JSONArray ugcDataList = bookUGC.getJSONArray("ugcList");

				UGCSaveObject sUgcObject = new UGCSaveObject(bookID);

				for (int i = 0; i < ugcDataList.length(); i++) {
						
					JSONObject ugcObject = ugcDataList.getJSONObject(i);
					// Empty objects in ugcList are skipped. A non-empty one missing id, localId or
					// type aborts the whole parse.
					if(ugcObject.length() > 0){
					String id = ugcObject.getString("id");
					String localId = ugcObject.getString("localId");
					String ugcType = ugcObject.getString("type");
	
					SaveUGCResponseItem uginObject = new SaveUGCResponseItem(
							id, localId, ugcType, timestamp);
	
					sUgcObject.addUGCItem(uginObject);
					}
				}
				mUGCList.add(sUgcObject);
				// A repeated bookID replaces the earlier entry, so only the last entry for that id
				// survives.
				mUGCHash.put(bookID, sUgcObject);

			}
			result = mUGCHash;

		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the database has no UGC for this user and book, and the constructor treats
	 * that as nothing to send. Example: book 42 yields a body whose ugcBookList holds one object
	 * with bookID "42", the bookVersion and the ugcList. The request key is ugcBookList, while
	 * parseUgcItems reads bookUgcList from the reply.
	 */
	public String buildSaveUgcBody(long bookId, long userId, boolean forcedSync,
			String unsyncedUugIds) throws JSONException {

			JSONObject bodyObject = new JSONObject();
			JSONArray bookUgcList = new JSONArray();
	
				JSONObject ugcBookObject = new JSONObject();
				JSONArray ugcListArray = new JSONArray();
				
				JSONArray s = new JSONArray();
				
				
	
				JSONArray updatedUgcData = DatabaseManager
								.getInstance(context)
								.getUGCData(userId, bookId);
	
				if (updatedUgcData.length() > 0) {
	
					JSONArray unsyncedUgcData = new JSONArray();
						try{
					// Concatenating with an empty array puts the database rows into a fresh array.
					// Any failure is rethrown as JSONException.
					ugcListArray = concatJsonArrays(unsyncedUgcData,
							updatedUgcData);
					}catch(Exception ex){
						throw new JSONException("JSON EXCEPTION");
				}
					// bookID is sent as a string, so 42 becomes "42", while parseUgcItems reads it
					// back with getLong.
					ugcBookObject.put("bookID", bookId+"");
					ugcBookObject.put("bookVersion", bookVersion);
					ugcBookObject.put("ugcList", ugcListArray);
					bookUgcList.put(ugcBookObject);
	
				bodyObject.put("ugcBookList", bookUgcList);
	
				return bodyObject.toString();
		
			}
		return null;
	}

	@Override
	public void parseSuccessResponse(String rawData) {

		response = new UGCSyncResponse();
		try {
			JSONObject jsObject = new JSONObject(rawData);
			// Success is set before the item table is parsed. A reply with code 200 but an
			// unreadable list therefore still reports success, with a null table.
			response.setSuccess((jsObject.getString("responseCode"))
					.equalsIgnoreCase("200"));
			response.setListOfUGCItems(parseUgcItems(jsObject));
		} catch (Exception e) {

		}
	}

	@Override
	public void parseErrorResponse(String rawData) {
		response = new UGCSyncResponse();
		// rawData must be non-null. The sentinels map to connectionerror codes 1001, 1002 and
		// 1003; any other text is parsed as a JSON error body, and a parse failure is silently
		// ignored.
		if (rawData.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror",
					1001);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), map));
		} else if (rawData.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror",
					1002);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), map));
		} else if (rawData.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror",
					1003);
			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), map));
		} else {
			try {
				JSONObject responsObject = new JSONObject(rawData);
				response.setSuccess(false);
				response.setErrorMessage(buildServiceException(responsObject));
			} catch (Exception e) {
			}
		}

	}

	// Method to build ServiceException
	private ServiceException buildServiceException(JSONObject responsObject) {
		// Returns null unless invalidFields and an integer responseCode are present. A missing
		// responseMsg becomes an empty string.
		try {
			JSONObject invalidFields = responsObject
					.getJSONObject("invalidFields");
			HashMap<String, Integer> map = (HashMap<String, Integer>) ServiceConstant
					.jsontoMap(invalidFields);
			return new ServiceException(
					responsObject.getInt("responseCode"),
					responsObject.has("responseMsg") ? responsObject
							.getString("responseMsg") : "",
					getServiceType(), map);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void handleRedirect() {

	}

	@Override
	public boolean isValidResponse(String rawData) {
		try {
			JSONObject stringbuilder = new JSONObject(rawData);
			if ((stringbuilder.getString("responseCode"))
					.equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.POST;
	}

	public SERVICETYPES getServiceType() {
		// This is also the type carried by every ServiceException built in this class.
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public NetworkRequest getNetworkRequest() {
		return networkRequest;
	}

	@Override
	public boolean supportsRedirect() {
		return false;
	}
	
	/**
	 * Appends elements in argument order, so [a] and [b, c] give [a, b, c]. Empty inputs add
	 * nothing.
	 */
	private JSONArray concatJsonArrays(JSONArray... arrs)
	        throws JSONException {
	    JSONArray result = new JSONArray();
	    for (JSONArray arr : arrs) {
	        for (int i = 0; i < arr.length(); i++) {
	            result.put(arr.get(i));
	        }
	    }
	    return result;
	}

}
