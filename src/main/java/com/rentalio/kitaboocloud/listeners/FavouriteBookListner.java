package com.rentalio.kitaboocloud.listeners;

/** Told the new favourite state of a book: "1" marked, anything else unmarked. */
public interface FavouriteBookListner {
    void favouritebooksUpdated(String favouriteStatus);
}
