// Stand-in for ExoPlayer 2's DefaultRenderersFactory (renamed as com.rentalio.exoplayer3, which
// no registry serves); android.media.MediaPlayer renders the sound, so it carries nothing.
package com.rentalio.exoplayer3;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
