/*
 * Posts teacher annotations for one user and book and reports whether the server accepted them.
 * The constructor fixes the URL, built from the device id, user id and book id, and sets the
 * headers. It sets no body, so the caller supplies the JSON through postBody. A reply counts as
 * accepted only when its responseCode is "200". getData returns whichever response
 * parseSuccessResponse or parseErrorResponse last created, or null before either runs.
 */
package e.a.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveTeacherAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeacherAnnotationsService implements IServiceRequest{

	private NetworkRequest networkRequest = null;
	private com.rentalio.service.response.SaveTeacherAnnotationResponse response = null;

	public SaveTeacherAnnotationsService(Context context,long userid,long bookId,String usertoken){
		// Example: user 7 and book 42 give collab/ followed by the device id, then
		// /ANDROID/7/42/saveTeacherAnnotations. The root is read once here and never refreshed,
		// which fits the empty handleRedirect.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations", Utils.getDeviceId(context),userid,bookId);
        networkRequest = new NetworkRequest(url,context);
        networkRequest.addHeader("usertoken", usertoken);
        networkRequest.addHeader("Content-Type", "application/json");
        networkRequest.addHeader("Accept", "application/json");
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public void parseSuccessResponse(String rawData) {
		response = new SaveTeacherAnnotationResponse();
		try {
			// Success mirrors isValidResponse. A body that is not JSON or lacks responseCode is
			// logged and leaves the new response in its default success state.
			JSONObject stringbuilder = new JSONObject(rawData);
			if((stringbuilder.getString("responseCode")).equalsIgnoreCase("200")){
				response.setSuccess(true);
			}else{
				response.setSuccess(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void handleRedirect() {
		
		
	}

	@Override
	public boolean isValidResponse(String rawData) {
		try {
			JSONObject stringbuilder = new JSONObject(rawData);
			if((stringbuilder.getString("responseCode")).equalsIgnoreCase("200")){
				return true ;
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The body goes in with an empty first argument, the same way UgcSyncService attaches its
	 * body.
	 */
	public void postBody(String postBody){
		if(networkRequest != null){
			networkRequest.setPostData("", postBody);
		}
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVETEACHERANNOTATIONS;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean supportsRedirect() {
		return false;
	}

	@Override
	public NetworkRequest getNetworkRequest() {
		return networkRequest;
	}

	@Override
	public void parseErrorResponse(String rawData) {
		 response = new SaveTeacherAnnotationResponse();
		// rawData must be non-null. The three sentinel strings map to connectionerror codes 1001,
		// 1002 and 1003, and any other text is parsed as a JSON error body.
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
                response.setErrorMessage(buildServiceException(responsObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//    Method to build ServiceException
		private ServiceException buildServiceException(JSONObject responsObject) {
			// Returns null unless the body has an invalidFields object and an integer
			// responseCode. A missing responseMsg becomes an empty string.
			try {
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
}
