package com.rentalio.kitaboocloud.enums;

/** Where a book stands on its way from the server to the reader. */
public enum BookState {
	INITIALIZE, NOT_STARTED, WAITING_TO_BE_IN_QUEUE, IN_QUEUE, STARTED, DOWNLOADING, PAUSED, DOWNLOAD_ERROR, COMPLETED,
	UNZIPPING, UNZIP_ERROR, UNZIPPED, DOWNLOADED
}
