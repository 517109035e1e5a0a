package com.rentalio.kitaboocloud.model;

/**
 * One preview page of a book: its small picture and the full-size page it opens to. A dummy tuple
 * stands for "no preview" so the pager still has a page.
 */
public class ThumbTuple {

	private final String mThumb;
	private final String mHighResThumb;
	private final boolean mDummy;

	public ThumbTuple(String thumb, String highResThumb, boolean dummy) {
		mThumb = thumb;
		mHighResThumb = highResThumb;
		mDummy = dummy;
	}

	public String getThumb() {
		return mThumb;
	}

	public String getHighResThumb() {
		return mHighResThumb;
	}

	public boolean isDummy() {
		return mDummy;
	}
}
