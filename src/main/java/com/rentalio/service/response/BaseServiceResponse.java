package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/** Success flag and error shared by the responses; each names its own request type. */
public abstract class BaseServiceResponse implements IServiceResponse {

	private boolean success;
	private ServiceException errorMessage;

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}
}
