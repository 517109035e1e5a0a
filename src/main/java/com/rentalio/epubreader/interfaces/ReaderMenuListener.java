/*
 * Declares an empty listener interface that has no methods to implement.
 */
package com.rentalio.epubreader.interfaces;

public interface ReaderMenuListener {
}
