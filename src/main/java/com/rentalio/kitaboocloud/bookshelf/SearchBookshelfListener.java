package com.rentalio.kitaboocloud.bookshelf;

import com.rentalio.kitaboocloud.views.BookshelfEditSerach;

/** Told to run the bookshelf search with the text of the given search box. */
public interface SearchBookshelfListener {
    void searchBookshelf(BookshelfEditSerach searchBox);
}
