/*
 * Computes a book's on-disk size off the main thread: doInBackground resolves the first book's
 * folder through Utils.getBookFolderPathCompat, sums every file beneath it and formats the total.
 * onPostExecute then hands the text to the listener on the UI thread.
 */
package com.rentalio.kitaboocloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;

import java.io.File;
import java.util.Locale;

/** Sums the size of a downloaded book's folder in the background and reports it readable. */
public class CalculateFileSize extends AsyncTask<UserBookVO, Void, String> {

    private final Context mContext;
    private final CalculateSizeCompleteListener mListener;

    public CalculateFileSize(Context context, CalculateSizeCompleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected String doInBackground(UserBookVO... books) {
        // Only books[0] is read, so execute needs at least one book.
        File folder = new File(Utils.getBookFolderPathCompat(String.valueOf(books[0].getBookID()), books[0].getBookISBN()));
        return readableSize(folderSize(folder));
    }

    @Override
    protected void onPostExecute(String totalSize) {
        if (mListener != null)
            mListener.filesSizeCalculated(totalSize);
    }

    /**
     * A path that is neither a file nor a listable folder, such as one missing on disk, gives a
     * null listFiles and counts as 0 bytes.
     */
    private static long folderSize(File file) {
        if (file.isFile())
            return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                total += folderSize(child);
        }
        return total;
    }

    /** Bytes as "0 B", "512 KB", "12.4 MB" or "1.2 GB". */
    static String readableSize(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // For example, 1,300,000 bytes is 1269.5 KB, then 1.24 MB, printed "1.2 MB". The unit cap
        // keeps anything larger in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // KB has no decimal, so 525,000 bytes prints "513 KB". Locale.US keeps the dot as the
        // decimal separator.
        return String.format(Locale.US, unit == 0 ? "%.0f %s" : "%.1f %s", size, units[unit]);
    }
}
