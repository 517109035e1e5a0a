package com.rentalio.customui.interfaces;

/**
 * Told when the reader's page scroll slider moves.
 */
public interface ISliderChangeListner {
}
