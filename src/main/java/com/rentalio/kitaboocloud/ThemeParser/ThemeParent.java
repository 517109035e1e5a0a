/*
 * Holds the parsed theme as a tree of plain nodes: ThemeParent keeps five top-level sections, and
 * each section nests further static node classes down to String leaves. Gson builds every node
 * through its implicit no-argument constructor and sets the private fields by name, so each field
 * name must equal its JSON key exactly, case included. There are no setters, so outside code only
 * reads the tree through getters, which return the stored node itself. A section or key missing
 * from the JSON stays null, along with everything below it. Two node types, InputPanel and
 * ProfileMailid, are embedded in more than one section, so editing either changes every section
 * that uses it.
 */
package com.rentalio.kitaboocloud.ThemeParser;

/**
 * The bookshelf theme (assets/bookshelftheme.json) as the screens read it. Each node is a JSON
 * object whose keys are the field names below; colours are strings Color.parseColor accepts and
 * opacities strings Float.parseFloat accepts. Gson fills the fields (ThemeParserAsyncTask) and
 * writes them back when the theme is kept in the preferences.
 */
public class ThemeParent {

    /**
     * These are the five keys expected at the top level of the JSON. Any absent one leaves its
     * field null, so callers must test the section before reaching into it.
     */
    private Login login;
    /**
     * This is the shelf screen's section: three colour strings of its own plus six nested nodes,
     * each a separate JSON object under the key of the same name.
     */
    private Bookshelf bookshelf;
    /**
     * This is the statistics screen's section. Its card key is a plain string, unlike the Card
     * node under bookshelf.
     */
    private Analytics analytics;
    /**
     * This groups the profile screens, and profilePopup below is a separate top-level key, not a
     * child of this node.
     */
    private Profile profile;
    private ProfilePopup profilePopup;

    /**
     * Like every getter in this tree, it returns null when the key was absent rather than an empty
     * node.
     */
    public Login getLogin() {
        return login;
    }

    public Bookshelf getBookshelf() {
        return bookshelf;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public Profile getProfile() {
        return profile;
    }

    public ProfilePopup getProfilePopup() {
        return profilePopup;
    }

    /**
     * LoginScreen and ForgotPassword share this type under the key inputPanel. Adding or renaming
     * a field here changes the expected JSON for both screens at once, though each screen still
     * parses its own values.
     */
    public static class InputPanel {
        private String background;
        /**
         * The opacity is kept as a string, not a number, so it is written back as quoted text when
         * the theme is serialized for the preferences.
         */
        private String opacity;

        public String getBackground() {
            return background;
        }

        public String getOpacity() {
            return opacity;
        }
    }

    /**
     * This groups the two sign-in screens. It has no colours of its own, only the loginScreen and
     * forgotPassword nodes.
     */
    public static class Login {
        private LoginScreen loginScreen;
        private ForgotPassword forgotPassword;

        public LoginScreen getLoginScreen() {
            return loginScreen;
        }

        public ForgotPassword getForgotPassword() {
            return forgotPassword;
        }
    }

    /**
     * This is the colour set for the main sign-in form. Every field is a plain string except
     * inputPanel, which must be a nested object in the JSON.
     */
    public static class LoginScreen {
        private String buttonColor;
        private String buttonTextColor;
        private String descriptionTextColor;
        private String errorTextColor;
        private String forgotpasswordTextColor;
        private String hintTextColor;
        private String iconsColor;
        private InputPanel inputPanel;
        /**
         * This is a plain string, unlike inputPanel just above, so the JSON must give a single
         * value here, not an object with background and opacity.
         */
        private String inputPanelSelected;
        private String inputTextColorSelected;
        private String lineColor;
        private String tabSelected;
        /**
         * The selected and deselected titles are separate keys, so a theme that sets only one of
         * them leaves the other null.
         */
        private String titleSelected;
        private String titleDeselected;

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getErrorTextColor() {
            return errorTextColor;
        }

        public String getForgotpasswordTextColor() {
            return forgotpasswordTextColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public InputPanel getInputPanel() {
            return inputPanel;
        }

        public String getInputPanelSelected() {
            return inputPanelSelected;
        }

        public String getInputTextColorSelected() {
            return inputTextColorSelected;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getTabSelected() {
            return tabSelected;
        }

        public String getTitleSelected() {
            return titleSelected;
        }

        public String getTitleDeselected() {
            return titleDeselected;
        }
    }

    /**
     * This mirrors LoginScreen for the reset form: it adds the cancel-button pair and
     * titleTextColor and drops the error, icon, tab and title-state keys. The two classes share no
     * fields through inheritance, so a key added to one is not read for the other.
     */
    public static class ForgotPassword {
        private String buttonColor;
        private String buttonTextColor;
        private String cancelButtonColor;
        private String cancelButtonTextColor;
        private String descriptionTextColor;
        private String hintTextColor;
        /**
         * This is the same InputPanel type as on LoginScreen, but it is parsed from this node's
         * own inputPanel key, so the two screens can carry different values.
         */
        private InputPanel inputPanel;
        private String inputPanelSelected;
        private String inputTextColorSelected;
        private String lineColor;
        private String titleTextColor;

        public String getButtonColor() {
            return buttonColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getCancelButtonColor() {
            return cancelButtonColor;
        }

        public String getCancelButtonTextColor() {
            return cancelButtonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public InputPanel getInputPanel() {
            return inputPanel;
        }

        public String getInputPanelSelected() {
            return inputPanelSelected;
        }

        public String getInputTextColorSelected() {
            return inputTextColorSelected;
        }

        public String getLineColor() {
            return lineColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * This is the shelf screen's node. The three colour strings apply to the shelf itself, and the
     * remaining six fields are whole objects in the JSON.
     */
    public static class Bookshelf {
        private String background;
        private String linkTextColor;
        private String shelfCategoryTextColor;
        /**
         * topPanel and bottomPanel are distinct types: only TopPanel carries the selected-category
         * keys and only BottomPanel a textColor.
         */
        private TopPanel topPanel;
        private BottomPanel bottomPanel;
        private Card card;
        private Collection collection;
        /**
         * Moreinfo holds only a popup node, so these colours sit one level deeper, under
         * bookshelf.moreinfo.popup in the JSON.
         */
        private Moreinfo moreinfo;
        private OtherPopups otherPopups;
        private Search search;

        public String getBackground() {
            return background;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public String getShelfCategoryTextColor() {
            return shelfCategoryTextColor;
        }

        public TopPanel getTopPanel() {
            return topPanel;
        }

        public BottomPanel getBottomPanel() {
            return bottomPanel;
        }

        public Card getCard() {
            return card;
        }

        public Collection getCollection() {
            return collection;
        }

        public Moreinfo getMoreinfo() {
            return moreinfo;
        }

        public OtherPopups getOtherPopups() {
            return otherPopups;
        }

        public Search getSearch() {
            return search;
        }
    }

    public static class TopPanel {
        private String background;
        private String iconsColor;
        private String categoriesTextSelectedColor;
        /**
         * This is a key of its own next to categoriesTextSelectedColor. A theme that gives only
         * one of the two leaves the other null.
         */
        private String categoriesTextSelectedBar;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getCategoriesTextSelectedColor() {
            return categoriesTextSelectedColor;
        }

        public String getCategoriesTextSelectedBar() {
            return categoriesTextSelectedBar;
        }
    }

    public static class BottomPanel {
        private String background;
        private String iconsColor;
        private String textColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * This is the theme for a book card on the shelf. It is used only here; Analytics keeps its
     * card as a plain string instead.
     */
    public static class Card {
        private String background;
        private String iconsColor;
        private String titleTextColor;
        private String typeTextColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * These are the collection view's colours: four plain ones plus two link colours that differ
     * by the link's state.
     */
    public static class Collection {
        private String background;
        private String dividerColor;
        private String iconsColor;
        private String itemsTextColor;
        /**
         * These two link keys end in Activated and Download and must match the JSON exactly; a
         * misspelt key is skipped, not reported.
         */
        private String linkTextColorActivated;
        private String linkTextColorDownload;
        private String titleTextColor;

        public String getBackground() {
            return background;
        }

        public String getDividerColor() {
            return dividerColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getItemsTextColor() {
            return itemsTextColor;
        }

        public String getLinkTextColorActivated() {
            return linkTextColorActivated;
        }

        public String getLinkTextColorDownload() {
            return linkTextColorDownload;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }
    }

    /**
     * This is the only node whose single child is itself a node. It exists to mirror the extra
     * JSON level, and without it the popup object would go unread.
     */
    public static class Moreinfo {
        private Popup popup;

        public Popup getPopup() {
            return popup;
        }
    }

    /**
     * These are the colours of the more-info popup, reached as bookshelf.moreinfo.popup. This type
     * is used nowhere else in the tree.
     */
    public static class Popup {
        private String background;
        private String buttonTextColor;
        private String descriptionTextColor;
        private String metadataTextColor;
        private String moreinfoTextColor;
        private String titleTextColor;
        private String typeTextColor;

        public String getBackground() {
            return background;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getDescriptionTextColor() {
            return descriptionTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getMoreinfoTextColor() {
            return moreinfoTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    public static class OtherPopups {
        private String actionButtonTextColor;
        private String buttonTextColor;
        /**
         * The key is popupBackground rather than background, so the JSON must use the longer name.
         */
        private String popupBackground;

        public String getActionButtonTextColor() {
            return actionButtonTextColor;
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public String getPopupBackground() {
            return popupBackground;
        }
    }

    /**
     * These are the search bar's colours. All five are plain strings with no nested nodes.
     */
    public static class Search {
        private String closeIconColor;
        private String hintTextColor;
        private String iconsColor;
        /**
         * This is a single string, not an InputPanel node, so the search field's background has no
         * opacity key here.
         */
        private String inputPanelBackground;
        private String instancesTextColor;

        public String getCloseIconColor() {
            return closeIconColor;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputPanelBackground() {
            return inputPanelBackground;
        }

        public String getInstancesTextColor() {
            return instancesTextColor;
        }
    }

    /**
     * This is the statistics screen's theme: four general strings, nine strings named after
     * individual metrics, and two nested panel nodes.
     */
    public static class Analytics {
        private String background;
        /**
         * This is a plain string here, unlike Bookshelf's card, which is a Card object. A JSON
         * object under analytics.card does not fit this field.
         */
        private String card;
        private String iconsColor;
        private String titleTextColor;
        /**
         * From here through averageResourcesViewedAvailable there is one string per metric. The
         * keys are long and case-sensitive, and Gson skips unknown keys, so a mismatch silently
         * leaves the value null.
         */
        private String bookOpenedAssigned;
        private String averagePagesRead;
        private String averagePagesReadSession;
        private String averageReadingSessions;
        private String averageReadingTime;
        private String averageReadingTimeSession;
        private String averageNotesSharedCreated;
        private String averageHighlightsSharedCreated;
        private String averageResourcesViewedAvailable;
        /**
         * These panels are read from the keys analyticsTopPanel and analyticsSidePanel, not
         * topPanel, so they stay independent of the shelf's TopPanel.
         */
        private AnalyticsTopPanel analyticsTopPanel;
        private AnalyticsSidePanel analyticsSidePanel;

        public String getBackground() {
            return background;
        }

        public String getCard() {
            return card;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getBookOpenedAssigned() {
            return bookOpenedAssigned;
        }

        public String getAveragePagesRead() {
            return averagePagesRead;
        }

        public String getAveragePagesReadSession() {
            return averagePagesReadSession;
        }

        public String getAverageReadingSessions() {
            return averageReadingSessions;
        }

        public String getAverageReadingTime() {
            return averageReadingTime;
        }

        public String getAverageReadingTimeSession() {
            return averageReadingTimeSession;
        }

        public String getAverageNotesSharedCreated() {
            return averageNotesSharedCreated;
        }

        public String getAverageHighlightsSharedCreated() {
            return averageHighlightsSharedCreated;
        }

        public String getAverageResourcesViewedAvailable() {
            return averageResourcesViewedAvailable;
        }

        public AnalyticsTopPanel getAnalyticsTopPanel() {
            return analyticsTopPanel;
        }

        public AnalyticsSidePanel getAnalyticsSidePanel() {
            return analyticsSidePanel;
        }
    }

    /**
     * This is a two-key node kept as its own type, so it carries none of the selected-category
     * colours that the shelf's TopPanel has.
     */
    public static class AnalyticsTopPanel {
        private String background;
        private String iconsColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }

    /**
     * These are the side panel's five colours, all plain strings; arrowColor and classTextColor
     * appear in no other node.
     */
    public static class AnalyticsSidePanel {
        private String arrowColor;
        private String classTextColor;
        private String metadataTextColor;
        private String titleTextColor;
        private String typeTextColor;

        public String getArrowColor() {
            return arrowColor;
        }

        public String getClassTextColor() {
            return classTextColor;
        }

        public String getMetadataTextColor() {
            return metadataTextColor;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getTypeTextColor() {
            return typeTextColor;
        }
    }

    /**
     * Two fields here are full screen nodes, while the edit popup only needs a text colour and so
     * uses TextNode.
     */
    public static class Profile {
        private ChangePassword changePassword;
        private ProfileEdit profileEdit;
        /**
         * The JSON object under profileEditPopup must hold just textColor; any other key in it is
         * ignored.
         */
        private TextNode profileEditPopup;

        public ChangePassword getChangePassword() {
            return changePassword;
        }

        public ProfileEdit getProfileEdit() {
            return profileEdit;
        }

        public TextNode getProfileEditPopup() {
            return profileEditPopup;
        }
    }

    public static class ChangePassword {
        private String background;
        private String hintTextColor;
        private String iconsColor;
        private String inputTextColor;

        public String getBackground() {
            return background;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }
    }

    /**
     * This node has four colour strings plus three nested nodes under actionButton,
     * profileImageEdit and profileMailid.
     */
    public static class ProfileEdit {
        private String background;
        private String hintTextColor;
        private String inputTextColor;
        /**
         * profileBorder is a plain string here, and ProfilePopup has its own separate
         * profileBorder key.
         */
        private String profileBorder;
        private ActionButton actionButton;
        private ProfileImageEdit profileImageEdit;
        /**
         * This is the same ProfileMailid type as in ProfilePopup, but it is parsed from this
         * node's own key, so its values apply to the edit screen only.
         */
        private ProfileMailid profileMailid;

        public String getBackground() {
            return background;
        }

        public String getHintTextColor() {
            return hintTextColor;
        }

        public String getInputTextColor() {
            return inputTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public ActionButton getActionButton() {
            return actionButton;
        }

        public ProfileImageEdit getProfileImageEdit() {
            return profileImageEdit;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }
    }

    /**
     * This holds two strings under actionButton; the type is used only by ProfileEdit.
     */
    public static class ActionButton {
        private String background;
        private String textColor;

        public String getBackground() {
            return background;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    public static class ProfileImageEdit {
        private String iconsColor;
        private String textColor;

        public String getIconsColor() {
            return iconsColor;
        }

        public String getTextColor() {
            return textColor;
        }
    }

    /** A node that only sets a text colour. */
    public static class TextNode {
        private String textColor;

        public String getTextColor() {
            return textColor;
        }
    }

    /**
     * ProfileEdit and ProfilePopup share this type. Apart from InputPanel, it is the only node
     * that pairs a value with an opacity string, so any field added here appears in both places.
     */
    public static class ProfileMailid {
        private String textColor;
        private String opacity;

        public String getTextColor() {
            return textColor;
        }

        public String getOpacity() {
            return opacity;
        }
    }

    /**
     * This node has eight strings, two of them separate top and bottom backgrounds, plus nested
     * ProfileMailid and Signout nodes.
     */
    public static class ProfilePopup {
        private String backgroundTop;
        private String backgroundBottom;
        private String textColor;
        private String iconsColor;
        private String linkTextColor;
        private String changePasswordLinkTextColor;
        private String profileBorder;
        /**
         * This is a plain string, while the mail line beside it is a whole ProfileMailid node.
         */
        private String profileName;
        private ProfileMailid profileMailid;
        private Signout signout;

        public String getBackgroundTop() {
            return backgroundTop;
        }

        public String getBackgroundBottom() {
            return backgroundBottom;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getIconsColor() {
            return iconsColor;
        }

        public String getLinkTextColor() {
            return linkTextColor;
        }

        public String getChangePasswordLinkTextColor() {
            return changePasswordLinkTextColor;
        }

        public String getProfileBorder() {
            return profileBorder;
        }

        public String getProfileName() {
            return profileName;
        }

        public ProfileMailid getProfileMailid() {
            return profileMailid;
        }

        public Signout getSignout() {
            return signout;
        }
    }

    /**
     * This is the leaf reached as profilePopup.signout; its two strings are null unless that
     * object is present.
     */
    public static class Signout {
        private String background;
        private String iconsColor;

        public String getBackground() {
            return background;
        }

        public String getIconsColor() {
            return iconsColor;
        }
    }
}
