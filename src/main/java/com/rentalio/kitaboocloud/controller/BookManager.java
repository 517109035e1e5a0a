package com.rentalio.kitaboocloud.controller;

import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/** The signed-in user's books held in memory, and the book a screen hands to the next one. */
public class BookManager {
	private final ArrayList<IBook> mBookCollection = new ArrayList<IBook>();
	private IBook mBookWithMobileBookColl;
	private IBook mBookFromCategoryToPreview;

	public ArrayList<IBook> getBookCollection() {
		return mBookCollection;
	}

	/** The book with this ID among the loaded books, or null. */
	public IBook getBookByBookID(long bookID) {
		synchronized (mBookCollection) {
			for (IBook book : mBookCollection) {
				if (book.getBookID() == bookID)
					return book;
			}
		}
		return null;
	}

	/** The collection book the phone collection screen opens with. */
	public void setBookWithMobileBookColl(IBook book) {
		mBookWithMobileBookColl = book;
	}

	public IBook getBookWithMobileBookColl() {
		return mBookWithMobileBookColl;
	}

	/** The book the preview screen shows. */
	public void setBookFromCategoryToPreview(IBook book) {
		mBookFromCategoryToPreview = book;
	}

	public IBook getBookFromCategoryToPreview() {
		return mBookFromCategoryToPreview;
	}

	/** A failed book list request: the books loaded so far stay as they are. */
	public void requestErrorOccured(com.rentalio.kitaboo.constants.Constants.SERVICETYPES type,
			com.rentalio.service.exception.ServiceException exception) {
	}
}
