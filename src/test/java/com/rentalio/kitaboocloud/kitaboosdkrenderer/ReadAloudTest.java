package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.readaloud.ReadAloudDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Job 38: read aloud from the reader's toolbar. The reader offers it for a book whose
 * assets/xml-bin/eBook.xml names the "Auto Read Aloud" type, once the engine has found audio sync
 * markups on the page. Book 1003 is given that file here, and the test plays the engine, which
 * keeps the page's audio sync markups in SDKManager when the reader asks for them as the book loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

	private File eBookXml;

	@After
	public void clear() {
		if (eBookXml != null) {
			eBookXml.delete();
		}
		SDKManager.getInstance().setCurrentPageAudioSyncList(null);
		SDKManager.getInstance().setReadAloudPlaying(false);
		SDKManager.getInstance().setReadAloudType(null);
		ReaderState.clear();
		ReaderDriver.forget();
	}

	/** The dialog's option for a read-aloud type: read to me, let me read, auto play. */
	private static android.view.View option(Dialog dialog, int index) {
		return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	/**
	 * Leaves the open reader, gives book 1003 an eBook.xml of this type and the engine these audio
	 * sync markups for its first page, and opens the book again.
	 */
	private PlayerActivity reopenAs(PlayerActivity open, String bookType, ArrayList<LinkVO> markups) throws Exception {
		eBookXml = new File(Utils.getBookFolderPathCompat("1003", ""), "assets/xml-bin/eBook.xml");
		eBookXml.getParentFile().mkdirs();
		Files.write(eBookXml.toPath(), ("<eBook><BookType>" + bookType + "</BookType></eBook>").getBytes(StandardCharsets.UTF_8));
		SDKManager.getInstance().setCurrentPageAudioSyncList(markups);
		open.onBackPressed();
		PlayerActivity reader = Robolectric.buildActivity(PlayerActivity.class, open.getIntent()).setup().get();
		AppDriver.idleUntil(() -> {
			ReaderDriver.finishPageLoads(reader);
			return ReaderDriver.firstPageLoaded(reader);
		});
		return reader;
	}

	@Test
	public void readAloudItemOffersTheModesAndKeepsTheChoice() throws Exception {
		// The engine's audio sync markups of the first page.
		LinkVO sync = new LinkVO();
		sync.setType(LinkVO.LinkType.AUDIO_SYNC.name());
		sync.setFolioID("0");
		ArrayList<LinkVO> markups = new ArrayList<>();
		markups.add(sync);
		PlayerActivity reader = reopenAs(ReaderDriver.open(1003), "Auto Read Aloud", markups);

		assertNotNull(reader.findViewById(R.id.read_aloud));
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

	/**
	 * Read aloud needs both: a book of another type gets no toolbar item, and where the engine found
	 * no audio sync markups on the page the item offers nothing.
	 */
	@Test
	public void readAloudNeedsAnAudioSyncBookAndMarkupsOnThePage() throws Exception {
		PlayerActivity reader = reopenAs(ReaderDriver.open(1003), "Fixed", new ArrayList<LinkVO>());
		assertNull(reader.findViewById(R.id.read_aloud));

		reader = reopenAs(reader, "Auto Read Aloud", new ArrayList<LinkVO>());
		reader.findViewById(R.id.read_aloud).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ReadAloudDialog);
	}
}
