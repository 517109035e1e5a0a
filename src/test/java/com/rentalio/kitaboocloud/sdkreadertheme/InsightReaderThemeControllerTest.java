package com.rentalio.kitaboocloud.sdkreadertheme;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader theme as the application parses it at start from the theme file in the assets: every
 * colour the reader's toolbar setup hands to Color.parseColor is there and readable.
 */
@RunWith(RobolectricTestRunner.class)
public class InsightReaderThemeControllerTest {

    @Test
    public void themeFileGivesEveryColourTheToolbarSetupReads() throws Exception {
        InsightReaderThemeController controller =
                InsightReaderThemeController.getInstance(RuntimeEnvironment.getApplication());
        controller.parseInsightReaderTheme();
        ReaderThemeSettingVo.DayMode day = controller.getReaderThemeUserSettingVo().getReader().getDayMode();

        ReaderThemeSettingVo.Toolbar toolbar = day.getMain().getToolbar();
        String[] colours = {toolbar.getTop().getBackground(), toolbar.getTop().getIconsColor(),
                toolbar.getTop().getNavigationArrowColor(), toolbar.getSideBottom().getBackground(),
                toolbar.getSideBottom().getIconsColor(), day.getMain().getNavigationArrows(),
                day.getPentool().getToolbar().getBackground(), day.getBookmark().getIconColor(),
                day.getBookmark().getSelectedIconColor(), day.getSearch().getCrossIconColor(),
                day.getSearch().getPopupBackground(), day.getSearch().getPopupBorder()};
        for (String colour : colours) {
            Color.parseColor(colour);
        }
        // The pen palette PlayerActivity builds from the list.
        String[] palette = day.getPentool().getPenColor().toArray(new String[0]);
        assertTrue(palette.length > 0);
        for (String colour : palette) {
            Color.parseColor(colour);
        }
    }
}
