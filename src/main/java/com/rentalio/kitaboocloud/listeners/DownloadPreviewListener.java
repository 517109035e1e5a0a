package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

/** Follows the download of a book's preview pages. */
public interface DownloadPreviewListener {
	void setProgress(float downloadBytes, float totalFilesBytes);

	void downloadPreviewCompleted(IPreviewDownloadable downloadable);

	void downloadPreviewError(IPreviewDownloadable downloadable);
}
