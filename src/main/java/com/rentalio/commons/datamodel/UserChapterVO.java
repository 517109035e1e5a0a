package com.rentalio.commons.datamodel;

/**
 * A chapter entry of a book's internal resources.
 */
public class UserChapterVO {
}
