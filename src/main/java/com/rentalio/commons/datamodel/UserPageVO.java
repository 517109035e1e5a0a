package com.rentalio.commons.datamodel;

/**
 * A user's work on one page, as a teacher reviews it.
 */
public class UserPageVO {
}
