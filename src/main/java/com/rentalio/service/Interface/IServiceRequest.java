package com.rentalio.service.Interface;

import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;

/**
 * A call of the reader SDK's service layer: it builds its NetworkRequest, judges the raw reply
 * and parses it into the response that getData returns.
 */
public interface IServiceRequest {
	RequestMethod getRequestMethod();

	NetworkRequest getNetworkRequest();

	boolean isValidResponse(String rawData);

	void parseSuccessResponse(String rawData);

	void parseErrorResponse(String rawData);

	boolean supportsRedirect();

	/** Called with a responseCode 300 reply whose responseMsg names the server to use. */
	void handleRedirect();

	IServiceResponse getData();
}
