package com.rentalio.services.kitaboo.response.booklistpercategorypojo;

/** A category's book list as one object; the sub-category response declares one but fills none. */
public class BooksPerCategoryVO {
}
