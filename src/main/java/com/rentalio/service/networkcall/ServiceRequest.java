/*
 * Adapts one JSON call to the request interface. The constructor builds its NetworkRequest against
 * the server root current at that moment. isValidResponse then decides whether
 * parseSuccessResponse or parseErrorResponse runs, and either one leaves the result that getData
 * returns. A redirect reply can move both this request and the shared server root.
 */
package com.rentalio.service.networkcall;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ServiceStatusResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call of ServiceHandler: a JSON request to a path under the server root whose reply is good
 * when its responseCode is 200; the call's parser turns a good reply into its response, and a bad
 * one becomes a ServiceException the way the e.a requests build it.
 */
public class ServiceRequest implements IServiceRequest {

	/** Builds the call's response from a good reply. */
	public interface Parser {
		IServiceResponse parse(JSONObject reply) throws JSONException;
	}

	private final NetworkRequest networkRequest;
	private final RequestMethod method;
	private final SERVICETYPES serviceType;
	private final Parser parser;
	private final String path;
	private IServiceResponse response;

	public ServiceRequest(Context context, String path, RequestMethod method, String userToken, String body,
			SERVICETYPES serviceType, Parser parser) {
		this.method = method;
		this.serviceType = serviceType;
		this.parser = parser;
		this.path = path;
		// The URL is fixed here; a later change to SERVICE_SERVER_ROOT reaches this request only
		// through handleRedirect.
		networkRequest = new NetworkRequest(ServiceConstant.SERVICE_SERVER_ROOT + path, context);
		networkRequest.addHeader("Content-Type", "application/json");
		networkRequest.addHeader("Accept", "application/json");
		if (userToken != null) {
			networkRequest.addHeader("usertoken", userToken);
		}
		if (body != null) {
			// An empty content type leaves the application/json header added above in place.
			networkRequest.setPostData("", body);
		}
	}

	@Override
	public RequestMethod getRequestMethod() {
		return method;
	}

	@Override
	public NetworkRequest getNetworkRequest() {
		return networkRequest;
	}

	@Override
	public boolean isValidResponse(String rawData) {
		try {
			// Android's org.json coerces the code to text, so both a numeric 200 and the string
			// "200" pass; a missing code or non-JSON text gives false.
			return new JSONObject(rawData).getString(ServiceConstant.RESPONSECODE_TAG).equals("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void parseSuccessResponse(String rawData) {
		try {
			// With no parser, a good reply is reduced to a successful ServiceStatusResponse of
			// this call's type.
			response = parser != null ? parser.parse(new JSONObject(rawData)) : new ServiceStatusResponse(serviceType);
		} catch (JSONException e) {
			// A reply the parser cannot read is reported through the error path instead of as a
			// success.
			parseErrorResponse(ServiceConstant.SERVER_UNKNOWNEXCEPTION);
		}
	}

	@Override
	public void parseErrorResponse(String rawData) {
		ServiceStatusResponse failed = new ServiceStatusResponse(serviceType);
		failed.setSuccess(false);
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// The connection and timeout markers become codes 1001 and 1002 under the connectionerror
		// key; any other text is read as a server error reply.
		if (rawData.equals(ServiceConstant.SERVER_CONNECTIONEXCEPTION)) {
			map.put("connectionerror", 1001);
			failed.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", serviceType, map));
		} else if (rawData.equals(ServiceConstant.SERVER_SOCKETTIMEOUTEXCEPTION)) {
			map.put("connectionerror", 1002);
			failed.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", serviceType, map));
		} else {
			try {
				JSONObject reply = new JSONObject(rawData);
				if (reply.has(ServiceConstant.INVALIDFIELD_TAG)) {
					// Rejected fields are merged in by name, so an invalidFields of {"email":3}
					// puts email mapped to 3 into the exception's map.
					map.putAll(ServiceConstant.jsontoMap(reply.getJSONObject(ServiceConstant.INVALIDFIELD_TAG)));
				}
				// A reply without an integer responseCode throws here and ends as code 1003.
				failed.setErrorMessage(new ServiceException(reply.getInt(ServiceConstant.RESPONSECODE_TAG),
						reply.optString(ServiceConstant.RESPONSEMESSAGE_TAG), serviceType, map));
			} catch (JSONException e) {
				map.put("connectionerror", 1003);
				failed.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", serviceType, map));
			}
		}
		response = failed;
	}

	@Override
	public boolean supportsRedirect() {
		return true;
	}

	@Override
	public void handleRedirect() {
		try {
			// The redirect reply carries the new root in its responseMessage; setting the static
			// root sends every later request there too.
			String root = new JSONObject(networkRequest.getResponse()).getString(ServiceConstant.RESPONSEMESSAGE_TAG);
			String path = this.path;
			ServiceConstant.SERVICE_SERVER_ROOT = root;
			networkRequest.setUrl(root + path);
		} catch (JSONException e) {
			// An unreadable redirect reply leaves the URL as it was.
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}
}
