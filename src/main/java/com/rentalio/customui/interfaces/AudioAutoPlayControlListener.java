package com.rentalio.customui.interfaces;

/**
 * Told by a playing link audio when it is done, so the reader can go on with the next audio or
 * page.
 */
public interface AudioAutoPlayControlListener {
    void pageChangeForAutoPlay(boolean isLastItem);

    void playNextAudio();
}
