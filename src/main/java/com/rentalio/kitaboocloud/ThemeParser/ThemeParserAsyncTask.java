package com.rentalio.kitaboocloud.ThemeParser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.rentalio.kitaboocloud.AddThemeParseCallback;

/**
 * Reads the bookshelf theme JSON (the first parameter) into a ThemeParent off the UI thread and
 * hands it to the callback.
 */
public class ThemeParserAsyncTask extends AsyncTask<String, Void, ThemeParent> {

    private final AddThemeParseCallback mCallback;

    public ThemeParserAsyncTask(AddThemeParseCallback callback) {
        mCallback = callback;
    }

    @Override
    protected ThemeParent doInBackground(String... params) {
        return new Gson().fromJson(params[0], ThemeParent.class);
    }

    @Override
    protected void onPostExecute(ThemeParent theme) {
        mCallback.onThemeParseCompleted(theme);
    }
}
