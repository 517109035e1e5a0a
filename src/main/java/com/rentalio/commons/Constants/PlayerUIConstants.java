/*
 * Holds only constants: one-character glyph strings meant as the text of a view drawn in the app's
 * icon font, ARGB text colours for link icons, the density overlay sizes are given at, and a
 * default highlight colour string. Every field is a public static final compile-time constant, so
 * Java inlines it into each class that reads it, and a changed value takes effect only in classes
 * rebuilt against it.
 */
package com.rentalio.commons.Constants;

/**
 * Icon glyphs of the app's icon font (R.string.kitaboo_font_file_name): each text is the
 * character that draws the icon; and sizes of the reader's page overlays.
 */
public class PlayerUIConstants {

    /**
     * In any other typeface a glyph shows as the plain character itself, so these strings draw
     * icons only in views set to the icon font.
     */
    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "L";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "K";
    /**
     * These two are the upper- and lower-case forms of one letter, so upper-casing or lower-casing
     * glyph text would make them draw the same icon.
     */
    public static final String AUDIO_BOOK_PREV_CHAPTER = "Ҷ";
    public static final String AUDIO_BOOK_NEXT_CHAPTER = "ҷ";

    /**
     * Density the overlay icon sizes are given for: at 160 dpi one unit is one pixel.
     */
    public static final int BASE_DPI = 160;

    // Link markups on the page
    public static final String BD_RESOURCES_SURVEY_IC_TEXT = "F";
    /**
     * The link glyphs run G to W in order but skip K and L, which the online-video and
     * download-pause glyphs above already hold, so no two glyph constants in this class share a
     * character.
     */
    public static final String OS_LINK_IC_ACTIVITY_TEXT = "G";
    public static final String OS_LINK_IC_AUDIO_TEXT = "H";
    public static final String OS_LINK_IC_COMMENT_TEXT = "I";
    public static final String OS_LINK_IC_DOCUMENT_TEXT = "J";
    public static final String OS_LINK_IC_IMAGE_TEXT = "M";
    public static final String OS_LINK_IC_JUMP_TO_BOOK_TEXT = "N";
    public static final String OS_LINK_IC_KITABOO_ACTIVITY_TEXT = "O";
    public static final String OS_LINK_IC_MULTILINK_TEXT = "P";
    public static final String OS_LINK_IC_SLIDESHOW_TEXT = "Q";
    public static final String OS_LINK_IC_Standalone_Instruction_TEXT = "R";
    public static final String OS_LINK_IC_TOCGOTO_TEXT = "S";
    public static final String OS_LINK_IC_VIDEO_TEXT = "T";
    public static final String OS_LINK_IC_WEBLINK_TEXT = "U";
    public static final String OS_LINK_IC_ZOOMIMAGE_TEXT = "V";
    /**
     * TEACHER_ICON has no link prefix but takes the next letter of the same run, after V.
     */
    public static final String TEACHER_ICON = "W";

    // Resource markups, one per resource type of a link
    public static final String RESORCE_CUSTOMIZED_AUDIO_SYNC = "X";
    /**
     * Resource glyphs carry on after X with Y, Z and then the digits 0 to 9.
     */
    public static final String RESOURCE_ABACUS = "Y";
    public static final String RESOURCE_ADDITIONAL_RESOURCES = "Z";
    public static final String RESOURCE_ADDITIONAL_RHYMES = "0";
    public static final String RESOURCE_ANIMATION = "1";
    public static final String RESOURCE_ANSWER_KEYS = "2";
    public static final String RESOURCE_APPENDICES = "3";
    public static final String RESOURCE_AUDIO = "4";
    public static final String RESOURCE_AUDIO_OUP = "5";
    public static final String RESOURCE_COMPREHENSIVE_LESSON_PLAN = "6";
    public static final String RESOURCE_CUSTOMIZED_DOUCUMENT = "7";
    public static final String RESOURCE_EMBEDDED_INTERACTIVITY = "8";
    public static final String RESOURCE_EXERCISE = "9";
    /**
     * From here the glyphs are non-ASCII letters, and several look like Latin ones used above:
     * RESOURCE_VIDEO's glyph is a different character from OS_LINK_IC_VIDEO_TEXT's "T", so
     * retyping a glyph by eye can pick the wrong icon; the source must also be compiled with an
     * encoding that keeps these characters.
     */
    public static final String RESOURCE_GAME = "А";
    public static final String RESOURCE_GEOMETRY_BOX = "Б";
    public static final String RESOURCE_GEOME_TOOL = "В";
    public static final String RESOURCE_GLOSSARY = "Г";
    public static final String RESOURCE_INTERACTIVITY = "Д";
    public static final String RESOURCE_LEARNING_NUGGETS = "Е";
    public static final String RESOURCE_LESSON_PLAN = "Ж";
    public static final String RESOURCE_PDF = "З";
    public static final String RESOURCE_POEM_AUDIO = "И";
    public static final String RESOURCE_PRONUNCIATION = "Й";
    public static final String RESOURCE_PROSE_AUDIO = "К";
    public static final String RESOURCE_SLIDE_SHOW = "Л";
    public static final String RESOURCE_STUDENT_ANSWER_KEYS = "М";
    public static final String RESOURCE_STUDENT_WORK_SHEET = "Н";
    public static final String RESOURCE_SUMMARY_LESSON_PLAN = "О";
    public static final String RESOURCE_TEST_GENERATOR = "П";
    public static final String RESOURCE_TEST_PAPER = "Р";
    public static final String RESOURCE_TOOL = "С";
    public static final String RESOURCE_VIDEO = "Т";
    public static final String RESOURCE_WEB_LINK = "У";
    public static final String RESOURCE_WORKSHEET = "Ф";

    // Bookmark, highlight popup, pen tool and toolbar
    public static final String BM_IC_ADDED_TEXT = "Х";
    public static final String BM_IC_TEXT = "Ц";
    public static final String HC_DELETE_IC_TEXT = "Ч";
    public static final String HC_NOTE_IC_TEXT = "Ш";
    public static final String HC_SEARCH_IC_TEXT = "Щ";
    public static final String PT_ERASER_IC_TEXT = "Ъ";
    public static final String TB_PROTRACTOR_IC_TEXT = "Ы";
    public static final String TB_STUDENT_IC_TEXT = "Ь";
    public static final String TB_TEACHER_IC_TEXT = "Э";
    public static final String UNDO_PENTOOL_TEXT = "Ю";

    // Text annotation bar
    public static final String TEXT_ADD_ANNOTATION = "Я";
    /**
     * These lower-case glyphs are distinct characters from the upper-case ones above, so each
     * annotation button gets its own icon.
     */
    public static final String TEXT_ALIGNMENT_TEXT_ANNOTATION = "а";
    public static final String TEXT_ANNOTATION_BACKGROUND_COLOR = "б";
    public static final String TEXT_ANNOTATION_CENTRE_ALIGN_TEXT = "в";
    public static final String TEXT_ANNOTATION_LEFT_ALIGN_TEXT = "г";
    public static final String TEXT_ANNOTATION_RIGHT_ALIGN_TEXT = "д";
    public static final String TEXT_CLEAR_TEXT_ANNOTATION = "е";
    public static final String TEXT_COLOR_TEXT_ANNOTATION = "ж";
    public static final String TEXT_DONE_TEXT_ANNOTATION = "з";
    public static final String TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION = "и";
    public static final String TEXT_KEYBOARD_UP_TEXT_ANNOTATION = "й";

    // Font colours (ARGB) of the link markups while unselected
    public static final int OS_LINK_IC_VIDEO_UNSELECTED_FC = 0xFF1E88E5;
    /**
     * Each value reads 0xAARRGGBB: here alpha FF is 255, fully opaque, then red 0x00, green 0x89 =
     * 137, blue 0x7B = 123; with the top bit set the int is negative, the form Android colour
     * setters such as setTextColor take.
     */
    public static final int OS_LINK_IC_WEBLINK_UNSELECTED_FC = 0xFF00897B;
    public static final int OS_LINK_IC_DOCUMENT_UNSELECTED_FC = 0xFF6D4C41;
    public static final int OS_LINK_IC_ACTIVITY_UNSELECTED_FC = 0xFF8E24AA;
    public static final int OS_LINK_IC_KITABOO_ACTIVITY_UNSELECTED_FC = 0xFF5E35B1;
    public static final int OS_LINK_IC_MULTILINK_UNSELECTED_FC = 0xFF3949AB;
    public static final int OS_LINK_IC_COMMENT_UNSELECTED_FC = 0xFFF4511E;
    public static final int OS_LINK_IC_TOCGOTO_UNSELECTED_FC = 0xFF43A047;
    public static final int OS_LINK_IC_SLIDESHOW_UNSELECTED_FC = 0xFFD81B60;
    public static final int OS_LINK_IC_JUMP_TO_BOOK_UNSELECTED_FC = 0xFF039BE5;
    public static final int OS_LINK_IC_Standalone_Instruction_UNSELECTED_FC = 0xFF546E7A;

    /**
     * Colour a fixed-layout highlight is stored with when the reader picked none; such a
     * highlight's sticky note takes the colour of its kind instead.
     */
    public static final String HIGHLIGHT_DEFAULT_COLOR = "#fcf9a3";
}
