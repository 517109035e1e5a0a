package com.rentalio.kitaboo.constants.enums;

public enum KitabooBookShelfType {
	MOBILE, TAB_ENTERPRISE, BOOK_COLLECTION
}
