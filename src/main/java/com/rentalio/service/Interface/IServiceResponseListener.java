/*
 * Callback for a service call, with one method for a response and one for a ServiceException.
 */
package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

public interface IServiceResponseListener {
	void requestCompleted(IServiceResponse response);

	void requestErrorOccured(ServiceException exception);
}
