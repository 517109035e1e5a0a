/*
 * Holds one resource entry as three strings: its type, its caption and the href it points to.
 */
package com.rentalio.epubreader.datamodel;

/**
 * One resource entry of a book's resource XML.
 */
public class Resource {

    /**
     * All three fields start null and are stored as given, with no check of their values.
     */
    private String type;
    private String caption;
    private String href;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
