/*
 * Holds the playable video address as given. It is marked successful when built and typed
 * VIMEO_URL_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The playable address of a hosted video. */
public class FetchVimeoUrlResponse extends BaseServiceResponse {

	private final String url;

	public FetchVimeoUrlResponse(String url) {
		this.url = url;
		setSuccess(true);
	}

	public String getURL() {
		return url;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.VIMEO_URL_REQUEST;
	}
}
