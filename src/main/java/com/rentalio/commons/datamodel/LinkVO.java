package com.rentalio.commons.datamodel;

/**
 * A link markup placed on a page.
 */
public class LinkVO {
}
