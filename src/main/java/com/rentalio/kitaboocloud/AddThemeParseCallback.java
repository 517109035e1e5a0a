package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;

/**
 * Told on the UI thread when ThemeParserAsyncTask has read the bookshelf theme.
 */
public interface AddThemeParseCallback {

    void onThemeParseCompleted(ThemeParent theme);
}
