package com.rentalio.kitaboocloud.interfaces;

/** A book whose preview pages can be fetched before the book itself. */
public interface IPreviewDownloadable {
	long getBookID();

	String getBookTitle();

	String getBookISBN();

	String getPreviewUri();
}
