package com.rentalio.database.dbmanager;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The reader SDK's shared store of the page now shown: the rects of the search hits on it, in
 * reading order, which the reader's next/previous steps walk before turning to the next result
 * page.
 */
public class SdkDatabaseManager {

    private static SdkDatabaseManager instance;

    private final ArrayList<RectF> searchHighlightRectsForCurrentPage = new ArrayList<>();

    public static synchronized SdkDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkDatabaseManager();
        }
        return instance;
    }

    /**
     * The live list the renderer fills as it draws the page's search highlights; empty when the
     * page holds no hit.
     */
    public ArrayList<RectF> getSearchHightlightRectsForCurrentPage() {
        return searchHighlightRectsForCurrentPage;
    }
}
