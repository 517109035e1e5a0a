package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/** The client's forgot-password page; without one the screen falls back to its own form. */
public class ForgotPasswordResponse extends KitabooServiceResponse {

	private final String forgotUrl;

	public ForgotPasswordResponse(String forgotUrl) {
		super(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL);
		this.forgotUrl = forgotUrl;
		setSuccess(forgotUrl != null && forgotUrl.length() > 0);
	}

	public String getForgotUrl() {
		return forgotUrl;
	}
}
