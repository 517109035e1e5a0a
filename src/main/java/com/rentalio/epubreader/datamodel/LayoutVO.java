package com.rentalio.epubreader.datamodel;

/**
 * Page layout of the open book.
 */
public class LayoutVO {
}
