package com.rentalio.renderer.utility;

/**
 * The reader's device and network helpers (phone or tablet, online or not), under the name the
 * screens import.
 */
public class Utility extends com.rentalio.epubreader.Utility.Utils {
}
