package com.rentalio.customui.Standard;

/**
 * One external resource of a book.
 */
public class TableOfExternalResourcesVo {
}
