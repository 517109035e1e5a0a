/*
 * The chapter name is stored in a field during the background read and read back on the UI thread
 * in onPostExecute. So each task instance serves one chapter, and the name passed on keeps any
 * fragment part.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.epubreader.BookLoadTask;
import com.rentalio.epubreader.Utility.ReaderSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads one spine item for the hidden measuring WebView and hands it back as the markup, then
 * "BASE_PATH", then the chapter's folder, which onChapterContentLoaded splits again.
 */
public class ChapterRenderTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final BookLoadTask.ReaderCallbacks callbacks;
    private final String bookISBN;
    private String chapterName;

    public ChapterRenderTask(Context context, BookLoadTask.ReaderCallbacks callbacks, String bookISBN) {
        this.context = context;
        this.callbacks = callbacks;
        this.bookISBN = bookISBN;
    }

    @Override
    protected String doInBackground(String... chapterNames) {
        chapterName = chapterNames[0];
        String href = chapterName;
        // The fragment part is not a file name, so it is cut before resolving: "ch1.xhtml#sec2"
        // becomes "ch1.xhtml".
        if (href.contains("#")) {
            href = href.substring(0, href.indexOf('#'));
        }
        // The OPF folder is taken from the reader session when the task runs, not when it is
        // built.
        String opfFolder = ReaderSession.getInstance().getChapterId();
        File chapterFile = new File(opfFolder == null ? "" : opfFolder, href);
        try {
            String markup = new String(Files.readAllBytes(chapterFile.toPath()), StandardCharsets.UTF_8);
            // For /books/x/OEBPS/ch1.xhtml the result is the markup, then "BASE_PATH", then
            // "/books/x/OEBPS/"; the trailing slash lets relative links resolve inside the
            // chapter's folder.
            return markup + "BASE_PATH" + chapterFile.getParent() + "/";
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file still reaches the callback, as an empty string with no
            // "BASE_PATH" marker.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String chapterData) {
        // A cancelled task delivers nothing, so a chapter that is no longer wanted never reaches
        // the reader.
        if (!isCancelled()) {
            callbacks.onChapterContentLoaded(chapterData, chapterName);
        }
    }
}
