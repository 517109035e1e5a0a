/*
 * Covers the answers to notes that other users shared. CustomMyDataFragment.pending keeps only the
 * shared notes, and the accept/reject view is built over that list. Each answer is reported to the
 * listener with the decision, the note and the list that remains.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The answers to notes shared with the user. */
@RunWith(RobolectricTestRunner.class)
public class SharedNoteAnswersTest {

    /**
     * A received note is marked shared and has a creator; the own note in the test sets neither.
     */
    private static HighlightVO received(String note) {
        HighlightVO vo = new HighlightVO();
        vo.setNoteShared(true);
        vo.setCreatedByUserVO(new UserVO());
        vo.setNoteData(note);
        return vo;
    }

    @Test
    public void answeredNoteIsReportedAndThenRemoved() {
        HighlightVO first = received("a");
        HighlightVO second = received("b");
        HighlightVO own = new HighlightVO();
        ArrayList<HighlightVO> all = new ArrayList<>();
        all.add(first);
        all.add(own);
        all.add(second);
        // Of three notes only the two made by received survive, so own is dropped.
        ArrayList<HighlightVO> pending = CustomMyDataFragment.pending(all);
        assertEquals(2, pending.size());

        final ArrayList<Object> got = new ArrayList<>();
        UGCDataAcceptRejectView view = new UGCDataAcceptRejectView(RuntimeEnvironment.getApplication(),
                new CustomMyDataFragment(), null, true, pending);
        view.setListener(new AddUGCAcceptRejectListener() {
            @Override
            public void onAcceptRejectViewClicked(boolean isAccepted, HighlightVO shared, ArrayList<HighlightVO> list) {
                got.add(isAccepted);
                got.add(shared);
                got.add(list);
            }

            @Override
            public void onUGCAcceptRejectData(boolean isAccepted, int result) {
            }
        });
        // Rejecting second must report false, that very object (checked by identity) and a list of
        // one.
        view.answer(false, second);
        assertEquals(false, got.get(0));
        assertSame(second, got.get(1));
        assertEquals(1, ((ArrayList<?>) got.get(2)).size());
        // removeHighlightVo runs between the two answers.
        view.removeHighlightVo();
        got.clear();
        // With a null note, the report still carries the remaining list, whose only entry must be
        // first.
        view.answer(true, null);
        assertEquals(1, ((ArrayList<?>) got.get(2)).size());
        assertSame(first, ((ArrayList<?>) got.get(2)).get(0));
    }
}
