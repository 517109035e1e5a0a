// Stand-in for ExoPlayer 2's DefaultLoadControl (renamed as com.rentalio.exoplayer3, which no
// registry serves). The stand-in player reads local files through android.media.MediaPlayer, so
// the buffer settings are kept but not used.
package com.rentalio.exoplayer3;

import com.rentalio.exoplayer3.upstream.DefaultAllocator;

public class DefaultLoadControl {

    private DefaultLoadControl() {
    }

    public static final class Builder {

        public Builder setAllocator(DefaultAllocator allocator) {
            return this;
        }

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public Builder setTargetBufferBytes(int targetBufferBytes) {
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritizeTimeOverSizeThresholds) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
