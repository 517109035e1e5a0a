package com.rentalio.customui.Standard;

/**
 * One TEKS standard of the book's table of standards.
 */
public class TableOfTEKSVo {
}
