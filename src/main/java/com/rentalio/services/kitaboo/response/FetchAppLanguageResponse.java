/*
 * Carries the language string of an app-language call; success keeps the base class default of
 * true.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

public class FetchAppLanguageResponse extends KitabooServiceResponse {

	private final String language;

	public FetchAppLanguageResponse(String language) {
		super(Constants.SERVICETYPES.APP_LANGUAGE_REQUEST);
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
