package com.rentalio.customui.search;

import com.rentalio.customui.datamodel.SearchItemVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search in the book: pages holding the word in any case are found in book order; a blank word finds none. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    private static SearchItemVO page(String number, String text) {
        SearchItemVO vo = new SearchItemVO();
        vo.set_displayNumber(number);
        vo.set_pageTextData(text);
        return vo;
    }

    @Test
    public void findsPagesHoldingTheWordInAnyCase() {
        ArrayList<SearchItemVO> pages = new ArrayList<>();
        pages.add(page("1", "The Winter came early"));
        pages.add(page("2", "Spring"));
        pages.add(page("3", "a long winter"));
        pages.add(page("4", null));

        ArrayList<SearchItemVO> found = SearchDialog.search(pages, " WINTER ");
        assertEquals(2, found.size());
        assertEquals("1", found.get(0).get_displayNumber());
        assertEquals("3", found.get(1).get_displayNumber());
        assertTrue(SearchDialog.search(pages, "  ").isEmpty());
    }
}
