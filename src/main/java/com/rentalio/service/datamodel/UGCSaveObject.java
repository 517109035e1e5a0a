package com.rentalio.service.datamodel;

import java.util.ArrayList;

/** The saved UGC items of one book, as the save-UGC reply lists them. */
public class UGCSaveObject {

	private final long bookID;
	private final ArrayList<SaveUGCResponseItem> ugcItems = new ArrayList<SaveUGCResponseItem>();

	public UGCSaveObject(long bookID) {
		this.bookID = bookID;
	}

	public long getBookID() {
		return bookID;
	}

	public void addUGCItem(SaveUGCResponseItem item) {
		ugcItems.add(item);
	}

	public ArrayList<SaveUGCResponseItem> getUGCItems() {
		return ugcItems;
	}
}
