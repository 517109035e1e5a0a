/*
 * Stores three pen strokes for one book, two on page p1 and one on p2, and gives the first a
 * server id through setServerID. It then clears p1 stroke by stroke and checks the page queries
 * and the pending UGC list. The expected rule: the cleared mark with server id 700 stays pending
 * as a D item of type 3, and p2 keeps its stroke.
 */
package com.rentalio.epubreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.rentalio.customui.datamodel.PentoolVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Pen marks as the pen tool keeps them: stored by page, cleared page by page, and a cleared mark
 * the server already holds left as a D row for the next UGC upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PenMarksTest {

	private static final long USER = 3;
	private static final long BOOK = 30;

	/**
	 * Each stroke has a fixed colour and size and two points, (x, 2) and (x + 1, 4); stroke("p1",
	 * 1f) gives (1, 2) and (2, 4).
	 */
	private static PentoolVO stroke(String folioID, float x) {
		PentoolVO vo = new PentoolVO();
		vo.setFolioID(folioID);
		vo.setColor("#ff0000");
		vo.setSize(3);
		vo.getPointarray().add(new PointF(x, 2f));
		vo.getPointarray().add(new PointF(x + 1, 4f));
		return vo;
	}

	@Test
	public void clearedPageComesBackEmptyAndSyncedMarkStaysForUpload() throws Exception {
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		long synced = db.addPenMarkers(stroke("p1", 1f), BOOK, USER, true);
		db.addPenMarkers(stroke("p1", 5f), BOOK, USER, true);
		db.addPenMarkers(stroke("p2", 9f), BOOK, USER, true);
		// Type "3" with the first stroke's local id gives that stroke server id 700.
		db.setServerID("3", String.valueOf(synced), "700", "2026-12-13 10:00:00", BOOK);

		ArrayList<PentoolVO> page = db.getAllPenMarkersByPage(USER, "p1", BOOK);
		assertEquals(2, page.size());
		assertEquals(synced, page.get(0).getLocalID());
		assertEquals(700, page.get(0).getUGCID());
		assertEquals(new PointF(2f, 4f), page.get(0).getPointarray().get(1));

		// clearAllPenMarkByPage returns the page's marks, and each is passed to deletePenMarkers,
		// which must report true.
		for (PentoolVO vo : db.clearAllPenMarkByPage(USER, "p1", BOOK))
			assertTrue(db.deletePenMarkers(vo, USER));

		assertTrue(db.getAllPenMarkersByPage(USER, "p1", BOOK).isEmpty());
		assertEquals(1, db.getAllPenMarkersByPage(USER, "p2", BOOK).size());
		JSONArray pending = db.getUGCData(USER, BOOK);
		JSONObject deleted = null;
		for (int i = 0; i < pending.length(); i++)
			if ("700".equals(pending.getJSONObject(i).getString("id")))
				deleted = pending.getJSONObject(i);
		// The two pending items are expected to be the D for 700 and the p2 stroke, which has no
		// server id.
		assertEquals(2, pending.length());
		assertEquals("D", deleted.getString("status"));
		assertEquals("3", deleted.getString("type"));
	}
}
