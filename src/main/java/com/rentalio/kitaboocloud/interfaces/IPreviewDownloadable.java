package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

/** A book whose preview pages can be fetched before the book itself. */
public interface IPreviewDownloadable {
	long getBookID();

	String getBookTitle();

	String getBookISBN();

	String getPreviewUri();

	/** The screen to tell of this preview download's state changes. */
	void setDownloadPreviewStateListener(DownloadPreviewListener listener);
}
