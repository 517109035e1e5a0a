// Stand-in for ExoPlayer 2's ExoPlaybackException (renamed as com.rentalio.exoplayer3, which no
// registry serves).
package com.rentalio.exoplayer3;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
