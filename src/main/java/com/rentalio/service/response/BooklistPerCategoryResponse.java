/*
 * Passes the book-list reply on as unparsed text. It is marked successful when built and typed
 * FETCH_BOOKLIST_PER_CATEGORY_REQUREST, so listeners can tell which call answered.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The raw book-list reply; the screens parse its books themselves. */
public class BooklistPerCategoryResponse extends BaseServiceResponse {

	private final String mBookResponse;

	public BooklistPerCategoryResponse(String bookResponse) {
		mBookResponse = bookResponse;
		setSuccess(true);
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST;
	}
}
