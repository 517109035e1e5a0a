/*
 * Fetches the reader's last visited page for one book and user with a GET request, then publishes
 * the result to shared singletons. The constructor builds the URL from the static server root and
 * adds the headers, and it keeps the ids so refreshRequestUrl can rebuild the same path later.
 * isValidResponse accepts a body only when its responseCode is "200". parseSuccessResponse and
 * parseErrorResponse each create a fresh response object, which getData returns; it is null until
 * one of them runs. handleRedirect can replace the static server root from a response and then
 * rebuild this request's URL.
 */
package e.a.service.request;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookLastVisitedFolioService implements IServiceRequest {

	private NetworkRequest networkRequest;
	private FetchBookLastVisitedFolioResponce response;
	private String userToken;
	/**
	 * userId and bookId are kept only so refreshRequestUrl can rebuild the path after a redirect
	 * changes the server root.
	 */
	private long userId ;
	private String bookId;

	public FetchBookLastVisitedFolioService(Context context,String usertoken,String bookid, long userid) {
		userToken = usertoken;
		userId = userid;
		bookId = bookid;
		// Example: bookid "b1" and userid 7 give
		// services/api/reader/books/b1/ANDROID/7/getLastPageAccessed appended to the root. The
		// root is read once here, so later changes need refreshRequestUrl.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookid, userid);
		networkRequest = new NetworkRequest(url, context); 
		networkRequest.addHeader("Content-Type", "application/json");
		networkRequest.addHeader("Accept", "application/json");
		networkRequest.addHeader("app-version", KitabooSDKModel.getInstance().getAppVr());
		networkRequest.addHeader("usertoken", userToken);
	}
	/**
	 * Must use the same format string as the constructor. It reads the static root when called, so
	 * it has to run after the root is replaced.
	 */
	private void refreshRequestUrl(){
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/%2$s/getLastPageAccessed", bookId, userId);
		networkRequest.setUrl(url);
	}
	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public void handleRedirect() {
		try {
			// Reads the body the network request already holds, so a response must have been
			// received first.
			JSONObject jsonObject = new JSONObject(getNetworkRequest().getResponse());
			if(jsonObject.has("responseMsg")){
				// Writes the process-wide static root. Each service shown here builds its URL from
				// this root, so all later requests go to the new server, not just this one.
				ServiceConstant.SERVICE_SERVER_ROOT = jsonObject.getString("responseMsg");
				refreshRequestUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean isValidResponse(String rawData) {
		try {
			JSONObject jsonObject = new JSONObject(rawData);
			// A missing responseCode or a body that is not JSON throws JSONException and yields
			// false.
			if(jsonObject.getString("responseCode").equalsIgnoreCase("200")){
				return true;
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}

	@Override
	public NetworkRequest getNetworkRequest() {
		return networkRequest;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void parseSuccessResponse(String rawData) {
		response = new FetchBookLastVisitedFolioResponce();
		// The flag is set before parsing, so it reads true even when the body cannot be parsed.
		SDKManager.getInstance().setBookLastVisitedSuccess(true);
		String lastVisitedFolio = null;
		try {
			JSONObject jsonObject = new JSONObject(rawData);
			if(jsonObject.has("LastPageFolio")){
				lastVisitedFolio = jsonObject.getString("LastPageFolio");
				// LastPageFolio holds JSON as a string, so it is parsed a second time. Each of the
				// three inner keys is optional.
				JSONObject _object = new JSONObject(lastVisitedFolio);
                if(_object.has("positionIdentifier")){
                	response.setmPositionIdentifier(_object.getString("positionIdentifier"));
                }
                if(_object.has("chapterid")){
                	// getInt throws if chapterid is not numeric, which jumps to the catch after
                	// positionIdentifier may already be set.
                	response.setmChapterid(_object.getInt("chapterid"));
                }
                if(_object.has("page")){
                	response.setmPage(_object.getString("page"));
                }
			}
			// Also runs when LastPageFolio is absent, publishing a response with no fields set.
			GlobalDataManager.getInstance().setLastVisitedPageVO(response);
		} catch (Exception e) {
			// Fallback when parsing fails: stores the raw folio string instead of the page object.
			// It is null if the outer body failed, or the unparsed string when LastPageFolio was
			// not valid JSON.
			GlobalDataManager.getInstance().setLastVisitedFolioID(lastVisitedFolio);
		}
	}

	@Override
	public void parseErrorResponse(String rawData) {
		response = new FetchBookLastVisitedFolioResponce();
		// rawData must be non-null. These three sentinel strings mark transport failures and map
		// to connectionerror codes 1001, 1002 and 1003; any other text is treated as a JSON error
		// body.
		if(rawData.equalsIgnoreCase("ConnectTimeoutException")){
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getServiceType(),map));
		}else if(rawData.equalsIgnoreCase("SocketTimeoutException")){
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),map));
		}else if(rawData.equalsIgnoreCase("Exception")){
			response.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getServiceType(), map));
		}else{
			try {
				JSONObject responsObject = new JSONObject(rawData);
				response.setSuccess(false);
                // A body that is not JSON is swallowed, leaving the fresh response with neither
                // success nor error set.
                response.setErrorMessage(buildServiceException(responsObject));
			} catch (Exception e) {
			}
		}
		
	}
	
	//    Method to build ServiceException
		private ServiceException buildServiceException(JSONObject responsObject) {
			try {
				// invalidFields and an integer responseCode are both required. If either is
				// missing the method returns null, so the error message set on the response can be
				// null. A missing responseMsg becomes an empty string.
				JSONObject invalidFields = responsObject
						.getJSONObject("invalidFields");
				HashMap<String, Integer> map = (HashMap<String, Integer>) ServiceConstant
						.jsontoMap(invalidFields);
				return new ServiceException(responsObject.getInt("responseCode"),
						responsObject.has("responseMsg") ? responsObject.getString("responseMsg") : "", getServiceType(), map);
			} catch (Exception e) {
				return null;
			}
		}
		
		@Override
		public boolean supportsRedirect() {
			// Of the three services shown, only this one answers true, matching its non-empty
			// handleRedirect.
			return true;
		}
}
