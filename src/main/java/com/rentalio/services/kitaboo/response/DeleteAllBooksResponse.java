/*
 * Wraps the per-book results of a delete-all-books call under the delete-all request type; the
 * list is stored as given, so the getter returns that same object, null included.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;

public class DeleteAllBooksResponse extends KitabooServiceResponse {

	private final ArrayList<DownloadDeleteBookResponseVo> books;

	public DeleteAllBooksResponse(ArrayList<DownloadDeleteBookResponseVo> books) {
		super(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST);
		this.books = books;
	}

	public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
		return books;
	}
}
