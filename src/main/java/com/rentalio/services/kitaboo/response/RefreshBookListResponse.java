/*
 * Holds the books of a book-list refresh under the refresh request type and returns that same list
 * to callers.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

public class RefreshBookListResponse extends KitabooServiceResponse {

	private final ArrayList<IBook> books;

	public RefreshBookListResponse(ArrayList<IBook> books) {
		super(Constants.SERVICETYPES.REFRESH_BOOKLIST);
		this.books = books;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return books;
	}
}
