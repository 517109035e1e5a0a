/*
 * Holds a page's highlights plus footnote ids and footnote texts as three separate lists. Each
 * getter returns the list reference its setter stored, and each list is null until set.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import java.util.ArrayList;

public class PageViewData {
    private ArrayList<com.rentalio.epubreader.page.model.PageHighlight> highlights;
    private ArrayList<String> footnoteIds;
    private ArrayList<String> footnoteTexts;

    public ArrayList<com.rentalio.epubreader.page.model.PageHighlight> getHighlights() {
        return highlights;
    }

    public ArrayList<String> getFootnoteTexts() {
        return footnoteTexts;
    }

    public ArrayList<String> getFootnoteIds() {
        return footnoteIds;
    }

    public void setHighlights(ArrayList<com.rentalio.epubreader.page.model.PageHighlight> highlights) {
        this.highlights = highlights;
    }

    public void setFootnoteTexts(ArrayList<String> footnoteTexts) {
        this.footnoteTexts = footnoteTexts;
    }

    public void setFootnoteIds(ArrayList<String> footnoteIds) {
        this.footnoteIds = footnoteIds;
    }
}
