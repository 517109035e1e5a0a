// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (renamed as com.rentalio.exoplayer3, which no
// registry serves); an audiobook has one track, so there is nothing to adapt.
package com.rentalio.exoplayer3.trackselection;

public final class AdaptiveTrackSelection {

    public static final class Factory {
    }
}
