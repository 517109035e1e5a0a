package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public interface IServiceResponse {
	boolean isSuccess();

	ServiceException getErrorMessage();

	/** The call this response answers; listeners shared by several calls switch on it. */
	SERVICETYPES getResponseRequestType();
}
