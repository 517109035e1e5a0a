package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** The page a user last read in a book: its position identifier, chapter (-1 when the reply has none) and page. */
public class FetchBookLastVisitedFolioResponce extends BaseServiceResponse {

	private String mPositionIdentifier;
	private int mChapterid = -1;
	private String mPage;

	public String getmPositionIdentifier() {
		return mPositionIdentifier;
	}

	public void setmPositionIdentifier(String positionIdentifier) {
		mPositionIdentifier = positionIdentifier;
	}

	public int getmChapterid() {
		return mChapterid;
	}

	public void setmChapterid(int chapterid) {
		mChapterid = chapterid;
	}

	public String getmPage() {
		return mPage;
	}

	public void setmPage(String page) {
		mPage = page;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
	}
}
