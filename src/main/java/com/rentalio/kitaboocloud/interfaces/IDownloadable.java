package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

/** Something DownloadManager can fetch and unpack; it is told every state and progress change. */
public interface IDownloadable {
	long getBookID();

	String getBookTitle();

	String getBookISBN();

	String getDownloadURI();

	void setDownloadURI(String downloadURI);

	BookState getCurrentState();

	void setCurrentState(BookState state);

	void updateProgress(float progress, float total);

	void downloadError();

	void downloadCompleted();

	/** The screen to tell of this download's state changes. */
	void setDownloadStateListener(DownloadListener listener);
}
