package com.rentalio.services.interfaces;

import com.rentalio.service.networkcall.NetworkRequest;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.exception.ServiceException;

/**
 * A call that ServerInterface runs: its HTTP client, how to judge and parse the reply, and the
 * response or exception it leaves for the listeners.
 */
public interface IServiceRequest {
	NetworkRequest getClient();

	RequestMethod getRequestMethod();

	boolean canRedirect();

	/** Points the call at the server a responseCode 300 reply names. */
	void updateRedirectionUrl();

	boolean isRequestSuccessful(String data);

	void fillData(String data);

	void fillError(String data);

	IServiceResponse getResponse();

	ServiceException getException();
}
