package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The raw book-list reply; the screens parse its books themselves. */
public class RefreshBookListResponse extends BaseServiceResponse {

	private final String mBookResponse;

	public RefreshBookListResponse(String bookResponse) {
		mBookResponse = bookResponse;
		setSuccess(true);
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_BOOKLIST;
	}
}
