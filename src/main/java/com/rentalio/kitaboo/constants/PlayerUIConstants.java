package com.rentalio.kitaboo.constants;

/**
 * The reader's icon glyphs and overlay constants, as the bookshelf's collection views name them.
 */
public class PlayerUIConstants extends com.rentalio.commons.Constants.PlayerUIConstants {
}
