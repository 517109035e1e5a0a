package com.rentalio.commons.listener;

/**
 * Told to close the popup it shows when another one is about to open.
 */
public interface PopUpVisibilityListener {
	void closePopUp();
}
