package com.rentalio.commons.datamodel;

/**
 * A page of a fixed-page book.
 */
public class PDFPage implements IPage {
}
