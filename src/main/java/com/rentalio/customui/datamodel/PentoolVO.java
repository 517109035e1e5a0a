/*
 * Holds one pen stroke or protractor as a plain record: its identity (local id, UGCID, folio), its
 * sync state (mode letter, sync and submitted flags, time string), its style (colour string and
 * size) and its points. Callers fill the point list in place through getPointarray, and
 * getpentoolData turns that same list into text.
 */
package com.rentalio.customui.datamodel;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A pen stroke (or protractor) drawn on a page.
 */
public class PentoolVO {

    /**
     * Starts at -1, so an item whose local id was never set reads as -1 rather than 0.
     */
    private int localID = -1;
    private long UGCID;
    private String folioID;
    /**
     * Defaults to "N", so a freshly built item counts as new until setMode changes it.
     */
    private String mode = "N";
    private boolean syncStatus;
    private boolean isSubmitted;
    private String dateTime;
    private String color;
    private int size;
    /**
     * Created once and never replaced, and there is no setter, so this list is the only store of
     * the stroke's points.
     */
    private ArrayList<PointF> pointarray = new ArrayList<>();

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public long getUGCID() {
        return UGCID;
    }

    public void setUGCID(long UGCID) {
        this.UGCID = UGCID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    /** "N" new, "M" modified, "D" deleted. */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setIsSubmitted(boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ArrayList<PointF> getPointarray() {
        // Returns the live list, so points a caller adds here show up in the next getpentoolData
        // result.
        return pointarray;
    }

    /** The stroke as "x,y;x,y;..." for storing and syncing. */
    public String getpentoolData() {
        StringBuilder data = new StringBuilder();
        for (PointF point : pointarray) {
            // A separator goes before every point but the first, so there is no trailing ';'; an
            // empty list gives "".
            if (data.length() > 0) {
                data.append(';');
            }
            // Example: points (1.5, 2.0) and (3.0, 4.25) give "1.5,2.0;3.0,4.25", since
            // StringBuilder writes floats in their shortest decimal form.
            data.append(point.x).append(',').append(point.y);
        }
        return data.toString();
    }

    /**
     * False by default, so every item is a pen stroke unless setProtractor(true) is called.
     */
    private boolean protractor;

    /** Whether this item is a protractor placed on the page rather than a pen stroke. */
    public boolean isProtractor() {
        return protractor;
    }

    public void setProtractor(boolean protractor) {
        this.protractor = protractor;
    }
}
