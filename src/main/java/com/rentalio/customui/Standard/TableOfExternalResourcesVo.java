package com.rentalio.customui.Standard;

/**
 * One external resource of a book: its link type (a LinkVO.LinkType name) and where it lives.
 */
public class TableOfExternalResourcesVo {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
