/*
 * Loads and prepares the audio in the constructor, before any view exists. buildView then inflates
 * the controls, sizes the seek bar to the duration and starts playback, and the caller hands in
 * the popup and anchor before setAudioPlayerPosition shows it. While playing, a main-thread
 * Runnable redraws the bar and time every 500 ms, and a user's drag seeks the player. Completion
 * asks the listener for the next audio; close stops polling, resets the player and dismisses the
 * popup.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.epubreader.R;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays an audio markup's file with a MediaPlayer and shows its small player (play/pause, seek
 * bar, time, close) in the popup the reader gives it, beside the markup.
 */
public class LinkAudioView implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener {

	/** Where the popup goes: beside the markup, or at the bottom of the screen. */
	private static final int POSITION_BOTTOM = 1;

	private final Context context;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean seekBarVisible;
	private final boolean timeVisible;
	private final boolean dragIconVisible;
	private final int popupPosition;
	private View view;
	private Button playPause;
	private SeekBar seekBar;
	private TextView time;
	private PopupWindow popup;
	private View linkView;
	private AudioAutoPlayControlListener listener;

	/**
	 * Reschedules itself only while the player is playing, so a pause or completion ends the loop
	 * on the next tick; before buildView the seek bar is null and only the playing check runs.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (seekBar != null) {
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
				time.setText(format(mediaPlayer.getCurrentPosition()) + "/" + format(mediaPlayer.getDuration()));
			}
			if (mediaPlayer.isPlaying()) {
				handler.postDelayed(this, 500);
			}
		}
	};

	public LinkAudioView(Context context, String path, LinkVO linkVO, long bookId, String isbn,
			String folioId) {
		// Defaults: seek bar and time shown, drag icon hidden, and position 0, which shows the
		// popup under the markup when a link view is set.
		this(context, path, linkVO, bookId, isbn, folioId, true, true, false, 0);
	}

	public LinkAudioView(Context context, String path, LinkVO linkVO, long bookId, String isbn,
			String folioId, boolean seekBarVisible, boolean timeVisible, boolean dragIconVisible,
			int popupPosition) {
		this.context = context;
		this.seekBarVisible = seekBarVisible;
		this.timeVisible = timeVisible;
		this.dragIconVisible = dragIconVisible;
		this.popupPosition = popupPosition;
		// prepare() is synchronous, so the constructor blocks until the file is ready; on
		// IOException the trace is printed and construction goes on with the player not prepared.
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnCompletionListener(this);
	}

	/** Inflates the player and starts the audio. */
	public void buildView(int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
		playPause = (Button) view.findViewById(R.id.audioplaypause);
		seekBar = (SeekBar) view.findViewById(R.id.audioseekbar);
		time = (TextView) view.findViewById(R.id.audiotime);
		seekBar.setVisibility(seekBarVisible ? View.VISIBLE : View.GONE);
		time.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.audiodrag).setVisibility(dragIconVisible ? View.VISIBLE : View.GONE);
		// The bar's range is the duration in ms, so poller progress and user drags are both
		// milliseconds and pass straight to seekTo.
		seekBar.setMax(mediaPlayer.getDuration());
		seekBar.setOnSeekBarChangeListener(this);
		playPause.setOnClickListener(this);
		view.findViewById(R.id.audioclose).setOnClickListener(this);
		playAudio();
	}

	public View getView() {
		return view;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setAudioControlListener(AudioAutoPlayControlListener listener) {
		this.listener = listener;
	}

	public void setAudioPlayerPopup(PopupWindow popup) {
		this.popup = popup;
	}

	public void setLinkView(View linkView) {
		this.linkView = linkView;
	}

	/** Shows the popup beside the markup, or at the bottom of the screen when so set. */
	public void setAudioPlayerPosition() {
		// POSITION_BOTTOM is 1; a missing link view also falls back to the bottom, with the
		// player's own view passed as the parent.
		if (popupPosition == POSITION_BOTTOM || linkView == null) {
			View root = linkView != null ? linkView.getRootView() : view;
			popup.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			popup.showAsDropDown(linkView);
		}
	}

	public void playAudio() {
		mediaPlayer.start();
		playPause.setText("||");
		handler.post(progress);
	}

	public void pauseAudio() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		if (playPause != null) {
			playPause.setText(">");
		}
	}

	/** Stops and releases the audio and closes the popup. */
	public void close() {
		handler.removeCallbacks(progress);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		// reset returns the player to idle without its data source, so this object cannot play
		// again after close.
		mediaPlayer.reset();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click not on the close button comes from play/pause, which toggles on the player's
		// real state, not on the button label.
		if (v.getId() == R.id.audioclose) {
			close();
		} else if (mediaPlayer.isPlaying()) {
			pauseAudio();
		} else {
			playAudio();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playPause.setText(">");
		if (listener != null) {
			listener.playNextAudio();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The poller's own setProgress calls arrive here with fromUser false and are ignored, or
		// every tick would seek the player.
		if (fromUser) {
			mediaPlayer.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Example: 83,400 ms is 83 s, giving "1:23"; minutes are not capped at 60, so 3,725,000 ms
	 * gives "62:05".
	 */
	private static String format(int millis) {
		int seconds = millis / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
