/*
 * Carries no data: it is built successful and typed USER_SETTING_REQUEST, which is all a listener
 * can read from it.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Answer to a highlight-sharing setting save. */
public class UserSetttingResponse extends BaseServiceResponse {

	public UserSetttingResponse() {
		setSuccess(true);
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
	}
}
