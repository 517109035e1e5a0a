package com.rentalio.customui.Standard;

/**
 * One ELPS standard of the book's table of standards.
 */
public class TableOfELPSVo {
}
