package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.thumbnails.ThumbnailVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Go to page from the phone thumbnails, and the answers to notes shared with the user. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailAndMyDataTest {

    private static ThumbnailVO page(int id, String folio) {
        ThumbnailVO vo = new ThumbnailVO();
        vo.setPageID(id);
        vo.setFolioID(folio);
        vo.setChapterName("");
        return vo;
    }

    private CustomMobileBackEnabledActivity thumbnails() {
        ArrayList<ThumbnailVO> pages = new ArrayList<>();
        pages.add(page(1, "i"));
        pages.add(page(2, "12"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomMobileBackEnabledActivity.class);
        intent.putExtra("thumbnaildata", pages);
        intent.putExtra("currentviewpagerindex", 0);
        return Robolectric.buildActivity(CustomMobileBackEnabledActivity.class, intent).setup().get();
    }

    @Test
    public void goToPageReturnsThePageIdOfThatPageNumber() {
        CustomMobileBackEnabledActivity activity = thumbnails();
        activity.onGotoClick("12");
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, shadow.getResultIntent().getIntExtra("thumnbnailpagenavigationresult", 0));
    }

    @Test
    public void unknownPageNumberKeepsTheThumbnailsOpen() {
        CustomMobileBackEnabledActivity activity = thumbnails();
        activity.onGotoClick("99");
        assertFalse(activity.isFinishing());
    }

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
        view.answer(false, second);
        assertEquals(false, got.get(0));
        assertSame(second, got.get(1));
        assertEquals(1, ((ArrayList<?>) got.get(2)).size());
        view.removeHighlightVo();
        got.clear();
        view.answer(true, null);
        assertEquals(1, ((ArrayList<?>) got.get(2)).size());
        assertSame(first, ((ArrayList<?>) got.get(2)).get(0));
    }
}
