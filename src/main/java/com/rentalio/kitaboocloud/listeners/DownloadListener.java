package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;

/** Follows one book's download; progress is read from the book (see UserBookVO.getCurrSize). */
public interface DownloadListener {
	void stateUpdated(BookState state, IBook book);
}
