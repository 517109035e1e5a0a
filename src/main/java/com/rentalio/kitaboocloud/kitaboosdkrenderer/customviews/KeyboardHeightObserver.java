package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens, closes or changes height.
 */
public interface KeyboardHeightObserver {

    /**
     * @param height keyboard height in pixels, 0 when it is closed
     * @param left   left of the visible window area
     * @param top    top of the visible window area
     * @param right  right of the visible window area
     */
    void onKeyboardHeightChanged(int height, int left, int top, int right);
}
