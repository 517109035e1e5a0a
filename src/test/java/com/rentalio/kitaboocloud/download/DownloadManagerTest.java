/*
 * Exercises the download manager against two local HTTP servers. StubServer serves a full download
 * and unzip of a sample EPUB. An HttpServer built per test serves a generated zip in 4096-byte
 * writes, answers Range with 206, and can be slowed down. Setup points the book root at the app's
 * files folder, registers free space for external storage, and stores a user, a book and their
 * mapping. A Recorder listener collects state changes and completion or interruption, and runUntil
 * idles the main looper until a condition holds.
 */
package com.rentalio.kitaboocloud.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.services.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Downloads a book archive through DownloadController's manager from the server stand-in, and
 * stops one half way. The stand-in sends its small archives in one go, so the stopped download
 * uses a server run in the test that sends slowly (and honours Range as the stand-in does).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private static final long USER_ID = 7;
	private static final long BOOK_ID = 4711;
	/** A sample EPUB of the server stand-in (stubs/server/data/books/1001). */
	private static final long STAND_IN_BOOK = 1001;

	private HttpServer mServer;
	private byte[] mArchive;
	/** When set, the server sends the body slowly so a download can be stopped midway. */
	private volatile boolean mSlow;
	private final List<String> mRanges = Collections.synchronizedList(new ArrayList<String>());
	private Context mContext;
	private File mRoot;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		mRoot = new File(mContext.getFilesDir(), "books");
		mRoot.mkdirs();
		// Downloads and unzips go under ALLBOOKROOTPATH, so pointing this static at the test's
		// folder puts every checked path inside the app's files folder.
		Constants.ALLBOOKROOTPATH = mRoot.getAbsolutePath() + "/";
		// Registers stats for the external storage path so any free-space check on it sees room
		// for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);

		mArchive = archive();
		// Port 0 asks the system for a free port; book() reads the chosen port back to build the
		// download URI.
		mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		mServer.createContext("/books/", exchange -> serve(exchange));
		mServer.start();

		UserVO user = new UserVO();
		user.setUserID(USER_ID);
		user.setUserName("reader");
		DBController.getInstance(mContext).getManager().insertUser(user);
		ArrayList<IBook> books = new ArrayList<IBook>();
		books.add(book());
		DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(books, "");
		DBController.getInstance(mContext).getManager().insertUserBookMapping(USER_ID, books, false);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private UserBookVO book() {
		UserBookVO book = new UserBookVO();
		book.setBookID(BOOK_ID);
		book.setBookTitle("Sample");
		book.setDownloadURI("http://localhost:" + (mServer == null ? 0 : mServer.getAddress().getPort()) + "/books/"
				+ BOOK_ID + ".zip");
		return book;
	}

	/** A zip with an OPF and a chapter large enough to arrive in many reads. */
	private static byte[] archive() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("OPS/content.opf"));
		zip.write("<package/>".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry("OPS/chapter1.xhtml"));
		// 200000 random bytes barely compress, so the archive needs about 49 writes of 4096 bytes
		// and can be stopped partway.
		byte[] noise = new byte[200000];
		new Random(1).nextBytes(noise);
		zip.write(noise);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Records each Range header, as the text null when absent, so the resume test can read the
	 * last one. With bytes=N- it replies 206 with a Content-Range from N to the last byte and a
	 * body length of length minus N. Without a Range it replies 200 with the whole archive. In
	 * both cases it writes from the offset onward.
	 */
	private void serve(HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		mRanges.add(String.valueOf(range));
		int from = 0;
		if (range != null) {
			// Takes the digits between bytes= and the dash as the start offset; any end offset
			// after the dash is ignored, so open ranges like bytes=24576- are the form served.
			from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
			exchange.getResponseHeaders().add("Content-Range",
					"bytes " + from + "-" + (mArchive.length - 1) + "/" + mArchive.length);
			exchange.sendResponseHeaders(206, mArchive.length - from);
		} else {
			exchange.sendResponseHeaders(200, mArchive.length);
		}
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = from; i < mArchive.length; i += 4096) {
				out.write(mArchive, i, Math.min(4096, mArchive.length - i));
				out.flush();
				// A 40 ms pause after each write stretches the roughly 49 writes to about two
				// seconds, long enough to stop after 20000 bytes.
				if (mSlow)
					Thread.sleep(40);
			}
		} catch (Exception e) {
			// the client went away (a stopped download)
		} finally {
			exchange.close();
		}
	}

	private static class Recorder implements DownloadListener, DownloadCompleteListener {
		final List<BookState> states = Collections.synchronizedList(new ArrayList<BookState>());
		volatile boolean completed;
		volatile boolean interrupted;
		volatile IBook completedBook;

		@Override
		public void stateUpdated(BookState state, IBook book) {
			// Skips a state equal to the last recorded one, so repeated updates (many DOWNLOADING
			// calls) appear once and the order of distinct states can be asserted by index.
			if (states.isEmpty() || states.get(states.size() - 1) != state)
				states.add(state);
		}

		@Override
		public void downloadCompleted(IDownloadable downloadable, boolean isDownloadComplete, IBook book) {
			completed = isDownloadComplete;
			completedBook = book;
		}

		@Override
		public void downloadIntrrupted(IDownloadable downloadable) {
			interrupted = true;
		}
	}

	private interface Condition {
		boolean met();
	}

	/**
	 * Polls every 10 ms for up to 20 s, idling the main looper each pass so posted callbacks run,
	 * and throws AssertionError on timeout instead of hanging.
	 */
	private static void runUntil(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void downloadsAndUnzipsABookFromTheServerStandInIntoItsFolder() throws Exception {
		// This test uses StubServer's download path and book 1001 rather than the test's own
		// server, storing that book and its mapping for USER_ID before queuing.
		StubServer.start();
		DownloadManager manager = DownloadController.getInstance(mContext).getDownloadManager();
		UserBookVO book = book();
		book.setDownloadURI("http://localhost:" + StubServer.PORT + "/download/" + STAND_IN_BOOK + ".zip");
		book.setBookID(STAND_IN_BOOK);
		ArrayList<IBook> books = new ArrayList<IBook>();
		books.add(book);
		DBController.getInstance(mContext).getManager().insertBooksWithBookParentCategoryName(books, "");
		DBController.getInstance(mContext).getManager().insertUserBookMapping(USER_ID, books, false);
		final Recorder recorder = new Recorder();
		book.setDownloadStateListener(recorder);

		manager.addToQue(book, USER_ID, recorder);
		runUntil(() -> recorder.completed || recorder.interrupted);

		assertTrue(recorder.completed);
		assertEquals(BookState.IN_QUEUE, recorder.states.get(0));
		assertTrue(recorder.states.contains(BookState.DOWNLOADING));
		assertTrue(recorder.states.contains(BookState.UNZIPPING));
		assertEquals(BookState.UNZIPPED, recorder.states.get(recorder.states.size() - 1));
		File folder = new File(Constants.ALLBOOKROOTPATH + STAND_IN_BOOK);
		assertTrue(new File(folder, "OEBPS/content.opf").isFile());
		assertTrue(new File(folder, "META-INF/container.xml").isFile());
		assertFalse("the archive is removed after unzipping",
				new File(Constants.ALLBOOKROOTPATH + STAND_IN_BOOK + ".zip").exists());
		assertTrue(book.isBookDownloaded());
		assertNotNull("the listener gets the user's stored book", recorder.completedBook);
		assertEquals(STAND_IN_BOOK, recorder.completedBook.getBookID());
		assertFalse(manager.isRunning());
	}

	@Test
	public void aStoppedDownloadPausesAndResumesFromTheBytesOnDisk() throws Exception {
		DownloadManager manager = DownloadController.getInstance(mContext).getDownloadManager();
		mSlow = true;
		UserBookVO book = book();
		final Recorder first = new Recorder();
		book.setDownloadStateListener(first);
		manager.addToQue(book, USER_ID, first);
		// The partial archive is written at the book root as BOOK_ID.zip, so its growth past 20000
		// bytes shows the slow transfer is midway.
		final File partial = new File(Constants.ALLBOOKROOTPATH + BOOK_ID + ".zip");
		runUntil(() -> partial.length() > 20000);

		manager.stopDownload(book);
		runUntil(() -> first.interrupted);

		assertEquals(BookState.PAUSED, book.getCurrentState());
		assertFalse(first.completed);
		assertFalse(new File(Constants.ALLBOOKROOTPATH + BOOK_ID).exists());
		long kept = partial.length();
		assertTrue("the partial archive stays for a resume", kept > 0 && kept < mArchive.length);
		assertFalse(manager.isRunning());

		// With slow mode off the resumed request finishes quickly; the last recorded Range must
		// start at the kept length, showing the download continued from the bytes on disk.
		mSlow = false;
		final Recorder second = new Recorder();
		book.setDownloadStateListener(second);
		manager.addToQue(book, USER_ID, second);
		runUntil(() -> second.completed || second.interrupted);

		assertTrue(second.completed);
		assertEquals("bytes=" + kept + "-", mRanges.get(mRanges.size() - 1));
		// The unzipped chapter must have all 200000 bytes, so the resumed part was joined to the
		// kept part without gaps or overlap.
		assertEquals(200000, new File(Constants.ALLBOOKROOTPATH + BOOK_ID, "OPS/chapter1.xhtml").length());
	}
}
