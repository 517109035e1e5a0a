package com.rentalio.kitaboo.constants;

import android.graphics.Color;

/**
 * Icon glyphs of the bookshelf icon font (R.string.kitaboo_bookshelf_font_file_name): each text is
 * the character that draws the icon; and the two fixed colours the shelf paints behind icons.
 */
public class ShelfUIConstants {

    public static final String SHELF_DEFAULT_IC_TEXT = "A";
    public static final String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "B";
    public static final String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "C";
    public static final String SHELF_LOGIN_IC_ENABLE_TEXT = "D";
    public static final String SHELF_LOGIN_BACK_IC_TEXT = "E";
    public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "F";
    public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "G";
    public static final String SHELF_SEARCH_BACK_ENABLE_TEXT = "H";
    public static final String SHELF_GO_IC_ENABLE_TEXT = "I";
    public static final String SHELF_SHIFT_DOWN_IC_ENABLE_TEXT = "J";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "K";
    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "L";
    public static final String DOWNLOAD_IC_TEXT = "M";
    public static final String SHELF_BOOK_UPDATE_IC_TEXT = "N";
    public static final String SHELF_BOOK_DELETE_IC_TEXT = "O";
    public static final String SHELF_BOOK_MOREINFO_IC_TEXT = "P";
    public static final String SHELF_BOOK_ANALYTICS_IC_TEXT = "Q";
    public static final String SHELF_BOOK_COLLECTION_IC_TEXT = "R";
    public static final String SHELF_BOOK_fAVOURITE_IC_TEXT = "S";
    public static final String SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT = "T";
    public static final String SHELF_MORE_OPTION_ICON = "\u013e";
    public static final String SHELF_SORT_BY_IC_TEXT = "V";
    public static final String SHELF_CATEGORY_SORT_BY_IC_TEXT = "W";
    public static final String SHELF_DRAWER_CATEGROY_IC_TEXT = "X";
    public static final String SHELF_PROFILE_EDIT_IC_TEXT = "Y";
    public static final String SHELF_LTPM_HELP_TEXT = "Z";
    public static final String PROFILE_SIGNOUT_IC_TEXT = "a";
    public static final String PROFILE_PASS_PREVIEW_IC_TEXT = "b";
    public static final String PROFILE_EDITPIC_IC_TEXT = "c";
    public static final String PROFILE_CAMERA_IC_TEXT = "d";
    public static final String POWEREDBY_LOGO_IC_TEXT = "e";
    public static final String POWEREDBY_LOGO_IC_TEXT_FOR_ACEP = "f";
    public static final String ACEP_FAVOURITE_ICON = "g";
    public static final String ACEP_UNFAVOURITE_ICON = "h";
    public static final String ACEP_VIEW_BOOK_ICON = "i";
    public static final String BOOKSHELF_SEARCH_MAGNIFIER = "j";
    public static final String BOOKSHELF_SEARCH_CANCEL = "k";

    /** Behind the update icon of a book that has a newer version. */
    public static final int SHELF_BOOK_UPDATE_IC__BGCOLOR = Color.parseColor("#F5A623");
    /** Tint of the access-code input's background. */
    public static final int SHELF_ACCESS_CODE_BACKGROUND_COLOR = Color.parseColor("#FFFFFF");
}
