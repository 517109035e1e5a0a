/*
 * The constructor fully prepares one NetworkRequest: URL, JSON headers, optional user token and
 * body. The reply text then goes to isRequestSuccessful. fillData turns a good reply into the
 * response through the parser, while fillError turns a failure marker or error reply into a
 * ServiceException. canRedirect is always true, and updateRedirectionUrl moves both this request
 * and the shared server root to the root named in the reply.
 */
package com.rentalio.services.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of KitabooServiceAPI: a JSON request to a path under the server root, whose reply is
 * good when its responseCode is 200 and is then turned into a response by the call's parser.
 */
public class KitabooServiceRequest implements IServiceRequest {

	/** Builds the call's response from a good reply. */
	public interface Parser {
		/**
		 * Receives the whole reply object; a JSONException thrown here makes fillData record the
		 * unknown-error exception instead of a response.
		 */
		IServiceResponse parse(JSONObject reply) throws JSONException;
	}

	private final NetworkRequest client;
	private final RequestMethod method;
	private final Constants.SERVICETYPES serviceType;
	private final Parser parser;
	/**
	 * Stays null until fillData parses successfully, and stays null when parsing fails.
	 */
	private IServiceResponse response;
	private ServiceException exception;

	public KitabooServiceRequest(Context context, String path, RequestMethod method, String userToken,
			String body, Constants.SERVICETYPES serviceType, Parser parser) {
		this.method = method;
		this.serviceType = serviceType;
		this.parser = parser;
		// A path already beginning with "http" is used as is; any other path is appended to the
		// current root, so "/books" becomes root + "/books". The root is read at construction, so
		// a later root change does not touch requests already built.
		client = new NetworkRequest(path.startsWith("http") ? path : ServiceConstant.SERVICE_SERVER_ROOT + path, context);
		client.addHeader("Content-Type", "application/json");
		client.addHeader("Accept", "application/json");
		// Without a token no usertoken header is sent, so a null token is allowed.
		if (userToken != null) {
			client.addHeader("usertoken", userToken);
		}
		if (body != null) {
			client.setPostData("", body);
		}
	}

	@Override
	public NetworkRequest getClient() {
		return client;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return method;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// The new root is taken from the response-message field of the reply just received.
			String root = new JSONObject(client.getResponse()).getString(ServiceConstant.RESPONSEMESSAGE_TAG);
			// The path must be cut off before the root is reassigned, because the cut uses the old
			// root's length; doing it after would cut by the new root's length instead.
			String path = client.getUrl().substring(ServiceConstant.SERVICE_SERVER_ROOT.length());
			// The root is static, so every request built after this point uses the new server.
			ServiceConstant.SERVICE_SERVER_ROOT = root;
			client.setUrl(root + path);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRequestSuccessful(String data) {
		try {
			// The reply counts as good only when its response-code field reads "200"; text that is
			// not JSON, or lacks that field, counts as failed.
			return new JSONObject(data).getString(ServiceConstant.RESPONSECODE_TAG).equals("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String data) {
		try {
			response = parser.parse(new JSONObject(data));
		} catch (JSONException e) {
			// Parsing failed, so the unknown-error marker is passed to fillError and the request
			// ends with an exception instead of a response.
			fillError(ServiceConstant.SERVER_UNKNOWNEXCEPTION);
		}
	}

	@Override
	public void fillError(String data) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// The two transport failures are matched by their marker strings and both get code 1, told
		// apart by the connectionerror entry: 1001 for connection and 1002 for timeout.
		if (data.equals(ServiceConstant.SERVER_CONNECTIONEXCEPTION)) {
			map.put("connectionerror", 1001);
			exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", serviceType, map);
		} else if (data.equals(ServiceConstant.SERVER_SOCKETTIMEOUTEXCEPTION)) {
			map.put("connectionerror", 1002);
			exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", serviceType, map);
		} else {
			try {
				JSONObject reply = new JSONObject(data);
				// Field-level errors from the server are merged into the map, so callers can show
				// them per field.
				if (reply.has(ServiceConstant.INVALIDFIELD_TAG)) {
					map.putAll(ServiceConstant.jsontoMap(reply.getJSONObject(ServiceConstant.INVALIDFIELD_TAG)));
				}
				// A server error keeps the reply's own response code; a missing message becomes an
				// empty string, not an error.
				exception = new ServiceException(reply.getInt(ServiceConstant.RESPONSECODE_TAG),
						reply.optString(ServiceConstant.RESPONSEMESSAGE_TAG), serviceType, map);
			} catch (JSONException e) {
				// Anything that is neither a known marker nor a JSON reply with a response code
				// ends here, as code 1 with connectionerror 1003.
				map.put("connectionerror", 1003);
				exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", serviceType, map);
			}
		}
	}

	@Override
	public IServiceResponse getResponse() {
		return response;
	}

	@Override
	public ServiceException getException() {
		return exception;
	}
}
