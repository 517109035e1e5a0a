// Stand-in for ExoPlayer 2's ControlDispatcher (renamed as com.rentalio.exoplayer3, which no
// registry serves): how the notification's buttons reach the player.
package com.rentalio.exoplayer3;

public interface ControlDispatcher {

    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchSetRepeatMode(Player player, int repeatMode);

    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);

    boolean dispatchStop(Player player, boolean reset);
}
