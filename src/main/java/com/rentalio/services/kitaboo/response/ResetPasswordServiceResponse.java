/*
 * Carries no data: only the reset-password request type and the success flag.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class ResetPasswordServiceResponse extends KitabooServiceResponse {

	public ResetPasswordServiceResponse() {
		super(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST);
	}
}
