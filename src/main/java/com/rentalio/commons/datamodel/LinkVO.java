/*
 * Holds the data of one link markup and pushes its styling onto whichever view is bound to it.
 * Each styling setter stores its value and then calls applyMarkup, and so does each way of binding
 * a view. Style and view can therefore be set in either order. The six-argument setLinkView picks
 * one view to bind from the ones it is given and hands this object to each specialised view that
 * is not null.
 */
package com.rentalio.commons.datamodel;

import android.view.View;

/**
 * A link markup placed on a page.
 */
public class LinkVO {

    /** What a tap on the link opens. */
    public enum LinkType {
        AUDIO, AUDIO_SYNC, VIDEO, KALTURASTREAMING, VIMEO_VIDEO, YOUTUBESTREAMING, WEB_ADDRESSES,
        EXTERNAL_WEB_LINK, SURVEY, IMAGE, SLIDESHOW, DOCUMENTS, HTML_WRAP, KITABOO_WIDGET,
        ACTIVITY_INJECTION, COMMENTS, GLOSSARY, STANDALONE_INSTRUCTION, MULTIPLE_LINK, JUMP_TO_BOOK,
        TOC, INTERNAL, MPO_PLAYER
    }

    /** The subject the link's icon shows. */
    public enum LinkMarkupType {
        NONE, ABACUS, ADDITIONAL_RESOURCES, ADDITIONAL_RHYMES, ANIMATION, ANSWER_KEYS, APPENDICES,
        AUDIO, COMPREHENSIVE_LESSON_PLAN, EMBEDDED_INTERACTIVITY, EXERCISE, GAME, GEOMETRY_BOX,
        GEOME_TOOL, GLOSSARY, INTERACTIVITY, LEARNING_NUGGETS, LESSON_PLAN, PDF, POEM_AUDIO,
        PRONUNCIATION, PROSE_AUDIO, SLIDE_SHOW, STUDENT_ANSWER_KEYS, STUDENT_WORK_SHEET,
        SUMMARY_LESSON_PLAN, TEST_GENERATOR, TEST_PAPER, TOOL, VIDEO, WEB_LINK, WORKSHEET
    }

    /** How a link's icon is shown. */
    public enum Icon_Type {
        NORMAL, TEACHER_ICON, INVISIBLE
    }

    private LinkType type;
    /**
     * Starts as NORMAL, and nothing in this class changes it.
     */
    private Icon_Type iconType = Icon_Type.NORMAL;
    /**
     * Starts empty, and getMultiLink returns this same list, so callers add the grouped child
     * links to it in place.
     */
    private java.util.ArrayList<LinkVO> multiLink = new java.util.ArrayList<LinkVO>();
    private String userAnswer;
    private String dateTime;
    private boolean syncStatus;
    private LinkMarkupType linkMarkupType = LinkMarkupType.NONE;
    private String url;
    private long linkID;
    private String folioID;
    private int pageID;
    private String iconUrl;
    private Object properties;
    /**
     * Starts as an empty string, so getTooltip returns null only after setTooltip(null).
     */
    private String tooltip = "";
    private String imageCaption;
    /**
     * Opacity is kept as a string and defaults to "1".
     */
    private String alpha = "1";
    private String secureUrlType;
    private String userCorrectAnswer;
    private boolean mIsExternal;
    private boolean openByDefault;
    private boolean grouped;
    private boolean inline;
    private boolean flexible;
    private boolean caseSensitive;
    private boolean playListEnabled;
    private boolean autoplayEnabled;
    private float x;
    private float y;
    private int width;
    private int height;
    /**
     * The view currently bound, or null; applyMarkup styles it beyond visibility only when it is a
     * LinkView.
     */
    private View linkView;

    public LinkType getType() {
        return type;
    }

    /** Takes the type by its name, in any case; an unknown name leaves no type. */
    public void setType(String type) {
        // Cleared first so that a name matching no constant, including null
        // (equalsIgnoreCase(null) is false), does not leave the previous type in place. For
        // example, "video" matches VIDEO, while "video_link" matches nothing and leaves null.
        this.type = null;
        // Constant names are unique, so at most one passes the check even without a break.
        for (LinkType t : LinkType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                this.type = t;
            }
        }
    }

    public LinkMarkupType getLinkMarkupType() {
        return linkMarkupType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLinkID() {
        return linkID;
    }

    public void setLinkID(long linkID) {
        this.linkID = linkID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Object getProperties() {
        return properties;
    }

    public void setProperties(Object properties) {
        this.properties = properties;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getSecureUrlType() {
        return secureUrlType;
    }

    public String getUserCorrectAnswer() {
        return userCorrectAnswer;
    }

    public boolean isExternal() {
        return mIsExternal;
    }

    public void setmIsExternal(boolean isExternal) {
        this.mIsExternal = isExternal;
    }

    public boolean isOpenByDefault() {
        return openByDefault;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public boolean isInline() {
        return inline;
    }

    public boolean isFlexible() {
        return flexible;
    }

    public boolean IsCaseSensitive() {
        return caseSensitive;
    }

    public boolean IsPlayListEnabled() {
        return playListEnabled;
    }

    public boolean IsAutoplayEnabled() {
        return autoplayEnabled;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Where the link lies on its page, in the page's own units. */
    public void setBox(float x, float y, int width, int height) {
        // Stores the box only; unlike the styling setters it does not call applyMarkup or move the
        // bound view.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public View getLinkView() {
        return linkView;
    }

    public void setLinkView(View linkView) {
        this.linkView = linkView;
        // Puts any styling that was stored before the view arrived onto the new view.
        applyMarkup();
    }

    /**
     * Binds the one view that shows this link on the page: the markup icon, an inline YouTube or
     * video player, a dropdown, a fill-in-the-blank field or a glossary entry. The view gets this
     * link, to show it, open it and report its answer.
     */
    public void setLinkView(View linkView, com.rentalio.bookreader.views.link.youtube.YoutubeCustomView youtubeView,
            com.rentalio.bookreader.views.link.InlineVideoPlayer videoPlayer,
            com.rentalio.bookreader.views.link.LinkDropDownViewer dropDownViewer,
            com.rentalio.bookreader.views.link.LinkEditFIBView fibView,
            com.rentalio.bookreader.views.link.GlossaryView glossaryView) {
        // Later non-null entries win, so the last non-null view in this order is bound. For
        // example, with linkView and fibView both given, fibView is bound.
        View[] views = {linkView, youtubeView, videoPlayer, dropDownViewer, fibView, glossaryView};
        // Reset so that passing all nulls leaves no view bound.
        this.linkView = null;
        for (View view : views) {
            if (view != null) {
                this.linkView = view;
            }
        }
        // Tests the linkView argument rather than the chosen view, so a LinkView gets this link
        // even when a later view took the binding.
        if (linkView instanceof com.rentalio.bookreader.views.link.LinkView) {
            ((com.rentalio.bookreader.views.link.LinkView) linkView).setData(this);
        }
        if (videoPlayer != null) {
            videoPlayer.setLinkData(this);
        }
        if (dropDownViewer != null) {
            dropDownViewer.setLinkVO(this);
        }
        if (fibView != null) {
            fibView.setLinkVO(this);
        }
        if (youtubeView != null) {
            youtubeView.setLinkVO(this);
        }
        if (glossaryView != null) {
            glossaryView.setLinkVO(this);
        }
        // Styles the chosen view; a view other than a LinkView gets only the visibility.
        applyMarkup();
    }

    public Icon_Type getIconType() {
        return iconType;
    }

    public java.util.ArrayList<LinkVO> getMultiLink() {
        return multiLink;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    private android.graphics.Typeface typeface;
    private android.graphics.drawable.Drawable drawable;
    private String markupText;
    /**
     * markupTextColor and markupVisibility are Integer, so null means never set.
     * markupBackgroundColor is an int, so 0 counts as unset and a colour value of 0 is never
     * applied.
     */
    private Integer markupTextColor;
    private int markupBackgroundColor;
    private Integer markupVisibility;
    /**
     * Sizes of 0 or less count as unset and are not applied.
     */
    private int markupsize;
    private int fontSize;

    /**
     * The icon's styling is kept and put on the bound markup icon, now or when it is bound; a link
     * shown by another view keeps only the visibility.
     */
    private void applyMarkup() {
        // Visibility is the only setting applied to any kind of bound view.
        if (markupVisibility != null && linkView != null) {
            linkView.setVisibility(markupVisibility);
        }
        // Other view kinds stop here, so typeface, background, text and size stay stored but
        // unused until a LinkView is bound.
        if (!(linkView instanceof com.rentalio.bookreader.views.link.LinkView)) {
            return;
        }
        com.rentalio.bookreader.views.link.LinkView icon = (com.rentalio.bookreader.views.link.LinkView) linkView;
        if (typeface != null) {
            icon.setTypeface(typeface);
        }
        // A drawable takes precedence, so with both set only the drawable is shown and the colour
        // is ignored.
        if (drawable != null) {
            icon.setBackground(drawable);
        } else if (markupBackgroundColor != 0) {
            icon.setBackgroundColor(markupBackgroundColor);
        }
        if (markupText != null) {
            icon.setText(markupText);
        }
        if (markupTextColor != null) {
            icon.setTextColor(markupTextColor);
        }
        if (markupsize > 0) {
            // Width and height both take markupsize, so the icon is always square. For example,
            // setMarkupsize(48) gives a 48 by 48 icon.
            icon.setWidth(markupsize);
            icon.setHeight(markupsize);
        }
        if (fontSize > 0) {
            icon.setTextSize(fontSize);
        }
    }

    public void setTypeface(android.graphics.Typeface typeface) {
        this.typeface = typeface;
        applyMarkup();
    }

    public void setDrawable(android.graphics.drawable.Drawable drawable) {
        this.drawable = drawable;
        applyMarkup();
    }

    public void setMarkupText(String markupText) {
        this.markupText = markupText;
        applyMarkup();
    }

    public void setMarkupTextColor(int markupTextColor) {
        // The int is boxed into the Integer field, so from now on the text colour counts as set.
        this.markupTextColor = markupTextColor;
        applyMarkup();
    }

    public void setMarkupBackgroundColor(int markupBackgroundColor) {
        this.markupBackgroundColor = markupBackgroundColor;
        applyMarkup();
    }

    public void setMarkupVisibility(int markupVisibility) {
        // Once set, the visibility is reapplied on every later styling call and on every new
        // binding.
        this.markupVisibility = markupVisibility;
        applyMarkup();
    }

    /** The icon's side, in pixels. */
    public void setMarkupsize(int markupsize) {
        this.markupsize = markupsize;
        applyMarkup();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        applyMarkup();
    }

    private String mVideoPath;
    private String mode;
    private String mResourceClickMode;
    private String activityInjectionType;
    private long UGCID;
    private boolean isSecured;
    private boolean error;
    private boolean zoomImage;
    private boolean audioSync;
    private boolean instantFeedbackValidate;
    private boolean submitted;
    private boolean submitReviewedData;
    private boolean mIsMathView;

    public String getmVideoPath() {
        return mVideoPath;
    }

    public void setmVideoPath(String mVideoPath) {
        this.mVideoPath = mVideoPath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getmResourceClickMode() {
        return mResourceClickMode;
    }

    public void setmResourceClickMode(String mResourceClickMode) {
        this.mResourceClickMode = mResourceClickMode;
    }

    public String getActivityInjectionType() {
        return activityInjectionType;
    }

    public void setActivityInjectionType(String activityInjectionType) {
        this.activityInjectionType = activityInjectionType;
    }

    public long getUGCID() {
        return UGCID;
    }

    public boolean getIsSecured() {
        return isSecured;
    }

    public boolean isError() {
        return error;
    }

    public boolean isZoomImage() {
        return zoomImage;
    }

    public boolean isAudioSync() {
        return audioSync;
    }

    public boolean IsInstantFeedbackValidate() {
        return instantFeedbackValidate;
    }

    public boolean IsSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setSubmitReviewedData(boolean submitReviewedData) {
        this.submitReviewedData = submitReviewedData;
    }

    public boolean ismIsMathView() {
        return mIsMathView;
    }

    public void setmIsMathView(boolean mIsMathView) {
        this.mIsMathView = mIsMathView;
    }
}
