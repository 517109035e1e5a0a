package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** How much of a book the user has read: pages and total seconds, as decimal text. */
public class GetBookReadingResponse extends BaseServiceResponse {

	private final String pagesRead;
	private final String totalTimeSpend;

	public GetBookReadingResponse(String pagesRead, String totalTimeSpend) {
		this.pagesRead = pagesRead;
		this.totalTimeSpend = totalTimeSpend;
		setSuccess(true);
	}

	public String getPagesRead() {
		return pagesRead;
	}

	public String getTotalTimeSpend() {
		return totalTimeSpend;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOK_READING_SPEED;
	}
}
