/*
 * Downloads book archives over HTTP, resuming partial files, then extracts them into a per-book
 * folder and reports progress to the book models. addToQue stores a QueueEntry (task plus
 * listener) under the model in a weakly keyed synchronized map and runs an AsyncTask on the shared
 * pool; the task downloads, then unzips or untars depending on the URI. The background task
 * reports through setState, which posts an Object[] to messageHandler; the handler finds the model
 * by book ID, sets its state and, on pause, error or UNZIPPED, removes the entry and calls the
 * listener. Extraction is serialized on one static lock, and setIsRunning ties a partial wake lock
 * to activity.
 */
package com.rentalio.downloadbook.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.downloadbook.listener.SDKDownloadCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SDKDownloadManager implements IDestroyable {
	private static final String FILEEXT_ZIP = ".zip";
	private static final String FILEEXT_TAR = ".tar";
	/**
	 * Partial wake lock; null whenever none is held, which acquireLock checks so it does not
	 * acquire a second one.
	 */
	PowerManager.WakeLock mWakeLock;
	/**
	 * WeakHashMap keys are held weakly, so an entry can disappear once nothing else references its
	 * model; the synchronized wrapper lets worker and UI threads share the map.
	 */
	private Map<IDownloadable, QueueEntry> mQueLoader;

	private String bookFolder;

	private Context mContext;

	private boolean mIsrunning;

	/**
	 * Pairs a download's AsyncTask with the listener told of its outcome; updateInQueue can swap
	 * the listener while the task keeps running.
	 */
	private class QueueEntry {
		private AsyncTask<Void, Void, Void> task;
		private SDKDownloadCompleteListener listener;

		public QueueEntry(AsyncTask<Void, Void, Void> task, SDKDownloadCompleteListener listener) {
			this.task = task;
			this.listener = listener;
		}
	}

	/**
	 * Static, so extraction is serialized across every SDKDownloadManager instance, not just this
	 * one.
	 */
	private static Object mLockObj = new Object();

	private final String WAKE_LOG_TAG = "WakelockTag";

	public SDKDownloadManager(Context context) {
		bookFolder = Constants.ALLBOOKROOTPATH;
		mIsrunning=false;
		mContext = context;
		mQueLoader = Collections.synchronizedMap(new WeakHashMap<IDownloadable, SDKDownloadManager.QueueEntry>());
	}

	/**
	 * Created without a Looper argument, so it delivers on the thread that constructed this
	 * manager; that thread needs a Looper, and every model update posted by setState lands there.
	 */
	final private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Payload layout from setState is state, book ID, then progress and total as
				// Float; the no-space messages carry only the first two.
				Object[] objectList = (Object[]) msg.obj;
				BookState state = (BookState) objectList[0];
				String bookID = objectList[1].toString();
				// The no-space path puts the alert text where the book ID normally goes, so a
				// match here shows the dialog instead of updating a model.
				if (bookID.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
					DialogUtils.showOKAlert(null, 0, mContext, bookID, mContext.getResources().getString(R.string.alert_no_space_left_msg), null);
				} else {
					float progress = 0;
					if (objectList.length >= 3) {
						progress = (Float) objectList[2];
					}
					float mTotal = 0;
					if (objectList.length >= 4) {
						mTotal = (Float) objectList[3];
					}
					// Messages for a book that is no longer queued find no model and are dropped.
					IDownloadable model = findTaskFromQueue(bookID);
					if (model != null) {
						if (("" + model.getBookID()).equalsIgnoreCase(bookID)) {
							switch (state) {
							case DOWNLOADING:
								model.setCurrentState(BookState.DOWNLOADING);
								model.updateProgress(progress, mTotal);
								break;

							// PAUSED and UNZIP_ERROR also call downloadError on the model, while
							// DOWNLOAD_ERROR only removes the entry through onTaskError.
							case PAUSED:
								model.setCurrentState(BookState.PAUSED);
								model.downloadError();
								onTaskError(model);
								break;

							case DOWNLOAD_ERROR:
								model.setCurrentState(BookState.DOWNLOAD_ERROR);
								onTaskError(model);
								break;

							case COMPLETED:
								model.setCurrentState(BookState.COMPLETED);
								break;

							case UNZIPPING:
								model.setCurrentState(BookState.UNZIPPING);
								model.updateProgress(progress, mTotal);
								break;

							case UNZIP_ERROR:
								model.setCurrentState(BookState.UNZIP_ERROR);
								model.downloadError();
								onTaskError(model);
								break;

							// Only UNZIPPED counts as success; COMPLETED just records the state
							// and leaves the entry queued.
							case UNZIPPED:
								model.setCurrentState(BookState.UNZIPPED);
								model.downloadCompleted();
								onTaskComplete(model);

								break;

							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception while handling is logged and the message dropped, so one bad
				// message does not stop later ones.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Linear scan that matches book IDs as case-insensitive strings, so the ID string carried in a
	 * message can find its model; returns the first match or null.
	 */
	private IDownloadable findTaskFromQueue(String bookID) {
		IDownloadable models=null;
		Set<IDownloadable> modelSet = mQueLoader.keySet();
		Iterator<IDownloadable> ir = modelSet.iterator();
		while (ir.hasNext()) {
			models = ir.next();

			if (("" + models.getBookID()).equalsIgnoreCase(bookID)) {
				return models;
			}

		}
		return null;

	}

	/**
	 * Builds but does not start the per-book task; fileSize is passed on to unZipFile.
	 */
	private AsyncTask<Void, Void, Void> createTask(final IDownloadable model, final long fileSize) {
		AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					Bundle bundle = new Bundle();
					String fileExtension = ".zip";
					// Any URI containing ".tar" is handled as a tar archive and every other as
					// zip; the same extension names the local file that the extractors reopen.
					if (model.getDownloadURI().contains(".tar")) {
						fileExtension = FILEEXT_TAR;
					} else {
						fileExtension = FILEEXT_ZIP;
					}
					File downloadedFile = downloadFile(SDKDownloadManager.this, model, this, fileExtension);
					// A null file means downloadFile already posted PAUSED or DOWNLOAD_ERROR, so
					// extraction is skipped.
					if (downloadedFile != null) {
						if (fileExtension.equals(FILEEXT_ZIP)) {
							unZipFile(fileSize, SDKDownloadManager.this, model, fileExtension);
						} else if (fileExtension.equals(FILEEXT_TAR)) {
							untar(SDKDownloadManager.this, model, fileExtension);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onCancelled() {

				// Both cancellation and normal completion drop the entry on the UI thread, so the
				// queue also shrinks after states such as COMPLETED that the handler leaves
				// queued.
				mQueLoader.remove(model);

				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				mQueLoader.remove(model);
			}
		};
		return mTask;
	}

	@Override
	public void destroy() {
		stopAllDownloads();
	}

	/**
	 * Children are deleted first because a directory must be empty before it can be deleted.
	 */
	private void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		// Each node is renamed to its path plus the current time in milliseconds and deleted under
		// that name; the following delete of the original path only acts if the rename failed.
		File to = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
		fileOrDirectory.renameTo(to);
		to.delete();
		fileOrDirectory.delete();
	}

	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fetches the archive into ALLBOOKROOTPATH/<bookID><ext>, resuming from the existing file
	 * length; returns that file, or null after posting PAUSED or DOWNLOAD_ERROR.
	 */
	private File downloadFile(SDKDownloadManager downloadManager, IDownloadable model, AsyncTask<Void, Void, Void> task, String fileExtension) throws Exception {
		File downloadFile = null;
		URL url = new URL(model.getDownloadURI());
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		BufferedInputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		try {
			// getting file length
			long lenghtOfFile = 0;
			long downloadedLenght = 0;
			boolean isAlreadyDownloaded = false;
			String range = null;
			downloadFile = new File(Constants.ALLBOOKROOTPATH, model.getBookID() + fileExtension);

			// resume a partial download from the current file length
			if (downloadFile.exists()) {
				c.setAllowUserInteraction(true);
				// Example: a 3000-byte partial file sends "bytes=3000-"; a server that honors it
				// replies with a non-200 status and a content-range header.
				c.setRequestProperty("Range", "bytes=" + downloadFile.length() + "-");
				downloadedLenght = 0;

			} else
				downloadFile.mkdir();

			c.setConnectTimeout(14000);
			c.setReadTimeout(20000);

			c.connect();
			// A 200 reply means the whole file is coming, so range stays null and any existing
			// file is deleted below and rewritten from byte 0.
			if (c.getResponseCode() == 200) {

			} else {
				lenghtOfFile = c.getContentLength();
				// getContentLength gives -1 when the length is unknown or too large for an int, so
				// the raw Content-Length header is parsed as a long instead.
				if (lenghtOfFile == -1) {
					if (c.getHeaderFields() != null && c.getHeaderFields().get("Content-Length") != null && c.getHeaderFields().get("Content-Length").size() > 0) {
						lenghtOfFile = Long.parseLong(c.getHeaderFields().get("Content-Length").get(0));
					}
				}
				range = c.getHeaderField("content-range");
				if (range != null) {
					// Example: "bytes 1000-4999/5000" becomes "1000-4999/5000", splits on "-", and
					// 1000 becomes the resume offset.
					String[] dataDetails = (range.substring("bytes ".length()).split("-"));

					try {
						downloadedLenght = Long.valueOf(dataDetails[0]);
					} catch (NumberFormatException e) {
						isAlreadyDownloaded = true;
					}
				}
				// When the server's length equals the local file's length, nothing is fetched.
				if (lenghtOfFile == downloadFile.length()) {
					isAlreadyDownloaded = true;
				}

			}

			if (!isAlreadyDownloaded) {
				// Without a content-range the server is not resuming, so the partial file is
				// deleted before writing.
				if (range == null) {
					if (downloadFile != null) {
						if (downloadFile.exists()) {
							downloadFile.delete();
						}
					}
				}

				// Total size is what remains plus what is already on disk; for example, 5000
				// remaining after 3000 gives 8000.
				long fileSize = 0;
				if (c.getContentLength() == -1) {
					if (c.getHeaderFields() != null && c.getHeaderFields().get("Content-Length") != null && c.getHeaderFields().get("Content-Length").size() > 0) {
						fileSize = Long.parseLong(c.getHeaderFields().get("Content-Length").get(0));
						fileSize += downloadedLenght;
					}
				} else {
					fileSize = c.getContentLength() + downloadedLenght;
				}
				// Free external space must be at least twice the total, e.g. 16000 bytes for 8000;
				// otherwise the "ENOSPC" message routes the catch to the no-space alert.
				if (SDKDownloadManager.getAvailableSpaceInBytes() < fileSize * 2)
					throw new Exception("ENOSPC");
				inputStream = new BufferedInputStream(c.getInputStream());
				randomAccessFile = new RandomAccessFile(downloadFile, "rw");
				// Writing starts at the resume offset, so the bytes already on disk are kept.
				randomAccessFile.seek(downloadedLenght);

				byte data[] = new byte[4096];
				int read_len = 0;
				float total = fileSize;

				int old_progress = 0;
				downloadManager.setState(model, BookState.DOWNLOADING, downloadedLenght, total);
				// The loop ends at end of stream or once progress reaches 100; a cancelled task
				// aborts with an exception that the catch turns into PAUSED.
				while ((read_len = inputStream.read(data, 0, 4096)) != -1 && old_progress != 100) {

					if (task.isCancelled()) {

						throw new Exception("Stopping Download");
					}
					downloadedLenght += read_len;
					// A message is posted for every chunk of up to 4096 bytes, carrying bytes so
					// far and the total, not a percentage.
					downloadManager.setState(model, BookState.DOWNLOADING, downloadedLenght, total);
					randomAccessFile.write(data, 0, read_len);
					// Integer percentage, e.g. 4000 of 8000 bytes gives 50; it stays 0 when the
					// size is unknown.
					int progress = fileSize > 0 ? (int) ((100 * downloadedLenght) / fileSize) : 0;
					old_progress = progress;

				}

			}

		} catch (Exception e) {

			// No space posts two messages: the alert text in the book-ID slot shows the dialog,
			// then DOWNLOAD_ERROR updates the model.
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				Message msg = new Message();
				msg.obj = new Object[] { BookState.DOWNLOAD_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
				messageHandler.sendMessage(msg);
				downloadManager.setState(model, BookState.DOWNLOAD_ERROR, 0, 0);

			} else if (task.isCancelled()) {
				downloadManager.setState(model, BookState.PAUSED, 0, 0);

			} else {
				downloadManager.setState(model, BookState.DOWNLOAD_ERROR, 0, 0);
			}
			e.printStackTrace();
			// Returning null stops createTask from extracting.
			downloadFile = null;
		} finally {

			// Close failures are ignored so they cannot replace the result.
			try {
				if (randomAccessFile != null)
					randomAccessFile.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex) {
			}
		}

		return downloadFile;
	}

	/**
	 * Extracts <bookID>.zip into a fresh <bookID> folder, posts UNZIPPING per entry, then deletes
	 * the archive and posts UNZIPPED; a failure removes both archive and folder and posts
	 * UNZIP_ERROR.
	 */
	private void unZipFile(long fileSize, SDKDownloadManager downloadManager, IDownloadable model, String fileExtension) {
		synchronized (mLockObj) {

			File zipFile = new File(Constants.ALLBOOKROOTPATH + model.getBookID() + fileExtension);
			ZipFile zipReader = null;
			List list = null;
			File targetDirectory = new File(Constants.ALLBOOKROOTPATH + model.getBookID());

			try {

				zipReader = new ZipFile(zipFile);
				list = zipReader.getFileHeaders();
				if (targetDirectory.exists()) {
					deleteDir(targetDirectory);

				}
				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
				for (int i = 0; i < list.size(); i++) {
					// Entries with an empty name are skipped and report no progress.
					if (!(((FileHeader) list.get(i)).getFileName()).equals("")) {
						// An entry such as "../x" resolves outside the target and throws, which
						// fails the whole extraction through the catch below.
						if (!isInsideDirectory(targetDirectory, new File(targetDirectory, ((FileHeader) list.get(i)).getFileName()))) {
							throw new IOException("Entry is outside of the target directory: " + ((FileHeader) list.get(i)).getFileName());
						}

						zipReader.extractFile((FileHeader) list.get(i), targetDirectory.getAbsolutePath());

						// Progress is the entry index against the header count, so the last entry
						// reports the count minus one before UNZIPPED follows.
						downloadManager.setState(model, BookState.UNZIPPING, i, list.size());
					}
				}
				zipFile.delete();
				downloadManager.setState(model, BookState.UNZIPPED, 0, 0);

			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = new Object[] { BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(msg);
				}
				zipFile.delete();
				if (targetDirectory.isDirectory())
					deleteRecursive(targetDirectory);
				else
					targetDirectory.delete();
				e.printStackTrace();
				downloadManager.setState(model, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}

	/**
	 * Streams <bookID>.tar into the <bookID> folder one entry at a time; the stream is opened
	 * before the try, so a missing archive throws to the caller instead of posting UNZIP_ERROR.
	 */
	private void untar(SDKDownloadManager downloadManager, IDownloadable model, String fileExtension) throws IOException {
		synchronized (mLockObj) {
			final File tarFile = new File(Constants.ALLBOOKROOTPATH + model.getBookID() + fileExtension);
			File targetDirectory = new File(Constants.ALLBOOKROOTPATH + model.getBookID());
			ArchiveEntry entry;
			final TarArchiveInputStream TIS = new TarArchiveInputStream(new FileInputStream(tarFile));
			try {
				// only written files advance the progress count
				for (int k = 0; (entry = TIS.getNextEntry()) != null; ) {
					// "./" is removed, e.g. "./OEBPS/a.html" becomes "OEBPS/a.html"; replace drops
					// every "./" in the name, not only a leading one.
					final File f = new File(targetDirectory, entry.getName().replace("./", ""));
					if (!isInsideDirectory(targetDirectory, f)) {
						throw new IOException("Entry is outside of the target directory: " + entry.getName());
					}
					// Reports the count of files written so far against the tar's record size from
					// getRecordSize.
					downloadManager.setState(model, BookState.UNZIPPING, k, TIS.getRecordSize());
					if (!entry.isDirectory()) {
						// Parent folders are created here because a file entry can come before its
						// directory entry.
						f.getParentFile().mkdirs();
						FileOutputStream FOSTarred = new FileOutputStream(f);
						final byte[] buffer = new byte[8192];
						int len;
						// TIS.read returns -1 at the end of the current entry, not of the archive,
						// so this loop copies exactly one file.
						while (-1 != (len = TIS.read(buffer)))
							FOSTarred.write(buffer, 0, len);
						FOSTarred.close();
						k++;
					} else
						f.mkdir();
				}
			} catch (Exception e) {
				if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = new Object[] { BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device) };
					messageHandler.sendMessage(msg);

				}
				tarFile.delete();
				targetDirectory.delete();

				e.printStackTrace();
				downloadManager.setState(model, BookState.UNZIP_ERROR, 0, 0);
			} finally {
				tarFile.delete();
				TIS.close();
				downloadManager.setState(model, BookState.UNZIPPED, 0, 0);
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symlinks; the added separator keeps
	 * /books/12 from accepting /books/123/x.
	 */
	private static boolean isInsideDirectory(File baseDirectory, File file) throws IOException {
		String basePath = baseDirectory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
	}

	public static long getAvailableSpaceInBytes() {
		final StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are cast to long before multiplying; 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, which exceeds int range.
		return (long) stats.getAvailableBlocks() * (long) stats.getBlockSize();
	}

	/**
	 * Removes the finished download from the queue and notifies its listener.
	 * 
	 * @param model
	 */
	private void onTaskComplete(IDownloadable model) {

		// Reached from messageHandler on UNZIPPED; removal and the listener call happen under the
		// map's lock, so they do not interleave with stopAllDownloads or updateInQueue.
		synchronized (mQueLoader) {
			QueueEntry temp = mQueLoader.remove(model);

			temp.listener.downloadCompleted(model, true);

		}

		// Only the flag changes here; the wake lock is released separately through setIsRunning or
		// releaseLock.
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * Removes the failed download from the queue and notifies its listener.
	 * 
	 * @param task
	 */
	private void onTaskError(IDownloadable task) {
		// Reached from messageHandler on PAUSED, DOWNLOAD_ERROR and UNZIP_ERROR.
		synchronized (mQueLoader) {
			QueueEntry temp = mQueLoader.remove(task);
			temp.listener.downloadIntrrupted(task);

		}
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	/**
	 * Holds at most one partial wake lock, which keeps the CPU running with the screen off; calls
	 * while one is held do nothing.
	 */
	public void acquireLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
			mWakeLock.acquire();
		}
	}

	public void addToQue(IDownloadable model, long fileExtension, SDKDownloadCompleteListener listener) {

		// The long passed as fileExtension becomes createTask's fileSize; the task is built before
		// the duplicate check, but a model already queued keeps its entry, and the new task and
		// listener are dropped.
		AsyncTask<Void, Void, Void> task = createTask(model, fileExtension);

		QueueEntry temp = new QueueEntry(task, listener);
		if (!mQueLoader.containsKey(model)) {
			mQueLoader.put(model, temp);
			model.setCurrentState(BookState.IN_QUEUE);
			// Uses GlobalThreadPool.THREAD_POOL_EXECUTOR instead of the serial executor that plain
			// execute() uses.
			task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, new Void[0]);

		}

	}

	/**
	 * Returns a new list of the queued models, empty when nothing is queued; changing it does not
	 * touch the queue.
	 */
	public ArrayList<IDownloadable> getDownloadingQueue() {
		ArrayList<IDownloadable> downloadableList = new ArrayList<IDownloadable>();
		if (mQueLoader != null && !mQueLoader.isEmpty()) {
			Set<IDownloadable> mKeySet = mQueLoader.keySet();
			downloadableList.addAll(mKeySet);
		}
		return downloadableList;
	}

	public boolean isRunning() {
		// Derived from the queue size, not from mIsrunning.
		if (mQueLoader.size() > 0) {
			return true;
		}
		return false;
	}

	public void releaseLock() {
		if (mWakeLock != null)
			mWakeLock.release();
		// Nulling lets the next acquireLock create and acquire a new lock.
		mWakeLock = null;
	}

	public void setIsRunning(boolean isRunning) {

		mIsrunning = isRunning;
		if (mIsrunning) {
			acquireLock();
		} else {
			releaseLock();
		}
	}

	public void setState(IDownloadable model, BookState state, float downloadedLenght, float total) {
		// Order must match messageHandler's unpacking; the floats are boxed as Float, which its
		// casts expect, and it can be called from the download thread because it only posts a
		// message.
		Object[] objectList = new Object[] { state, model.getBookID(), downloadedLenght, total };
		Message msg = new Message();
		msg.obj = objectList;
		messageHandler.sendMessage(msg);
	}

	public void stopAllDownloads() {
		synchronized (mQueLoader) {
			// Releases the wake lock first, then cancels each task with interruption; entries
			// leave the map later through onCancelled or the PAUSED message, not here.
			setIsRunning(false);
			Set<IDownloadable> modelSet = mQueLoader.keySet();
			Iterator<IDownloadable> ir = modelSet.iterator();
			while (ir.hasNext()) {
				IDownloadable models = ir.next();
				QueueEntry temp = mQueLoader.get(models);
				temp.task.cancel(true);

			}
		}

	}

	public void stopDownload(IDownloadable model) {

		// Unknown models are ignored; the model shows WAITING_TO_BE_IN_QUEUE right away, and a
		// transfer still in its read loop then ends as PAUSED.
		if (mQueLoader.containsKey(model)) {
			synchronized (mQueLoader) {
				model.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				QueueEntry temp = mQueLoader.get(model);
				temp.task.cancel(true);
			}
		}
	}

	/**
	 * Moves the queued entry that has the same book ID, compared as case-insensitive strings,
	 * under this model object and gives it the new listener, so later messages and callbacks reach
	 * them; the running task still holds the model it was created with.
	 */
	public void updateInQueue(IDownloadable model, SDKDownloadCompleteListener listener) {
		IDownloadable models=null;
		Set<IDownloadable> modelSet = mQueLoader.keySet();
		Iterator<IDownloadable> ir = modelSet.iterator();
		while (ir.hasNext()) {
			models = ir.next();

			if (("" + models.getBookID()).equalsIgnoreCase("" + model.getBookID())) {
				break;
			}
			// Reset so that models is null after the loop when nothing matched.
			models = null;
		}

		if (models != null) {
			synchronized (mQueLoader) {
				QueueEntry temp = mQueLoader.remove(models);
				temp.listener = listener;
				mQueLoader.put(model, temp);
				model.setCurrentState(BookState.IN_QUEUE);
			}
		}
	}
}
