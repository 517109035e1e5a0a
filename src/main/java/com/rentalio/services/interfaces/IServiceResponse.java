package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

public interface IServiceResponse {
	boolean isSuccess();

	/** The call this response answers; listeners shared by several calls switch on it. */
	Constants.SERVICETYPES getResponseRequestType();

	ServiceException getErrorMessage();
}
