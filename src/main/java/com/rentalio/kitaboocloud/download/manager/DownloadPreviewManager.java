/*
 * Fetches a preview in three steps on a pool thread: download the zip to a temporary file, check
 * and extract it, then delete the zip. A request for a book id already in flight is dropped.
 * Progress is posted to the listener as bytes arrive, and the final result is posted on the main
 * thread once the id is freed.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.os.Handler;
import android.os.Looper;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

/**
 * Fetches a book's preview pages (a zip at its preview URI) into
 * ALLBOOKROOTPATH/thumbnailcache/preview/<bookID> and tells the listener on the main thread.
 */
public class DownloadPreviewManager {
	/**
	 * Book ids with a fetch in flight, guarded by synchronizing on the set itself.
	 */
	private final HashSet<Long> mRunning = new HashSet<Long>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static File getPreviewFolder(long bookID) {
		return new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview", String.valueOf(bookID));
	}

	/** A preview already being fetched is not fetched twice. */
	public void addToQue(final IPreviewDownloadable book, final DownloadPreviewListener listener) {
		synchronized (mRunning) {
			// add returns false when the id is already present, so a second request returns here
			// without any listener call.
			if (!mRunning.add(book.getBookID()))
				return;
		}
		GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = fetch(book, listener);
				// The id is freed before the result is posted, so a listener that asks again from
				// its completion callback is accepted.
				synchronized (mRunning) {
					mRunning.remove(book.getBookID());
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null)
							return;
						if (success)
							listener.downloadPreviewCompleted(book);
						else
							listener.downloadPreviewError(book);
					}
				});
			}
		});
	}

	private boolean fetch(IPreviewDownloadable book, final DownloadPreviewListener listener) {
		File folder = getPreviewFolder(book.getBookID());
		// The zip sits beside the book's folder in the preview directory and is deleted in the
		// finally block whatever the outcome.
		File zip = new File(folder.getParentFile(), book.getBookID() + ".zip");
		try {
			folder.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(book.getPreviewUri()).openConnection();
			connection.setConnectTimeout(14000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(zip);
			try {
				// getContentLength is -1 when the server sends no length, so total can be -1.
				final float total = connection.getContentLength();
				byte[] buffer = new byte[4096];
				int read;
				long done = 0;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					final float progress = done;
					if (listener != null) {
						// There is one post per read, and each read is at most 4096 bytes, so a 1
						// MB preview posts at least 256 progress updates.
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.setProgress(progress, total);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			folder.mkdirs();
			ZipFile zipFile = new ZipFile(zip);
			String base = folder.getCanonicalPath();
			// Entries that would land outside the preview folder refuse the whole archive.
			for (Object header : zipFile.getFileHeaders()) {
				String target = new File(folder, ((FileHeader) header).getFileName()).getCanonicalPath();
				// For example, an entry named ../x resolves to preview/x, outside base, so fetch
				// returns false and nothing is extracted.
				if (!target.equals(base) && !target.startsWith(base + File.separator))
					return false;
			}
			zipFile.extractAll(base);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			zip.delete();
		}
	}
}
