/*
 * Parses a two-entry table of contents with Gson, binds the second entry to a row, and checks its
 * title and formatted start time. The test then taps the row and checks that the listener receives
 * that exact entry.
 */
package com.rentalio.bookreader.views.audiovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentalio.epubreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video's table of contents, read from its JSON, listed with mm:ss start times; a tapped row
 * asks for playback to move to its entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMarkupAdapterTest {

    @Test
    public void tocRowsShowTheirStartAndMovePlaybackWhenTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // seekTime is given as a string of seconds with a fraction; only the second entry has a
        // description.
        MediaTocParser toc = new Gson().fromJson("{\"content\":[{\"seekTime\":\"12.5\",\"title\":\"Intro\"},"
                + "{\"seekTime\":\"3725.9\",\"title\":\"Tides\",\"description\":\"Why the sea moves\"}]}",
                MediaTocParser.class);
        MediaMarkupAdapter adapter = new MediaMarkupAdapter(activity, activity.getFilesDir().getPath(), toc, false);
        // A one-element array lets the anonymous listener hand back the tapped entry.
        final Content[] clicked = new Content[1];
        adapter.setListner(new OnMediaListItemClickListener() {
            @Override
            public void changeProgressOnMediaItemClick(Content content) {
                clicked[0] = content;
            }
        });

        // One row per entry in the parsed content list.
        assertEquals(2, adapter.getItemCount());
        MediaMarkupAdapter.MarkupViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binds position 1, the "Tides" entry. Its 3725.9 seconds show as 62:05, not 62:06, so the
        // fraction is dropped, not rounded.
        adapter.onBindViewHolder(row, 1);
        assertEquals("Tides", ((TextView) row.itemView.findViewById(R.id.tv_media_title)).getText().toString());
        // Hours count as minutes: 3725 s is 1 h 2 min 5 s.
        assertEquals("Time : 62:05", ((TextView) row.itemView.findViewById(R.id.tv_media_time)).getText().toString());

        row.itemView.performClick();
        // assertSame requires the listener to receive the parsed object itself, not a copy.
        assertSame(toc.getContent().get(1), clicked[0]);
    }
}
