/*
 * A mutable holder with a getter and setter pair for each of its eight fields and no checks or
 * derived values. Every field stays at its Java default until it is set.
 */
package com.rentalio.commons.datamodel;

/**
 * One resource of the book's table of resources: its link type, where it sits (folio, page) and
 * what it opens (url, properties).
 */
public class TableOfResourceVo {

    private long resourceID;
    /**
     * Kept as the raw string. Nothing here matches it against LinkVO.LinkType the way
     * LinkVO.setType does.
     */
    private String type;
    private String folioNo;
    private int pageID;
    private String url;
    private String iconUrl;
    /**
     * Properties are a string here, while LinkVO keeps them as an Object.
     */
    private String properties;
    /**
     * Starts null, unlike LinkVO's tooltip, which starts as an empty string.
     */
    private String tooltip;

    public long getResourceID() {
        return resourceID;
    }

    public void setResourceID(long resourceID) {
        this.resourceID = resourceID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public void setFolioNo(String folioNo) {
        this.folioNo = folioNo;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
}
