/*
 * A single callback, destroy, taking no arguments and returning nothing.
 */
package com.rentalio.kitaboocloud.interfaces;

public interface IDestroyable {
	void destroy();
}
