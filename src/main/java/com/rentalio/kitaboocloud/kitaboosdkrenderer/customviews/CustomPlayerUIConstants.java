package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * Icon glyphs of the reader's icon font (R.string.kitaboo_font_file_name) for the reader's own
 * action bars, pen tool, highlight popup and read-aloud bar: each text is the character that
 * draws the icon.
 */
public class CustomPlayerUIConstants {

    // Top action bar
    public static final String TOP_ACTION_HOME_TEXT = "a";
    public static final String ACTIONBAR_SNGLE_PAGE_ICON = "b";
    public static final String ACTIONBAR_DOUBLE_PAGE_ICON = "c";
    public static final String ACTIONBAR_PAGE_ZOOM = "d";
    public static final String ACTIONBAR_PAGE_ZOOM_OUT = "e";
    public static final String TB_MAG_SEARCH_ICON = "f";

    // Bottom action bar
    public static final String ACTION_TOC_TEXT = "g";
    public static final String ACTION_MYDATA_TEXT = "h";
    public static final String ACTION_THUMBNAIL_TEXT = "i";
    public static final String ACTION_SEARCH_TEXT = "j";
    public static final String ACTION_FONT_SETTING = "k";
    public static final String ACTION_PEN_TEXT = "l";
    public static final String ACTION_PEN_DONE_TEXT = "m";
    public static final String NOTE_ICON_TEXT = "n";
    public static final String HIGHLIGHT_POPUP_COLOR_ICON = "o";

    // Pen tool bar
    public static final String PT_COLOR_IC_TEXT = "p";
    public static final String PT_DEFAULT_IC_TEXT = "q";
    public static final String PT_THICKNESS_BIG_IC_TEXT = "r";
    public static final String PT_CLEAR_ALL_TEXT = "s";

    // Teacher review bar
    public static final String TEACHER_ACTIONBAR_PREVIOUS = "t";
    public static final String TEACHER_ACTIONBAR_NEXT = "u";
    public static final String TEACHER_ACTIONBAR_ERASER = "v";
    public static final String TEACHER_ACTIONBAR_CLEARALL = "w";

    // Read aloud and sound
    public static final String READ_AUDIO = "x";
    public static final String READ_PLAY = "y";
    public static final String READ_PAUSE = "z";
    public static final String READ_PREVIOUS = "A";
    public static final String READ_NEXT = "B";
    public static final String READ_CLOSE = "C";
    public static final String SOUND_ON = "D";
    public static final String SOUND_OFF = "E";
}
