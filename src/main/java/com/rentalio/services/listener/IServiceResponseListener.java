/*
 * Receives either the built response or the ServiceException of a call; handling a response may
 * throw JSONException back out.
 */
package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import org.json.JSONException;

public interface IServiceResponseListener {
	void requestCompleted(IServiceResponse response) throws JSONException;

	void requestErrorOccured(ServiceException exception);
}
