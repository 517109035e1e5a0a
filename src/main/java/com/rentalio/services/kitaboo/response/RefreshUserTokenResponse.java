package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The user with a new token, and the name of the call that failed on the old one, so the caller
 * can send that call again.
 */
public class RefreshUserTokenResponse extends KitabooServiceResponse {

	private final UserVO user;
	private final String callbackRequestType;

	public RefreshUserTokenResponse(UserVO user, String callbackRequestType) {
		super(Constants.SERVICETYPES.REFRESH_USER_TOKEN);
		this.user = user;
		this.callbackRequestType = callbackRequestType;
	}

	public UserVO getUserVO() {
		return user;
	}

	public String getCallbackRequestType() {
		return callbackRequestType;
	}
}
