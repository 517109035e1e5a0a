package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

public interface DownloadPreviewListener {
	void downloadPreviewCompleted(IPreviewDownloadable downloadable);

	void downloadPreviewError(IPreviewDownloadable downloadable);
}
