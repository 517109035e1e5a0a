/*
 * Stores what a ServiceHandler call reported and lets a test wait for it by polling the done flag
 * through StubServer.idleUntil.
 */
package com.rentalio.services;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

/** Keeps what a ServiceHandler call reported. */
class ServiceResult implements IServiceResponseListener {
	IServiceResponse response;
	ServiceException error;
	/**
	 * Either callback sets done, so a call that completes with a null response still ends the
	 * wait. After a minute await returns regardless, leaving the fields null.
	 */
	boolean done;

	@Override
	public void requestCompleted(IServiceResponse response) {
		this.response = response;
		done = true;
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		error = exception;
		done = true;
	}

	ServiceResult await() throws InterruptedException {
		StubServer.idleUntil(() -> done);
		return this;
	}
}
