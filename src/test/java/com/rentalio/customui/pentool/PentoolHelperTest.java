package com.rentalio.customui.pentool;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 38 (pen tool): undo brings back erased marks first, newest first, then takes back drawn ones. */
@RunWith(RobolectricTestRunner.class)
public class PentoolHelperTest {

    private static PentoolVO mark(String folio, int localId, long ugcId) {
        PentoolVO vo = new PentoolVO();
        vo.setFolioID(folio);
        vo.setLocalID(localId);
        vo.setUGCID(ugcId);
        return vo;
    }

    @Test
    public void undoRestoresErasedMarksBeforeTakingBackDrawnOnes() {
        PentoolHelper helper = new PentoolHelper(RuntimeEnvironment.getApplication(), null);
        PentoolVO first = mark("p1", 1, 0);
        PentoolVO second = mark("p1", 2, 0);
        PentoolVO synced = mark("p1", 3, 40);
        ArrayList<PentoolVO> page = new ArrayList<>();
        page.add(first);
        page.add(second);
        SDKManager.getInstance().setAllPenMarkerVO("p1", page);
        helper.setEraserMode(true, 1, "p1", 1002);
        assertTrue(helper.isAnyPenToolSelected());

        // the reader erased the synced mark: it left the page and came to the helper
        synced.setMode("D");
        helper.setDeletedPenMarkerVO(synced);

        helper.undoDrawedPenMark(1, 1002, true);
        assertTrue(page.contains(synced));
        assertEquals("M", synced.getMode());
        assertFalse(synced.isSyncStatus());

        // nothing erased is left: the synced mark, newest on the page, goes
        helper.undoDrawedPenMark(1, 1002, true);
        assertFalse(page.contains(synced));
        assertEquals("D", synced.getMode());
        helper.undoDrawedPenMark(1, 1002, true);
        assertEquals(1, page.size());
        assertEquals(first, page.get(0));

        helper.clearSelectedPenTool();
        assertFalse(helper.isInPenDeleteMode());
    }
}
