package com.rentalio.commons.Constants;

/**
 * Icon glyphs of the app's icon font (R.string.kitaboo_font_file_name): each text is the
 * character that draws the icon; and sizes of the reader's page overlays.
 */
public class PlayerUIConstants {

    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "L";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "K";
    public static final String AUDIO_BOOK_PREV_CHAPTER = "Ҷ";
    public static final String AUDIO_BOOK_NEXT_CHAPTER = "ҷ";

    /**
     * Density the overlay icon sizes are given for: at 160 dpi one unit is one pixel.
     */
    public static final int BASE_DPI = 160;
}
