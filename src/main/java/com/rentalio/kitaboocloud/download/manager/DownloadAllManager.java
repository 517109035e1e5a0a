package com.rentalio.kitaboocloud.download.manager;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The books a "download all" still has to fetch, per collection (keyed by category name plus
 * collection id), in the order the collections were added. The screens take one book at a time
 * and ask for the next when it is done.
 */
public class DownloadAllManager {
	private final LinkedHashMap<String, ArrayList<IBook>> mQueue = new LinkedHashMap<String, ArrayList<IBook>>();

	public synchronized void updateCollectionDownloadList(Map<String, ? extends List<? extends IBook>> collections) {
		for (Map.Entry<String, ? extends List<? extends IBook>> entry : collections.entrySet()) {
			ArrayList<IBook> books = mQueue.get(entry.getKey());
			if (books == null) {
				books = new ArrayList<IBook>();
				mQueue.put(entry.getKey(), books);
			}
			for (IBook book : entry.getValue()) {
				if (!books.contains(book))
					books.add(book);
			}
		}
	}

	/** Takes the next book off the queue; null when none is left. */
	public synchronized UserBookVO getNextDownloadBook() {
		Iterator<Map.Entry<String, ArrayList<IBook>>> it = mQueue.entrySet().iterator();
		while (it.hasNext()) {
			ArrayList<IBook> books = it.next().getValue();
			while (!books.isEmpty()) {
				IBook book = books.remove(0);
				if (book instanceof UserBookVO)
					return (UserBookVO) book;
			}
			it.remove();
		}
		return null;
	}

	/** Puts a book taken off the queue back at the front of its collection. */
	public synchronized void resetDownloadBook(UserBookVO book) {
		String key = book.getCategoryName() + book.getBookCollectionID();
		ArrayList<IBook> books = mQueue.get(key);
		if (books == null) {
			books = new ArrayList<IBook>();
			mQueue.put(key, books);
		}
		books.add(0, book);
	}

	public synchronized boolean isInDownloadAllQueue(String key) {
		return mQueue.containsKey(key);
	}

	public synchronized void clearDownloadAllQueue() {
		mQueue.clear();
	}
}
