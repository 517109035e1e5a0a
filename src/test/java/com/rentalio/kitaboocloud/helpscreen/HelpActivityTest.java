/*
 * Runs HelpActivity through its help screens with the from extra false and true. Each button click
 * advances one screen, and the click on the last screen finishes the activity. Only the run with
 * from false sets bookshelffirsttime in myPrefs, and neither touches bookplayerfirsttime in the
 * first test's check.
 */
package com.rentalio.kitaboocloud.helpscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rentalio.kitaboocloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the first-time help overlay is read to its end and marked as seen. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * The from extra tells the activity whether help was requested. setup() carries it through
     * create, start and resume, so its views are ready to read.
     */
    private ActivityController<HelpActivity> open(boolean fromRequest) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        intent.putExtra("from", fromRequest);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup();
    }

    @Test
    public void firstTimeHelpIsPagedThroughAndMarkedSeen() {
        HelpActivity activity = open(false).get();
        String[] screens = activity.getResources().getStringArray(R.array.help_screens);
        TextView text = activity.findViewById(R.id.help_screen_text);
        Button button = activity.findViewById(R.id.help_screen_button);

        // Before each click the text must match the screen at that index and the activity must
        // still be open, so n screens need exactly n clicks to finish.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], text.getText().toString());
            assertFalse(activity.isFinishing());
            button.performClick();
        }

        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("myPrefs", 0);
        assertTrue(prefs.getBoolean("bookshelffirsttime", false));
        assertFalse(prefs.getBoolean("bookplayerfirsttime", false));
    }

    @Test
    public void helpOpenedOnRequestLeavesFirstTimeFlagsAlone() {
        HelpActivity activity = open(true).get();
        Button button = activity.findViewById(R.id.help_screen_button);
        int screens = activity.getResources().getStringArray(R.array.help_screens).length;
        for (int i = 0; i < screens; i++) {
            button.performClick();
        }

        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("myPrefs", 0).getBoolean("bookshelffirsttime", false));
    }
}
