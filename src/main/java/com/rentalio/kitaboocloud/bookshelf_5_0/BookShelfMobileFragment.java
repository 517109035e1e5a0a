package com.rentalio.kitaboocloud.bookshelf_5_0;

/** The shelf tab of the phone layout; it shows a tab like BookShelfTabFragment does. */
public class BookShelfMobileFragment extends BookShelfTabFragment {
}
