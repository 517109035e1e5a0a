/*
 * Shows a ReadAloudDialog over a plain Activity with a controller that logs each callback as a
 * string. The test then taps the let-me-read option and checks the order: the mode callback first,
 * then readDialogDismiss, with the dialog closed.
 */
package com.rentalio.kitaboocloud.readaloud;

import android.app.Activity;
import android.view.ViewGroup;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Read aloud: the chosen mode reaches the reader, the dialog closes and says so. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudDialogTest {

    @Test
    public void choosingLetMeReadReportsItAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> heard = new ArrayList<>();
        ReadAloudDialog dialog = new ReadAloudDialog(activity, new ReadAloudController() {
            @Override
            public void readToMeClicked(KitabooFixedBook.ReadAloudType type) {
                heard.add("readToMe " + type);
            }

            @Override
            public void letMeReadClicked(KitabooFixedBook.ReadAloudType type) {
                heard.add("letMeRead " + type);
            }

            @Override
            public void autoPlayClicked(KitabooFixedBook.ReadAloudType type) {
                heard.add("autoPlay " + type);
            }

            @Override
            public void readDialogDismiss() {
                heard.add("dismissed");
            }
        });
        // Selecting before show marks READTOME, which the check below finds on the first option.
        dialog.selectIcon(KitabooFixedBook.ReadAloudType.READTOME);
        dialog.show();
        ViewGroup options = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Index 0 holds the READTOME option and index 1 the let-me-read one, as the checks below
        // show.
        ViewGroup list = (ViewGroup) options.getChildAt(0);
        assertEquals(true, list.getChildAt(0).isSelected());
        list.getChildAt(1).performClick();
        // Runs work the click posted, so both callbacks and the dismissal have happened before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertEquals("letMeRead LETMEREAD", heard.get(0));
        // The list order proves the mode is reported before the dismiss callback.
        assertEquals("dismissed", heard.get(1));
        assertFalse(dialog.isShowing());
    }
}
