package com.rentalio.customui.interfaces;

/**
 * Marks the reader that drives a PageScrollSeekbar.
 */
public interface IPageScrollSeekbarListner {
}
