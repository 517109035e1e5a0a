package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Job 38: read aloud from the reader's toolbar. Book 1009's eBook.xml names the "Auto Read Aloud"
 * type, so the reader offers it; its page "1" (pager index 1) has audio sync links, which read to
 * me plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	@After
	public void clear() {
		SDKManager.getInstance().setReadAloudPlaying(false);
		SDKManager.getInstance().setReadAloudType(null);
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** The dialog's option for a read-aloud type: read to me, let me read, auto play. */
	private static android.view.View option(Dialog dialog, int index) {
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	/** Opens book 1009 on its page of audio sync links and starts "Read to me" from the toolbar; returns once a clip plays. */
	private static PlayerActivity readToMe() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LinkMarkupAnswersAndMediaTest.bookFile("audio/levers.wav").getPath()),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ReaderDriver.icon(reader, 1, LinkVO.LinkType.AUDIO_SYNC);
		reader.findViewById(R.id.read_aloud).performClick();
		option(ShadowDialog.getLatestDialog(), 0).performClick();
		AppDriver.idleUntil(() -> ReaderDriver.field(reader, "mAudioManager") != null);
		return reader;
	}

	@Test
	public void readToMePlaysThePagesAudioSyncLinks() throws Exception {
		PlayerActivity reader = readToMe();
		assertTrue(((LinkAudioView) ReaderDriver.field(reader, "mAudioManager")).getMediaPlayer().isPlaying());
		assertEquals(11L, ((LinkVO) ReaderDriver.field(reader, "mObjVO")).getLinkID());
		assertEquals("1", SDKManager.getInstance().getCurrentAudioPlayingFolioID());
		assertEquals(KitabooFixedBook.ReadAloudType.READTOME, SDKManager.getInstance().getReadAloudType());

		// The first link's audio ends: the page's next sync link plays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(12L, ((LinkVO) ReaderDriver.field(reader, "mObjVO")).getLinkID());
		assertTrue(((LinkAudioView) ReaderDriver.field(reader, "mAudioManager")).getMediaPlayer().isPlaying());
	}

	@Test
	public void onceReadAloudIsClosedAnAudioLinkPlaysInItsPopup() throws Exception {
		PlayerActivity reader = readToMe();
		reader.findViewById(R.id.read_close).performClick();
		ReaderDriver.icon(reader, 1, LinkVO.LinkType.AUDIO).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((PopupWindow) ReaderDriver.field(reader, "mAudioPopup")).isShowing());
	}

	@Test
	public void readAloudItemOffersTheModesAndKeepsTheChoice() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1009);
		reader.findViewById(R.id.read_aloud).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReadAloudDialog && dialog.isShowing());
		option(dialog, 1).performClick();
		AppDriver.idleUntil(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
		assertEquals(KitabooFixedBook.ReadAloudType.LETMEREAD, SDKManager.getInstance().getReadAloudType());
		assertFalse(SDKManager.getInstance().isReadAloudPlaying());

		// The item opens the choices again with the chosen one marked.
		reader.findViewById(R.id.read_aloud).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != dialog && again.isShowing());
		assertTrue(option(again, 1).isSelected());
		assertFalse(option(again, 0).isSelected());
	}

	/** A book whose type is not read aloud gets no read-aloud item. */
	@Test
	public void otherBooksHaveNoReadAloudItem() throws Exception {
		assertNull(ReaderDriver.open(1003).findViewById(R.id.read_aloud));
	}
}
