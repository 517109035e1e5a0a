/*
 * A plain holder with no logic: each getter returns its field unchanged and each setter overwrites
 * it, so nothing is parsed or checked. Counts are kept as text defaulting to "0", while the two
 * time values are ints defaulting to 0, so a row the parser never fills shows zeros. A class's row
 * carries its students' rows in a nested list of this same type.
 */
package com.rentalio.kitaboocloud.datamodel;

/** One student's (or the class's) reading statistics for a book, as the analytics service sends them. */
public class AnalyticsDataVo {
	private long mUserID;
	/**
	 * Starts as "" rather than null, so getName returns null only if setName is given null.
	 */
	private String mName = "";
	/**
	 * Counts are strings, not numbers: any sum or comparison must parse them first, and the "0"
	 * default means an unset count parses as zero.
	 */
	private String mTotalPages = "0";
	private String mBookOpened = "0";
	private String mBookAssigned = "0";
	private String mTotalSession = "0";
	private String mNoteCreated = "0";
	private String mNoteShared = "0";
	/**
	 * Unlike the counts, the two time values are ints, so they start at 0 and need no parsing.
	 */
	private int mTotalTime;
	private int mAvgSessionTime;
	private String mHighLightCreated = "0";
	private String mHighLightShared = "0";
	private String mPagesRead = "0";
	private String mAvgPageReadPerSession = "0";
	private String mResourcesViewed = "0";
	private String mResourcesCreated = "0";

	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long userID) {
		mUserID = userID;
	}

	/**
	 * Same effect as setUserID: both spellings write mUserID, so whichever runs last wins.
	 */
	public void setUserId(long userID) {
		mUserID = userID;
	}

	public String getName() {
		return mName;
	}

	public void setName(String value) {
		mName = value;
	}

	public String getTotalPages() {
		return mTotalPages;
	}

	public void setTotalPages(String value) {
		mTotalPages = value;
	}

	public String getbookOpened() {
		return mBookOpened;
	}

	public void setbookOpened(String value) {
		mBookOpened = value;
	}

	public String getbookAssigned() {
		return mBookAssigned;
	}

	public void setbookAssigned(String value) {
		mBookAssigned = value;
	}

	public String gettotalSession() {
		return mTotalSession;
	}

	public void settotalSession(String value) {
		mTotalSession = value;
	}

	public String getnoteCreated() {
		return mNoteCreated;
	}

	public void setnoteCreated(String value) {
		mNoteCreated = value;
	}

	public String getnoteShared() {
		return mNoteShared;
	}

	public void setnoteShared(String value) {
		mNoteShared = value;
	}

	public int gettotalTime() {
		return mTotalTime;
	}

	public void settotalTime(int value) {
		mTotalTime = value;
	}

	public int getavgSessionTime() {
		return mAvgSessionTime;
	}

	public void setavgSessionTime(int value) {
		mAvgSessionTime = value;
	}

	public String gethighLightCreated() {
		return mHighLightCreated;
	}

	public void sethighLightCreated(String value) {
		mHighLightCreated = value;
	}

	public String gethighLightShared() {
		return mHighLightShared;
	}

	public void sethighLightShared(String value) {
		mHighLightShared = value;
	}

	public String getpagesRead() {
		return mPagesRead;
	}

	public void setpagesRead(String value) {
		mPagesRead = value;
	}

	public String getavgPageReadPerSession() {
		return mAvgPageReadPerSession;
	}

	public void setavgPageReadPerSession(String value) {
		mAvgPageReadPerSession = value;
	}

	public String getresourcesViewed() {
		return mResourcesViewed;
	}

	public void setresourcesViewed(String value) {
		mResourcesViewed = value;
	}

	public String getresourcesCreated() {
		return mResourcesCreated;
	}

	public void setresourcesCreated(String value) {
		mResourcesCreated = value;
	}

	/** For a class's row, the rows of its students. */
	private java.util.ArrayList<AnalyticsDataVo> mUserColl = new java.util.ArrayList<AnalyticsDataVo>();

	/**
	 * Returns the live list, not a copy; with no setter and no reassignment it is never null, and
	 * students' rows are added to a class's row through this list.
	 */
	public java.util.ArrayList<AnalyticsDataVo> getUserColl() {
		return mUserColl;
	}
}
