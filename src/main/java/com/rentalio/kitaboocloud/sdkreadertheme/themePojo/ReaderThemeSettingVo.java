/*
 * Mirrors the nested JSON of the reader theme as a tree of static classes. Gson fills them by
 * field name, from reader to dayMode to one object per feature: bookmark, font settings,
 * highlight, main toolbars, pen tool, search, table of contents and teacher settings. The classes
 * have private fields, getters and no setters, so values come from parsing alone. A key missing
 * from the JSON leaves its field null, and a getter chain such as
 * getReader().getDayMode().getMain() throws NullPointerException at the first null link. Every
 * nested class is Serializable too, since serializing the outer object needs every object it
 * reaches to be.
 */
package com.rentalio.kitaboocloud.sdkreadertheme.themePojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader part of the theme file: colours of the reader's toolbars, popups and pen tool, as
 * "#RRGGBB" strings (the pen palette a list of them), read by Gson (field names are the JSON
 * keys). Serializable: the reader hands it to its thumbnail screen in an intent.
 */
public class ReaderThemeSettingVo implements Serializable {

    /**
     * The root key "reader". InsightReaderThemeController starts each colour lookup here, so a
     * null here ends its parse with an exception.
     */
    private Reader reader;

    public Reader getReader() {
        return reader;
    }

    public static class Reader implements Serializable {
        /**
         * Day mode is the one mode with its own branch; night and sepia appear lower down only as
         * font-settings tab colours.
         */
        private DayMode dayMode;

        public DayMode getDayMode() {
            return dayMode;
        }
    }

    public static class DayMode implements Serializable {
        private Bookmark bookmark;
        private FontSettings fontSettings;
        private Highlight highlight;
        private Main main;
        private Pentool pentool;
        private Search search;
        private Tableofcontents tableofcontents;
        private TeacherSettings teacherSettings;

        public Bookmark getBookmark() {
            return bookmark;
        }

        public FontSettings getFontSettings() {
            return fontSettings;
        }

        public Highlight getHighlight() {
            return highlight;
        }

        public Main getMain() {
            return main;
        }

        public Pentool getPentool() {
            return pentool;
        }

        public Search getSearch() {
            return search;
        }

        public Tableofcontents getTableofcontents() {
            return tableofcontents;
        }

        public TeacherSettings getTeacherSettings() {
            return teacherSettings;
        }
    }

    public static class Bookmark implements Serializable {
        /**
         * InsightReaderThemeController copies iconColor and selectedIconColor into the SDK theme's
         * default and selected bookmark colours.
         */
        private String iconColor;
        private String selectedIconColor;

        public String getIconColor() {
            return iconColor;
        }

        public String getSelectedIconColor() {
            return selectedIconColor;
        }
    }

    public static class FontSettings implements Serializable {
        private Other other;

        public Other getOther() {
            return other;
        }
    }

    public static class Other implements Serializable {
        private Mode mode;

        public Mode getMode() {
            return mode;
        }
    }

    public static class Mode implements Serializable {
        /**
         * Filled from the JSON keys "night" and "sepia"; Gson skips any other key here, since no
         * field matches it.
         */
        private ModeColors night;
        private ModeColors sepia;

        public ModeColors getNight() {
            return night;
        }

        public ModeColors getSepia() {
            return sepia;
        }
    }

    public static class ModeColors implements Serializable {
        private String tabBg;

        public String getTabBg() {
            return tabBg;
        }
    }

    public static class Highlight implements Serializable {
        private String iconColor;
        private Popup popup;

        public String getIconColor() {
            return iconColor;
        }

        public Popup getPopup() {
            return popup;
        }
    }

    public static class Popup implements Serializable {
        private String background;

        public String getBackground() {
            return background;
        }
    }

    public static class Main implements Serializable {
        /**
         * A single colour for the page arrows, apart from the per-toolbar navigationArrowColor in
         * ToolbarColors.
         */
        private String navigationArrows;
        private Toolbar toolbar;

        public String getNavigationArrows() {
            return navigationArrows;
        }

        public Toolbar getToolbar() {
            return toolbar;
        }
    }

    public static class Toolbar implements Serializable {
        /**
         * InsightReaderThemeController takes top's background as the SDK main colour and
         * sideBottom's iconsColor as the SDK icon colour.
         */
        private ToolbarColors sideBottom;
        private ToolbarColors top;

        public ToolbarColors getSideBottom() {
            return sideBottom;
        }

        public ToolbarColors getTop() {
            return top;
        }
    }

    /**
     * Used for both top and sideBottom, so both JSON objects are read with the same three keys.
     */
    public static class ToolbarColors implements Serializable {
        private String background;
        private String iconsColor;
        private String navigationArrowColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getNavigationArrowColor() {
            return navigationArrowColor;
        }
    }

    public static class Pentool implements Serializable {
        /**
         * getPenColor returns this live list, typed as List; an absent key gives null rather than
         * an empty list, so callers check before looping.
         */
        private ArrayList<String> penColor;
        private Thickness thickness;
        /**
         * Its own class, apart from Main's Toolbar, since the pen toolbar carries selected-icon
         * colours; the JSON key is still "toolbar" because Gson goes by the field name.
         */
        private PentoolToolbar toolbar;

        public List<String> getPenColor() {
            return penColor;
        }

        public Thickness getThickness() {
            return thickness;
        }

        public PentoolToolbar getToolbar() {
            return toolbar;
        }
    }

    public static class Thickness implements Serializable {
        /**
         * Colours of the pen-thickness popup: its border and its slider.
         */
        private String popupBorder;
        private String sliderColor;

        public String getPopupBorder() {
            return popupBorder;
        }

        public String getSliderColor() {
            return sliderColor;
        }
    }

    public static class PentoolToolbar implements Serializable {
        private String background;
        private String iconsColor;
        private String selectedIconBackground;
        private String selectedIconColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getSelectedIconBackground() {
            return selectedIconBackground;
        }

        public String getSelectedIconColor() {
            return selectedIconColor;
        }
    }

    public static class Search implements Serializable {
        private String crossIconColor;
        private String mainIconColor;
        /**
         * Search and Tableofcontents each give their popup a background and a border colour under
         * the same key names.
         */
        private String popupBackground;
        private String popupBorder;

        public String getCrossIconColor() {
            return crossIconColor;
        }

        public String getMainIconColor() {
            return mainIconColor;
        }

        public String getPopupBackground() {
            return popupBackground;
        }

        public String getPopupBorder() {
            return popupBorder;
        }
    }

    public static class Tableofcontents implements Serializable {
        private String popupBackground;
        private String popupBorder;

        public String getPopupBackground() {
            return popupBackground;
        }

        public String getPopupBorder() {
            return popupBorder;
        }
    }

    public static class TeacherSettings implements Serializable {
        /**
         * The two pen colours of the teacher settings, each a single colour string apart from the
         * pen tool's palette list.
         */
        private String pen1Color;
        private String pen2Color;

        public String getPen1Color() {
            return pen1Color;
        }

        public String getPen2Color() {
            return pen2Color;
        }
    }
}
