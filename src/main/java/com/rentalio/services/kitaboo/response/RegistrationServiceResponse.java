/*
 * Carries no data: only the registration request type and the success flag.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class RegistrationServiceResponse extends KitabooServiceResponse {

	public RegistrationServiceResponse() {
		super(Constants.SERVICETYPES.REGISTRATIONREQUEST);
	}
}
