package com.rentalio.epubreader;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.epubreader.Utility.ReaderSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Makes a downloaded book ready to read: a folder is used as it is, an .epub file is unpacked
 * beside itself (once) into a folder of the same name. The folder becomes the session's book
 * directory; the reader is called back on the main thread.
 */
public class BookLoadTask extends AsyncTask<Void, Void, Boolean> {

    public interface ReaderCallbacks {
        void onBookExtracted();

        /**
         * Chapter markup, then "BASE_PATH", then the folder the chapter's links resolve from.
         */
        void onChapterContentLoaded(String chapterData, String chapterName);
    }

    private final Context context;
    private final ReaderCallbacks callbacks;
    private final long bookID;
    private final String bookPath;
    private final boolean encrypt;

    public BookLoadTask(Context context, ReaderCallbacks callbacks, long bookID, String bookPath, boolean encrypt) {
        this.context = context;
        this.callbacks = callbacks;
        this.bookID = bookID;
        this.bookPath = bookPath;
        this.encrypt = encrypt;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File book = new File(bookPath);
        File bookFolder = book;
        try {
            if (book.isFile()) {
                String name = book.getName();
                int dot = name.lastIndexOf('.');
                bookFolder = new File(book.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_content");
                if (!new File(bookFolder, "META-INF/container.xml").exists()) {
                    unzip(book, bookFolder);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        ReaderSession.getInstance().setBookDirectory(bookFolder.getAbsolutePath());
        ReaderSession.getInstance().getBookVO().setBookID(bookID);
        ReaderSession.getInstance().getBookVO().setEncrypt(encrypt);
        return new File(bookFolder, "META-INF/container.xml").exists();
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        if (ready) {
            callbacks.onBookExtracted();
        }
    }

    private static void unzip(File archive, File folder) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                // An entry may not write outside the book's folder.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
