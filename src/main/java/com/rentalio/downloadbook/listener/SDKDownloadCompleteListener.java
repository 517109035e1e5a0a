package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IDownloadable;

/** Told by SDKDownloadManager when a queued download ends. */
public interface SDKDownloadCompleteListener {
	void downloadCompleted(IDownloadable downloadable, boolean isDownloadComplete);

	void downloadIntrrupted(IDownloadable downloadable);
}
