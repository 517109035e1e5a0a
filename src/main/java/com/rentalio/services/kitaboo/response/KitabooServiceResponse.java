package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * A response built from a good reply of one call. A failed call reaches the listener as a
 * ServiceException instead, so getErrorMessage is null here.
 */
public class KitabooServiceResponse implements IServiceResponse {

	private final Constants.SERVICETYPES requestType;
	private boolean success = true;

	public KitabooServiceResponse(Constants.SERVICETYPES requestType) {
		this.requestType = requestType;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return requestType;
	}

	@Override
	public ServiceException getErrorMessage() {
		return null;
	}
}
