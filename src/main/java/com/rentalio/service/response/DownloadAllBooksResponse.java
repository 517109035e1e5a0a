/*
 * Wraps the per-book entries of a download-all reply in a response marked successful when built.
 * The list is kept as passed, not copied, and the response is typed DOWNLOAD_ALL_BOOKS_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;

import java.util.ArrayList;

public class DownloadAllBooksResponse extends BaseServiceResponse {

	private final ArrayList<DownloadDeleteBookResponseVo> books;

	public DownloadAllBooksResponse(ArrayList<DownloadDeleteBookResponseVo> books) {
		this.books = books;
		setSuccess(true);
	}

	public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
		return books;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
	}
}
