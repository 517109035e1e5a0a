package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/** Follows one book's download: state changes and progress. */
public interface DownloadListener {
	void stateUpdated(BookState state, IBook book);

	void setProgress(float downloadBytes, float totalFilesBytes);
}
