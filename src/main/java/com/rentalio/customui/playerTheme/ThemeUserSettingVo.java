/*
 * Plain holder of the reader's theme colour strings. No defaults are set, so each getter returns
 * null until its setter has run.
 */
package com.rentalio.customui.playerTheme;


/**
 * The reader theme's colours.
 */
public class ThemeUserSettingVo {

    /**
     * Values are kept exactly as given. Callers such as TeacherAssessmentFragment pass them to
     * Color.parseColor, which accepts forms like "#RRGGBB" and fails on null or unrecognised
     * strings.
     */
    private String mKitabooMainColor;
    private String readerBookmarkSelectedColor;
    private String readerBookmarkDefaultColor;
    private String readerIconColor;

    public String getmKitabooMainColor() {
        return mKitabooMainColor;
    }

    public void setmKitabooMainColor(String mKitabooMainColor) {
        this.mKitabooMainColor = mKitabooMainColor;
    }

    public String get_reader_bookmark_selected_color() {
        return readerBookmarkSelectedColor;
    }

    public void set_reader_bookmark_selected_color(String color) {
        this.readerBookmarkSelectedColor = color;
    }

    public String get_reader_bookmark_default_color() {
        return readerBookmarkDefaultColor;
    }

    public void set_reader_bookmark_default_color(String color) {
        this.readerBookmarkDefaultColor = color;
    }

    public String get_reader_icon_color() {
        return readerIconColor;
    }

    public void set_reader_icon_color(String color) {
        this.readerIconColor = color;
    }
}
