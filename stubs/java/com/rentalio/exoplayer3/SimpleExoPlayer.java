// Stand-in for ExoPlayer 2's SimpleExoPlayer (renamed as com.rentalio.exoplayer3, which no registry
// serves). The sound is handed on to android.media.MediaPlayer where the platform can play the
// source; the position is the player's own clock (advancing at the playback speed while playing),
// and the duration is read from the file's WAV header, or from MediaPlayer for other formats.
package com.rentalio.exoplayer3;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rentalio.exoplayer3.source.ExtractorMediaSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer 2, this player never enters STATE_BUFFERING and never calls onPlayerError:
 * prepare goes straight to STATE_READY even when MediaPlayer cannot open the source, and the
 * position then comes from the clock alone.
 */
public class SimpleExoPlayer implements Player {

    /** What getDuration returns while the duration is not known, as ExoPlayer's C.TIME_UNSET. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnded();
        }
    };

    private MediaPlayer mediaPlayer;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    // The clock: the position at anchorRealtimeMs; while playing it advances from there.
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * ExoPlayer 2's prepare(MediaSource) resets the position to the start. Here the position held
     * before the call is kept, clamped to the new duration, or set to 0 when the duration is
     * unknown, so a seekTo made before prepare survives it.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, mediaSource.uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            // Not playable here (or no audio output): the clock alone keeps time.
            releaseMediaPlayer();
        }
        durationMs = readWavDurationMs(mediaSource);
        if (durationMs == TIME_UNSET && mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            durationMs = mediaPlayer.getDuration();
        }
        rebase(Math.min(anchorPositionMs, Math.max(durationMs, 0)));
        playbackState = STATE_READY;
        if (playWhenReady) {
            startSound();
        }
        scheduleEndCheck();
        // ExoPlayer reports readiness from its playback thread, so listeners hear of it later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStateChanged();
            }
        });
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            startSound();
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        scheduleEndCheck();
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        long position = Math.max(positionMs, 0);
        if (durationMs != TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        rebase(position);
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
        // Unlike in ExoPlayer, a seek never passes through STATE_BUFFERING, and from STATE_ENDED
        // it returns straight to STATE_READY.
        if (playbackState == STATE_ENDED && position < durationMs) {
            playbackState = STATE_READY;
            if (playWhenReady) {
                startSound();
            }
            notifyStateChanged();
        }
        scheduleEndCheck();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (!isClockRunning()) {
            return anchorPositionMs;
        }
        long elapsed = SystemClock.elapsedRealtime() - anchorRealtimeMs;
        long position = anchorPositionMs + (long) (elapsed * playbackParameters.speed);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    /**
     * Unlike ExoPlayer, which calls onPlaybackParametersChanged, no listener hears of this change.
     * Below API 23 MediaPlayer keeps its sound at normal speed while the clock runs at the new
     * speed.
     */
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        rebase(getCurrentPosition());
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        if (mediaPlayer != null && mediaPlayer.isPlaying() && Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(this.playbackParameters.speed));
        }
        scheduleEndCheck();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    private boolean isClockRunning() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void rebase(long positionMs) {
        anchorPositionMs = positionMs;
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void startSound() {
        if (mediaPlayer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // A non-zero speed starts a prepared MediaPlayer.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playbackParameters.speed));
        } else {
            mediaPlayer.start();
        }
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (isClockRunning() && durationMs != TIME_UNSET) {
            long remaining = (long) ((durationMs - getCurrentPosition()) / playbackParameters.speed);
            handler.postDelayed(endCheck, Math.max(remaining, 0));
        }
    }

    private void checkEnded() {
        if (!isClockRunning()) {
            return;
        }
        if (getCurrentPosition() < durationMs) {
            scheduleEndCheck();
            return;
        }
        rebase(durationMs);
        playbackState = STATE_ENDED;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Duration of a RIFF/WAVE source: the "data" chunk's size over the byte rate of its "fmt "
     * chunk. TIME_UNSET for anything else.
     */
    private static long readWavDurationMs(ExtractorMediaSource mediaSource) {
        try (InputStream in = mediaSource.dataSourceFactory.createDataSource().open(mediaSource.uri)) {
            DataInputStream data = new DataInputStream(in);
            byte[] id = new byte[4];
            data.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return TIME_UNSET;
            }
            data.readInt();
            data.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) {
                return TIME_UNSET;
            }
            long byteRate = 0;
            while (true) {
                data.readFully(id);
                long size = Integer.reverseBytes(data.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    data.readFully(fmt);
                    byteRate = (fmt[8] & 0xff) | (fmt[9] & 0xff) << 8 | (fmt[10] & 0xff) << 16 | (long) (fmt[11] & 0xff) << 24;
                } else if (chunk.equals("data")) {
                    return byteRate > 0 ? size * 1000 / byteRate : TIME_UNSET;
                } else {
                    // Chunks are padded to an even size.
                    data.skipBytes((int) (size + (size & 1)));
                }
            }
        } catch (IOException | RuntimeException e) {
            return TIME_UNSET;
        }
    }
}
