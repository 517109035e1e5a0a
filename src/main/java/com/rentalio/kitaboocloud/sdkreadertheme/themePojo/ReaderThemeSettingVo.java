package com.rentalio.kitaboocloud.sdkreadertheme.themePojo;

/**
 * The reader part of the theme file: colours of the reader's toolbars, popups and pen tool, as
 * "#RRGGBB" strings, read by Gson (field names are the JSON keys).
 */
public class ReaderThemeSettingVo {

    private Reader reader;

    public Reader getReader() {
        return reader;
    }

    public static class Reader {
        private DayMode dayMode;

        public DayMode getDayMode() {
            return dayMode;
        }
    }

    public static class DayMode {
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

    public static class Bookmark {
        private String iconColor;
        private String selectedIconColor;

        public String getIconColor() {
            return iconColor;
        }

        public String getSelectedIconColor() {
            return selectedIconColor;
        }
    }

    public static class FontSettings {
        private Other other;

        public Other getOther() {
            return other;
        }
    }

    public static class Other {
        private Mode mode;

        public Mode getMode() {
            return mode;
        }
    }

    public static class Mode {
        private ModeColors night;
        private ModeColors sepia;

        public ModeColors getNight() {
            return night;
        }

        public ModeColors getSepia() {
            return sepia;
        }
    }

    public static class ModeColors {
        private String tabBg;

        public String getTabBg() {
            return tabBg;
        }
    }

    public static class Highlight {
        private String iconColor;
        private Popup popup;

        public String getIconColor() {
            return iconColor;
        }

        public Popup getPopup() {
            return popup;
        }
    }

    public static class Popup {
        private String background;

        public String getBackground() {
            return background;
        }
    }

    public static class Main {
        private String navigationArrows;
        private Toolbar toolbar;

        public String getNavigationArrows() {
            return navigationArrows;
        }

        public Toolbar getToolbar() {
            return toolbar;
        }
    }

    public static class Toolbar {
        private ToolbarColors sideBottom;
        private ToolbarColors top;

        public ToolbarColors getSideBottom() {
            return sideBottom;
        }

        public ToolbarColors getTop() {
            return top;
        }
    }

    public static class ToolbarColors {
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

    public static class Pentool {
        private String penColor;
        private Thickness thickness;
        private PentoolToolbar toolbar;

        public String getPenColor() {
            return penColor;
        }

        public Thickness getThickness() {
            return thickness;
        }

        public PentoolToolbar getToolbar() {
            return toolbar;
        }
    }

    public static class Thickness {
        private String popupBorder;
        private String sliderColor;

        public String getPopupBorder() {
            return popupBorder;
        }

        public String getSliderColor() {
            return sliderColor;
        }
    }

    public static class PentoolToolbar {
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

    public static class Search {
        private String crossIconColor;
        private String mainIconColor;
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

    public static class Tableofcontents {
        private String popupBackground;
        private String popupBorder;

        public String getPopupBackground() {
            return popupBackground;
        }

        public String getPopupBorder() {
            return popupBorder;
        }
    }

    public static class TeacherSettings {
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
