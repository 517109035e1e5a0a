/*
 * Told when a service has finished loading, and whether it succeeded.
 */
package com.rentalio.services.listener;

import com.rentalio.services.interfaces.IService;

public interface RequestCompleteListener {
	void requestDidFinishLoading(IService service, boolean success);
}
