/*
 * A plain holder for one UGC item: every field but the submitted flag is a string defaulting to
 * "", so a field the server leaves out reads as empty text, not null. Getters return fields
 * unchanged, and nothing is parsed or checked.
 */
package com.rentalio.kitaboocloud.datamodel;

/** One UGC item (note, highlight, bookmark...) as the server returns it for a book. */
public class UGCFetchResponseObject {
	private String mUGCID = "";
	private String mLocalID = "";
	private String mUGCData = "";
	private String mType = "";
	private String mCreatedOn = "";
	private String mMetaData = "";
	private String mPageID = "";
	private String mStatus = "";
	private String mImportant = "";
	/**
	 * Kept as text like the other fields; it is not parsed into a date here.
	 */
	private String mTimestamp = "";
	/**
	 * Starts false; setsubmited is the only writer and isSubmited the only reader in this class.
	 */
	private boolean mSubmited;

	public String getUGCID() {
		return mUGCID;
	}

	public void setUGCID(String value) {
		mUGCID = value;
	}

	public String getLocalID() {
		return mLocalID;
	}

	public void setLocalID(String value) {
		mLocalID = value;
	}

	public String getUGCData() {
		return mUGCData;
	}

	public void setUGCData(String value) {
		mUGCData = value;
	}

	public String getType() {
		return mType;
	}

	public void setType(String value) {
		mType = value;
	}

	public String getCreatedOn() {
		return mCreatedOn;
	}

	public void setCreatedOn(String value) {
		mCreatedOn = value;
	}

	public String getMetaData() {
		return mMetaData;
	}

	public void setMetaData(String value) {
		mMetaData = value;
	}

	public String getPageID() {
		return mPageID;
	}

	public void setPageID(String value) {
		mPageID = value;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String value) {
		mStatus = value;
	}

	public String getImportant() {
		return mImportant;
	}

	public void setImportant(String value) {
		mImportant = value;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String value) {
		mTimestamp = value;
	}

	public boolean isSubmited() {
		return mSubmited;
	}

	/**
	 * Lower-case spelling of the setter paired with isSubmited; it writes the same flag.
	 */
	public void setsubmited(boolean submited) {
		mSubmited = submited;
	}
}
