/*
 * Carries no data: only the ISBN-code request type and the success flag.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class IsbnCodeServiceResponse extends KitabooServiceResponse {

	public IsbnCodeServiceResponse() {
		super(Constants.SERVICETYPES.ISBNCODE_REQUEST);
	}
}
