package com.rentalio.commons.datamodel;

import java.util.ArrayList;

/**
 * A chapter entry of a book's internal resources.
 */
public class UserChapterVO {

    private String chapterName;
    private final ArrayList<TableOfResourceVo> resources = new ArrayList<>();

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** The chapter's resources, in book order. */
    public ArrayList<TableOfResourceVo> getResources() {
        return resources;
    }
}
