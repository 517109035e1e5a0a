/*
 * Holds the signed external-link address as given. It is marked successful when built and typed
 * EXTERNAL_LINK_SECURE_URL.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** An external link's address signed for the user. */
public class ExternalSecureUrlResponse extends BaseServiceResponse {

	private final String url;

	public ExternalSecureUrlResponse(String url) {
		this.url = url;
		setSuccess(true);
	}

	public String getURL() {
		return url;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
	}
}
