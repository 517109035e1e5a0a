/*
 * Queues book downloads and runs each one as an AsyncTask on a shared thread pool. Each task
 * fetches the archive over HTTP, resuming a partial file if one exists, then extracts it as zip or
 * tar into a folder named after the book ID. Worker threads report progress and outcomes only
 * through setState, which posts an Object array to messageHandler. The handler looks the book up
 * by ID, updates its state, and on an error or on UNZIPPED removes the entry and calls the paired
 * DownloadCompleteListener. mQueLoader is the shared state, and queue membership drives isRunning,
 * lookups and cancellation.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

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
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Because messageHandler is built with the no-argument Handler constructor, an instance must be
 * created on a thread that has a Looper, and all handler callbacks run on that thread.
 */
public class DownloadManager implements IDestroyable {

	/** Controls READ/WRITE operation from FILE **/
	private static Object mLockObj = new Object();
	/**
	 * Weak keys let an IDownloadable that nothing else references drop out of the queue. The
	 * synchronizedMap wrapper makes single calls atomic, but iteration and check-then-act
	 * sequences need synchronized (mQueLoader).
	 */
	private Map<IDownloadable, LoaderListener> mQueLoader;
	private Context mContext;
	private String bookFolder = Constants.ALLBOOKROOTPATH;
	private boolean mIsrunning = false;
	private static final String FILEEXT_ZIP = ".zip";
	private static final String FILEEXT_TAR = ".tar";

	public DownloadManager(Context context) {
		mContext = context;
		mQueLoader = Collections
				.synchronizedMap(new WeakHashMap<IDownloadable, LoaderListener>());
	}

	/**
	 * Checks whether download manager is running or not
	 * 
	 * @return true if running, false otherwise.
	 */
	public boolean isRunning() {
		// Counts queue entries instead of reading mIsrunning, so a book counts as running from
		// addToQue until its entry is removed on finish, cancel or a reported outcome.
		return mQueLoader.size() > 0;
	}

	/**
	 * Lets you manually set the running status
	 * 
	 * @param value
	 *            can be false or true. It releases or acquires wakelock
	 *            accordingly
	 */
	public void setIsRunning(boolean value) {
		mIsrunning = value;

		// True acquires the lock once, and repeat calls keep the existing lock; false releases the
		// lock and clears it.
		if (mIsrunning)
			acquireLock();
		else
			releaseLock();

	}

	/**
	 * Adds that instance of {@link IDownloadable} which needs to be downloaded
	 * in Queue, paired with a {@link DownloadCompleteListener}. This listener
	 * is notified when the download is complete or there is some error during
	 * download
	 * 
	 * @param object
	 *            that needs to be Downloaded or Unzipped
	 * @param listener
	 *            Calls back when the download is complete or any error occurs
	 */
	public void addToQue(IDownloadable object, long userID,DownloadCompleteListener listener) {

		// The task is built before the duplicate check, so a second call for an object already in
		// the queue creates a task that never runs and keeps the first listener. Duplicates are
		// judged by the object's equals and hashCode.
		AsyncTask<Void, Void, Void> task = createTask(object, userID);
		LoaderListener loaderListener = new LoaderListener(task, listener);

		if (!mQueLoader.containsKey(object)) {
			mQueLoader.put(object, loaderListener);
			object.setCurrentState(BookState.IN_QUEUE);
			// Runs on the shared pool rather than the default serial executor, so several books
			// can download at once; extraction still waits on mLockObj.
			task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,
					new Void[]{});
		}
	}

	public void stopDownload(IDownloadable object) {
		if (mQueLoader.containsKey(object)) {
			synchronized (mQueLoader) {
				object.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				// cancel(true) interrupts the worker; downloadFile then sees isCancelled and posts
				// PAUSED, keeping the partial file for a later resume.
				mQueLoader.get(object).mLoader.cancel(true);
			}
		}
	}
	
	public void stopDownloadCurrentObj(IDownloadable object) {
		// Matches by book ID string rather than by map key, so this works even when the caller
		// holds a different instance for the same book.
		if(object != null && (findTaskFromQueue("" + object.getBookID()) != null)) {
			synchronized (mQueLoader) {
				IDownloadable downloadObj = findTaskFromQueue("" + object.getBookID());
				downloadObj.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
				mQueLoader.get(downloadObj).mLoader.cancel(true);
			}
		}
	}
	
	public void stopAllDownloads() {
		synchronized (mQueLoader) {
			// The wake lock is released before every task is cancelled, and the key set is
			// iterated while the map lock is held.
			setIsRunning(false);
			for (IDownloadable object : mQueLoader.keySet()) {
				mQueLoader.get(object).mLoader.cancel(true);
			}
		}
	}

	private AsyncTask<Void, Void, Void> createTask(final IDownloadable object, final long userID) {
		AsyncTask<Void, Void, Void> asyncTask;
			asyncTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						File file = null;
						Bundle extra = new Bundle();
						// Any URI that contains ".tar" anywhere is treated as tar, and everything
						// else as zip. Example: ".../b.tar?x=1" selects tar.
						String ext = object.getDownloadURI().contains(FILEEXT_TAR) ? FILEEXT_TAR : FILEEXT_ZIP;
						file = downloadFile(DownloadManager.this, object , this, ext);
						// A null file means downloadFile has already posted PAUSED or
						// DOWNLOAD_ERROR, so extraction is skipped.
						if (file != null) {
							if (ext.equals(FILEEXT_ZIP)) {
								unZipFile(userID, DownloadManager.this, object, ext);
							} else if (ext.equals(FILEEXT_TAR)) {
								untar(DownloadManager.this, object, ext);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onCancelled() {
					// Removal on both cancel and finish keeps isRunning() from counting ended
					// tasks; an entry a new task for the same book has taken stays.
					if (mQueLoader.get(object) != null && mQueLoader.get(object).mLoader == this) mQueLoader.remove(object);
					super.onCancelled();
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					if (mQueLoader.get(object) != null && mQueLoader.get(object).mLoader == this) mQueLoader.remove(object);
				}
			};
		return asyncTask;
	}

	/**
	 * Writes to ALLBOOKROOTPATH/<bookID><ext>. Returns the file on success or when the download is
	 * already complete, and returns null after posting an error or PAUSED state.
	 */
	private File downloadFile(DownloadManager downloadManager, IDownloadable object, AsyncTask<Void, Void, Void> mAsyncTask, String ext) throws Exception {
		HttpURLConnection httpConnection = (HttpURLConnection) new URL(object.getDownloadURI()).openConnection();
		BufferedInputStream bufferedInputStream = null;
		RandomAccessFile file = null;
		File outputFile = null;
		try {
			outputFile = new File(Constants.ALLBOOKROOTPATH, object.getBookID()+ext);
			outputFile.getParentFile().mkdirs();
			if (outputFile.exists()) {
				httpConnection.setAllowUserInteraction(true);
				// Example: a 3,000-byte partial file sends "bytes=3000-", asking only for the
				// remainder.
				httpConnection.setRequestProperty("Range","bytes=" + outputFile.length() + "-");
			}
			// The timeouts are 14 s to connect and 20 s per read; a stalled read throws and is
			// reported as DOWNLOAD_ERROR unless the task was cancelled.
			httpConnection.setConnectTimeout(14000);
			httpConnection.setReadTimeout(20000);
			httpConnection.connect();

			boolean downloadComplete = false;
			String alreadyDownloadedRange = null;
			long alreadyDownloadedSize = 0;

			// a full (200) response downloads the whole file again from the start
			if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// getContentLength returns -1 when the header is missing or too large for an int,
				// so the raw header is then parsed as a long.
				long contentLength = httpConnection.getContentLength();
				if (contentLength == -1
						&& httpConnection.getHeaderFields() != null) {
					if (httpConnection.getHeaderFields().get("Content-Length") != null
							&& httpConnection.getHeaderFields()
									.get("Content-Length").size() > 0) {
						contentLength = Long.parseLong(httpConnection
								.getHeaderFields().get("Content-Length").get(0));
					}
				}

				alreadyDownloadedRange = httpConnection
						.getHeaderField("content-range");
				if (alreadyDownloadedRange != null) {
					// substring(6) drops the "bytes " prefix. Example: "bytes 3000-9999/10000"
					// gives ranges[0] = "3000", so writing resumes at offset 3000.
					String[] ranges = alreadyDownloadedRange.substring(6).split("-");
					try {
						alreadyDownloadedSize = Long.valueOf(ranges[0]);
					} catch (NumberFormatException nfe) {
						// an unreadable range is treated as an already finished download
						downloadComplete = true;
					}
				}

				// A non-200 reply whose length equals the local file size is taken as finished,
				// and the transfer is skipped.
				if (contentLength == outputFile.length()) {
					downloadComplete = true;
				}
			}
	
			if (!downloadComplete) {
	
				// Without a Content-Range header the reply holds the whole body, so the partial
				// file is discarded and alreadyDownloadedSize stays 0.
				if (alreadyDownloadedRange == null) {
					if (outputFile.exists() == true)
						outputFile.delete();
				}
	
				// get an approximate download size
				long contentLength = httpConnection.getContentLength();
				long totalDownloadSize = 0;
				if (contentLength == -1) {
					if (httpConnection.getHeaderFields() != null
							&& httpConnection.getHeaderFields().get("Content-Length") != null
							&& httpConnection.getHeaderFields()
									.get("Content-Length").size() > 0) {
						totalDownloadSize = Long.parseLong(httpConnection
								.getHeaderFields().get("Content-Length").get(0))
								+ alreadyDownloadedSize;
					}
				} else {
					contentLength = httpConnection.getContentLength();
					// On a partial reply, Content-Length covers only the remainder, so the bytes
					// already on disk are added. Example: 7,000 remaining plus 3,000 present gives
					// a total of 10,000.
					totalDownloadSize = contentLength + alreadyDownloadedSize;
				}
	
				long availSpace = getAvailableSpaceInBytes();
				// twice the size is required: an archive needs about as much space again when extracted
				if (availSpace < (totalDownloadSize * 2)) {
					// The catch block looks for the text "ENOSPC" to show the no-space alert.
					// Example: a 10,000-byte total needs at least 20,000 free bytes.
					throw new Exception("ENOSPC");
				}
	
				bufferedInputStream = new BufferedInputStream(httpConnection.getInputStream());
				file = new RandomAccessFile(outputFile, "rw");
	
				// Puts the write position after the partial data; for a fresh file the offset is
				// 0.
				file.seek(alreadyDownloadedSize);
	
				// update Download status
				downloadManager.setState(object, BookState.DOWNLOADING, alreadyDownloadedSize, totalDownloadSize);
				byte data[] = new byte[4096];
				int progress = 0;
				int bytesCopiedInRead = 0;
				while ((bytesCopiedInRead = bufferedInputStream.read(data, 0, 4096)) != -1) {
					// Reading stops once the counted bytes reach the expected total, even if the
					// stream has more data.
					if (progress == 100) {
						break;
					}
					
					if (mAsyncTask.isCancelled()) {
						// throw an exception so that the catch block can be executed here
						throw new Exception("Stopping Download");
					}
										
					alreadyDownloadedSize += bytesCopiedInRead;
					// A progress message is posted for every chunk of up to 4,096 bytes, before
					// that chunk is written.
					downloadManager.setState(object, BookState.DOWNLOADING, alreadyDownloadedSize, totalDownloadSize);
					file.write(data, 0, bytesCopiedInRead);
					// This is an integer percentage. Example: 5,000 of 10,000 bytes gives 50. A
					// zero or unknown total keeps progress at 0, so only the end of the stream
					// ends the loop.
					progress = totalDownloadSize > 0 ? (int) ((alreadyDownloadedSize * 100) / totalDownloadSize) : 0;
				}
			}
			return outputFile;
		} catch (Exception ex) {
			// A no-space error posts two messages: an alert whose second element is the localized
			// text, which the handler shows as a dialog, and a DOWNLOAD_ERROR state for the book.
			if (ex.getMessage() != null && ex.getMessage().contains("ENOSPC")) {
				Message msg = new Message();
				msg.obj = new Object[] { BookState.DOWNLOAD_ERROR,
						mContext.getResources()
								.getString(R.string.alert_no_space_left_on_device) };
				messageHandler.sendMessage(msg);
				downloadManager.setState(object, BookState.DOWNLOAD_ERROR, 0, 0);
			} else {
				// A cancel from stopDownload arrives here as the "Stopping Download" exception or
				// as an interrupted read, and is reported as PAUSED.
				if (mAsyncTask.isCancelled()) {
					downloadManager.setState(object, BookState.PAUSED, 0, 0);
				} else {
					downloadManager.setState(object,
							BookState.DOWNLOAD_ERROR, 0, 0);
				}
			}
			ex.printStackTrace();
		} finally {
			// Both streams are closed only if the RandomAccessFile was opened, and a failure while
			// closing is ignored.
			if (file != null) {
				try {
					file.close();
					bufferedInputStream.close();
				} catch (Exception e) {
	
				}
			}
		}
		return null;
	}

	/**
	 * Extracts while holding mLockObj. Any existing book folder is deleted first, so no stale
	 * files from an earlier copy remain.
	 */
	private void unZipFile(long userID, DownloadManager downloadManager, IDownloadable object, String ext) {
		File zipFile = new File(Constants.ALLBOOKROOTPATH + object.getBookID()+ ext);
		File destinationFiles = new File(Constants.ALLBOOKROOTPATH + object.getBookID());
		synchronized (mLockObj) {
			try {
				ZipFile zFile = new ZipFile(zipFile);
				List<FileHeader> fileHeaders = zFile.getFileHeaders();
				if (destinationFiles.exists() == true
						&& destinationFiles.isDirectory() == true) {
					deleteDir(destinationFiles);
				}

				if (!destinationFiles.exists()) {
					destinationFiles.mkdirs();
				}

				int count = 0;
				while (count < fileHeaders.size()) {
					FileHeader fileHeader = fileHeaders.get(count);

					// Entries with an empty name are skipped but still counted, so progress
					// follows header indexes.
					if (!fileHeader.getFileName().equals("")) {
						// Rejects entry names that resolve outside the book folder, such as
						// "../x"; the resulting IOException sends the whole extraction to the
						// error path.
						resolveInside(destinationFiles, fileHeader.getFileName());
						zFile.extractFile(
								fileHeaders.get(count),
								destinationFiles.getAbsolutePath());
						// Example: extracting the third of ten entries posts progress 2 of 10.
						downloadManager.setState(object,
								BookState.UNZIPPING, count,
								fileHeaders.size());
					}
					count++;
				}
				// The archive is deleted only after every entry is extracted; the UNZIPPED message
				// then starts the completion path in the handler.
				zipFile.delete();
				downloadManager.setState(object, BookState.UNZIPPED, 0, 0);

			} catch (Exception ex) {
				if (ex.getMessage() != null
						&& ex.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = mContext
							.getResources()
							.getString(R.string.alert_no_space_left_on_device);
					messageHandler.sendMessage(msg);
				}
				// On failure, both the archive and any partly extracted folder are removed, so a
				// retry downloads from scratch.
				zipFile.delete();
				if (destinationFiles.isDirectory())
					deleteRecursive(destinationFiles);
				else
					destinationFiles.delete();

				ex.printStackTrace();
				downloadManager.setState(object, BookState.UNZIP_ERROR, 0, 0);
			}
		}

	}

	/**
	 * Deletes children first. Each entry is renamed to its path plus the current milliseconds and
	 * the renamed path is deleted; the last delete handles an entry whose rename failed.
	 */
	private void deleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		File to = new File(fileOrDirectory.getAbsolutePath()
				+ System.currentTimeMillis());
		fileOrDirectory.renameTo(to);
		to.delete();

		fileOrDirectory.delete();
	}

	/**
	 * The tar stream is opened before the try, so a missing archive throws to the task's catch;
	 * inside the try, entries are unpacked one by one while mLockObj is held.
	 */
	private void untar(DownloadManager downloadManager, IDownloadable object, String ext) throws IOException {
		File zipFile = new File(Constants.ALLBOOKROOTPATH + object.getBookID()+ ext);
		File destinationFiles = new File(Constants.ALLBOOKROOTPATH + object.getBookID());
		TarArchiveInputStream tarFile = new TarArchiveInputStream( new FileInputStream(zipFile));
		synchronized (mLockObj) {
			try {
				ArchiveEntry tarArchiveEntry = tarFile.getNextEntry();
				int count = 0;
				while (tarArchiveEntry != null) {
					// A leading "./" is stripped, so "./ch1/p.html" lands at <bookID>/ch1/p.html.
					File destivationFile = resolveInside(destinationFiles, tarArchiveEntry.getName().replace("./", ""));
					// The progress total is the stream's record size, and count grows only for
					// files, not directories.
					downloadManager.setState(object, BookState.UNZIPPING,count, tarFile.getRecordSize());
					if (tarArchiveEntry.isDirectory()) {
						destivationFile.mkdirs();
					} else {
						destivationFile.getParentFile().mkdirs();
						FileOutputStream fos = new FileOutputStream( destivationFile);
						 final int BUFFER = 8192;
						 byte data[] = new byte[BUFFER]; 
						 int read = 0; 
						 // read returns -1 at the end of the current entry, so this loop copies
						 // exactly one file.
						 while ((read = tarFile.read(data)) != -1){ 
							 fos.write(data, 0, read);
						 }
					 
						fos.close();
						count++;
					}
					tarArchiveEntry = tarFile.getNextEntry();
				}
			} catch (Exception ex) {
				if (ex.getMessage() != null
						&& ex.getMessage().contains("ENOSPC")) {
					Message msg = new Message();
					msg.obj = mContext
							.getResources()
							.getString(R.string.alert_no_space_left_on_device);
					messageHandler.sendMessage(msg);
				}
				zipFile.delete();
				destinationFiles.delete();
				ex.printStackTrace();
				downloadManager.setState(object, BookState.UNZIP_ERROR, 0, 0);
			} finally {					
				zipFile.delete();
				tarFile.close();
				downloadManager.setState(object, BookState.UNZIPPED, 0, 0);
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. The added separator stops a sibling such as "/books/12abc" from passing as inside
	 * "/books/12". Returns the File as built from the entry name.
	 */
	private static File resolveInside(File baseDir, String entryName) throws IOException {
		File target = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + entryName);
		}
		return target;
	}

	/**
	 * Depth-first delete that stops at the first failure, returns false and leaves the rest in
	 * place; a plain file is deleted directly.
	 */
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
		return dir.delete();
	}

	/**
	 * Free bytes on external storage, computed as available blocks times block size; both are cast
	 * to long before multiplying so large volumes do not overflow an int.
	 */
	public static long getAvailableSpaceInBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		return (long) stat.getAvailableBlocks()
				* (long) stat.getBlockSize();
	}

	/**
	 * Rebinds a queued book, found by ID, to a new object and listener while its task keeps
	 * running, so callbacks reach the new caller. Nothing happens if the book is not in the queue.
	 */
	public void updateInQueue(IDownloadable object,
			DownloadCompleteListener listener) {
		IDownloadable key = null;
		for (IDownloadable obj : mQueLoader.keySet()) {
			if (("" + obj.getBookID()).equalsIgnoreCase(object.getBookID() + "")) {
				key = obj;
				break;
			}
		}
		if (key != null) {
			synchronized (mQueLoader) {
				// The entry is removed and put back because the map is keyed by object; the object
				// captured inside the task does not change.
				LoaderListener loaderListener = mQueLoader.remove(key);
				loaderListener.mListener = listener;
				mQueLoader.put(object, loaderListener);
				object.setCurrentState(BookState.IN_QUEUE);
			}
		}
	}

	/**
	 * Called by the handler on UNZIPPED. It removes the book and passes its database record to the
	 * listener with success set to true.
	 */
	private void onTaskComplete(IDownloadable bookInfo, IBook allbook) {
		synchronized (mQueLoader) {
			DownloadCompleteListener listener = mQueLoader
					.remove(bookInfo).mListener;
			switch (Utils.clientIDCheck(mContext)) {
				case "porto" :
					listener.downloadCompleted(bookInfo, true, allbook);
					break;
				default : 
					listener.downloadCompleted(bookInfo, true, allbook);
			}
		}

		if (mQueLoader.size() == 0) {
			// Only the flag is cleared here; the wake lock is changed only through setIsRunning or
			// releaseLock.
			mIsrunning = false;
		}
	}

	/**
	 * Handler path for PAUSED, DOWNLOAD_ERROR and UNZIP_ERROR: removes the book and calls
	 * downloadIntrrupted on its listener.
	 */
	private void onTaskError(IDownloadable bookInfo) {
		synchronized (mQueLoader) {
			mQueLoader.remove(bookInfo).mListener
					.downloadIntrrupted(bookInfo);
		}
		if (mQueLoader.size() == 0) {
			mIsrunning = false;
		}
	}

	PowerManager.WakeLock mWakeLock;
	private final String WAKE_LOG_TAG = "WakelockTag";

	@Override
	public void destroy() {
		stopAllDownloads();
	}

	@SuppressLint("InvalidWakeLockTag")
	public void acquireLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					WAKE_LOG_TAG);
			mWakeLock.acquire();
		}
	}

	public void releaseLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		mWakeLock = null;
	}

	/**
	 * Packs the state, book ID, progress and total into an Object array. The numbers are boxed as
	 * Float, which is the type the handler casts them back to, so listener and IDownloadable calls
	 * happen on the handler's thread.
	 */
	public void setState(IDownloadable object, BookState state,
			float progress, float total) {
		Object[] obj = new Object[] { state, object.getBookID(), progress,
				total };
		Message msg = new Message();
		msg.obj = obj;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Pairs a queued task with its listener; updateInQueue can replace mListener.
	 */
	private class LoaderListener {
		private AsyncTask<Void, Void, Void> mLoader;
		private DownloadCompleteListener mListener;

		public LoaderListener(AsyncTask<Void, Void, Void> mLoader, DownloadCompleteListener mListener) {
			this.mLoader = mLoader;
			this.mListener = mListener;
		}
	}
	
	/**
	 * Returns a copy of the queued objects, so changing the list does not change the queue.
	 */
	public ArrayList<IDownloadable> getDownloadingQueue() {
		ArrayList<IDownloadable> downloadingQueList = new ArrayList<>();
		if(mQueLoader != null && !mQueLoader.isEmpty())
			downloadingQueList.addAll(mQueLoader.keySet());
		return downloadingQueList;
	}
	
	/**
	 * Linear, case-insensitive search on the ID string; returns the first match or null.
	 */
	private IDownloadable findTaskFromQueue(String objId) {
		for (IDownloadable taskObj : this.mQueLoader.keySet()) {
			if (("" + taskObj.getBookID()).equalsIgnoreCase(objId)) {
				return taskObj;
			}
		}
		return null;
	}
	
	/**
	 * Decodes messages from setState and downloadFile. The second element is either a book ID or,
	 * for the no-space alert, the localized alert text passed to DialogUtils.showOKAlert.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				Object[] objects = (Object[]) msg.obj;
				BookState state = (BookState) objects[0];
				String objId = objects[1].toString();

				if (objId.contains(mContext.getResources().getString(
						R.string.alert_no_space_left_on_device))) {

					DialogUtils
							.showOKAlert(
									null,
									0,
									mContext,
									objId,
									mContext.getResources()
											.getString(
													R.string.alert_no_space_left_msg),
									null);
				} else {
					float progress = 0, total = 0;

					// The length checks let shorter arrays through, with progress and total left
					// at 0.
					if (objects.length >= 3)
						progress = (Float) objects[2];

					if (objects.length >= 4)
						total = (Float) objects[3];

					IDownloadable taskObj = findTaskFromQueue(objId);

					// Messages for books no longer in the queue are dropped.
					if (taskObj != null && ("" + taskObj.getBookID()).equalsIgnoreCase(objId)) {
						UserBookVO userBookVo = null;
						switch (state) {
						case PAUSED:
							taskObj.setCurrentState(BookState.PAUSED);
							taskObj.downloadError();
							onTaskError(taskObj);
							break;
						case DOWNLOADING:
							taskObj.setCurrentState(BookState.DOWNLOADING);
							taskObj.updateProgress(progress, total);
							break;
						case UNZIPPING:
							taskObj.setCurrentState(BookState.UNZIPPING);
							taskObj.updateProgress(progress, total);
							break;
						case DOWNLOAD_ERROR:
							taskObj.setCurrentState(BookState.DOWNLOAD_ERROR);
							taskObj.downloadError();
							onTaskError(taskObj);
							break;
						case UNZIP_ERROR:
							taskObj.setCurrentState(BookState.UNZIP_ERROR);
							taskObj.downloadError();
							onTaskError(taskObj);
							break;
						case COMPLETED:
							taskObj.setCurrentState(BookState.COMPLETED);
							break;
						case UNZIPPED:
							taskObj.setCurrentState(BookState.UNZIPPED);

							taskObj.downloadCompleted();
							// Loads the completed book's record for the current user, parsing the
							// ID as a long; if the parse or lookup fails, the error is caught
							// below and onTaskComplete is skipped.
							userBookVo = DBController.getInstance(mContext)
									.getManager()
									.getAllBooksByUserIDAndBookId(
											UserController.getInstance(mContext)
													.getUserVO().getUserID(),
											Long.parseLong(objId));
							onTaskComplete(taskObj, userBookVo);
							break;
						default:
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
