package com.rentalio.commons.datamodel;

import com.rentalio.epubreader.fixedepubreader.enums.BookState;

/** A book SDKDownloadManager can fetch and unpack; it is told every state and progress change. */
public interface IDownloadable {
	long getBookID();

	String getDownloadURI();

	void setCurrentState(BookState state);

	void updateProgress(float progress, float total);

	void downloadError();

	void downloadCompleted();
}
