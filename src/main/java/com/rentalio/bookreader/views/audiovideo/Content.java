package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;

/**
 * One entry of a media TOC: where it starts (seconds, as the file writes them) and how it is shown.
 */
public class Content implements Serializable {

    private String title;
    private String description;
    private String seekTime;
    private String chapterImageURL;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSeekTime() {
        return seekTime;
    }

    public String getChapterImageURL() {
        return chapterImageURL;
    }
}
