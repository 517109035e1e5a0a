package com.rentalio.customui.Standard;

/**
 * One Common Core standard of the book's table of standards.
 */
public class TableOfCCVo {
}
