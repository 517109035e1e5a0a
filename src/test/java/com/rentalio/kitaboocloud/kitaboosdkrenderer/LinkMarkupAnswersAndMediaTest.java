/*
 * Each test opens book 1009 and taps a link icon through tap, then inspects what the reader
 * started or stored. Robolectric removes each started intent from its queue as it is read, so the
 * started and nextStarted helpers drain that queue and later reads see only newer starts. The
 * audio test registers media info before the tap, and the document test registers a resolver for
 * the view intent. The offline test clears the active network and then restores it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.AppDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * Job 37, the link families LinkMarkupsTest leaves: audio, documents, Vimeo and Kaltura videos,
 * fill-in-the-blank and dropdown answers. As there, the user taps the links' icons, and answers in
 * the fields, on the pages of book 1009 in the reader the shelf opened.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkMarkupAnswersAndMediaTest {

	/**
	 * This value is passed with the book id to the answer queries, and it is the same value the
	 * Kaltura URL carries as userID.
	 */
	private static final long READER = 501;

	@After
	public void clear() {
		ReaderState.clear();
	}

	/** Taps the icon of the link of this type on the page at this pager index. */
	private static void tap(PlayerActivity reader, int page, LinkVO.LinkType type) throws Exception {
		ReaderDriver.icon(reader, page, type).performClick();
		// Idling the main looper lets work posted by the click run before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A file of the downloaded book. */
	static File bookFile(String path) {
		// This uses the same two arguments as LinkMarkupsTest, so both tests use one downloaded
		// copy of the book.
		return new File(Utils.getBookFolderPathCompat("1009", "9780000001009"), path);
	}

	@Test
	public void audioLinkPlaysInItsPlayerAndOtherLinksWaitWhileItPlays() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		// Robolectric's MediaPlayer only prepares a data source that has media info registered;
		// here the book's WAV gets a 60000 ms duration and a 0 ms preparation delay, so playback
		// can start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bookFile("audio/levers.wav").getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		tap(reader, 1, LinkVO.LinkType.AUDIO);
		// The popup and the player are read through ReaderDriver.field by the names mAudioPopup
		// and mAudioManager, so renaming those fields breaks these lines.
		assertTrue(((PopupWindow) ReaderDriver.field(reader, "mAudioPopup")).isShowing());
		assertTrue(((LinkAudioView) ReaderDriver.field(reader, "mAudioManager")).getMediaPlayer().isPlaying());

		// While it plays, a tap on another link opens nothing.
		tap(reader, 1, LinkVO.LinkType.WEB_ADDRESSES);
		// started drains the queue, so every start since the test began is counted here.
		assertFalse(started(reader).contains(Webplayer.class.getName()));
	}

	@Test
	public void documentLinkOpensTheBooksDocumentInAViewerApp() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		File document = bookFile("docs/worksheet.pdf");
		// The resolver is registered for the same action, data and type that the test later
		// asserts, so Robolectric's package manager resolves the reader's view intent to this
		// viewer.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + document.getPath()), "application/pdf");
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.pdfviewer";
		viewer.activityInfo.name = "org.example.pdfviewer.View";
		shadowOf(reader.getPackageManager()).addResolveInfoForIntent(view, viewer);
		tap(reader, 2, LinkVO.LinkType.DOCUMENTS);
		// Passing null asks for an intent with no component, that is, one sent by action alone as
		// a viewer intent is.
		Intent opened = nextStarted(reader, null);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("file://" + document.getPath(), opened.getDataString());
		assertEquals("application/pdf", opened.getType());
	}

	@Test
	public void vimeoAndKalturaLinksPlayTheStreamTheServerGives() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		tap(reader, 2, LinkVO.LinkType.VIMEO_VIDEO);
		Intent vimeo = nextStarted(reader, LinkVideoPlayer.class.getName());
		assertEquals(LinkVideoPlayer.class.getName(), vimeo.getComponent().getClassName());
		// Unlike the plain video link in LinkMarkupsTest, which gets a book file path, the player
		// here gets a localhost:8089 URL.
		assertEquals("http://localhost:8089/media/vimeo/76979871.mp4", vimeo.getStringExtra("videopath"));

		tap(reader, 2, LinkVO.LinkType.KALTURASTREAMING);
		Intent kaltura = nextStarted(reader, LinkVideoPlayer.class.getName());
		assertEquals(LinkVideoPlayer.class.getName(), kaltura.getComponent().getClassName());
		// The expected URL carries userID=501, the same value as READER.
		assertEquals("http://localhost:8089/media/1_kmotion?userID=501", kaltura.getStringExtra("videopath"));
	}

	@Test
	public void vimeoLinkTappedOfflineLeavesLaterLinksWorking() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		ConnectivityManager network = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be put back; setting null leaves the reader
		// with no active network.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		tap(reader, 2, LinkVO.LinkType.VIMEO_VIDEO);
		// The offline tap must not start a video player.
		assertFalse(started(reader).contains(LinkVideoPlayer.class.getName()));

		// Online again, the next link opens.
		shadowOf(network).setActiveNetworkInfo(online);
		// A jump-to-book link starts Webplayer, so its start shows that the offline tap left later
		// links usable.
		tap(reader, 2, LinkVO.LinkType.JUMP_TO_BOOK);
		assertTrue(started(reader).contains(Webplayer.class.getName()));
	}

	/** The screens the reader started since last asked (its help screen may be among them). */
	private static java.util.List<String> started(PlayerActivity reader) {
		java.util.List<String> started = new java.util.ArrayList<>();
		// Each getNextStartedActivity call removes the intent it returns, so the loop empties the
		// queue.
		for (Intent next; (next = shadowOf(reader).getNextStartedActivity()) != null; ) {
			// Intents with no component are listed by their action, so viewer intents still appear
			// in the list.
			started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
		}
		return started;
	}

	/** The next screen the reader starts of this class (null: one given by action only). */
	private static Intent nextStarted(PlayerActivity reader, String screen) throws InterruptedException {
		// The result is held in a one-element array because a lambda can only capture effectively
		// final locals.
		Intent[] found = new Intent[1];
		// Intents of other classes are consumed and dropped while matching, so a help screen
		// started first does not block the match.
		AppDriver.idleUntil(() -> {
			// The check found[0] == null stops the loop at the first match and leaves any later
			// intents queued.
			for (Intent next; found[0] == null && (next = shadowOf(reader).getNextStartedActivity()) != null; ) {
				String name = next.getComponent() == null ? null : next.getComponent().getClassName();
				// If screen is null, only an intent with no component matches; otherwise its class
				// name must equal screen.
				if (screen == null ? name == null : screen.equals(name)) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void fillInAndDropdownAnswersAreStoredForTheirPageAndShownOnReopening() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		LinkEditFIBView field = ReaderDriver.onPage(reader, 1, LinkEditFIBView.class, null);
		field.setText("gravity");
		// The done action submits the typed text, as the keyboard's done key would.
		field.onEditorAction(field, EditorInfo.IME_ACTION_DONE, null);

		LinkDropDownViewer dropdown = ReaderDriver.onPage(reader, 1, LinkDropDownViewer.class, null);
		dropdown.setSelection(2);
		// Idling lets any work posted by the selection run before the database is read.
		shadowOf(Looper.getMainLooper()).idle();

		DatabaseManager db = DatabaseManager.getInstance(reader);
		// Only type-5 rows are kept, keyed by link id, e.g. {16=gravity, 17=pull} whatever order
		// the rows come in.
		assertEquals("{16=gravity, 17=pull}", answers(db.getUGCData(READER, 1009)));
		// Page 1 has stored answers and page 2 has none, so the check is made per folio.
		assertTrue(db.checkForFIBDropDownData(READER, 1009, "1", false));
		assertFalse(db.checkForFIBDropDownData(READER, 1009, "2", false));

		// Back on the shelf, the book opens again on that page, which shows the answers given.
		reader.onBackPressed();
		// The book is reopened after leaving it, so the answers shown must come from what was
		// stored.
		PlayerActivity again = ReaderDriver.reopen(1009);
		assertEquals("gravity", ReaderDriver.onPage(again, 1, LinkEditFIBView.class, null).getText().toString());
		assertEquals("pull", ReaderDriver.onPage(again, 1, LinkDropDownViewer.class, null).getSelectedItem());
	}

	/** The stored answers (type 5) by link id. */
	private static String answers(JSONArray ugc) throws Exception {
		// TreeMap sorts by link id, so the text does not depend on the order of the rows.
		java.util.TreeMap<Long, String> answers = new java.util.TreeMap<>();
		for (int i = 0; i < ugc.length(); i++) {
			JSONObject item = ugc.getJSONObject(i);
			if ("5".equals(item.getString("type"))) {
				// metadata is itself a JSON string and is parsed again to read linkID; if two rows
				// share a link id, the later row's answer is kept.
				answers.put(new JSONObject(item.getString("metadata")).getLong("linkID"), item.getString("ugcData"));
			}
		}
		return answers.toString();
	}
}
