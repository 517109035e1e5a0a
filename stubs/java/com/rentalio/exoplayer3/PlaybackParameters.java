// Stand-in for ExoPlayer 2's PlaybackParameters (renamed as com.rentalio.exoplayer3, which no
// registry serves): the playback speed.
package com.rentalio.exoplayer3;

public final class PlaybackParameters {

    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
