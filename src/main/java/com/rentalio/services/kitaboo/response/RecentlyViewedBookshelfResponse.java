/*
 * Holds the recently viewed books of a call under its request type; the getter returns the list
 * that was passed in, not a copy.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

public class RecentlyViewedBookshelfResponse extends KitabooServiceResponse {

	private final ArrayList<IBook> books;

	public RecentlyViewedBookshelfResponse(ArrayList<IBook> books) {
		super(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST);
		this.books = books;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return books;
	}
}
