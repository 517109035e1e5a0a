// Stand-in for ExoPlayer 2's ExoPlayerFactory (renamed as com.rentalio.exoplayer3, which no
// registry serves).
package com.rentalio.exoplayer3;

import android.content.Context;

import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** drmSessionManager: the app plays no protected streams and passes null. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    Object drmSessionManager) {
        return new SimpleExoPlayer(context);
    }
}
