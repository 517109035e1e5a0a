/*
 * Wraps the user record from a login reply. Every getter reads a field of that record and both
 * setters write into it, so each call needs a non-null user.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/** The signed-in user; the screen adds the password and sign-in time before storing it. */
public class LoginResponse extends KitabooServiceResponse {

	private final UserVO user;

	public LoginResponse(UserVO user) {
		super(Constants.SERVICETYPES.LOGINREQUEST);
		this.user = user;
	}

	public UserVO getUserVoFromResponse() {
		return user;
	}

	public String getToken() {
		return user.getToken();
	}

	public long getUserid() {
		return user.getUserID();
	}

	public String getFirstName() {
		return user.getFirstName();
	}

	public String getLastName() {
		return user.getLastName();
	}

	public String getClientAuthToken() {
		return user.getClientAuth();
	}

	/**
	 * Writes into the held record itself, so anyone already holding the object from
	 * getUserVoFromResponse sees the password too.
	 */
	public void setPassword(String password) {
		user.setUserPassword(password);
	}

	public void setLoginTime(long loginTime) {
		user.setLoginTime(loginTime);
	}
}
