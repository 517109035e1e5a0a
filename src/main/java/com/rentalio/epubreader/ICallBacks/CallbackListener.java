/*
 * Empty marker interface with no methods to implement.
 */
package com.rentalio.epubreader.ICallBacks;

public interface CallbackListener {
}
