/*
 * Holds the user type and four reader-mode settings as plain strings, with no parsing or checks;
 * each getter returns what its setter last stored.
 */
package com.rentalio.database.datamodel;

/** Reader settings carried by the sign-in JWT, kept for the reader screen. */
public class JWTokenResponseVO {
	/**
	 * Starts as the empty string, as do the four fields below; a setter given null stores null as
	 * given.
	 */
	private String mUserType = "";
	private String mReaderReadingMode = "";
	private String mReaderScrollingMode = "";
	private String mReaderNightMode = "";
	private String mReaderPageMode = "";

	public String getUserType() {
		return mUserType;
	}

	public void setUserType(String userType) {
		mUserType = userType;
	}

	public String getReaderReadingMode() {
		return mReaderReadingMode;
	}

	public void setReaderReadingMode(String readerReadingMode) {
		mReaderReadingMode = readerReadingMode;
	}

	public String getReaderScrollingMode() {
		return mReaderScrollingMode;
	}

	public void setReaderScrollingMode(String readerScrollingMode) {
		mReaderScrollingMode = readerScrollingMode;
	}

	public String getReaderNightMode() {
		return mReaderNightMode;
	}

	public void setReaderNightMode(String readerNightMode) {
		mReaderNightMode = readerNightMode;
	}

	public String getReaderPageMode() {
		return mReaderPageMode;
	}

	public void setReaderPageMode(String readerPageMode) {
		mReaderPageMode = readerPageMode;
	}
}
