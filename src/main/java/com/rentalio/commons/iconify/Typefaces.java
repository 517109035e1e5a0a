package com.rentalio.commons.iconify;

/**
 * The app's cached asset fonts, under the name the reader's SDK screens import.
 */
public class Typefaces extends com.rentalio.kitaboo.iconify.Typefaces {
}
