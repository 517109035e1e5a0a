package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The raw book-list reply; the screens parse its books themselves. */
public class FetchBooksForCollectionResponse extends BaseServiceResponse {

	private final String mBookResponse;
	private long mCollectionCount;

	/** The number of books in the collection (a reply without it leaves 0). */
	public long getCollectionCountIfGroupColl() {
		return mCollectionCount;
	}

	public void setCollectionCountIfGroupColl(long count) {
		mCollectionCount = count;
	}

	public FetchBooksForCollectionResponse(String bookResponse) {
		mBookResponse = bookResponse;
		setSuccess(true);
	}

	public String getmBookResponse() {
		return mBookResponse;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
	}
}
