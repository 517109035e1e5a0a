/*
 * The two orientations a page can take: portrait or landscape.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE;
}
