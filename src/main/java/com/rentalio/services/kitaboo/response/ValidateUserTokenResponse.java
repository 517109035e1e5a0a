package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/** The user a token (from a custom URL) belongs to. */
public class ValidateUserTokenResponse extends KitabooServiceResponse {

	private final UserVO user;

	public ValidateUserTokenResponse(UserVO user) {
		super(Constants.SERVICETYPES.VALID_USER_TOKEN);
		this.user = user;
	}

	public UserVO getUserVO() {
		return user;
	}
}
