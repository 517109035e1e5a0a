/*
 * Passes the favourites book-list reply on as unparsed text. It is marked successful when built
 * and typed FAVOURITE_BOOKLIST_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The raw book-list reply; the screens parse its books themselves. */
public class FetchFavoriteBookResponse extends BaseServiceResponse {

	private final String mBookResponse;

	public FetchFavoriteBookResponse(String bookResponse) {
		mBookResponse = bookResponse;
		setSuccess(true);
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FAVOURITE_BOOKLIST_REQUEST;
	}
}
