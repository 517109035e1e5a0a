/*
 * Carries one collection's fields from a refresh response as strings, all starting empty, with
 * plain getters and setters and no checks.
 */
package com.rentalio.database.datamodel;

/** A collection named by a refresh response as updated or deleted. */
public class RefreshCollectionVo {
	/**
	 * Kept as text even though it holds a count of books.
	 */
	private String mTotalbooks = "";
	/**
	 * A string here; booksOfCollection in BookShelfDBManager parses it to a long and returns no
	 * books when it is not numeric.
	 */
	private String mCollectionID = "";
	private String mCollectionTitle = "";
	private String mCollectionThumbnail = "";
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String mOperation = "";

	public String getTotalbooks() {
		return mTotalbooks;
	}

	public void setTotalbooks(String totalbooks) {
		mTotalbooks = totalbooks;
	}

	public String getCollectionID() {
		return mCollectionID;
	}

	public void setCollectionID(String collectionID) {
		mCollectionID = collectionID;
	}

	public String getCollectionTitle() {
		return mCollectionTitle;
	}

	public void setCollectionTitle(String collectionTitle) {
		mCollectionTitle = collectionTitle;
	}

	public String getCollectionThumbnail() {
		return mCollectionThumbnail;
	}

	public void setCollectionThumbnail(String collectionThumbnail) {
		mCollectionThumbnail = collectionThumbnail;
	}

	public String getOperation() {
		return mOperation;
	}

	public void setOperation(String operation) {
		mOperation = operation;
	}
}
