package com.rentalio.customui.interfaces;

/**
 * Told when the reader's page scroll slider moves.
 */
public interface ISliderChangeListner {

    /**
     * The thumb is over the given chapter (title and 1-based number); state is the seek bar's
     * touch motion (1 jump, 2 drag preview, 3 idle).
     */
    void pageScrollSeekBarProgresChanged(String chapterName, String pageNumStatus, int state);
}
