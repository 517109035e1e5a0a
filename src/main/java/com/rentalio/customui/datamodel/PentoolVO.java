package com.rentalio.customui.datamodel;

/**
 * A pen stroke (or protractor) drawn on a page.
 */
public class PentoolVO {
}
