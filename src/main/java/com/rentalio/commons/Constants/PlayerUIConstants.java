package com.rentalio.commons.Constants;

/**
 * Sizes of the reader's page overlays.
 */
public class PlayerUIConstants {

    /**
     * Density the overlay icon sizes are given for: at 160 dpi one unit is one pixel.
     */
    public static final int BASE_DPI = 160;
}
