package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;

/**
 * One entry of a media TOC: where it starts (seconds, as text), its title, description and
 * thumbnail file name.
 */
public class Content implements Serializable {

    private String seekTime;
    private String title;
    private String description;
    private String chapterImageURL;

    public String getSeekTime() {
        return seekTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChapterImageURL() {
        return chapterImageURL;
    }
}
