package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Answer to a call whose good reply carries nothing but its success. */
public class ServiceStatusResponse extends BaseServiceResponse {

	private final SERVICETYPES requestType;

	public ServiceStatusResponse(SERVICETYPES requestType) {
		this.requestType = requestType;
		setSuccess(true);
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return requestType;
	}
}
