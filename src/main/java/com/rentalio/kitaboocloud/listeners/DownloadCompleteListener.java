package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/** Told by DownloadManager when a queued download ends. */
public interface DownloadCompleteListener {
	void downloadCompleted(IDownloadable downloadable, boolean isDownloadComplete, IBook book);

	void downloadIntrrupted(IDownloadable downloadable);
}
