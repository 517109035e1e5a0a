package com.rentalio.kitaboocloud.model;

import android.os.Handler;
import android.os.Looper;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;

/** Removes a book's downloaded files off the main thread and tells the shelf when done. */
public class BookShelfViewHelper {

    /** Told on the main thread once the book's files are gone. */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(IBook book);
    }

    /** Deletes the files of a book removed from its category, then calls the listener. */
    public void deleteBookFromCategory(IBook book, OnDeleteFinishListener listener) {
        deleteBookFromStorage(book, listener);
    }

    /** Deletes the book's folder; the listener, when given, is called afterwards. */
    public void deleteBookFromStorage(final IBook book, final OnDeleteFinishListener listener) {
        final File folder = new File(Utils.getBookFolderPathCompat(String.valueOf(book.getBookID()), book.getBookISBN()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteRecursively(folder);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleteFinish(book);
                        }
                    });
                }
            }
        }).start();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursively(child);
        }
        file.delete();
    }
}
