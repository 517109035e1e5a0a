/*
 * The two layout kinds a book can use: reflowable or fixed.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum LayoutType {
    REFLOWABLE,
    FIXEDLAYOUT;
}
