package com.rentalio.commons.datamodel;

/** One book of a bulk download or delete reply: its id and archive address. */
public class DownloadDeleteBookResponseVo {

	private final long bookId;
	private final String bookUrl;

	public DownloadDeleteBookResponseVo(long bookId, String bookUrl) {
		this.bookId = bookId;
		this.bookUrl = bookUrl;
	}

	public long getBookId() {
		return bookId;
	}

	public String getBookUrl() {
		return bookUrl;
	}
}
