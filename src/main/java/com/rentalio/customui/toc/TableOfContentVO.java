package com.rentalio.customui.toc;

import java.util.ArrayList;

/**
 * One entry of a book's table of contents: title, file (base url) and anchor, its position label
 * such as "2.3.1", and its nested entries.
 */
public class TableOfContentVO {

    private String title;
    private String mBaseUrl;
    private String mAnchor;
    private String TOCPosition;
    private ArrayList<TableOfContentVO> children = new ArrayList<TableOfContentVO>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmBaseUrl() {
        return mBaseUrl;
    }

    public void setmBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    public String getmAnchor() {
        return mAnchor;
    }

    public void setmAnchor(String mAnchor) {
        this.mAnchor = mAnchor;
    }

    public String getTOCPosition() {
        return TOCPosition;
    }

    public void setTOCDataPosition(String TOCPosition) {
        this.TOCPosition = TOCPosition;
    }

    public ArrayList<TableOfContentVO> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TableOfContentVO> children) {
        this.children = children;
    }
}
