// Stand-in for ExoPlayer 2's TrackSelectionArray (renamed as com.rentalio.exoplayer3, which no
// registry serves); only named in a listener signature.
package com.rentalio.exoplayer3.trackselection;

public final class TrackSelectionArray {
}
