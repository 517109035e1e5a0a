/*
 * Tests the audiobook player screen with Robolectric. Most tests use a generated 60-second WAV
 * with a toc.json whose three chapters start at 0, 20 and 40 s; a few use shelf books reached
 * through ReaderDriver. launch builds AudioBookService itself, registers its binder for bind
 * calls, creates the activity, and replays the service intents the activity sent. It then waits
 * until a notification shows the player is prepared. Helpers read views, drive the seek bar,
 * click, and advance the main looper by set times, so positions move only as the test advances the
 * clock. close and tearDown destroy both the activity and the service between tests.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * The audiobook player in its host screen, on a 60 s book of three chapters (starting at 0, 20 and
 * 40 s). The service the player binds to is run by the test as the system would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioBookActivityTest {

    private static final long BOOK_ID = 4242;
    /**
     * Chapter urls carry their start second as start=0, 20 and 40 under a parent Contents entry,
     * and the screen counts the three children as chapters.
     */
    private static final String TOC = "{\"title\":\"The Sample Audiobook\",\"description\":\"A sample\",\"toc\":[{\"name\":\"Contents\","
            + "\"url\":\"audio.wav\",\"children\":[{\"name\":\"Opening\",\"url\":\"audio.wav?start=0\"},"
            + "{\"name\":\"Middle\",\"url\":\"audio.wav?start=20\"},{\"name\":\"Ending\",\"url\":\"audio.wav?start=40\"}]}]}";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File audio;
    private File thumbnail;
    private ActivityController<? extends AudioBookActivity> activity;
    private ServiceController<AudioBookService> service;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Builds a fresh book folder for each test: the 60-second WAV, the TOC as UTF-8, and
        // cover.png from the Base64 in PNG.
        File book = tmp.newFolder("book");
        audio = new File(book, "audio.wav");
        writeWav(audio, 60);
        write(new File(book, "toc.json"), TOC.getBytes(StandardCharsets.UTF_8));
        thumbnail = new File(book, "cover.png");
        write(thumbnail, Base64.getDecoder().decode(PNG));
    }

    /** Job 45: the shelf downloads the audiobook from its tile; a tap on its cover plays it, and play/pause stops and goes on. */
    @Test
    public void playsAndPausesTheAudiobookTappedOnTheShelf() throws Exception {
        // Taps the tile of book 1004 as the reader user and waits until the shelf starts an
        // activity, which launch then opens with the player's service.
        Activity shelf = ReaderDriver.tapCover("reader", "reader123", 1004);
        AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        launch(shadowOf(shelf).getNextStartedActivity());
        CustomAudioBookPlayers player = player();
        assertEquals("Stories Read Aloud", text(R.id.audioBookTitleTextView));
        assertEquals("The Fox and the Grapes", text(R.id.audioTitleTextView));
        assertEquals("Chapter 1 of 2", text(R.id.chapterOfTextView));
        assertEquals("00:20", text(R.id.endTimeTextView));
        assertTrue(player.getPlaying());

        long start = player.getCurrentPosition();
        idle(5000);
        // Advancing the looper by 5000 ms moves the position by exactly 5000 ms, so the player's
        // clock follows Robolectric's time.
        assertEquals(start + 5000, player.getCurrentPosition());

        click(R.id.audioPlayPauseButtonTextView);
        assertFalse(player.getPlaying());
        long paused = player.getCurrentPosition();
        // The seek bar counts whole seconds, so its progress is the position in ms divided by
        // 1000; e.g. 7400 ms shows 7.
        assertEquals(paused / 1000, seekBar().getProgress());
        idle(3000);
        assertEquals(paused, player.getCurrentPosition());

        click(R.id.audioPlayPauseButtonTextView);
        assertTrue(player.getPlaying());
        long resumed = player.getCurrentPosition();
        idle(2000);
        assertEquals(resumed + 2000, player.getCurrentPosition());
    }

    /** Closed with Back, the audiobook leaves the shelf free to open a book: a second tap on its cover plays it again. */
    @Test
    public void aSecondTapOnTheCoverAfterBackPlaysTheAudiobookAgain() throws Exception {
        Activity shelf = ReaderDriver.tapCover("reader", "reader123", 1004);
        AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        launch(shadowOf(shelf).getNextStartedActivity());
        // Back is pressed before close, and the next tap on the same tile must start
        // AudioMediaPlayer, showing the shelf accepted a new open.
        activity.get().onBackPressed();
        close();
        ReaderDriver.tile((BookShelfActivity) shelf, 1004).findViewById(com.rentalio.kitaboocloud.R.id.imagecontainer).performClick();
        AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        assertEquals(AudioMediaPlayer.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sample video book plays in the video player; without its file, the empty player it gets leaves the shelf free too. */
    @Test
    public void theVideoBookPlaysAndWithoutItsFileStillLeavesTheShelfFree() throws Exception {
        Activity shelf = ReaderDriver.tapCover("reader", "reader123", 1005);
        AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        Intent video = shadowOf(shelf).getNextStartedActivity();
        assertEquals(VideoMediaPlayer.class.getName(), video.getComponent().getClassName());
        ActivityController<VideoMediaPlayer> played = Robolectric.buildActivity(VideoMediaPlayer.class, video).setup();
        played.get().finish();
        played.pause().stop().destroy();

        // With video.mp4 removed from the book folder, each of two taps must start
        // LinkVideoPlayer; the second tap shows the first empty player did not block the shelf.
        assertTrue(new File(com.rentalio.kitaboo.constants.utils.Utils.getBookFolderPathCompat("1005", "9780000001005"), "video.mp4").delete());
        for (int tap = 0; tap < 2; tap++) {
            ReaderDriver.tile((BookShelfActivity) shelf, 1005).findViewById(com.rentalio.kitaboocloud.R.id.imagecontainer).performClick();
            AppDriver.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
            Intent empty = shadowOf(shelf).getNextStartedActivity();
            assertEquals(LinkVideoPlayer.class.getName(), empty.getComponent().getClassName());
            Robolectric.buildActivity(LinkVideoPlayer.class, empty).setup().pause().stop().destroy();
        }
    }

    @Test
    public void seeksByDragAndStopsAtTheEnd() throws Exception {
        launch();
        CustomAudioBookPlayers player = player();
        assertEquals("01:00", text(R.id.endTimeTextView));
        // launch leaves the book playing, so this click pauses it and the drags that follow seek
        // without the clock moving the position.
        click(R.id.audioPlayPauseButtonTextView);

        // A drag by the user seeks; the labels follow into chapter 2.
        drag(30);
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("Middle", text(R.id.audioTitleTextView));
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));

        // At the end of the book the player stops and offers play again.
        drag(58);
        click(R.id.audioPlayPauseButtonTextView);
        idle(3000);
        assertEquals(60000, player.getCurrentPosition());
        assertFalse(player.getPlaying());
        assertEquals("L", text(R.id.audioPlayPauseButtonTextView));
    }

    @Test
    public void skipsFifteenSecondsOnlyWhereThereIsRoom() throws Exception {
        launch();
        CustomAudioBookPlayers player = player();
        click(R.id.audioPlayPauseButtonTextView);
        drag(0);

        click(R.id.audioForwardTextViewView);
        assertEquals(15000, player.getCurrentPosition());
        // Rewinding needs more than 16 s played.
        click(R.id.audioRewindTextView);
        // At 15 s, 15 is not more than 16, so rewind leaves the position unchanged.
        assertEquals(15000, player.getCurrentPosition());
        click(R.id.audioForwardTextViewView);
        click(R.id.audioForwardTextViewView);
        // Two forwards from 15 s reach 45 s (15 + 15 = 30, then 30 + 15), and the seek bar follows
        // to 45.
        assertEquals(30 + 15, player.getCurrentPosition() / 1000);
        assertEquals(45, seekBar().getProgress());
        // Forward needs more than 16 s left.
        click(R.id.audioForwardTextViewView);
        // At 45 s only 15 s of the 60 remain, not more than 16, so forward does nothing; rewind
        // from 45 s then lands on 30 s.
        assertEquals(45000, player.getCurrentPosition());
        click(R.id.audioRewindTextView);
        assertEquals(30000, player.getCurrentPosition());
    }

    @Test
    public void movesBetweenChapters() throws Exception {
        launch();
        CustomAudioBookPlayers player = player();
        click(R.id.previousAudioTextView);
        assertEquals("the first chapter has no previous", "Opening", text(R.id.audioTitleTextView));

        click(R.id.nextAudioTextView);
        // While playing, the jump to the next chapter shows after 400 ms of looper time, and the
        // position is compared in whole seconds because playback has moved it on.
        idle(400);
        assertEquals(20, player.getCurrentPosition() / 1000);
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));

        // Paused, the labels are set at once.
        click(R.id.audioPlayPauseButtonTextView);
        // Paused, next lands exactly on 40000, the Ending chapter; a further next stays there, and
        // previous returns to chapter 2's start at 20000.
        click(R.id.nextAudioTextView);
        assertEquals(40000, player.getCurrentPosition());
        assertEquals("Ending", text(R.id.audioTitleTextView));
        click(R.id.nextAudioTextView);
        assertEquals("the last chapter has no next", 40000, player.getCurrentPosition());

        click(R.id.previousAudioTextView);
        assertEquals(20000, player.getCurrentPosition());
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));
    }

    @Test
    public void chapterListPlaysAndPausesAChapter() throws Exception {
        launch();
        // Tab 0 of the pager holds the chapter list; list() lays it out so its rows have view
        // holders.
        RecyclerView chapters = list(0);
        assertEquals(3, chapters.getAdapter().getItemCount());
        assertEquals("Ending", rowText(chapters, 2, R.id.chapterTitleTextView));
        assertEquals("00:40", rowText(chapters, 2, R.id.chapterDurationTextView));

        // A tap on row 2 jumps to 40 s and labels the row K; a second tap on the same row pauses
        // playback and labels it L.
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(300);
        assertEquals(40, player().getCurrentPosition() / 1000);
        assertEquals("Ending", text(R.id.audioTitleTextView));
        assertEquals("K", rowText(chapters, 2, R.id.chapterPlayTextView));

        // Tapping the playing chapter again pauses it.
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(300);
        assertFalse(player().getPlaying());
        assertEquals("L", rowText(chapters, 2, R.id.chapterPlayTextView));
    }

    @Test
    public void narrationSpeedScalesPlayback() throws Exception {
        launch();
        assertEquals("1x", text(R.id.audioSpeedTextView));
        click(R.id.audioSpeedTextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView speeds = dialog.findViewById(R.id.speedRecyclerView);
        layout(speeds);
        assertEquals(7, speeds.getAdapter().getItemCount());
        // Position 4 of the seven speeds is the one shown afterwards as 1.5x.
        speeds.findViewHolderForAdapterPosition(4).itemView.performClick();
        dialog.findViewById(R.id.applySpeedButton).performClick();
        idle(0);
        assertEquals("1.5x", text(R.id.audioSpeedTextView));

        long before = player().getCurrentPosition();
        idle(2000);
        // At 1.5x, 2000 ms of looper time advances the position by 3000 ms.
        assertEquals(before + 3000, player().getCurrentPosition());
    }

    @Test
    public void addsPlaysAndDeletesABookmark() throws Exception {
        launch();
        CustomAudioBookPlayers player = player();
        click(R.id.audioPlayPauseButtonTextView);
        drag(25);

        click(R.id.audioBookMarkTextViewView);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("00:25", ((TextView) add.findViewById(R.id.audioBookMarkDurationTextView)).getText().toString());
        ((EditText) add.findViewById(R.id.audioBookMarkEditText)).setText("The storm");
        add.findViewById(R.id.addBookMarkButton).performClick();
        idle(0);
        // A second add at the same second shows the toast already exist instead of the add dialog.
        click(R.id.audioBookMarkTextViewView);
        assertEquals("one bookmark per second", "already exist", ShadowToast.getTextOfLatestToast());

        // The bookmark is stored for user 7 and BOOK_ID, with its position in ms, 25000, kept as
        // the page id.
        assertEquals(25000, DatabaseManager.getInstance(app).getBookMarks(7, BOOK_ID).get(0).getBookmarkPageID());
        RecyclerView bookmarks = list(1);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        assertEquals("The storm", rowText(bookmarks, 0, R.id.bookMarkTitleTextView));
        assertEquals("00:25", rowText(bookmarks, 0, R.id.bookMarkDurationTextView));

        // Moving to 50 s first makes the tap on the bookmark row a visible jump back to 25000,
        // with playback running.
        drag(50);
        bookmarks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(25000, player.getCurrentPosition());
        assertTrue(player.getPlaying());

        bookmarks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBookMarkTextView).performClick();
        // Delete asks for confirmation in a dialog; its delete button removes both the row and the
        // database entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteBookMarkButton).performClick();
        idle(0);
        layout(bookmarks);
        assertEquals(0, bookmarks.getAdapter().getItemCount());
        assertTrue(DatabaseManager.getInstance(app).getBookMarks(7, BOOK_ID).isEmpty());
        click(R.id.audioBookMarkTextViewView);
        assertNotNull("the deleted second can be bookmarked again", ShadowDialog.getLatestDialog().findViewById(R.id.addBookMarkButton));
    }

    @Test
    public void mediaNotificationShowsTheChapterAndDrivesThePlayer() throws Exception {
        launch();
        Notification notification = notification();
        assertEquals("Opening", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 1 of 3", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The service runs in the foreground under the same notification id that notification()
        // reads, 898.
        assertEquals(898, shadowOf(service.get()).getLastForegroundNotificationId());
        // Tapping the notification brings back this screen.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AudioBookActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);

        // Sending an action's PendingIntent drives the player as a tap in the notification would;
        // Next moves to 20 s, and the rebuilt notification shows Middle.
        action(notification, "Next").actionIntent.send();
        idle(400);
        assertEquals(20, player().getCurrentPosition() / 1000);
        assertEquals("Middle", text(R.id.audioTitleTextView));
        assertEquals("Middle", notification().extras.getString(Notification.EXTRA_TITLE));

        action(notification(), "Pause").actionIntent.send();
        idle(0);
        assertFalse(player().getPlaying());
        assertNotNull(action(notification(), "Play"));
    }

    @Test
    public void positionAndBookmarksAreKeptOnCloseAndOpen() throws Exception {
        launch();
        // 25 s of play puts the position inside chapter 2, so the reopened screen must restore
        // both the position and the chapter label.
        idle(25000);
        click(R.id.audioBookMarkTextViewView);
        ShadowDialog.getLatestDialog().findViewById(R.id.addBookMarkButton).performClick();
        // close destroys both the activity and the service before the screen is opened again.
        close();

        launch();
        assertEquals(25, player().getCurrentPosition() / 1000);
        assertEquals("Chapter 2 of 3", text(R.id.chapterOfTextView));
        assertEquals(1, list(1).getAdapter().getItemCount());
    }

    @After
    public void tearDown() {
        if (activity != null) {
            close();
        }
        ReaderDriver.forget();
    }

    /** Leaves the screen; stopped and unbound, the service is destroyed. */
    private void close() {
        // The activity goes through pause, stop and destroy before the service is destroyed, then
        // idle runs whatever those steps posted.
        activity.pause().stop().destroy();
        service.destroy();
        idle(0);
        activity = null;
    }

    /** Opens the hand-made book. */
    private void launch() throws Exception {
        launch(new Intent(app, AudioBookActivity.class)
                .putExtra(AudioBookActivity.EXTRA_AUDIO_PATH, audio.getAbsolutePath())
                .putExtra(AudioBookActivity.EXTRA_THUMBNAIL, "file://" + thumbnail.getAbsolutePath())
                .putExtra(AudioBookActivity.EXTRA_BOOK_ID, BOOK_ID)
                .putExtra(AudioBookActivity.EXTRA_USER_ID, 7L));
    }

    /** Starts the screen the intent names, runs the player's service as the system would, and waits until it plays. */
    private void launch(Intent open) throws Exception {
        // The service is built before the activity so its binder can be registered; when the
        // activity binds, Robolectric hands it this binder.
        service = Robolectric.buildService(AudioBookService.class);
        AudioBookService audioBookService = service.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioBookService.class),
                audioBookService.new AudioBookServiceBinder());
        activity = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(AudioBookActivity.class), open).create();
        // Creating the activity makes it send its service requests; the first started-service
        // intent is replayed into the service's create and bind.
        Intent request = shadowOf(app).getNextStartedService();
        service.withIntent(request).create().bind();
        Intent started = shadowOf(app).getNextStartedService();
        // A second started intent, if one was sent, is delivered through startCommand so the
        // service receives it as it would from the system.
        if (started != null) {
            service.withIntent(started).startCommand(0, 1);
        }
        activity.start().resume().visible();
        // The service prepares the player once the cover has loaded (on Picasso's threads).
        long deadline = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for any active notification, the sign that the player is prepared. Each
        // pass sleeps 10 ms of real time for background threads and advances the looper by 10 ms.
        while (((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length == 0) {
            assertTrue("player not prepared", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Advances 600 ms more, so work posted after preparing has run before a test starts
        // reading positions.
        idle(600);
    }

    /** The user drags the seek bar to a second. */
    private void drag(int second) {
        // Calls the listener with fromUser true, as a user's drag would, and then idles so the
        // seek takes effect.
        shadowOf(seekBar()).getOnSeekBarChangeListener().onProgressChanged(seekBar(), second, true);
        idle(0);
    }

    private CustomAudioBookPlayers player() {
        return (CustomAudioBookPlayers) ((android.view.ViewGroup) activity.get().findViewById(R.id.audioPlayerContainer)).getChildAt(0);
    }

    private SeekBar seekBar() {
        return activity.get().findViewById(R.id.audioSeekBar);
    }

    private String text(int id) {
        return ((TextView) activity.get().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.get().findViewById(id).performClick();
        idle(0);
    }

    private RecyclerView list(int tab) {
        ((ViewPager) activity.get().findViewById(R.id.audioBookViewPager)).setCurrentItem(tab, false);
        idle(0);
        ViewPager pager = activity.get().findViewById(R.id.audioBookViewPager);
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment fragment : activity.get().getSupportFragmentManager().getFragments()) {
            // Both tabs' lists are looked up by the id chaptersRecyclerView, and the last matching
            // fragment wins.
            if (fragment.getView() != null && (tab == 0) == (fragment instanceof unnamed.AudioChapterFragment)) {
                list = fragment.getView().findViewById(R.id.chaptersRecyclerView);
            }
        }
        assertNotNull(pager);
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView bind holders for
        // visible rows, which findViewHolderForAdapterPosition needs.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Lays out first, so rows changed since the last layout are rebound before their text is
        // read.
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(898);
    }

    private static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            // contentEquals compares the title as characters, since an action title is a
            // CharSequence that may not be a String.
            if (title.contentEquals(action.title)) {
                return action;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due; idle(0) runs only
        // work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** 8 kHz, 8-bit mono PCM: a quiet 440 Hz tone. */
    private static void writeWav(File file, int seconds) throws IOException {
        int rate = 8000;
        // With one byte per sample and one channel, size equals the sample count: 8000 × 60 =
        // 480000 bytes for the 60 s book.
        int size = rate * seconds;
        byte[] wav = new byte[44 + size];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data size, counting every byte after that field: 4 for WAVE, 24
        // for the fmt chunk and 8 for the data chunk header.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk holds, in order: size 16, format 1 (PCM), 1 channel, 8000 samples per
        // second, 8000 bytes per second, block align 1 and 8 bits per sample.
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (int i = 0; i < size; i++) {
            // 8-bit PCM is unsigned with silence at 128, so a sine of amplitude 20 gives samples
            // from 108 to 148.
            b.put((byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        write(file, wav);
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
