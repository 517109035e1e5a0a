package com.rentalio.bookreader.views.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.FIBCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fill-in-the-blank and dropdown markups bound on a page: the answer given goes to the reader,
 * which keeps it on the link, and a view bound to that link again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkAnswerViewsTest {

    /** Keeps answers on the link as the reader's FIBCallbackListener does outside review mode. */
    public static class Reader extends Activity implements FIBCallbackListener {
        boolean lastSave = false;

        @Override
        public void onSavingTheUserAnswer(LinkVO linkVo, String userAnswer, boolean isCheckedcorrectAnswer) {
            linkVo.setUserAnswer(userAnswer);
            lastSave = isCheckedcorrectAnswer;
        }

        @Override
        public void setOnDropDownItemSelected(int pos, long id, LinkVO linkVo, String[] options) {
            linkVo.setUserAnswer(options[pos]);
        }
    }

    private static LinkVO activityLink(String url) {
        LinkVO vo = new LinkVO();
        vo.setType(LinkVO.LinkType.ACTIVITY_INJECTION.name());
        vo.setUrl(url);
        return vo;
    }

    @Test
    public void fillInTheBlankAnswerIsHandedOnAndShownAgain() {
        Reader reader = Robolectric.buildActivity(Reader.class).setup().get();
        LinkVO blank = activityLink("");
        LinkEditFIBView field = new LinkEditFIBView(reader);
        blank.setLinkView(null, null, null, null, field, null);

        field.setText("  photosynthesis ");
        field.onEditorAction(field, EditorInfo.IME_ACTION_DONE, null);
        assertEquals("photosynthesis", blank.getUserAnswer());
        // Done hands the answer on to be saved, right or wrong (the reader checks it).
        assertTrue(reader.lastSave);

        LinkEditFIBView again = new LinkEditFIBView(reader);
        blank.setLinkView(null, null, null, null, again, null);
        assertEquals("photosynthesis", again.getText().toString());
    }

    @Test
    public void dropdownChoiceIsHandedOnAndSelectedAgain() {
        Reader reader = Robolectric.buildActivity(Reader.class).setup().get();
        LinkVO choice = activityLink("red;green;blue");
        LinkDropDownViewer dropdown = new LinkDropDownViewer(reader);
        choice.setLinkView(null, null, null, dropdown, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Bound with no answer yet: the empty entry is shown and nothing is reported.
        assertEquals(0, dropdown.getSelectedItemPosition());
        assertEquals(null, choice.getUserAnswer());

        dropdown.onItemSelected(dropdown, null, 3, 3);
        assertEquals("blue", choice.getUserAnswer());

        LinkDropDownViewer again = new LinkDropDownViewer(reader);
        choice.setLinkView(null, null, null, again, null, null);
        assertEquals("blue", again.getSelectedItem());
    }
}
