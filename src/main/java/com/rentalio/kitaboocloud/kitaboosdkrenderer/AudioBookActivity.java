package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiobook.CustomAudioBookPlayers;
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookPagerAdapter;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookMarkController;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookModel;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioBookPlayer;
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController;
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController;
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController;
import com.rentalio.bookreader.views.audiobook.controllers.IBookMarkCallBacks;
import com.rentalio.bookreader.views.audiobook.controllers.IHDAudioTOCControllerCallBacks;
import com.rentalio.bookreader.views.audiobook.controllers.IHDKitabooAudioControllerCallBack;
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack;
import com.rentalio.bookreader.views.audiobook.services.AudioBookService;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Plays a downloaded audiobook: the player (CustomAudioBookPlayers) on top, its chapters and
 * bookmarks tabs below. The audiobook controllers forward the player's buttons, the tabs' taps and
 * the pop-ups' choices to this screen, which hands them on to the player.
 * <p>
 * Extras: EXTRA_AUDIO_PATH is the book's audio file, with the chapter list (toc.json) beside it;
 * EXTRA_THUMBNAIL is the cover's Uri; the book and user ids, token and book version identify the
 * bookmarks and the saved position.
 */
public class AudioBookActivity extends AppCompatActivity implements HDAudioBookPlayer,
        IHDAudioTOCControllerCallBacks, IBookMarkCallBacks, IHDNarrationSpeedCallBack,
        IHDKitabooAudioControllerCallBack {

    public static final String EXTRA_AUDIO_PATH = "mediapath";
    public static final String EXTRA_THUMBNAIL = "mediathumbnail";
    public static final String EXTRA_BOOK_ID = "bookID";
    public static final String EXTRA_USER_ID = "userID";
    public static final String EXTRA_USER_TOKEN = "userToken";
    public static final String EXTRA_BOOK_VERSION = "bookVersion";

    private static final String STATE_PLAYING = "isPlaying";

    private CustomAudioBookPlayers audioBookPlayer;
    private AudioBookPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * The notification's buttons act on the service's player; the service reports each action so
     * the screen follows it.
     */
    private final BroadcastReceiver notificationUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            audioBookPlayer.updatePlayAndProgress(intent.getBooleanExtra("isPlayPauseAction", false),
                    intent.getBooleanExtra("isPlayPause", false), intent.getLongExtra("SeekValue", 0),
                    intent.getIntExtra("nextPreviousIndex", 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book);

        Bundle extras = getIntent().getExtras();
        String audioPath = extras.getString(EXTRA_AUDIO_PATH);
        long bookId = extras.getLong(EXTRA_BOOK_ID);
        long userId = extras.getLong(EXTRA_USER_ID);
        File bookFolder = new File(audioPath).getParentFile();
        HDAudioBookModel audioBookModel = readToc(new File(bookFolder, "toc.json"));

        HDKitabooAudioBookController.INSTANCE.setUser(userId);
        HDKitabooAudioBookController.INSTANCE.setBookId(bookId);
        HDKitabooAudioBookController.INSTANCE.setToken(extras.getString(EXTRA_USER_TOKEN, ""));
        HDKitabooAudioBookController.INSTANCE.setBookVersion(extras.getString(EXTRA_BOOK_VERSION, ""));
        HDKitabooAudioBookController.INSTANCE.addCallBack(this);
        HDKitabooAudioBookController.INSTANCE.addPlayerCallBack(this);
        HDAudioTOCController.INSTANCE.addCallBack(this);
        HDAudioBookMarkController.INSTANCE.addCallBack(this);
        HDNarrationSpeedController.INSTANCE.addCallBack(this);

        // AudioBookService saves the position in seconds under the book id when it stops.
        int lastPlayedSeconds = Utils.getSharedPreferenceIntValue(this, "kitabooSDKPreference",
                String.valueOf(bookId), 0);
        // -1 starts playing; after a configuration change the player keeps the state it had.
        int isPlayingSong = savedInstanceState == null ? -1 : savedInstanceState.getBoolean(STATE_PLAYING) ? 1 : 0;
        audioBookPlayer = new CustomAudioBookPlayers(this, audioPath, bookFolder.getAbsolutePath(),
                audioBookModel, extras.getString(EXTRA_THUMBNAIL), lastPlayedSeconds * 1000, bookId, userId,
                isPlayingSong);
        ((FrameLayout) findViewById(R.id.audioPlayerContainer)).addView(audioBookPlayer);
        ((TextView) findViewById(R.id.audioBookTitleTextView)).setText(audioBookModel.getTitle());
        findViewById(R.id.audioBookBackImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HDKitabooAudioBookController.INSTANCE.backButtonPressed();
            }
        });

        // The tabs read the chapters and bookmarks the player handed to the controllers above.
        viewPager = findViewById(R.id.audioBookViewPager);
        pagerAdapter = new AudioBookPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.audioBookTabLayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(viewPager.getCurrentItem());

        LocalBroadcastManager.getInstance(this).registerReceiver(notificationUpdateReceiver,
                new IntentFilter(AudioBookService.ACTIVITY_UPDATE_ACTION));
    }

    /**
     * Tells the player which tab is shown, so it updates that tab as playback moves on.
     */
    private void showPage(int position) {
        pagerAdapter.startUpdate(viewPager);
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, position);
        pagerAdapter.finishUpdate(viewPager);
        audioBookPlayer.setCurrentFragmentData(fragment);
    }

    private static HDAudioBookModel readToc(File tocFile) {
        try (Reader reader = new InputStreamReader(new FileInputStream(tocFile), "UTF-8")) {
            return new Gson().fromJson(reader, HDAudioBookModel.class);
        } catch (IOException e) {
            throw new IllegalStateException("No chapter list at " + tocFile, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioBookPlayer.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        audioBookPlayer.onStopCalled();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PLAYING, audioBookPlayer.getPlaying());
    }

    /**
     * Leaving the screen stops the player's service, which saves the position; a configuration
     * change only unbinds, so playback goes on.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationUpdateReceiver);
        audioBookPlayer.onDestroyCalled(isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        HDKitabooAudioBookController.INSTANCE.backButtonPressed();
    }

    // IHDKitabooAudioControllerCallBack

    @Override
    public void didTapOnBackButton() {
        finish();
    }

    // HDAudioBookPlayer: the player's own buttons and seek bar

    @Override
    public void playOrPause() {
        audioBookPlayer.playPause();
    }

    @Override
    public void playNext() {
        audioBookPlayer.nextChapter();
    }

    @Override
    public void playPrevious() {
        audioBookPlayer.previousChapter();
    }

    @Override
    public void forwardAudio() {
        audioBookPlayer.forwardChapter();
    }

    @Override
    public void rewindAudio() {
        audioBookPlayer.rewindChapter();
    }

    @Override
    public void seekBarDragged(int progress, boolean fromUser) {
        audioBookPlayer.doProgressChange(progress, fromUser);
    }

    // IHDAudioTOCControllerCallBacks: the chapters and bookmarks tabs

    @Override
    public void tapOnChapter() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void tapOnTranscript() {
        // This screen has no transcript tab.
    }

    @Override
    public void tapOnBookMark(@NonNull BookMarkVO chapter) {
        audioBookPlayer.playBookMark(chapter);
    }

    @Override
    public void tapOnBookMarkDelete(@NonNull BookMarkVO chapter) {
        audioBookPlayer.deleteBookMark(chapter);
    }

    @Override
    public void tapOnPlayPause(@NonNull HDAudioBookModel.Children content, int position, boolean isSelected) {
        audioBookPlayer.tapOnPlayPause(content, position, isSelected);
    }

    // IBookMarkCallBacks: the add-bookmark pop-up

    @Override
    public void didTapOnCancel() {
        // The pop-up closes itself; nothing was saved.
    }

    @Override
    public void didTapOnAdd(@NonNull String title, @NonNull String timeInString, int timeInInt) {
        audioBookPlayer.saveBookMarkData(title, timeInString, timeInInt);
    }

    // IHDNarrationSpeedCallBack: the speed pop-up

    @Override
    public void didTapOnApply(int speedPosition) {
        audioBookPlayer.setAudioSpeed(speedPosition);
    }

    @Override
    public void didTapOnCancelSpeed() {
        audioBookPlayer.speedSetCancel();
    }
}
