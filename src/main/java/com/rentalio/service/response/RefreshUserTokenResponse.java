package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.networkcall.SERVICETYPES;

/** The user with a new token, and the name of the call to repeat with it. */
public class RefreshUserTokenResponse extends BaseServiceResponse {

	private final UserVO user;
	private final String callbackRequestType;

	public RefreshUserTokenResponse(UserVO user, String callbackRequestType) {
		this.user = user;
		this.callbackRequestType = callbackRequestType;
		setSuccess(true);
	}

	public UserVO getUserVO() {
		return user;
	}

	public String getCallbackRequestType() {
		return callbackRequestType;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_USER_TOKEN;
	}
}
