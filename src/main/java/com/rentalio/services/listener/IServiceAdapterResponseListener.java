/*
 * Callbacks for a finished or a failed request. The request arrives in a SoftReference, whose get
 * can return null once memory is reclaimed.
 */
package com.rentalio.services.listener;

import com.rentalio.services.interfaces.IServiceRequest;

import java.lang.ref.SoftReference;

public interface IServiceAdapterResponseListener {
	void requestCompleted(SoftReference<IServiceRequest> request);

	void requestErrorOccured(SoftReference<IServiceRequest> request);
}
