/*
 * Groups the save-UGC response items under the one book they belong to, in the order they were
 * added.
 */
package com.rentalio.database.datamodel;

import java.util.ArrayList;

/** The items the server saved for one book. */
public class BackGroungSaveUGCVO {
	private long mBookID;
	private ArrayList<BackGroundSaveUGCResponseItem> mItems = new ArrayList<BackGroundSaveUGCResponseItem>();

	public BackGroungSaveUGCVO(long bookID) {
		mBookID = bookID;
	}

	public long getBookID() {
		return mBookID;
	}

	public void addUGCItem(BackGroundSaveUGCResponseItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the held list itself, so callers see later additions and can change its contents.
	 */
	public ArrayList<BackGroundSaveUGCResponseItem> getUGCResponseItems() {
		return mItems;
	}
}
