/*
 * Holds a book's archive address and its size (text, in MB) from a download call. It is marked
 * successful when built and is typed DOWNLOADREQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.networkcall.SERVICETYPES;

/** Where a book's archive is and its size in MB. */
public class BookDownloadServiceResponse extends BaseServiceResponse {

	private final String bookURL;
	private final String fileSize;

	public BookDownloadServiceResponse(String bookURL, String fileSize) {
		this.bookURL = bookURL;
		this.fileSize = fileSize;
		setSuccess(true);
	}

	public String getBookURL() {
		return bookURL;
	}

	public String getFileSize() {
		return fileSize;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOADREQUEST;
	}
}
