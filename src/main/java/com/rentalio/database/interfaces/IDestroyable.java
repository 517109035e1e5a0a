/*
 * A single no-argument method, destroy, that implementing types must provide.
 */
package com.rentalio.database.interfaces;

public interface IDestroyable {
	void destroy();
}
