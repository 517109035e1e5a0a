package com.rentalio.epubreader.fixedepubreader.enums;

/** Where a book stands on its way from the server to the reader (SDK download). */
public enum BookState {
	NOT_STARTED, WAITING_TO_BE_IN_QUEUE, IN_QUEUE, DOWNLOADING, PAUSED, DOWNLOAD_ERROR, COMPLETED, UNZIPPING,
	UNZIP_ERROR, UNZIPPED
}
