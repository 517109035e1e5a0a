/*
 * Carries no fields of its own and only tags the response with the ACCESSCODEREQUEST service type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class AccessCodeServiceResponse extends KitabooServiceResponse {

	public AccessCodeServiceResponse() {
		super(Constants.SERVICETYPES.ACCESSCODEREQUEST);
	}
}
