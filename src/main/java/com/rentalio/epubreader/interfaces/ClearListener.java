/*
 * Declares one no-argument callback, clear, for implementers to define.
 */
package com.rentalio.epubreader.interfaces;

public interface ClearListener {
	public abstract void clear();
}
