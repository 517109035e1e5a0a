package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The signed address of a resource the book links to. */
public class FetchClientSecureUrlResponse extends BaseServiceResponse {

	private final String url;

	public FetchClientSecureUrlResponse(String url) {
		this.url = url;
		setSuccess(true);
	}

	public String getURL() {
		return url;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SECURE_URL_REQUEST;
	}
}
