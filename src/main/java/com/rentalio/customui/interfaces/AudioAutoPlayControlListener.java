package com.rentalio.customui.interfaces;

/**
 * Told by the page audio while read aloud plays on: to turn the page (isLastItem when the page's
 * last audio ended) and to play the next audio.
 */
public interface AudioAutoPlayControlListener {

    void pageChangeForAutoPlay(boolean isLastItem);

    void playNextAudio();
}
