/*
 * Holds one shared record of where the user last was on the shelf: the selected book and its book
 * and collection row positions. -1 stands for "no position", both at start and after clear. Every
 * caller gets the same object from getInstance, so a value set by one screen is read by the next.
 */
package com.rentalio.kitaboocloud.notifier;

import com.rentalio.kitaboocloud.interfaces.IBook;

/** Where the user was on the shelf (book and collection row), to return there. */
public class GlobalBookPositionManager {
	private static GlobalBookPositionManager sInstance;
	private IBook mLastSelectedBook;
	private int mLastSelectedBookPosition = -1;
	private int mLastSelectedCollectionPosition = -1;

	/**
	 * Synchronized so two threads asking at once cannot each create an instance and split the
	 * positions between them.
	 */
	public static synchronized GlobalBookPositionManager getInstance() {
		if (sInstance == null)
			sInstance = new GlobalBookPositionManager();
		return sInstance;
	}

	public void setLastSelectedBook(IBook book) {
		mLastSelectedBook = book;
	}

	public int getLastSelectedBookPosition() {
		return mLastSelectedBookPosition;
	}

	public void setLastSelectedBookPosition(int position) {
		mLastSelectedBookPosition = position;
	}

	public int getLastSelectedCollectionPosition() {
		return mLastSelectedCollectionPosition;
	}

	public void setLastSelectedCollectionPosition(int position) {
		mLastSelectedCollectionPosition = position;
	}

	/** Forgets the positions, as after sign-out. */
	public void clear() {
		mLastSelectedBook = null;
		mLastSelectedBookPosition = -1;
		mLastSelectedCollectionPosition = -1;
	}
}
