/*
 * Declares two no-argument callbacks: highlightReceiveSelected and highlightSharedSelected.
 */
package com.rentalio.epubreader.interfaces;

public interface HighlightSelectionListener {
	public abstract void highlightReceiveSelected();
	public abstract void highlightSharedSelected();

	
}
