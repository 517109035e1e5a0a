/*
 * Passes the recently viewed book-list reply on as unparsed text. It is marked successful when
 * built and typed RECENTLY_VIEWED_BOOKLIST_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The raw book-list reply; the screens parse its books themselves. */
public class RecentlyViewedBookshelfResponse extends BaseServiceResponse {

	private final String mBookResponse;

	public RecentlyViewedBookshelfResponse(String bookResponse) {
		mBookResponse = bookResponse;
		setSuccess(true);
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
	}
}
